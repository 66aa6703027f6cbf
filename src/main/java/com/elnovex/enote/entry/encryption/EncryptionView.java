/*
 * Runs the password steps of the encrypt and change-password screens, using PasswordInputView's
 * fields, and starts the work once a password is settled. Encryption asks for a new password
 * twice. Change-password first checks the old one with validatePassword, then asks twice for the
 * new one. Each step is a sliding animation between the main, copy and validate field groups, and
 * mPasswordInputType tells the shared listener which step is running so it can relabel, clear and
 * swap those groups. initElement must be called before any input, because it loads the animations
 * and sets the starting group.
 */
package com.elnovex.enote.entry.encryption;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.elnovex.enote.shared.R;
import com.elnovex.enote.umeng.UMengUtil;

public class EncryptionView extends PasswordInputView {

    /**
     * Step codes kept in mPasswordInputType: FIRST after a first new entry, REFIRST after a
     * mismatch, VALIDATE after the old password passed.
     */
    private final int PASSWORD_FIRST_INPUT = 1;
    private final int PASSWORD_REFIRST_INPUT = 3;
    private final int PASSWORD_VALIDATE_INPUT = 4;
    private final int MSG_DELAY_CLEAR_PASSWORD = 12;

    private String mDialogType;
    private Activity mActivity;

    private int mPasswordTime;
    private int mPasswordInputType;

    /**
     * First entry of the new password; empty or null means the next OK starts a fresh pair,
     * otherwise the next OK must match it.
     */
    private String mLastInputPassword;

    private Animation mLeftAnimation;
    private Animation mLeftCopyAnimation;
    private Animation mRightAnimation;
    private Animation mRightCopyAnimation;

    private EncryptionProgress mEncryptionProgress;

    private String mFilePath;
    private int mCategory;

    /**
     * Becomes true once the old password has been verified in change-password mode; after that, OK
     * handles the new password.
     */
    private boolean mIsChangedPwd;
    /**
     * Set only after a successful old-password check, so it is still null for plain encryption
     * when it is passed to EncryptionProgress.
     */
    private String mOldPassword;
    private final long MSG_DELAY_TIME = 100;

    public EncryptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Resets mIsChangedPwd, so change-password starts again at the old-password step. Encryption
     * starts on the main group and change-password on the validate group; any other type leaves
     * the groups as they are.
     */
    public void initElement(String dialogType, String path, int category,
            Activity activity) {
        mDialogType = dialogType;
        mFilePath = path;
        mCategory = category;
        mActivity = activity;
        mIsChangedPwd = false;

        initAnimation();

        if ("dialog_of_encryption".equalsIgnoreCase(mDialogType)) {
            setTitle(R.string.label_encryption);

            mPwdLabelView.setText(R.string.book_input_password_label_6num);
            mPwdInputNumAndTipsView.setVisibility(VISIBLE);
            mPwdInputNumAndTipsValidateView.setVisibility(GONE);
            mPwdInputNumAndTipsCopyView.setVisibility(GONE);
        } else if ("dialog_of_change_pwd".equalsIgnoreCase(mDialogType)) {
            setTitle(R.string.label_change_password);

            mPwdLabelView.setText(R.string.book_input_old_password);
            mPwdInputNumAndTipsView.setVisibility(GONE);
            mPwdInputNumAndTipsValidateView.setVisibility(VISIBLE);
            mPwdInputNumAndTipsCopyView.setVisibility(GONE);
        }
    }

    private void initAnimation() {
        int animationID = R.anim.translate_left_action;
        if (animationID != 0x0) {
            mLeftAnimation = AnimationUtils.loadAnimation(mContext, animationID);
        }

        animationID = R.anim.translate_copy_left_action;
        if (animationID != 0x0) {
            mLeftCopyAnimation = AnimationUtils.loadAnimation(mContext,
                    animationID);
        }

        animationID = R.anim.translate_right_action;
        if (animationID != 0x0) {
            mRightAnimation = AnimationUtils.loadAnimation(mContext,
                    animationID);
        }

        animationID = R.anim.translate_copy_right_action;
        if (animationID != 0x0) {
            mRightCopyAnimation = AnimationUtils.loadAnimation(mContext,
                    animationID);
        }

        // Only the main animations get the listener, so each transition fires the step callbacks
        // once even though a copy animation runs alongside.
        mLeftAnimation.setAnimationListener(mAnimationListener);
        mRightAnimation.setAnimationListener(mAnimationListener);
    }

