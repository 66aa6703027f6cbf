/*
 * Hosts the note password screen: on each resume it reads the launching intent's action and
 * extras, picks one of four dialog types, and shows either the EncryptionView (encrypt, change
 * password) or the VerifyPasswordView (decrypt, validate), handing each the note path, category
 * and this activity. Pausing records whether the visible view is mid-operation and cancels it. The
 * screen then closes unless an operation was running or the window is in multi-window mode. The
 * static isSplitScreen flag is recomputed on create, on multi-window changes, and on every resume
 * or configuration change, after which both views refresh their buttons and layout.
 */
package com.elnovex.enote.entry.encryption;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.elnovex.enote.shared.R;
import com.elnovex.enote.utils.ScreenUtils;

public class EnoteEncrypt extends Activity {

    private static final String TAG = "EnoteEncrypt";

    /**
     * Dialog type chosen by initView from the intent action; null when the action is unknown, in
     * which case cancelProgress does nothing.
     */
    private String mDialogType;

    /**
     * Both view fields stay null until buildDialog runs with a non-null path, so every use is
     * null-checked.
     */
    private EncryptionView mEncryptionView;

    private VerifyPasswordView mVerifyPasswordView;

    /**
     * Whether the visible view reported an operation in progress at the last pause; true keeps
     * onPause from finishing the activity.
     */
    private boolean mIsEncrypting;

