/*
 * Runs a progress dialog that encrypts, re-keys or decrypts either a whole notebook directory or a
 * single file, chosen by the dialog type and category given at construction. initView sizes the
 * window, works out the page total, starts a worker thread and takes a screen-dim wake lock. The
 * worker writes transformed pages into a "~name_temp" sibling, then renames the original to
 * "~name_old", renames the temp copy to the original name and deletes the old copy, posting each
 * outcome to mProgressHandler. Cancel sets the worker's stop flag and, if pages were already
 * written, starts a second thread that deletes the temp copy while moving the progress bar.
 * mCurPage, mMaxPage and mEncryptedFileTemp are shared by the UI thread, the worker and the cancel
 * thread, while the stop and swap flags are guarded by the worker's monitor.
 */
package com.elnovex.enote.entry.encryption;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnovex.enote.shared.R;
import com.elnovex.enote.shared.encryption.utils.ENoteToast;
import com.elnovex.enote.shared.encryption.utils.EncryptInfo;
import com.elnovex.enote.shared.encryption.utils.FileUtil;
import com.elnovex.epen.Libraries;

import java.io.File;

/**
 * doOKButtonJob and onBackPressed are empty, and touches outside are ignored, so the dialog's
 * cancel handling is the only user action that ends it before the work finishes.
 */
public class EncryptionProgress extends BaseEditDialog {
    private final static String TAG = "EncryptionProgress";
    /**
     * Codes posted to mProgressHandler by the worker and the cancel thread; every code except
     * MSG_UPDATE_TIPS ends in a call that dismisses the dialog and finishes mActivity when it is
     * not null.
     */
    private final int MSG_ENCRYPTION_COMPLETED = 1;
    private final int MSG_ENCRYPTION_FAIL = 2;
    private final int MSG_UPDATE_TIPS = 3;
    private final int MSG_CANCEL_ENCRYPTED = 4;
    private final int MSG_CANCEL_FAIL = 5;
    /**
     * Set true when the worker starts and cleared by each ending message; doCancelButtonJob acts
     * only while this is true and mIsCanceling is false.
     */
    private boolean mIsProgressing;
    private boolean mIsCanceling;
    /**
     * The worker counts written pages here, and after a cancel the same field counts deleted temp
     * entries, starting again from 0.
     */
    private int mCurPage;
    private int mMaxPage;
    private String mProgressTips;
    private Context mContext;
    private Activity mActivity;
    private TextView mTipsView;
    private ProgressBar mProgressLongBar;
    private ProgressBar mProgressCircleBar;
    private EncryptionProgressThread mEncryptionProgressThread;
    /**
     * Expected to be one of the three type strings, compared case-insensitively; any other value
     * gives a null title, and encyptEnoteFile then reports failure without running any operation.
     */
    private String mDialogType;
    private String mOldPassword;
    private String mNewPassword;
    private String mFilePath;
    private int mCategory;
    private PowerManager.WakeLock mWakeLock;
    /**
     * Set by the worker's initFiles and read by the cancel thread, which treats null as nothing
     * having been written yet.
     */
    private File mEncryptedFileTemp;

    /**
     * category decides whether recentFilePath is walked as a notebook directory or handled as one
     * file; oldPwd and newPwd are used or ignored depending on dialogType.
     */
    public EncryptionProgress(Context context, Activity activity, String dialogType,
            String oldPwd, String newPwd, String recentFilePath, int category) {
        super(context, R.layout.dialog_progress);
        mContext = context;
        mActivity = activity;
        mDialogType = dialogType;
        mOldPassword = oldPwd;
        mNewPassword = newPwd;
        mFilePath = recentFilePath;
        mCategory = category;
        Libraries.install(mContext);
    }

