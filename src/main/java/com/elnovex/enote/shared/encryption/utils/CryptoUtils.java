/*
 * Scrambles files with the Crypto key stream, either every byte into a new file or only the first
 * 48 bytes of a PNG in place, and checks whether a file starts with the PNG signature. Each byte
 * is XORed with a stream that depends only on the password, so running the same routine twice with
 * the same password restores the original bytes. That is why each decrypt method just calls its
 * encrypt counterpart.
 */
package com.elnovex.enote.shared.encryption.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class CryptoUtils {

    public static boolean isNormalPng(File pngFile) {
        // Files under eight bytes are rejected without being opened, though only four bytes are
        // compared afterwards.
        if (pngFile.length() < 8) {
            return false;
        }
        byte[] buffer = new byte[4];
        InputStream is = null;
        try {
            is = new FileInputStream(pngFile);
            int nRead = is.read(buffer);
            // A single read may return fewer than four bytes, so reading continues until the
            // buffer is full and returns false if the stream ends first.
            while (nRead < 4) {
                nRead = nRead == -1 ? 0: nRead;
                int nReadTemp = is.read(buffer, nRead, 4 - nRead);
                if (nReadTemp == -1) {
                    return false;
                }
                nRead += nReadTemp;
            }
            // Compares against the first four bytes of the standard PNG signature: 0x89, stored as
            // the signed byte -119, followed by ASCII "PNG".
            return (buffer[0] == -119)
                && (buffer[1] == 80)
                && (buffer[2] == 78)
                && (buffer[3] == 71);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static boolean encryptPng(File pngFile, String password) {
        return cryptoPng(pngFile, password);
    }

    public static boolean decryptPng(File pngFile, String password) {
        return cryptoPng(pngFile, password);
    }

    public static boolean fullEncrypt(File sourceFile, File targetFile, String password) {
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        // getBytes uses the platform default charset, so the password must encode to the same
        // bytes on every run. It must not be empty, because Crypto indexes the key modulo its
        // length.
        byte[] key = password.getBytes();
        Crypto crypto = new Crypto(key, key.length);
        try {
            bis = new BufferedInputStream(new FileInputStream(sourceFile));
            bos = new BufferedOutputStream(new FileOutputStream(targetFile));
            // Each byte read is paired with exactly one nextByte call, and the buffered streams
            // keep single-byte reads and writes from going to the file each time.
            byte[] buffer = new byte[1];
            while (bis.read(buffer) > 0) {
                buffer[0] ^= crypto.nextByte();
                bos.write(buffer);
            }
            bos.flush();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                }
            }
        }
        return false;
    }

    public static boolean fullDecrypt(File sourceFile, File targetFile, String password) {
        return fullEncrypt(sourceFile, targetFile, password);
    }

    // Only the first 48 bytes of the file are XORed with the key stream, in place.
    private static boolean cryptoPng(File pngFile, String password) {
        // Files shorter than 48 bytes are left untouched and reported as failure.
        if (pngFile.length() < 48) {
            return false;
        }
        byte[] key = password.getBytes();
        Crypto crypto = new Crypto(key, key.length);
        byte[] buffer = new byte[48];
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(pngFile, "rw");
            int nRead = raf.read(buffer);
            while (nRead < 48) {
                nRead = nRead == -1 ? 0 : nRead;
                int nReadTemp = raf.read(buffer, nRead, 48 - nRead);
                if (nReadTemp == -1) {
                    return false;
                }
                nRead += nReadTemp;
            }
            for (int i = 0; i < 48; i++) {
                buffer[i] ^= crypto.nextByte();
            }
            // Rewinds so the same 48 bytes are overwritten in place; the rest of the file is never
            // read or changed.
            raf.seek(0);
            raf.write(buffer);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
