/*
 * Combines several DataVerification checks into one: verify hands the same data to each check in
 * list order and succeeds only when all of them pass.
 */
package com.elnovex.enote.shared.data_verification;

import java.util.List;

public class DataVerificationFilter<Data> implements DataVerification<Data> {

    private List<DataVerification<Data>> verificationChain;

    /**
     * A null list is rejected, but an empty list is allowed and makes verify return true for any
     * data; the list reference is stored as given, so later changes to it are seen.
     */
    public DataVerificationFilter(List<DataVerification<Data>> verificationChain) {
        if (verificationChain == null) {
            throw new IllegalArgumentException();
        }

        this.verificationChain = verificationChain;
    }

    @Override
    public boolean verify(Data data) {
        for (DataVerification<Data> verification : verificationChain) {
            // Stops at the first failing check, so later checks never run on that data.
            if (!verification.verify(data)) {
                return false;
            }
        }

        return true;
    }

}