    private void goToEncryption(String password) {
        setVisibility(View.INVISIBLE);
        // The view hides itself and EncryptionProgress takes over with the old password (null
        // outside change-password) and the confirmed new one.
        mEncryptionProgress = new EncryptionProgress(mContext, mActivity,
                mDialogType, mOldPassword, password, mFilePath, mCategory);
        mEncryptionProgress.show();

        // UMeng
        if (!TextUtils.isEmpty(password)) {
            // Reports ENCRYPT for encryption and CHANGE_PWD for change password. Any other dialog type
            // sends nothing.
            int type = -1;
            if ("dialog_of_encryption".equalsIgnoreCase(mDialogType)) {
                type = UMengUtil.ENCRYPT;
            } else if ("dialog_of_change_pwd".equalsIgnoreCase(mDialogType)) {
                type = UMengUtil.CHANGE_PWD;
            }
            if (type > 0) {
                UMengUtil.sendPasswordLength(mContext, type, password.length());
            }
        }
    }

    public void cancelEncryption() {
        if (null != mEncryptionProgress) {
            mEncryptionProgress.doCancelButtonJob();
        }
    }

    /**
     * Slides the validate group out and the main group in after the old password passed; the
     * listener swaps visibility at the end.
     */
    private void startValidateAnimation() {
        mPwdInputNumAndTipsView.setVisibility(VISIBLE);

        mPwdInputNumAndTipsValidateView.startAnimation(mLeftAnimation);
        mPwdInputNumAndTipsView.startAnimation(mLeftCopyAnimation);
    }

    /**
     * Slides the main group out and the copy group in for the repeat entry.
     */
    private void startLeftAnimation() {
        mPwdInputNumAndTipsCopyView.setVisibility(VISIBLE);

        mPwdInputNumAndTipsView.startAnimation(mLeftAnimation);
        mPwdInputNumAndTipsCopyView.startAnimation(mLeftCopyAnimation);
    }

    /**
     * Slides the copy group out and the main group back in after the two entries differed.
     */
    private void startRightAnimation() {
        mPwdInputNumAndTipsView.setVisibility(VISIBLE);

        mPwdInputNumAndTipsCopyView.startAnimation(mRightCopyAnimation);
        mPwdInputNumAndTipsView.startAnimation(mRightAnimation);
    }

    private Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
            // OK stays disabled for the whole slide, so a tap cannot start another step while the
            // groups are moving.
            setOKButtonsClickable(false);

