/*
 * Verifies an entered password against a note or file, then either hands it back to the calling
 * activity or starts decryption. initElement must be called first to store the dialog type, path,
 * category and activity. OK then reads the visible field, checks its length, checks it with
 * validatePassword and branches on the dialog type. A wrong password clears the field and shows a
 * hint 100 ms later through mHandler, and a correct password on a validate dialog finishes the
 * activity after the same delay. Cancel finishes the activity with result code 11.
 */
package com.elnovex.enote.entry.encryption;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.elnovex.enote.shared.R;

public class VerifyPasswordView extends PasswordInputView {	
	private static final String TAG					     = "VerifyPasswordView";
	/**
	 * These are the what codes for mHandler; MSG_DELAY_TIME is in milliseconds.
	 */
	private final int 			MSG_DELAY_CLEAR_PASSWORD = 10;
	private final int 			MSG_DELAY_EXIT_DIALOG = 11;
	private final long 			MSG_DELAY_TIME = 100;
	/**
	 * This is used as the action of the Intent returned on cancel.
	 */
	public static final String 	CANCEL_PWD = "cancel_pwd";
	private EncryptionProgress  mEncryptionProgress;
	private String				mDialogType;
	private String				mPath;
	private int					mCategory;
	private Activity			mActivity;

	public VerifyPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Any other dialog type keeps the default encryption title, and a correct password then does
	 * nothing, since doJobOfRightPwd matches only the two types.
	 */
	public void initElement(String dialogType,String path,int category,Activity activity) {
		mDialogType = dialogType;
		mPath = path;
		mCategory = category;
		mActivity = activity;
		if ("dialog_of_validate".equals(dialogType)) {
			// show the wallpaper behind the window
			mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER,
					WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
		}
		// The wallpaper flag above needs the exact lowercase string, while the title and the OK
		// branch accept any letter case.
		if ("dialog_of_validate".equalsIgnoreCase(mDialogType)) {
			setTitle(R.string.dialog_validate);
			mPwdLabelView.setText(R.string.book_input_password_label_6num);
		} else if("dialog_of_decryption".equalsIgnoreCase(mDialogType)) {
			setTitle(R.string.label_decryption);
			mPwdLabelView.setText(R.string.book_input_old_password);
		}
	} 
	@Override
	protected void doOKButtonJob() {
		
		int id = getVisiblePwdId();
		String tempPwd = getInputValue(id);
		// For example, "abc" puts the too-short message on the visible field for 2000 ms and no
		// file is read; with no row visible the id is -1, the value is null and no field shows an
		// error.
		String result = validatePwdLength(tempPwd);
		if(!TextUtils.isEmpty(result)){
			EditText editText = (EditText) findViewById(id);
			if(editText != null){
				editText.setError(result);
				int what = -1;
				if(id == mPwdId){
					what = MSG_REMOVE_TEXT_ERROR;
				} else if(id == mPwdCopyId){
					what = MSG_REMOVE_COPY_TEXT_ERROR;
				} else if(id == mPwdValidateId){
					what = MSG_REMOVE_VALIDATE_TEXT_ERROR;
				}
				mTextHandler.sendEmptyMessageDelayed(what, MSG_REMOVE_DELAY_TIME);
			}
		} else if(validatePassword(tempPwd, mPath, mCategory)){
			doJobOfRightPwd(mDialogType,tempPwd);
		} else {
			// The wrong-password hint waits 100 ms on mHandler before the field is cleared.
			mHandler.sendEmptyMessageDelayed(MSG_DELAY_CLEAR_PASSWORD, MSG_DELAY_TIME);
		}
	}

	private void doJobOfWrongPwd() {
		clearInputValue(getVisiblePwdId());
		mPwdInputTipsView.setVisibility(View.VISIBLE);
		mPwdInputTipsView.setText(R.string.book_verify_password_hint_error);
	}
	private void doJobOfRightPwd(String dialogType, String password) {
		if ("dialog_of_validate".equalsIgnoreCase(dialogType)) {
			Log.d(TAG, "validate finish and exitDialog");
			Intent intent = new Intent();
			// The caller gets RESULT_OK with the password under the "password" extra; the activity
			// finishes 100 ms later through MSG_DELAY_EXIT_DIALOG.
			intent.putExtra("password", password);
			mActivity.setResult(Activity.RESULT_OK,intent);
			mHandler.sendEmptyMessageDelayed(MSG_DELAY_EXIT_DIALOG, MSG_DELAY_TIME);
		} else if ("dialog_of_decryption".equalsIgnoreCase(dialogType)) {
			decryption(password);
		}
	}
	
	private void decryption(String curPassword) {
		
		// This view is hidden before the progress appears, so only the progress is seen during
		// decryption.
		setVisibility(View.INVISIBLE);
		
		mEncryptionProgress = new EncryptionProgress(mContext, mActivity ,mDialogType,
				                                     curPassword, null,
				                                     mPath, mCategory);
		mEncryptionProgress.show();
	}

	public void cancelDecryption() {
		if(mEncryptionProgress != null) {
			// 当按取消时，mEncryptionProgress可能还没初始化
			mEncryptionProgress.doCancelButtonJob();
		}
	}
	
	/** return current encrypting or decrypting state */
	public boolean getIsEncrypting() {
		// This is false until decryption has started; after that it stays true while the progress
		// reports that it is running or cancelling.
		boolean isEncrypting = false;
		if(mEncryptionProgress != null) {
			if(mEncryptionProgress.getIsProgressing() || mEncryptionProgress.getIsCanceling()) {
				 isEncrypting = true;
			}
		}
		
		return isEncrypting;
	}
	
	/**
	 * The Handler is created after the base constructor returns, so it can't be used during the
	 * base init; it is only used after OK is pressed.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case MSG_DELAY_CLEAR_PASSWORD :
					doJobOfWrongPwd();
				break;
				case MSG_DELAY_EXIT_DIALOG :
					setVisibility(View.INVISIBLE);
					if (mActivity != null) {
						mActivity.finish();
					}
				break;
				default:
				break;
			}
		}
	};

	@Override
	protected void doCancelButtonJob() {
		if (mActivity != null) {
			// The caller sees result code 11 with an Intent whose action is CANCEL_PWD; without an
			// activity nothing happens.
			mActivity.setResult(11,new Intent(CANCEL_PWD));
			mActivity.finish();
		}	
	}
	
	/**
	 * This public wrapper lets callers outside the package and subclass chain trigger the same
	 * cancel as the button.
	 */
	public void cancelButtonJob() {
		doCancelButtonJob();
	}
	

}
