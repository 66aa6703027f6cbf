/*
 * Each public operation maps to one rewrite call with a different pair of old and new passwords. A
 * null password on either side means plain. Every entry of the source is held in memory at once,
 * then written to the target in the same order. The target is then reopened and compared against
 * those bytes.
 */
package com.elnovex.enote.entry.encryption;

import com.elnovex.util.EoxmlHelper;
import com.elnovex.util.eoxml.EoxmlFactory;
import com.elnovex.util.eoxml.EoxmlReader;
import com.elnovex.util.eoxml.EoxmlWriter;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Encrypts, re-keys and decrypts an eoxml container entry by entry. Each call writes the whole
 * target and returns true only if the target then reads back with every entry of the source,
 * encrypted with the new password, or plain when there is none.
 */
public class EncryptionHelper {

    /**
     * Method id given to the writer whenever a new password is set.
     */
    private static final int METHOD_AES = 99;

    public static boolean isEncrypted(String path) {
        return path != null && isEncrypted(new File(path));
    }

    /** False for null, missing or non-container files. */
    public static boolean isEncrypted(File file) {
        if (file == null) {
            return false;
        }
        try (EoxmlReader reader = EoxmlFactory.getReader(file.getPath())) {
            return reader.isEncrypted();
        } catch (IOException e) {
            return false;
        }
    }

    /** True only for an encrypted container whose entries all read whole with password. */
    public static boolean validate(File file, String password) {
        return isEncrypted(file) && EoxmlHelper.checkFile(file, password);
    }

    public static boolean encrypt(File src, File target, String password) {
        // The source is read with a null password, and the target is written with the AES method
        // and the given password.
        return rewrite(src, null, target, password);
    }

    public static boolean decrypt(File src, File target, String password) {
        // With a null new password, setMethod and setPassword are skipped, and the read-back check
        // then requires the target to read as not encrypted.
        return rewrite(src, password, target, null);
    }

    public static boolean changePassword(File src, String oldPassword, File target,
            String newPassword) {
        return rewrite(src, oldPassword, target, newPassword);
    }

    private static boolean rewrite(File src, String oldPassword, File target, String newPassword) {
        // LinkedHashMap keeps the source's entry order, so the target's entries are written in the
        // same sequence.
        Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
        try (EoxmlReader reader = EoxmlFactory.getReader(src.getPath())) {
            reader.setPassword(oldPassword);
            for (String name : reader.getEntryNames()) {
                entries.put(name, reader.read(name));
            }
            // The target may be a temp name without extension, so the type follows the source.
            EoxmlWriter writer = EoxmlFactory.getWriter(target,
                    src.getName().endsWith(".note") ? "enote" : "edraft");
            if (newPassword != null) {
                writer.setMethod(METHOD_AES);
                writer.setPassword(newPassword);
            }
            for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
                writer.write(entry.getKey(), entry.getValue());
            }
            // Closed here so the read-back below opens a finished file.
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        try (EoxmlReader reader = EoxmlFactory.getReader(target.getPath())) {
            reader.setPassword(newPassword);
            // Fails when the encryption state differs from the request, for example when the
            // target reads as unencrypted although a new password was given, or when a source
            // entry name is missing; extra entries in the target are allowed.
            if (reader.isEncrypted() != (newPassword != null)
                    || !reader.getEntryNames().containsAll(entries.keySet())) {
                return false;
            }
            for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
                // Each entry is compared byte for byte. A read error under the new password goes
                // to the catch below and gives false.
                if (!Arrays.equals(entry.getValue(), reader.read(entry.getKey()))) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
