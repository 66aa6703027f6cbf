/*
 * Stand-in for the maker's eoxml helper, which can't be had here: checks containers, copies
 * entries between them and reads the app version.
 */
package com.elnovex.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.elnovex.util.eoxml.EoxmlFactory;
import com.elnovex.util.eoxml.EoxmlReader;
import com.elnovex.util.eoxml.EoxmlWriter;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class EoxmlHelper {

    private static final String IMAGE_FOLDER = "ink/image/";

    /** True when the container opens and every entry reads whole with the password. */
    public static boolean checkFile(File file, String password) {
        try (EoxmlReader reader = EoxmlFactory.getReader(file.getPath())) {
            reader.setPassword(password);
            for (String name : reader.getEntryNames()) {
                reader.read(name);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean checkWriteCompleted(File file, String password) {
        return checkFile(file, password);
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Copies the entries of from that to lacks, leaving out the removed images. from is read
     * with the writer's password when it has none of its own.
     */
    public static void move(EoxmlReader from, EoxmlWriter to, List<String> removedImages) throws IOException {
        if (from.getPassword() == null && to.getPassword() != null) {
            from.setPassword(to.getPassword());
        }
        for (String name : from.getEntryNames()) {
            if (to.hasEntry(name) || (name.startsWith(IMAGE_FOLDER)
                    && removedImages.contains(name.substring(IMAGE_FOLDER.length())))) {
                continue;
            }
            to.write(name, from.read(name));
        }
    }
}
