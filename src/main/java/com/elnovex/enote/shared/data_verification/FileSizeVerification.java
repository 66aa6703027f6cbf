/*
 * Verifies a file by existence and size alone, without reading its contents.
 */
package com.elnovex.enote.shared.data_verification;

import java.io.File;

/**
 * Accepts an existing file that is not empty.
 */
public class FileSizeVerification implements DataVerification<File> {

    @Override
    public boolean verify(File data) {
        return data != null && data.isFile() && data.length() > 0;
    }
}
