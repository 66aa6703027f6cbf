/*
 * Generic check that accepts or rejects data, returning true to accept it.
 */
package com.elnovex.enote.shared.data_verification;

public interface DataVerification<Data> {

    boolean verify(Data data);
}
