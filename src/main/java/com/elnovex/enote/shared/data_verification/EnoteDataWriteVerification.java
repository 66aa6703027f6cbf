/*
 * Verifies a freshly written file: the inherited size check must pass and then
 * EoxmlHelper.checkWriteCompleted must accept it with the given password; any exception is printed
 * and yields false.
 */
package com.elnovex.enote.shared.data_verification;

import com.elnovex.util.EoxmlHelper;

import java.io.File;

public class EnoteDataWriteVerification extends FileSizeVerification {

    private String password;

    public EnoteDataWriteVerification(String password) {
        this.password = password;
    }

    @Override
    public boolean verify(File data) {
        try {
            // checkWriteCompleted is called only when super.verify returned true.
            return super.verify(data) && EoxmlHelper.checkWriteCompleted(data, password);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
