/*
 * Prepares a destination folder and copies an Android raw resource into it as a named file, using
 * the shared copy loop in ZipOption.
 */
package com.elnovex.enote.docx;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileOption {

    public static boolean creatDest(String folder) {
        File dir = new File(folder);
        // True when the path is already a folder or was just created with any missing parents.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static void copyRawFile(String folder, String name, Context context, int rawId)
            throws IOException {
        try (InputStream in = context.getResources().openRawResource(rawId);
                OutputStream out = new FileOutputStream(new File(folder, name))) {
            ZipOption.copy(in, out);
        }
    }
}
