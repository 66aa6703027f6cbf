/*
 * File helpers that copy, delete and strip extensions. Single-file copy and recursive delete are
 * handed to Storage. copyDir recurses through subfolders and stops at the first copy that fails.
 */
package com.elnovex.enote.shared.encryption.utils;

import com.elnovex.enote.shared.utils.storage.Storage;

import java.io.File;

public class FileUtil {

    public static boolean copyFile(File src, File target) {
        return Storage.copyFile(src, target);
    }

    public static boolean deleteFile(File file) {
        return file.delete();
    }

    /** Deletes a file, or a folder with all it holds. */
    public static void delete(File file) {
        Storage.deleteFolder(file);
    }

    public static boolean copyDir(File srcDir, File targetDir) {
        // An existing target folder is reused rather than cleared.
        if (!targetDir.isDirectory() && !targetDir.mkdirs()) {
            return false;
        }
        for (File file : srcDir.listFiles()) {
            File target = new File(targetDir, file.getName());
            // Stops at the first failure and leaves whatever was copied up to that point in place.
            if (!(file.isDirectory() ? copyDir(file, target) : copyFile(file, target))) {
                return false;
            }
        }
        return true;
    }

    /** The name without its extension: "a.drft" gives "a". */
    public static String getFirstFileName(String fileName) {
        int dot = fileName.lastIndexOf('.');
        // dot > 0 keeps a name that starts with a dot whole: ".drft" stays ".drft", and "a.b.drft"
        // gives "a.b".
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }
}
