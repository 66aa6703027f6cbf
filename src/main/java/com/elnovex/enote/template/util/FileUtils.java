/*
 * Reads a whole template file into a string at once, decoding it as UTF-8.
 */
package com.elnovex.enote.template.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileUtils {

    /** The file's UTF-8 text, null when it can't be read. */
    public static String asString(File file) {
        try {
            // A missing or unreadable file gives null rather than an exception, so callers must
            // check the result.
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