            if (mPasswordInputType == PASSWORD_FIRST_INPUT) {
                if ("dialog_of_encryption".equalsIgnoreCase(mDialogType)) {
                    mPwdLabelCopyView
                            .setText(R.string.book_input_password_label_6num_again);
                } else if ("dialog_of_change_pwd".equalsIgnoreCase(mDialogType)) {
                    mPwdLabelCopyView
                            .setText(R.string.book_input_new_password_again);
                }
            } else if (mPasswordInputType == PASSWORD_REFIRST_INPUT) {
                // After a mismatch the main group shows the tip that the two passwords differ, and
                // its label goes back to the first-entry text.
                mPwdInputTipsView.setVisibility(VISIBLE);
                mPwdInputTipsView
                        .setText(R.string.book_two_password_different);
                if ("dialog_of_encryption".equalsIgnoreCase(mDialogType)) {
                    mPwdLabelView.setText(R.string.book_input_password_label_6num);
                } else if ("dialog_of_change_pwd".equalsIgnoreCase(mDialogType)) {
                    clearInputValue(getPwdIds());// clear the first input text;
                    mPwdLabelView.setText(R.string.book_input_new_password);
                }
            } else if (mPasswordInputType == PASSWORD_VALIDATE_INPUT) {
                mPwdInputTipsValidateView.setVisibility(View.INVISIBLE);

                mPwdLabelView.setText(R.string.book_input_new_password);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            setOKButtonsClickable(true);
            // At the end the step decides the final group. FIRST shows the copy group with the
            // first entry cleared. REFIRST returns to the main group with the copy cleared and
            // mPasswordTime back to 1. VALIDATE shows the main group with the old-password field
            // cleared.
            if (mPasswordInputType == PASSWORD_FIRST_INPUT) {
                clearInputValue(getPwdIds());// clear the first input text;

                mPasswordTime++;

                mPwdInputNumAndTipsView.setVisibility(GONE);
                mPwdInputNumAndTipsCopyView.setVisibility(VISIBLE);
                mPwdInputNumAndTipsValidateView.setVisibility(GONE);
            } else if (mPasswordInputType == PASSWORD_REFIRST_INPUT) {
                mPasswordTime = 1;// reset the input

                clearInputValue(getPwdCopyIds());// clear the copy text;

                mPwdInputNumAndTipsView.setVisibility(VISIBLE);
                mPwdInputNumAndTipsCopyView.setVisibility(GONE);
                mPwdInputNumAndTipsValidateView.setVisibility(GONE);
            } else if (mPasswordInputType == PASSWORD_VALIDATE_INPUT) {
                mPasswordTime++;
                clearInputValue(getPwdValidateIds());// clear the validate text;

                mPwdInputNumAndTipsView.setVisibility(VISIBLE);
                mPwdInputNumAndTipsValidateView.setVisibility(GONE);
                mPwdInputNumAndTipsCopyView.setVisibility(GONE);
            }
        }
    };

    @Override
    protected void doOKButtonJob() {
        String pwdResult = null;
        // Reads the field group that getVisiblePwdId reports, so the same handler serves all three
        // steps.
        int id = getVisiblePwdId();
        String tempPwd = getInputValue(id);
        // A non-empty result is an error message. The field shows it, and the matching field's
        // remove message follows after MSG_REMOVE_DELAY_TIME.
        pwdResult = validatePwdLength(tempPwd);
        if (!TextUtils.isEmpty(pwdResult)) {
            EditText edit = (EditText) findViewById(id);
            if (edit != null) {
                edit.setError(pwdResult);

                int what = -1;
                if (id == mPwdId) {
                    what = MSG_REMOVE_TEXT_ERROR;
                } else if (id == mPwdCopyId) {
                    what = MSG_REMOVE_COPY_TEXT_ERROR;
                } else if (id == mPwdValidateId) {
                    what = MSG_REMOVE_VALIDATE_TEXT_ERROR;
                }
                mTextHandler.sendEmptyMessageDelayed(what, MSG_REMOVE_DELAY_TIME);
            }
            return;
        }

        // Example for encryption: entering 123456 stores it and slides to the copy group. Entering
        // 123456 again starts EncryptionProgress, while 654321 clears the stored value and slides
        // back so both entries are asked again.
        if ("dialog_of_encryption".equalsIgnoreCase(mDialogType)) {
            doEncryptionAnimation(tempPwd);
        } else if ("dialog_of_change_pwd".equalsIgnoreCase(mDialogType)) {
            if (mIsChangedPwd) {
                // old password already verified, handle the new one.
                doEncryptionAnimation(tempPwd);
            } else {
                // On success the old password is kept, the pair of new entries restarts and the
                // validate slide begins. A wrong password keeps mIsChangedPwd false and, after
                // MSG_DELAY_TIME (100 ms), clears the old-password field and shows the error tip.
                if (validatePassword(tempPwd, mFilePath, mCategory)) {// right
                    mIsChangedPwd = true;
                    mPasswordTime = 1;
                    mLastInputPassword = "";
                    mOldPassword = tempPwd;
                    mPasswordInputType = PASSWORD_VALIDATE_INPUT;

                    startValidateAnimation();
                } else {
                    mLastInputPassword = "";
                    mHandler.sendEmptyMessageDelayed(
                            MSG_DELAY_CLEAR_PASSWORD, MSG_DELAY_TIME);
                }
            }
        }
    }

    private void doEncryptionAnimation(String thisPwd) {
        // A previous mismatch or a just-passed old-password check both leave mLastInputPassword
        // empty, so either one restarts here with the first entry.
        if (TextUtils.isEmpty(mLastInputPassword)) {// first input
            mPasswordTime = 1;
            mPasswordInputType = PASSWORD_FIRST_INPUT;
            mLastInputPassword = thisPwd;

            startLeftAnimation();
        } else {
            if (mLastInputPassword.equals(thisPwd)) {// second input matches
                goToEncryption(mLastInputPassword);
            } else {// passwords differ, start over
                mLastInputPassword = "";
                mPasswordInputType = PASSWORD_REFIRST_INPUT;

                startRightAnimation();
            }
        }
    }

    /**
     * True while EncryptionProgress is running or cancelling; false before goToEncryption has
     * created it.
     */
    public boolean getIsEncrypting() {
        boolean isEncrypting = false;
        if ((null != mEncryptionProgress)
                && (mEncryptionProgress.getIsProgressing() || mEncryptionProgress
                        .getIsCanceling())) {
            isEncrypting = true;
        }
        return isEncrypting;
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            // Posted 100 ms after a failed old-password check.
            case MSG_DELAY_CLEAR_PASSWORD:
                clearInputValue(getPwdValidateIds());
                mPwdInputTipsValidateView.setVisibility(VISIBLE);
                mPwdInputTipsValidateView
                        .setText(R.string.book_verify_password_hint_error);
                break;
            default:
                break;
            }
        };
    };

    @Override
    protected void doCancelButtonJob() {
        // Leaving the screen reports RESULT_CANCELED to the activity that started it for a result.
        if (null != mActivity) {
            mActivity.setResult(Activity.RESULT_CANCELED);
            mActivity.finish();
        }
    }

    /**
     * Hides the soft keyboard for each of the three password fields.
     */
    public void hideKeyBoard() {
        hideSystemKeyBoard(mActivity, mEditText);
        hideSystemKeyBoard(mActivity, mValidateEditText);
        hideSystemKeyBoard(mActivity, mCopyEditText);
    }

    // 隐藏系统自带软键盘
    public static void hideSystemKeyBoard(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses v's window token, so v and context must be non-null.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
