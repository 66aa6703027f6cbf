/*
 * Reports whether the mydoc folder is readable and writable, and its free bytes, or zero when
 * Environment.getMydoc returns null.
 */
package com.elnovex.enote.shared.utils.storage;

import android.os.StatFs;

import com.elnovex.osenv.Environment;

import java.io.File;

public class MydocInfo {

    public static boolean isMountOk() {

        File mydoc = Environment.getMydoc();

        return mydoc != null && mydoc.canRead() && mydoc.canWrite();
    }

    public static long getAvailableSpace() {
        File mydoc = Environment.getMydoc();
        if(mydoc == null){
        	return 0;
        }
        final StatFs stat = new StatFs(mydoc.getAbsolutePath());
        final long availableBlocks = stat.getAvailableBlocks();
        final long blockSize = stat.getBlockSize();

        // Both factors are already long, so the product does not overflow int on large volumes.
        return availableBlocks * blockSize;
    }

}