    @Override
    public void initView() {
        getWindow().setLayout(
                mContext.getResources().getDimensionPixelSize(R.dimen.encryption_progress_dialog_width),
                mContext.getResources().getDimensionPixelSize(R.dimen.encryption_progress_dialog_height));
        mIsProgressing = false;
        mIsCanceling = false;
        mTipsView = (TextView) findViewById(R.id.dialog_progress_tips);
        mProgressLongBar = (ProgressBar) findViewById(R.id.progress_long_bar);
        mProgressCircleBar = (ProgressBar) findViewById(R.id.progress_circle_bar);
        // Only the long bar shows progress; the OK button and the circular bar stay hidden for the
        // dialog's whole life.
        mOkButton.setVisibility(View.GONE);
        mProgressCircleBar.setVisibility(View.GONE);
        initTitle();
        // mMaxPage has to be known before the worker starts, because the worker's final mCurPage
        // >= mMaxPage test decides whether the swap happens.
        setMaxPage();
        mProgressLongBar.setMax(mMaxPage);
        Intent serviceIntent = new Intent();
        serviceIntent.setPackage("com.elnovex.enote");
        serviceIntent.setAction("com.elnovex.enote.PAGE_MONITOR");
        mEncryptionProgressThread = new EncryptionProgressThread();
        mEncryptionProgressThread.start();
        setCanceledOnTouchOutside(false);
        // The lock is acquired without a timeout and is released only in exitDialog and
        // exitDialogForComplete.
        createWakeLock();
    }

    @Override
    public void doCancelButtonJob() {
        Log.i(TAG, "mIsProgressing = " + mIsProgressing + " , mIsCanceling = " + mIsCanceling);
        if (mIsProgressing && !mIsCanceling) {
            Log.i(TAG, "doCancelButtonJob===============");
            // Once the worker has begun the swap, cancel is refused and the worker's own message
            // closes the dialog.
            if (mEncryptionProgressThread != null && !mEncryptionProgressThread.setStopFlag()) {
                return;
            }
            // Hiding the buttons stops a second press from reaching this method while the cancel
            // thread runs.
            findViewById(R.id.dialog_progress_buttons).setVisibility(View.GONE);
            setTitle(R.string.dialog_cancel_title);
            mTipsView.setText(R.string.dialog_cancel_encrypted);
            // When pages were written, the bar is rescaled to that count for the deletion pass;
            // for example, stopping after 3 of 10 pages sets max 3 and progress 0, and the cancel
            // thread moves it up to 3.
            if (mCurPage > 0) {
                mMaxPage = mCurPage;
                mCurPage = 0;
                mProgressLongBar.setMax(mMaxPage);
                mProgressLongBar.setProgress(0);
                mCancelProgressThread.start();
            } else {
                mActivity.setResult(Activity.RESULT_CANCELED);
                exitDialog();
            }
        }
    }

    @Override
    public void doOKButtonJob() {
    }

    @Override
    public void onBackPressed() {
    }

    private void initTitle() {
        if ("dialog_of_encryption".equalsIgnoreCase(mDialogType)) {
            setTitle(R.string.label_encryption);
        } else if ("dialog_of_change_pwd".equalsIgnoreCase(mDialogType)) {
            setTitle(R.string.label_change_password);
        } else if ("dialog_of_decryption".equalsIgnoreCase(mDialogType)) {
            setTitle(R.string.label_decryption);
        } else {
            setTitle(null);
        }
    }

    /**
     * EncryptInfo supplies a notebook's page count; a single file counts as 1, so one successful
     * encyptEnoteFile call reaches the total.
     */
    private void setMaxPage() {
        if (isNotepad(mCategory)) {
            File noteFile = new File(mFilePath);
            mMaxPage = EncryptInfo.getPageCountOfNote(noteFile);
        } else {
            mMaxPage = 1;
        }
    }

    private class EncryptionProgressThread extends Thread {
        /**
         * stopFlag is volatile because the page loop and run read it without the lock; swapping is
         * only touched inside the two synchronized methods.
         */
        private volatile boolean stopFlag = false;
        private boolean swapping = false;
        private File encryptedFile;

        // Stop and swap exclude each other: once the swap has begun, this sets nothing and
        // returns false.
        public synchronized boolean setStopFlag() {
            stopFlag = !swapping;
            return stopFlag;
        }

        /**
         * Returns false when cancel already set the stop flag; run then deletes the temp copy and
         * posts nothing, leaving the cancel path to close the dialog.
         */
        private synchronized boolean startSwap() {
            swapping = !stopFlag;
            return swapping;
        }

