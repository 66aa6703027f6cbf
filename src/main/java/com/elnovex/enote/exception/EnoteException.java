/*
 * Declares a checked exception with constructors taking a message or another exception.
 */
package com.elnovex.enote.exception;

public class EnoteException extends Exception {
	public EnoteException(String msg) {
	}
	public EnoteException(Exception e) {
	}
}
