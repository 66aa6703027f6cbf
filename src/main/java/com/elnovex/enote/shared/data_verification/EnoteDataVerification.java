/*
 * Accepts a file only if the inherited size check passes and EoxmlHelper.checkFile accepts it with
 * the stored password; any exception is printed and counts as a failed check.
 */
package com.elnovex.enote.shared.data_verification;

import com.elnovex.util.EoxmlHelper;

import java.io.File;

public class EnoteDataVerification extends FileSizeVerification {

    private String password;

    /**
     * With this constructor the password stays null and is passed to checkFile as null.
     */
    public EnoteDataVerification() {
    }

    public EnoteDataVerification(String password) {
        this.password = password;
    }

    @Override
    public boolean verify(File data) {
        try {
            // The && short-circuits, so checkFile runs only after the size check passed.
            return super.verify(data) && EoxmlHelper.checkFile(data, password);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
