package com.elnovex.enote.shared.utils.storage;

import android.content.Context;
import android.os.StatFs;
import android.util.Log;

import com.elnovex.osenv.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * All methods should not throw any exceptions. If you want to throw exceptions
 * when something is wrong, you must use an RuntimeException or sub class of
 * RuntimeException.
 */
public class Storage {

    /**
     * 200 * 1024 * 1024 = 209,715,200. This fits in an int, so the int multiplication is exact.
     */
    public static final long _200_MB = 200 * 1024 * 1024;

    public static final long TOP_LIMIT = _200_MB;
    public static final float CLEAR_RATE = 0.5f;// 50%

	private static final String TAG = "Storage";
	
    public static final File MY_DOC_RECOVERY_FOLDER;
    private static final String RECOVERY_PATH = "/~recovery/";
    static {
    	File ebenDocFolder = Environment.getMydoc();
    	// With no mydoc there is no recovery folder.
    	MY_DOC_RECOVERY_FOLDER = ebenDocFolder == null ? null
    			: new File(ebenDocFolder.getAbsolutePath() + RECOVERY_PATH);
    }

    public static boolean isSdcardAvailable() {
        String status = android.os.Environment.getExternalStorageState();
        return status.equals(android.os.Environment.MEDIA_MOUNTED);
    }

    public static long sdcardAvailableSpace() {
        // Get the external storage path.
        File path = android.os.Environment.getExternalStorageDirectory();
        final StatFs stat = new StatFs(path.getPath());
        final long blockSize = stat.getBlockSize();
        final long availableBlocks = stat.getAvailableBlocks();
        // Example: 5,000,000 blocks * 4096 bytes is about 20.5 GB, which is only representable
        // because availableBlocks is long.
        return availableBlocks * blockSize;
    }

    public static boolean isMyDocAvailable() {
        return MydocInfo.isMountOk();
    }

    public static long myDocAvailableSpace() {
        return MydocInfo.getAvailableSpace();
    }

    /**
     * We must use module recovery folder first! If the file can not be write to
     * my doc, then try send it to sdcard, root recovery folder too.
     */
    public static File ensureModuleRecoveryFolder(Context context) {
        // mkdir, not mkdirs, is used, so the mydoc folder itself must already exist.
        if (MY_DOC_RECOVERY_FOLDER == null) {
            return null;
        }
        if (!MY_DOC_RECOVERY_FOLDER.exists()) {
            if (!MY_DOC_RECOVERY_FOLDER.mkdir()) {
                Log.e(TAG, "Can not build recovery folder !");
                return null;
            }
        }

        File moduleRecoveryFolder = new File(MY_DOC_RECOVERY_FOLDER, context.getPackageName());
        if (!moduleRecoveryFolder.exists()) {
            if (!moduleRecoveryFolder.mkdir()) {
                Log.e(TAG, "Can not build module recovery folder ! " + moduleRecoveryFolder);
                return null;
            }
        }
        return moduleRecoveryFolder;
    }

    /**
     * If the file is a recovery file and it need to be backup, the file name is
     * ended with recovery time to make it unique. Call this method when the
     * folder is too big after this time saving.
     * 
     * @param desFolder
     *            The recovery folder.
     * 
     * @param topLimit
     *            Max space the recovery folder can use. If less then or equal
     *            to zero there is no limit.
     * 
     * @param clearRate
     *            When total recovery folder size is bigger than the topLimit,
     *            some of them will be deleted. When total size of the folder is
     *            lower than topLimit * clearRate, then stop deleting files.
     * 
     */
    public static void tidyFolder(File desFolder, long topLimit, float clearRate) {

        // Pruning happens only when the combined size is at least topLimit. It stops either once
        // the size drops below topLimit * clearRate, or at the first file that cannot be deleted.
        if (desFolder == null || !desFolder.isDirectory() || !desFolder.exists()
        		|| topLimit <= 0 || clearRate <= 0) {
            return;
        }

        List<File> recoveryFiles = new LinkedList<File>();
        listFiles(desFolder, recoveryFiles);

        // Sum up the sizes of all files.
        long totalSize = 0;
        for (File file : recoveryFiles) {
            totalSize += file.length();
        }

        if (totalSize < topLimit) {
            return;
        }

        // First sort the files, the first file is the oldest one, then delete
        // the oldest files. So sort from lower to higher.
        Collections.sort(recoveryFiles, new TimeComparator());

        for (File f : recoveryFiles) {
            long fileSize = f.length();
            if (!f.delete()) {
                break;
            }

            totalSize -= fileSize;
            // Example with the defaults: the limit is 200 MB and the target 100 MB, so the oldest
            // files go until less than 100 MB remains.
            if (totalSize < topLimit * clearRate) {
                break;
            }

        }

    }

