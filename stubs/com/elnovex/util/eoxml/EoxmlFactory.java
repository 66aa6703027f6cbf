/*
 * Stand-in for the maker's eoxml container library, which can't be had here: a container is a
 * zip file (zip4j), whose entries may be AES-encrypted with a password.
 */
package com.elnovex.util.eoxml;

import java.io.File;
import java.io.IOException;

public class EoxmlFactory {

    public static EoxmlReader getReader(String path) throws IOException {
        return new EoxmlReader(new File(path));
    }

    public static EoxmlWriter getWriter(File file, String type) throws IOException {
        return new EoxmlWriter(file, type);
    }
}
