/*
 * Runs a command in an optional working directory and returns its standard output and error merged
 * into one string. getRedirectStream starts the process and hands back the combined stream.
 * readCommandOutput drains that stream in 4096-byte chunks until it ends. On any exception it
 * prints the trace and returns an empty string.
 */
package com.elnovex.enote.shared.utils.storage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

@SuppressWarnings("unused")
public class ShellExecute {

    @SuppressWarnings("unused")
    public static final int BUFFER_SIZE = 4096;

    // example1:
    // rm -r /data/data/com.elnovex.studio2/cache/def_cache_root/APP1/.nomedia
    // example2:
    // ls -R /data/data/com.elnovex.studio2/cache/def_cache_root/APP1/.nomedia
    public static String readCommandOutput(String[] commands, String execDir) {
        InputStream inputStream = null;
        byte[] data = new byte[BUFFER_SIZE];
        final ByteArrayOutputStream output = new ByteArrayOutputStream();

        try {
            inputStream = getRedirectStream(commands, execDir);

            // data from output of shell command
            int len = inputStream.read(data);
            // read blocks until output arrives and returns -1 once the process closes its stream,
            // which ends the loop.
            while (len > 0) {
                output.write(data, 0, len);
                len = inputStream.read(data);
            }

            // The bytes are decoded with the platform default charset.
            return output.toString();

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();

                } catch (IOException e) {

                }
            }
        }

        return "";
    }

    private static InputStream getRedirectStream(String[] commands, String execDir)
            throws IOException {
        final ProcessBuilder pb = new ProcessBuilder(commands);
        if (execDir != null) {
            pb.directory(new File(execDir));
        }

        // Merging stderr into stdout lets the single read loop capture error text too.
        pb.redirectErrorStream(true);
        final Process p = pb.start();
        return p.getInputStream();
    }

}