        /**
         * Derives the temp location beside the source: a directory named Book gets "~Book_temp" in
         * the same parent, and a file's name first goes through FileUtil.getFirstFileName, with
         * the full name used if that comes back empty.
         */
        private void initFiles() {
            encryptedFile = new File(mFilePath);
            String encryptedFileName = null;
            if (encryptedFile.isDirectory()) {
                encryptedFileName = encryptedFile.getName();
            } else {
                encryptedFileName = FileUtil.getFirstFileName(encryptedFile.getName());
            }
            if (TextUtils.isEmpty(encryptedFileName)) {
                encryptedFileName = encryptedFile.getName();
            }
            mEncryptedFileTemp = new File(encryptedFile.getParent(), getTempName(encryptedFileName));
            if (mEncryptedFileTemp.exists()) {
                // A leftover temp entry is deleted before reuse unless its parent path appears as
                // a substring of EncryptInfo.ENOTE_HOME.
                if (!EncryptInfo.ENOTE_HOME.contains(mEncryptedFileTemp.getParent())) {
                    Log.i(TAG, "mEncryptedFileTemp.getParent() =" + mEncryptedFileTemp.getParent());
                    Log.i(TAG, "mEncryptedFileTemp exist! clear it  ");
                    clearFiles(mEncryptedFileTemp);
                }
            }
            Log.d(TAG, "encryptedFile = " + encryptedFile);
            Log.d(TAG, "mEncryptedFileTemp = " + mEncryptedFileTemp);
        }

        // Returns true when the page cannot be handled with the given password
        private boolean isFileWithPwds(File file, String pwd) {
            boolean ret = false;
            // Encryption is blocked by a page that is already encrypted; re-keying and decryption
            // are blocked by a page that is plain or fails validation with the given password. Any
            // other type returns false.
            if ("dialog_of_encryption".equalsIgnoreCase(mDialogType)) {
                ret = EncryptionHelper.isEncrypted(file);
            } else if ("dialog_of_change_pwd".equalsIgnoreCase(mDialogType)
                    || "dialog_of_decryption".equalsIgnoreCase(mDialogType)) {
                if (EncryptionHelper.isEncrypted(file)) {
                    ret = !EncryptionHelper.validate(file, pwd);
                } else {
                    ret = true;
                }
            }
            return ret;
        }

        /**
         * Dispatches on mDialogType. On success it raises mCurPage, moves the bar and posts
         * MSG_UPDATE_TIPS with fresh text; on failure it resets mCurPage to 0 and leaves the
         * caller to report the failure.
         */
        private boolean encyptEnoteFile(File srcFile, File targetFile) {
            boolean isSuccess = false;
            if ("dialog_of_encryption".equalsIgnoreCase(mDialogType)) {
                isSuccess = doEncryptionJob(srcFile, targetFile, mNewPassword);
            } else if ("dialog_of_change_pwd".equalsIgnoreCase(mDialogType)) {
                isSuccess = doChangePwdJob(srcFile, targetFile, mOldPassword, mNewPassword);
            } else if ("dialog_of_decryption".equalsIgnoreCase(mDialogType)) {
                isSuccess = doDecryptionJob(srcFile, targetFile, mOldPassword);
            }
            if (isSuccess) {
                mCurPage++;
                mProgressLongBar.setProgress(mCurPage);
                mProgressTips = getTipsString(mDialogType);
                mProgressHandler.sendEmptyMessage(MSG_UPDATE_TIPS);
            } else {
                Log.d(TAG, mDialogType + " , isSuccess = " + isSuccess);
                mCurPage = 0;
            }
            return isSuccess;
        }

