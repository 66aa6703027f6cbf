/*
 * Unpacks a zip archive into a folder and packs a folder tree back into a zip archive. Both public
 * methods catch I/O errors, print them and report failure as false. A nested folder maps to an
 * entry name with slash separators in both directions. Every byte goes through one shared copy
 * loop.
 */
package com.elnovex.enote.docx;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipOption {

    public static boolean unZip(String zipFile, String folder) {
        try (ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                // An entry name may contain slashes, so it resolves to a nested path under folder.
                File file = new File(folder, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parents are made here because an archive may list a file before its folder
                // entry, or with no folder entry at all.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    copy(zin, out);
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Zips the files under folder (not the folder itself), named by their path relative to it. */
    public static boolean zipFile(String folder, String zipFile) {
        try (ZipOutputStream zout = new ZipOutputStream(new FileOutputStream(zipFile))) {
            // The empty prefix keeps the root folder's own name out of every entry, so
            // folder/word/document.xml is stored as word/document.xml.
            addFiles(zout, new File(folder), "");
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void addFiles(ZipOutputStream zout, File dir, String prefix) throws IOException {
        for (File file : dir.listFiles()) {
            if (file.isDirectory()) {
                // A folder gets no entry of its own, only its files do, so an empty folder does
                // not appear in the archive.
                addFiles(zout, file, prefix + file.getName() + "/");
                continue;
            }
            zout.putNextEntry(new ZipEntry(prefix + file.getName()));
            try (InputStream in = new FileInputStream(file)) {
                copy(in, zout);
            }
            zout.closeEntry();
        }
    }

    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        // Moves at most 8192 bytes per read and closes neither stream, so unZip can keep reading
        // later entries from the same zip stream.
        while ((len = in.read(buffer)) > 0) {
            out.write(buffer, 0, len);
        }
    }
}