    /**
     * Public static, so it is shared across instances and readable from other classes; true only
     * on API 24+ when the window is in multi-window mode and ScreenUtils.HorizontalOrVertical is
     * nonzero.
     */
    public static boolean isSplitScreen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset first so devices below API 24, which skip the check, start with false.
        isSplitScreen = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Log.i(TAG, "EnoteEncrypt onCreate ======== " + isInMultiWindowMode());
            if (isInMultiWindowMode() && ScreenUtils.HorizontalOrVertical != 0) {
                isSplitScreen = true;
            } else {
                isSplitScreen = false;
            }
        }
        setContentView(R.layout.encryption_main);
        Log.i(TAG, "EnoteEncrypt onCreate ======== ");

    }

    @Override
    protected void onPause() {
        super.onPause();

        Log.i(TAG, "EnoteEncrypt onPause ======== ");

        // Set on every pause, so the caller sees RESULT_FIRST_USER unless a later setResult
        // replaces it.
        setResult(RESULT_FIRST_USER);

        // cancel progress
        cancelProgress(mDialogType);

        Log.i(TAG, "EnoteEncrypt onPause：" + mIsEncrypting);

        if (mEncryptionView != null) {
            mEncryptionView.hideKeyBoard();
        }

        // In multi-window mode the activity is kept after a pause, whatever mIsEncrypting holds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()) {
            return;
        }

        // mIsEncrypting was read by cancelProgress before its cancel call, so a pause during a
        // running operation leaves the activity alive.
        if (!mIsEncrypting) {
            finish();
        }

    }

    @Override
    public void onBackPressed() {
        if (mVerifyPasswordView != null) {
            // Stops the verify view's pending button work before the default back handling
            // finishes the activity.
            mVerifyPasswordView.cancelButtonJob();
        }
        super.onBackPressed();
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        if (isInMultiWindowMode() && ScreenUtils.HorizontalOrVertical != 0) {
            // Only the com.elnovex.enote.entry package closes on entering split screen; other
            // packages keep running with the flag set.
            if ("com.elnovex.enote.entry".equals(getPackageName())) {
                finish();
            }
            isSplitScreen = true;
        } else {
            isSplitScreen = false;
        }

        Log.i(TAG, "onMultiWindowModeChanged: " + isSplitScreen);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "onConfigurationChanged: ");
        splitScreenUIStatus();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // initView runs on every resume, so the views are re-initialised from the intent each time
        // the screen returns to the foreground.
        initView();
        Log.i(TAG, "onResume: ");
        // Runs after initView so the freshly initialised views receive the split-screen refresh.
        splitScreenUIStatus();
    }

    private void splitScreenUIStatus() {
        // Called before the flag check, which reads ScreenUtils.HorizontalOrVertical.
        ScreenUtils.splitScreenStatus(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (isInMultiWindowMode() && ScreenUtils.HorizontalOrVertical != 0) {
                isSplitScreen = true;
            } else {
                isSplitScreen = false;
            }
        }
        // Both views are refreshed when present, including the one hidden by buildDialog.
        if (mVerifyPasswordView != null) {
            mVerifyPasswordView.updateButtons();
            mVerifyPasswordView.updateScreen();
        }
        if (mEncryptionView != null) {
            mEncryptionView.updateButtons();
            mEncryptionView.updateScreen();
        }
    }

    private void initView() {
        Intent intent = getIntent();

        if (intent != null) {
            String action = intent.getAction();
            String dialogType = null;
            // Matching ignores case; VALIDATE accepts four package-prefixed actions, and any other
            // action leaves dialogType null, which buildDialog rejects.
            if ("com.elnovex.enote.action.ENCRYPTION".equalsIgnoreCase(action)) {
                dialogType = "dialog_of_encryption";
            } else if ("com.elnovex.enote.action.VALIDATE".equalsIgnoreCase(action)
                    || "com.elnovex.enotepad.action.VALIDATE".equalsIgnoreCase(action)
                    || "com.elnovex.notewriter.action.VALIDATE".equalsIgnoreCase(action)
                    || "com.elnovex.draft.action.VALIDATE".equalsIgnoreCase(action)) {
                dialogType = "dialog_of_validate";
            } else if ("com.elnovex.enote.action.CHANGE_PASSWORD".equalsIgnoreCase(action)) {
                dialogType = "dialog_of_change_pwd";
            } else if ("com.elnovex.enote.action.DECRYPTION".equalsIgnoreCase(action)) {
                dialogType = "dialog_of_decryption";
            }

            mDialogType = dialogType;

            // Without extras nothing is built, so both views stay null and onPause only decides
            // whether to finish.
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String path = bundle.getString("file_path");
                // Bundle.getInt returns 0 when the key is absent.
                int category = bundle.getInt("category");

                Log.d(TAG, "item path = " + path);

                buildDialog(dialogType, path, category);
            }
        }
    }

    private void buildDialog(String dialogType, String path, int category) {
        // A missing path leaves the views uninitialised and the activity open.
        if (path == null) {
            Log.d(TAG, "buildDialog and path is null");
            return;
        }

        // 初始化加密view 及相应的属性
        mEncryptionView = (EncryptionView) findViewById(R.id.encryptionView);
        mEncryptionView.initElement(dialogType, path, category, this);

        // 初始化输入密码view 及相应的属性
        mVerifyPasswordView = (VerifyPasswordView) findViewById(R.id.verifyPasswordView);
        mVerifyPasswordView.initElement(dialogType, path, category, this);

        // Example: the ENCRYPTION action gives dialog_of_encryption, which shows the
        // EncryptionView and hides the password-check view.
        if ("dialog_of_encryption".equalsIgnoreCase(dialogType)
                || "dialog_of_change_pwd".equalsIgnoreCase(dialogType)) {
            mEncryptionView.setVisibility(View.VISIBLE);
            mVerifyPasswordView.setVisibility(View.GONE);
        } else if ("dialog_of_decryption".equalsIgnoreCase(dialogType)
                || "dialog_of_validate".equalsIgnoreCase(dialogType)) {
            mEncryptionView.setVisibility(View.GONE);
            mVerifyPasswordView.setVisibility(View.VISIBLE);
        } else {
            // Reached for a null or unrecognised type; the activity closes with RESULT_CANCELED.
            setResult(RESULT_CANCELED);
            Log.d(TAG, "error dialog type and finish encrypt");
            finish();
        }
    }

    private void cancelProgress(String dialogType) {

        // Reads the in-progress flag before cancelling so onPause can decide whether to finish;
        // only the view matching the dialog type is queried.
        if ("dialog_of_encryption".equalsIgnoreCase(dialogType)
                || "dialog_of_change_pwd".equalsIgnoreCase(dialogType)) {
            if (mEncryptionView != null) {
                mIsEncrypting = mEncryptionView.getIsEncrypting();
                mEncryptionView.cancelEncryption();
            }
        } else if ("dialog_of_decryption".equalsIgnoreCase(dialogType)
                || "dialog_of_validate".equalsIgnoreCase(dialogType)) {

            if (mVerifyPasswordView != null) {
                mIsEncrypting = mVerifyPasswordView.getIsEncrypting();
                mVerifyPasswordView.cancelDecryption();
            }
        }

    }
}