        /**
         * Walks only the notebook's top-level entries: non-empty .note pages are transformed,
         * .bookinfo and ~cache are copied, the .recorder directory is copied whole, and any other
         * entry is not placed in the temp copy.
         */
        private void encyptForNotePad() {
            try {
                mEncryptedFileTemp.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
                doFailJob();
            }
            File[] files = encryptedFile.listFiles();
            // With no entries listed, mCurPage stays 0 and run swaps only if mMaxPage is also 0.
            if (files != null && files.length > 0) {
                for (final File file : files) {
                    Log.d(TAG, "file = " + file);
                    // Stop is checked between entries, so a page already being transformed
                    // finishes before the temp directory is deleted; no message is posted on this
                    // path.
                    if (stopFlag) {
                        clearFiles(mEncryptedFileTemp);
                        return;
                    }
                    File targetFile = new File(mEncryptedFileTemp.getPath() + "/" + file.getName());
                    if (isNotePageFile(file)) {
                        // A page that does not match the expected password state opens the
                        // notebook maintenance screen and then fails the whole run.
                        if (isFileWithPwds(file, mOldPassword)) {
                            Log.i(TAG, "note with two or more passwords");
                            goToRecoveryPwd(encryptedFile);
                            doFailJob();
                            return;
                        }
                        if (!encyptEnoteFile(file, targetFile)) {
                            doFailJob();
                            return;
                        }
                    } else if (isNoteDataFile(file.getName())) {
                        if (!FileUtil.copyFile(file, targetFile)) {
                            Log.d(TAG, "copy hidden file  fail !" + file.getPath());
                            doFailJob();
                            return;
                        }
                    } else if (isNoteDataDir(file.getName())) {
                        if (!FileUtil.copyDir(file, targetFile)) {
                            Log.d(TAG, "copy hidden file  fail !" + file.getPath());
                            doFailJob();
                            return;
                        }
                    }
                }
            }
        }

        /**
         * Deletes the temp copy before posting, so the handler's failure toast and exit happen
         * with no partial output left behind.
         */
        private void doFailJob() {
            clearFiles(mEncryptedFileTemp);
            mProgressHandler.sendEmptyMessage(MSG_ENCRYPTION_FAIL);
        }

        @Override
        public void run() {
            mIsProgressing = true;
            initFiles();
            if (isNotepad(mCategory)) {
                encyptForNotePad();
            } else {
                // For a single file, the temp path itself is the output file rather than a
                // directory.
                File targetFile = new File(mEncryptedFileTemp.getPath());
                if (!encyptEnoteFile(encryptedFile, targetFile)) {
                    doFailJob();
                    return;
                }
                // The single transform cannot be interrupted, so stop is checked only after it
                // returns.
                if (stopFlag) {
                    clearFiles(mEncryptedFileTemp);
                    return;
                }
            }
            // The swap runs only when every page was written; for example, a 4-page notebook
            // reaches 4 >= 4. With fewer pages written, the temp copy is deleted and no message is
            // posted.
            if (mCurPage >= mMaxPage) {
                if (!startSwap()) {
                    clearFiles(mEncryptedFileTemp);
                    return;
                } else {
                    Log.d(TAG, "progress finish and mEncryptedFileTemp = " + mEncryptedFileTemp);
                    // The old name uses the same rule as the temp name, so Book becomes
                    // "~Book_old" under the parent path from getParentPath.
                    String encryptedFileName = getFileName(new File(mFilePath));
                    if (TextUtils.isEmpty(encryptedFileName)) {
                        encryptedFileName = encryptedFile.getName();
                    }
                    File encryptedFileOld = new File(getParentPath(mFilePath),
                            getOldName(encryptedFileName));
                    if (encryptedFileOld.exists()) {
                        if (!EncryptInfo.ENOTE_HOME.contains(encryptedFileOld.getParent())) {
                            Log.i(TAG, "encryptedFileOld.getParent() = " + encryptedFileOld.getParent());
                            Log.i(TAG, "encryptedFileOld exist! clear it  ");
                            clearFiles(encryptedFileOld);
                        }
                    }
                    // The original is moved aside first to free its name. If that fails, the old
                    // path and, through doFailJob, the temp copy are deleted, and the original is
                    // left untouched.
                    boolean reNameRet = encryptedFile.renameTo(encryptedFileOld);
                    Log.i(TAG, "reNameRet = " + reNameRet);
                    if (!reNameRet) {
                        clearFiles(encryptedFileOld);
                        mCurPage = 0;
                        mMaxPage = 0;
                        doFailJob();
                        return;
                    }
                    // If this second rename fails, the original content stays under the old name
                    // while doFailJob deletes the temp copy.
                    boolean reNameRet2 = mEncryptedFileTemp.renameTo(encryptedFile);
                    Log.i(TAG, "reNameRet2 = " + reNameRet2);
                    if (!reNameRet2) {
                        mCurPage = 0;
                        mMaxPage = 0;
                        doFailJob();
                        return;
                    }
                    // The old copy is deleted only after the new content holds the original name.
                    clearFiles(encryptedFileOld);

                    // Thumbnails are processed only for notebooks, and only after the swap, so
                    // they match pages already in place.
                    if (isNotepad(mCategory)) {
                        encryptionForThumb(encryptedFile, mOldPassword, mNewPassword, mDialogType);
                    }
                    mCurPage = 0;
                    mMaxPage = 0;
                    mProgressHandler.sendEmptyMessage(MSG_ENCRYPTION_COMPLETED);
                }
            } else {
                clearFiles(mEncryptedFileTemp);
            }
        }

    }

