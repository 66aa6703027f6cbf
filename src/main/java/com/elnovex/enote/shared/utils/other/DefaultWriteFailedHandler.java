package com.elnovex.enote.shared.utils.other;

import android.content.Context;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;

import com.elnovex.enote.shared.data_writer.DataWriter;
import com.elnovex.enote.shared.data_writer.safe.SafeDataWriter;
import com.elnovex.enote.shared.utils.storage.Storage;

import java.io.File;
import java.util.Date;

/**
 * When save file to the normal place failed, then save file to the
 * SDCARD~recovery folder, you will find it on sd card again.
 */
public class DefaultWriteFailedHandler<Data> {

    private static final String TAG = "DefaultWriteFailedHandler";
    
    private static final String RECOVERY_FOLDER = "/~recovery";
    private static final File SDCARD_RECOVER_FOLDER = new File(
            Environment.getExternalStorageDirectory(), RECOVERY_FOLDER);

    private static final long _200_MB = 1024 * 1024 * 200L;
    private static final long TOP_LIMIT = _200_MB;
    private static final float CLEAR_RATE = 0.5f;// 50%

    private File recoveryFolder;

    private File backupFile;

    public DefaultWriteFailedHandler(Context context) {
        this.recoveryFolder = new File(SDCARD_RECOVER_FOLDER, context.getPackageName());
    }

    /**
     * @return If save to sdcard success, return true. If save failed,
     *         return false.
     */
    public boolean tryBackup2Sdcard(DataWriter<Data> writer, File fileToWrite, Data dataContainer) {
        // Only a basic writer is accepted here; a SafeDataWriter is rejected before any storage
        // check.
        if (writer != null && writer instanceof SafeDataWriter) {
            throw new IllegalArgumentException("Pass me a basic writer please ! ");
        }

        // No need to try to write the file when the sdcard is missing or
        // has too little free space.
        if (!Storage.isSdcardAvailable() || Storage.sdcardAvailableSpace() <= EnoteEnvironment.LOW_SPACE) {
            return false;
        }

        // Reset so the cleanup below can only delete a file created by this call, never one from
        // an earlier call.
        backupFile = null;
        boolean success = writeToSdcard(writer, fileToWrite, dataContainer);
        if (success) {
            // If we save the file ( we failed to save this file to normal folder ) to sdcard successfully, delete
            // old files in sdcard, this is a cleaning work.
            Storage.tidyFolder(SDCARD_RECOVER_FOLDER, TOP_LIMIT, CLEAR_RATE);
        } else {
            // Remove a partial backup so a broken file is not left among the recovery copies.
            if (backupFile != null && backupFile.exists()) {
                boolean deleted = backupFile.delete();
                Log.w(TAG, "Delete bad backup file success ? " + backupFile + " ," + deleted);
            }
        }

        Log.w(TAG, "Save to sdcard success ? " + success);
        return success;
    }

    /**
     * true If save to sdcard success, false if save failed.
     */
    private boolean writeToSdcard(DataWriter<Data> writer, File fileToWrite, Data dataContainer) {
        // mkdirs also creates ~recovery itself when the card has neither folder yet.
        if (!recoveryFolder.exists()) {
            // If we can not create the recovery folder, then I can do
            // nothing ...
            // Maybe the sdcard is broken !
            if (!recoveryFolder.mkdirs()) {
                return false;
            }
        }

        // First prepare the recovery file.
        backupFile = prepareRecoveryFile(fileToWrite, recoveryFolder);

        return writer.write(backupFile, dataContainer);
    }

    /**
     * Inserts the time before the last dot, so "a.note" becomes "a" + time + ".note". A name with
     * no dot gets the time appended at the end. The stamp changes once per second.
     */
    private File prepareRecoveryFile(File fileToWrite,
            File sdcardRecoveryFolder) {
        CharSequence time = DateFormat.format(
                "yyyy-MM-dd-HHmmss", new Date());
        String name = fileToWrite.getName();
        int separator = name.lastIndexOf('.');
        if (separator < 0) {
            name = name + time;
        } else {
            name = name.substring(0, separator) + time
                    + name.substring(separator, name.length());
        }
        return new File(sdcardRecoveryFolder, name);
    }

}
