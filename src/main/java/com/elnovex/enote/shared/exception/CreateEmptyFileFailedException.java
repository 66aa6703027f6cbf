/*
 * Checked exception whose message is the given file's path.
 */
package com.elnovex.enote.shared.exception;

import java.io.File;

public class CreateEmptyFileFailedException extends Exception {

	public CreateEmptyFileFailedException(File fileToWrite) {
		super(fileToWrite.toString());
	}

}
