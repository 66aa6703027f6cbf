/*
 * Configures SafeDataWriter for enote documents: the temp file is verified with
 * EnoteDataWriteVerification using the given password, temp and backup files go into the module
 * recovery folder, and each step is reported through UMentTracker. After a failed write it tidies
 * the recovery folder, asks DefaultWriteFailedHandler to back the data up to the sdcard with the
 * wrapped writer, and shows a toast with the likely cause.
 */
package com.elnovex.enote.shared.data_writer.safe;

import android.content.Context;
import android.util.Log;

import com.elnovex.enote.shared.R;
import com.elnovex.enote.shared.data_verification.EnoteDataWriteVerification;
import com.elnovex.enote.shared.data_writer.DataWriter;
import com.elnovex.enote.shared.encryption.utils.ENoteToast;
import com.elnovex.enote.shared.utils.other.DefaultWriteFailedHandler;
import com.elnovex.enote.shared.utils.other.EnoteEnvironment;
import com.elnovex.enote.shared.utils.storage.Storage;

import java.io.File;

/**
 * 安全的文档写入...
 * 写入失败时，整理恢复目录，尝试备份到 sdcard，并提示失败原因。
 */
public class EnoteSafeDataWriter<Data> extends SafeDataWriter<Data> {

    /**
     * 1024 * 1024 * 10 = 10,485,760 bytes, used for both thresholds of the environment check.
     */
    private static final long _10_MB = 1024 * 1024 * 10;
    private final DefaultWriteFailedHandler<Data> writeFailedHandler;
    private Context context;

    public EnoteSafeDataWriter(Context context, DataWriter<Data> wrappedDataWriter) {
        // No password: a null password reaches the verification.
        this(context, wrappedDataWriter, null);
    }

    public EnoteSafeDataWriter(Context context, DataWriter<Data> wrappedDataWriter, String password) {
        super(wrappedDataWriter, new EnoteDataWriteVerification(password));
        this.context = context;
        // Set before any write, so the ".modify" temp files and "~recovery" backups are created in
        // this folder instead of next to the target.
        File moduleRecoveryFolder = Storage.ensureModuleRecoveryFolder(context);
        setDefaultRecoveryFolder(moduleRecoveryFolder);
        writeFailedHandler = new DefaultWriteFailedHandler<Data>(context);
        setFlowTracker(new UMentTracker(context));
    }

    public boolean write(File fileToWrite, Data data) {
        boolean success = super.write(fileToWrite, data);
        if (!success) {
            // Runs only after a failed write: tidy the recovery folder, then try the sdcard backup
            // with the wrapped writer.
            Storage.tidyFolder(Storage.MY_DOC_RECOVERY_FOLDER, Storage.TOP_LIMIT, Storage.CLEAR_RATE);
            boolean backup2SdcardSuccess = false;
            if (fileToWrite != null) {
                // The handler receives the wrapped writer, not this safe writer, so the backup
                // skips the temp-file, verify and swap flow.
                backup2SdcardSuccess = writeFailedHandler.tryBackup2Sdcard(wrappedDataWriter, fileToWrite, data);
            }

            // The warning is shown whether or not the backup worked; the returned result still
            // reports the original failure.
            warnFailedReason(context, backup2SdcardSuccess);
        }
        return success;
    }
    
    
    /**
     * If the backup succeeded, that is shown; otherwise EnoteEnvironment.check with 10 MB for both
     * limits picks a low-space or storage-not-available toast.
     */
    public static void warnFailedReason(Context context, boolean backup2SdcardSuccess) {
        int msg;
        if (backup2SdcardSuccess) {
            msg = R.string.save_failed_backup2sd_success;
            ENoteToast.show(context, msg);
        } else {
            EnoteEnvironment.State state = EnoteEnvironment.check(_10_MB, _10_MB);
            
            switch (state) {
                case MyDocLowSpace:
                    msg = R.string.mydoc_low_space;
                    ENoteToast.show(context, msg);
                    break;
                case MyDocNotAvailable:
                    msg = R.string.my_doc_not_available_cause_fail;
                    ENoteToast.show(context, msg);
                    break;
                // Any other state shows no toast and only writes a log line.
                default:
                    msg = R.string.save_failed;
                    Log.i("saveError", " 存储失败！");
                    break;
            }
        }
    }
    
}