    /**
     * Orders files oldest first. It compares the sign of the difference instead of casting it to
     * int, so large time gaps cannot wrap.
     */
    private static class TimeComparator implements Comparator<File> {
        @Override
        public int compare(File f1, File f2) {
            long lc = f1.lastModified() - f2.lastModified();
            if (lc == 0) {
                return 0;
            } else if (lc > 0) {
                return 1;
            } else {
                return -1;
            }
        }
    }

    /**
     * Suppose you want to copy a file IMG_20110624_111140.jpg to folder
     * /sdcard/folder/IMG/. But there is already another file
     * /sdcard/folder/IMG/IMG_20110624_111140.jpg ,try me, I return you
     * /sdcard/folder/IMG/IMG_20110624_111140(1).jpg, try me again, I return you
     * /sdcard/folder/IMG/IMG_20110624_111140(2).jpg, try me again, I return
     * /sdcard/folder/IMG/IMG_20110624_111140(3).jpg, never expire.
     * 
     * When there are files /sdcard/folder/IMG/IMG_20110624_111140(1).jpg,
     * /sdcard/folder/IMG/IMG_20110624_111140(2).jpg, and
     * /sdcard/folder/IMG/IMG_20110624_111140(4).jpg, the recommended file will
     * be /sdcard/folder/IMG/IMG_20110624_111140(3).jpg
     * 
     * @param fileAlreadyExists
     *            The file name you do not want to use, maybe it already exists.
     * 
     * @return Recommended file that you surely can use without overwriting.
     */
    public static File recommendDesFile(File fileAlreadyExists) {
        File desFolder = new File(fileAlreadyExists.getParent());
        String baseName;
        String extension;
        String nameAlreadyExists = fileAlreadyExists.getName();
        int dot = nameAlreadyExists.lastIndexOf('.');
        if (dot < 0) {
            baseName = nameAlreadyExists;
            extension = "";
        } else {
            baseName = nameAlreadyExists.substring(0, dot);
            extension = nameAlreadyExists.substring(dot);
        }
        File des;

        int i = 0;
        while (true) {
            des = new File(desFolder, baseName + '(' + ++i + ')' + extension);
            if (!des.exists()) {
                break;
            }
        }
        return des;
    }

    /**
     * A plain file passed in is added once. Files found inside folders are added without a
     * duplicate check, and subfolders are walked recursively.
     */
    private static void listFiles(File folder, List<File> files) {
        if (folder.isFile()) {
            if (!files.contains(folder)) {
                files.add(folder);
            }

            return;
        }

        // Denoted the folder is a folder.
        File[] children = folder.listFiles();
        for (File f : children) {
            if (f.isDirectory()) {
                // Suppose that there is no deadly loop (searching two or more
                // times in a folder).
                listFiles(f, files);
            } else {
                files.add(f);
            }
        }
    }

    /**
     * @return True if copy file success, false copy failed.
     */
    public static boolean copyFile(File fileToCopy, File copiedFile) {
        if (fileToCopy == null || !fileToCopy.exists() || copiedFile == null) {
            throw new IllegalArgumentException("fileToCopy " + fileToCopy + ", copiedFile "
                    + copiedFile);
        }

        boolean success = false;

        InputStream in = null;
        OutputStream out = null;
        try {
            if (!copiedFile.exists()) {
                if (!copiedFile.createNewFile()) {
                    return false;
                }
            }

            in = new BufferedInputStream(new FileInputStream(fileToCopy));
            out = new BufferedOutputStream(new FileOutputStream(copiedFile));

            // Copies one byte per call. The buffered streams keep this from becoming a system call
            // per byte.
            int readByte = in.read();
            while (readByte != -1) {
                out.write(readByte);
                readByte = in.read();
            }
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return success;
    }

    /**
     * Deletes depth first. In each folder, the first file that fails to delete stops the loop, so
     * that folder then stays because it is not empty.
     */
    public static void deleteFolder(File folder) {
        if (folder == null) {
            throw new IllegalArgumentException();
        }
        if (!folder.exists()) {
            return;
        }
        if (folder.isFile()) {
            folder.delete();
            return;
        }
        File[] files = folder.listFiles();
        for (File file : files) {
            if (file.isFile()) {
                if (!file.delete()) {
                    break;
                }
            } else {
                deleteFolder(file);
            }
        }
        folder.delete();
    }

}