    /**
     * BROWSER_ITEM_CATEGORY_NOTE selects notebook-directory handling. Any other value treats
     * mFilePath as a single file.
     */
    private boolean isNotepad(int category) {
        return category == EncryptInfo.BROWSER_ITEM_CATEGORY_NOTE;
    }

    /**
     * Keeps the trailing slash: "/sdcard/Book" gives "/sdcard/". It returns null when there is no
     * slash or the only slash is at index 0, and a null parent makes new File(parent, child) use
     * the child name alone.
     */
    private String getParentPath(String filePath) {
        String parentPath = null;
        if (filePath != null) {
            int lastIndex = filePath.lastIndexOf("/");
            if (lastIndex > 0 && lastIndex < filePath.length()) {
                parentPath = filePath.substring(0, lastIndex + 1);
            }
        }
        return parentPath;
    }

    /**
     * Applies the same naming rule as initFiles and returns null for a null file; its result names
     * the old copy and fills the "file_name" result extra.
     */
    private String getFileName(File file) {
        String fileName = null;
        if (file != null) {
            fileName = file.isDirectory() ? file.getName() : FileUtil.getFirstFileName(file
                    .getName());
        }
        return fileName;
    }

    private void clearFiles(File file) {
        if (file != null) {
            FileUtil.delete(file);
        }
    }

    /**
     * Started at most once from doCancelButtonJob, and it runs alongside the worker, which may
     * still be deleting the same temp copy on its own stop path.
     */
    private Thread mCancelProgressThread = new Thread(new Runnable() {

        @Override
        public void run() {
            mIsCanceling = true;
            boolean isSuccess = false;
            // A null temp means the worker had not reached initFiles, so there is nothing to
            // delete and the cancel is reported as done.
            if (mEncryptedFileTemp == null) {
                mCurPage = 0;
                mProgressHandler.sendEmptyMessage(MSG_CANCEL_ENCRYPTED);
                return;
            }
            if ("dialog_of_encryption".equalsIgnoreCase(mDialogType)
                    || "dialog_of_change_pwd".equalsIgnoreCase(mDialogType)
                    || "dialog_of_decryption".equalsIgnoreCase(mDialogType)) {
                // Deletes each top-level entry with File.delete and counts one bar step per entry;
                // an entry File.delete cannot remove ends the loop with MSG_CANCEL_FAIL.
                if (mEncryptedFileTemp.isDirectory()) {
                    File[] files = mEncryptedFileTemp.listFiles();
                    if (files != null && files.length > 0) {
                        for (File file : files) {
                            if (file != null) {
                                if (file.exists()) {
                                    isSuccess = file.delete();
                                } else {
                                    isSuccess = true;
                                }
                                if (!isSuccess) {
                                    mCurPage = 0;
                                    mProgressHandler.sendEmptyMessage(MSG_CANCEL_FAIL);
                                    break;
                                } else {
                                    mCurPage++;
                                    mProgressLongBar.setProgress(mCurPage);
                                }
                            }
                        }
                    } else {
                        // An empty or already-removed temp directory, for example one the worker's
                        // stop path deleted, counts as a finished cancel.
                        mCurPage = 0;
                        mProgressHandler.sendEmptyMessage(MSG_CANCEL_ENCRYPTED);
                        return;
                    }
                } else {
                    // A temp file that no longer exists counts as deleted, so the bar still
                    // advances to 1 of 1.
                    if (mEncryptedFileTemp.exists()) {
                        isSuccess = mEncryptedFileTemp.delete();
                    } else {
                        isSuccess = true;
                    }
                    if (isSuccess) {
                        mCurPage++;
                    } else {
                        mCurPage = 0;
                        mProgressHandler.sendEmptyMessage(MSG_CANCEL_FAIL);
                    }
                    mProgressLongBar.setProgress(mCurPage);
                }
                // After a failed deletion only MSG_CANCEL_FAIL is sent. Otherwise all that was left
                // of the temp copy is gone, even when the worker's stop path removed part or all
                // of it first and the count stays below the number of pages.
                if (isSuccess) {
                    mCurPage = 0;
                    mMaxPage = 0;
                    mProgressHandler.sendEmptyMessage(MSG_CANCEL_ENCRYPTED);
                }
            }
        }
    });

