/*
 * Stand-in for the pen device's native-library installer: this machine has no pen device and no
 * native libraries to install, so it does nothing.
 */
package com.elnovex.epen;

import android.content.Context;

public class Libraries {

    public static void install(Context context) {
    }
}
