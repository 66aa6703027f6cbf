/*
 * Stand-in for the device's storage environment (outside code that can't be had here).
 * The document folder is the system property "osenv.mydoc" when it is set (so tests see one
 * stable path), else "mydoc" on the external storage; it is made when missing, like a mounted volume.
 */
package com.elnovex.osenv;

import java.io.File;

public class Environment {

    public static File getExternalStorageDirectory() {
        return android.os.Environment.getExternalStorageDirectory();
    }

    public static File getMydoc() {
        String path = System.getProperty("osenv.mydoc");
        File mydoc = path != null ? new File(path) : new File(getExternalStorageDirectory(), "mydoc");
        mydoc.mkdirs();
        return mydoc;
    }
}