    /**
     * A null file or empty password returns false without calling EncryptionHelper, and the caller
     * treats that as a failed page.
     */
    private boolean doEncryptionJob(File encryptedFile, File targetFile, String password) {
        Log.i(TAG, "encryptedFile = " + encryptedFile);
        Log.i(TAG, "targetFile = " + targetFile);
        if (encryptedFile != null && targetFile != null && !TextUtils.isEmpty(password)) {
            return EncryptionHelper.encrypt(encryptedFile, targetFile, password);
        }
        return false;
    }

    private boolean doChangePwdJob(File encryptedFile, File targetFile, String oldPwd,
            String newPwd) {
        // Only the source and both passwords are checked here, and the arguments go to
        // changePassword in source, old, target, new order.
        if (encryptedFile != null && !TextUtils.isEmpty(oldPwd) && !TextUtils.isEmpty(newPwd)) {
            return EncryptionHelper.changePassword(encryptedFile, oldPwd, targetFile, newPwd);
        }
        return false;
    }

    private boolean doDecryptionJob(File decryptedFile, File targetFile, String password) {
        Log.i(TAG, "decryptedFile = " + decryptedFile);
        Log.i(TAG, "targetFile = " + targetFile);
        // Uses the same guard as encryption, with the old password as the decryption key.
        if (decryptedFile != null && targetFile != null && !TextUtils.isEmpty(password)) {
            return EncryptionHelper.decrypt(decryptedFile, targetFile, password);
        } else {
            Log.i(TAG, "doDecryptionJob file is null ");
            return false;
        }
    }

    /**
     * The counts choose the plural form and also fill it: with mCurPage 2 and mMaxPage 5, the text
     * is the curPage-style format with 2, a slash, then the maxPage format with 5. An unknown type
     * returns null, but encyptEnoteFile calls this only after a successful known operation.
     */
    private String getTipsString(String dialogType) {
        String tips = null;
        String curPageFormat = null;
        String maxPageFormat = mContext.getResources().getQuantityString(R.plurals.maxPage, mMaxPage);
        if ("dialog_of_encryption".equalsIgnoreCase(dialogType)) {
            curPageFormat = mContext.getResources().getQuantityString(R.plurals.curPage, mCurPage);
            tips = String.format(curPageFormat, mCurPage) + "/"
                    + String.format(maxPageFormat, mMaxPage);
        } else if ("dialog_of_change_pwd".equalsIgnoreCase(dialogType)) {
            curPageFormat = mContext.getResources().getQuantityString(R.plurals.curPageChangePwd,
                    mCurPage);
            tips = String.format(curPageFormat, mCurPage) + "/"
                    + String.format(maxPageFormat, mMaxPage);
        } else if ("dialog_of_decryption".equalsIgnoreCase(dialogType)) {
            curPageFormat = mContext.getResources().getQuantityString(R.plurals.curPageDecryption,
                    mCurPage);
            tips = String.format(curPageFormat, mCurPage) + "/"
                    + String.format(maxPageFormat, mMaxPage);
        }
        return tips;
    }

