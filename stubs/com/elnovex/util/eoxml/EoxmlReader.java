/*
 * Stand-in for the maker's eoxml container reader, which can't be had here: reads the entries of
 * a zip container through zip4j; an encrypted entry needs the right password.
 */
package com.elnovex.util.eoxml;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.io.inputstream.ZipInputStream;
import net.lingala.zip4j.model.FileHeader;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EoxmlReader implements Closeable {

    private final ZipFile zipFile;
    private String password;

    EoxmlReader(File file) throws IOException {
        if (!file.isFile()) {
            throw new FileNotFoundException(file.getPath());
        }
        zipFile = new ZipFile(file);
        // zip4j takes an empty file for a new zip; here it is a cut-off container.
        if (file.length() == 0 || !zipFile.isValidZipFile()) {
            zipFile.close();
            throw new IOException("Not an eoxml container: " + file);
        }
    }

    public void setPassword(String password) {
        this.password = password;
        zipFile.setPassword(password == null ? null : password.toCharArray());
    }

    public String getPassword() {
        return password;
    }

    public List<String> getEntryNames() throws IOException {
        List<String> names = new ArrayList<String>();
        for (FileHeader header : zipFile.getFileHeaders()) {
            if (!header.isDirectory()) {
                names.add(header.getFileName());
            }
        }
        return names;
    }

    public boolean hasEntry(String name) throws IOException {
        return zipFile.getFileHeader(name) != null;
    }

    public boolean isEncrypted() throws IOException {
        return zipFile.isEncrypted();
    }

    /** Reads to the end, so a wrong password, a bad CRC or AES MAC fails here. */
    public byte[] read(String name) throws IOException {
        FileHeader header = zipFile.getFileHeader(name);
        if (header == null) {
            throw new FileNotFoundException(name);
        }
        try (ZipInputStream in = zipFile.getInputStream(header)) {
            return in.readAllBytes();
        }
    }

    public void close() throws IOException {
        zipFile.close();
    }
}
