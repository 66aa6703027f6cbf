/*
 * Stand-in for the maker's eoxml container writer, which can't be had here: keeps the entries in
 * memory and writes them as a zip (zip4j) on close, AES-256 encrypted when method 99 and a
 * password are set. The container type and app version go into each entry's comment (a zip
 * comment would let a file cut inside it still pass as whole).
 */
package com.elnovex.util.eoxml;

import net.lingala.zip4j.io.outputstream.ZipOutputStream;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.AesKeyStrength;
import net.lingala.zip4j.model.enums.CompressionMethod;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class EoxmlWriter implements Closeable {

    private static final int METHOD_AES = 99;

    private final File file;
    private final String type;
    private final Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
    private Date dateModified = new Date();
    private String appVersion;
    private int method;
    private String password;

    EoxmlWriter(File file, String type) {
        this.file = file;
        this.type = type;
    }

    public void setDateModified(Date date) {
        dateModified = date;
    }

    public void setAppVersion(String version) {
        appVersion = version;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public void write(String name, byte[] data) throws IOException {
        entries.put(name, data);
    }

    public boolean hasEntry(String name) {
        return entries.containsKey(name);
    }

    public void close() throws IOException {
        boolean encrypt = method == METHOD_AES && password != null;
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file),
                encrypt ? password.toCharArray() : null)) {
            for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
                ZipParameters params = new ZipParameters();
                params.setFileNameInZip(entry.getKey());
                params.setCompressionMethod(CompressionMethod.DEFLATE);
                params.setLastModifiedFileTime(dateModified.getTime());
                params.setFileComment(type + ";" + appVersion);
                if (encrypt) {
                    params.setEncryptFiles(true);
                    params.setEncryptionMethod(EncryptionMethod.AES);
                    params.setAesKeyStrength(AesKeyStrength.KEY_STRENGTH_256);
                }
                out.putNextEntry(params);
                out.write(entry.getValue());
                out.closeEntry();
            }
        }
    }
}