    /**
     * Releases the wake lock first, starts the monitor service by explicit component, dismisses
     * the dialog and finishes mActivity when it is not null.
     */
    private void exitDialog() {
        Log.i(TAG, "exitDialog========= ");
        releaseWakeLock();
        Intent serviceIntent = new Intent();
        ComponentName cpn = new ComponentName("com.elnovex.enote",
                "com.elnovex.enote.notepad.logic.monitor.service.MonitorService");
        serviceIntent.setComponent(cpn);
        mContext.startService(serviceIntent);
        cancel();
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    /**
     * Same sequence as exitDialog, except the service intent also carries mNewPassword under
     * "password"; it is used only after a completed swap.
     */
    private void exitDialogForComplete() {
        Log.i(TAG, "exitDialogForComplete========= ");
        releaseWakeLock();
        Intent serviceIntent = new Intent();
        ComponentName cpn = new ComponentName("com.elnovex.enote",
                "com.elnovex.enote.notepad.logic.monitor.service.MonitorService");
        serviceIntent.setComponent(cpn);
        serviceIntent.putExtra("password", mNewPassword);
        mContext.startService(serviceIntent);
        cancel();
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    /**
     * Prefixes the operation label to the failure text; an unknown type gives the failure text
     * alone.
     */
    private String getFailString() {
        StringBuilder builder = new StringBuilder();
        if ("dialog_of_encryption".equalsIgnoreCase(mDialogType)) {
            builder.append(mContext.getString(R.string.label_encryption));
        } else if ("dialog_of_change_pwd".equalsIgnoreCase(mDialogType)) {
            builder.append(mContext.getString(R.string.label_change_password));
        } else if ("dialog_of_decryption".equalsIgnoreCase(mDialogType)) {
            builder.append(mContext.getString(R.string.label_decryption));
        }
        builder.append(mContext.getString(R.string.dialog_operate_fail));
        return builder.toString();
    }

    /**
     * Built like getFailString, but with the cancel-success text.
     */
    private String getCancelSuccessString() {
        StringBuilder builder = new StringBuilder();
        if ("dialog_of_encryption".equalsIgnoreCase(mDialogType)) {
            builder.append(mContext.getString(R.string.label_encryption));
        } else if ("dialog_of_change_pwd".equalsIgnoreCase(mDialogType)) {
            builder.append(mContext.getString(R.string.label_change_password));
        } else if ("dialog_of_decryption".equalsIgnoreCase(mDialogType)) {
            builder.append(mContext.getString(R.string.label_decryption));
        }
        builder.append(mContext.getString(R.string.cancel_operate_success));
        return builder.toString();
    }

    private Handler mProgressHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ENCRYPTION_FAIL:
                    mIsProgressing = false;
                    ENoteToast.show(mContext, getFailString());
                    exitDialog();
                    break;
                case MSG_UPDATE_TIPS:
                    mTipsView.setText(mProgressTips);
                    break;
                // The result carries the file name derived from the original path, and setResult
                // runs before exitDialogForComplete finishes the activity.
                case MSG_ENCRYPTION_COMPLETED:
                    mIsProgressing = false;
                    Intent callerIntent = new Intent();
                    callerIntent.putExtra("file_name", getFileName(new File(mFilePath)));
                    mActivity.setResult(Activity.RESULT_OK, callerIntent);
                    exitDialogForComplete();
                    break;
                case MSG_CANCEL_FAIL:
                    mIsProgressing = false;
                    mIsCanceling = false;
                    Log.i(TAG, mDialogType + " cancel fail");
                    exitDialog();
                    break;
                case MSG_CANCEL_ENCRYPTED:
                    mIsProgressing = false;
                    mIsCanceling = false;
                    ENoteToast.show(mContext, getCancelSuccessString());
                    exitDialog();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Thumbnails of non-empty .note pages are encrypted with the new password, decrypted with the
     * old one, or decrypted and then re-encrypted; re-keying skips the encrypt step when the
     * decrypt fails.
     */
    private void encryptionForThumb(File realEncryptedFile, String oldPwd, String newPwd,
            String dialogType) {
        Log.d(TAG, "encryptionForThumb and file = " + realEncryptedFile);
        if (realEncryptedFile == null) {
            return;
        }
        if (realEncryptedFile.isDirectory()) {
            File[] files = realEncryptedFile.listFiles();
            if (files != null && files.length > 0) {

                for (File file : files) {
                    if (file != null && isNotePageFile(file)) {
                        if ("dialog_of_encryption".equalsIgnoreCase(dialogType)) {
                            BackgroundDataAccess.encryptThumbFor(file, newPwd);
                        } else if ("dialog_of_change_pwd".equalsIgnoreCase(mDialogType)) {
                            boolean decryptRet = BackgroundDataAccess.decryptThumbFor(file, oldPwd);
                            if (decryptRet) {
                                BackgroundDataAccess.encryptThumbFor(file, newPwd);
                            }
                        } else if ("dialog_of_decryption".equalsIgnoreCase(mDialogType)) {
                            BackgroundDataAccess.decryptThumbFor(file, oldPwd);
                        }
                    }
                }
            }
        } else {
            if ("dialog_of_encryption".equalsIgnoreCase(dialogType)) {
                BackgroundDataAccess.encryptThumbFor(realEncryptedFile, newPwd);
            } else if ("dialog_of_change_pwd".equalsIgnoreCase(mDialogType)) {
                boolean decryptRet = BackgroundDataAccess.decryptThumbFor(realEncryptedFile, oldPwd);
                if (decryptRet) {
                    BackgroundDataAccess.encryptThumbFor(realEncryptedFile, newPwd);
                }
            } else if ("dialog_of_decryption".equalsIgnoreCase(mDialogType)) {
                BackgroundDataAccess.decryptThumbFor(realEncryptedFile, oldPwd);
            }
        }
    }

    /**
     * Sends an implicit action intent with the notebook's absolute path; if no activity handles
     * it, the exception is only logged and the caller's failure path continues.
     */
    private void goToRecoveryPwd(File noteBookToRepair) {
        if (noteBookToRepair != null && noteBookToRepair.exists()) {
            Intent recoveryIntent = new Intent("com.elnovex.enote.NOTE_BOOK_MAINTAIN");
            recoveryIntent.putExtra("note_book_path", noteBookToRepair.getAbsolutePath());
            try {
                mContext.startActivity(recoveryIntent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * SCREEN_DIM_WAKE_LOCK keeps the screen on but dim during long runs, and turning off reference
     * counting means one release frees it however many times it was acquired.
     */
    private void createWakeLock() {
        PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, EncryptionProgress.class
                .getSimpleName());
        mWakeLock.setReferenceCounted(false);
        mWakeLock.acquire();
    }

    /**
     * Produces "~name_temp", for example "~Book_temp"; getOldName below follows the same pattern
     * with "_old".
     */
    private String getTempName(String name) {
        StringBuilder tempNameBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(name)) {
            tempNameBuilder.append("~").append(name)
                    .append("_temp");
        }
        return tempNameBuilder.toString();
    }

    private String getOldName(String name) {
        StringBuilder oldNameBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(name)) {
            oldNameBuilder.append("~").append(name)
                    .append("_old");
        }
        return oldNameBuilder.toString();
    }

    private void releaseWakeLock() {
        if (mWakeLock != null) {
            mWakeLock.release();
        }
    }

    /**
     * A zero-length .note file is not a page, so it is neither transformed nor copied, and it
     * never adds to mCurPage.
     */
    private boolean isNotePageFile(File file) {
        boolean ret = false;
        if (file != null) {
            String filePath = file.getPath();
            if (file.length() > 0 && filePath != null) {
                if (filePath.endsWith(".note")) {
                    ret = true;
                }
            }
        }
        return ret;
    }

    /**
     * Names must match exactly, and the check is case-sensitive.
     */
    private boolean isNoteDataFile(String fileName) {
        boolean ret = false;
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        if (".bookinfo".equals(fileName)
                || "~cache".equals(fileName)) {
            ret = true;
        }
        return ret;
    }

    private boolean isNoteDataDir(String dirName) {
        boolean ret = false;
        if (TextUtils.isEmpty(dirName)) {
            return false;
        }
        if (".recorder".equals(dirName)) {
            ret = true;
        }
        return ret;
    }

    /**
     * Unsynchronized reads of flags that the worker, the cancel thread and the handler write from
     * their own threads.
     */
    public boolean getIsProgressing() {
        return mIsProgressing;
    }

    public boolean getIsCanceling() {
        return mIsCanceling;
    }
}
