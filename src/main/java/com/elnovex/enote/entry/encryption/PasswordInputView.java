/*
 * Provides the shared base for a password dialog. It inflates dialog_input_password into itself
 * and looks up three password fields (main, copy and validate) with their rows, labels and
 * buttons. It then switches between a full layout with an on-screen keyboard and a split-screen
 * layout with its own OK/Cancel pair. Every OK button calls the abstract doOKButtonJob and both
 * Cancel buttons call doCancelButtonJob; subclasses build these from the helpers here:
 * getVisiblePwdId picks the field, getInputValue reads it, validatePwdLength checks for 6 to 32
 * characters and validatePassword checks against a file. Each field is trimmed to 32 characters as
 * it changes, and any error set on a field is cleared by a message that mTextHandler handles 2000
 * ms later.
 */
package com.elnovex.enote.entry.encryption;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovex.enote.shared.R;
import com.elnovex.enote.shared.encryption.utils.EncryptInfo;
import com.elnovex.enote.utils.ScreenUtils;
import com.elnovex.epen.Libraries;

import java.io.File;

/**
 * Subclasses supply what OK and Cancel do; layout, length limits and the file check live here.
 */
public abstract class PasswordInputView extends RelativeLayout {
    private static final String   TAG = "PasswordInputView";
    /**
     * These are the what codes for mTextHandler, one per field whose error gets cleared; the delay
     * is in milliseconds, as sendEmptyMessageDelayed expects.
     */
    protected final int           MSG_REMOVE_TEXT_ERROR = 0x01;
    protected final int           MSG_REMOVE_COPY_TEXT_ERROR = 0x02;
    protected final int           MSG_REMOVE_VALIDATE_TEXT_ERROR = 0x03;
    protected final long          MSG_REMOVE_DELAY_TIME = 2000;
    /**
     * Both bounds are inclusive: validatePwdLength accepts 6 to 32 characters, and the text
     * watchers cut anything past 32 as soon as it is typed.
     */
    private final int             PASSWORD_MAX_LENGTH = 32;
    private final int             PASSWORD_MIN_LENGTH = 6;
    protected Context             mContext;
    protected RelativeLayout      mPwdInputNumAndTipsView,
                                  mPwdInputNumAndTipsValidateView,
                                  mPwdInputNumAndTipsCopyView;
    protected EditText            mEditText,mCopyEditText,mValidateEditText;
    protected TextView            mPwdLabelView,mPwdLabelValidateView,mPwdLabelCopyView,
                                  mTitleTextView,mPwdInputTipsView,mPwdInputTipsValidateView;
    protected RelativeLayout      keyboardPanel;
    protected RelativeLayout      rlInputPwd;
    protected RelativeLayout      llSplitSelect;
    protected Button              mCancelButton, mOKButton,mOKButtonValidate,mOKButtonCopy,
                                  mOKButtonValidateSplit,mCancelButtonSplit;
    /**
     * These ids are used both to find the fields and to tell which field getVisiblePwdId returned.
     */
    protected int                 mPwdId = R.id.pwd_edit_text,
                                  mPwdValidateId = R.id.pwd_edit_text_validate,
                                  mPwdCopyId = R.id.pwd_edit_text_copy;
   
    private KeyboardView          keyboardView;
    /**
     * Field initializers (the ids, mTextHandler and both click listeners) run after super() and
     * before init, so init can already use them.
     */
    public PasswordInputView(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	mContext = context;
    	init(context);
		Libraries.install(context);
	}
    
	public void init(Context context) {
	    LayoutInflater inflater  = LayoutInflater.from(context);
	    inflater.inflate(R.layout.dialog_input_password, this);

	    mPwdInputNumAndTipsView = (RelativeLayout) findViewById(R.id.pwd_input_num_and_tips);
	    mPwdInputNumAndTipsValidateView = (RelativeLayout) findViewById(R.id.pwd_input_num_and_tips_validate);
	    mPwdInputNumAndTipsCopyView = (RelativeLayout) findViewById(R.id.pwd_input_num_and_tips_copy);
	    mEditText = (EditText) findViewById(mPwdId);
	    mValidateEditText = (EditText) findViewById(mPwdValidateId);
	    mCopyEditText = (EditText)findViewById(mPwdCopyId);
	    
	    mPwdLabelView = (TextView) findViewById(R.id.pwd_label);
	    mPwdLabelValidateView = (TextView) findViewById(R.id.pwd_label_validate);
	    mPwdLabelCopyView = (TextView) findViewById(R.id.pwd_label_copy);
	    
	    
	    mTitleTextView = (TextView) findViewById(R.id.pwd_title);
	    mPwdInputTipsView = (TextView) findViewById(R.id.pwd_input_tips);
	    mPwdInputTipsValidateView = (TextView) findViewById(R.id.pwd_input_tips_validate);
	    mOKButton = (Button) findViewById(R.id.ok_button);
	    mOKButtonValidate = (Button) findViewById(R.id.ok_button_validate);
	    mOKButtonCopy = (Button) findViewById(R.id.ok_button_copy);
	    mCancelButton = (Button) findViewById(R.id.cancel_button);
	    
	    keyboardPanel = (RelativeLayout) findViewById(R.id.keyboard_panel);
	    rlInputPwd = (RelativeLayout) findViewById(R.id.rl_input_pwd);
	    llSplitSelect = (RelativeLayout) findViewById(R.id.ll_split_select);
	    mOKButtonValidateSplit = (Button) findViewById(R.id.ok_button_validate_split);
	    mCancelButtonSplit = (Button)findViewById(R.id.cancel_button_cancel_split);
	    // This must come after the lookups above, because updateScreen reads the layout params of
	    // rlInputPwd and the three fields found here.
	    updateScreen();
	    // The encryption title is the default; a subclass can replace it later through setTitle.
	    setTitle(R.string.label_encryption);
	    disableInputMethod(mPwdId);
	    disableInputMethod(mPwdValidateId);
	    disableInputMethod(mPwdCopyId);
	    
	    new KeyboardInputView(mContext, this);
	    // Listeners are attached last, so every button and field they touch has already been
	    // looked up.
	    setListeners();
	}
	
	/**
	 * The static EnoteEncrypt.isSplitScreen flag picks the layout. Split mode hides the keyboard
	 * panel, the keyboard and the four main OK/Cancel buttons and shows the split button row; full
	 * mode does the reverse. The pixel sizes are written into the existing LayoutParams objects of
	 * the container and the fields.
	 */
	public void updateScreen() {
		Log.i(TAG, "updateScreen: " + EnoteEncrypt.isSplitScreen);
		// The params come from the views found before the lookups below, so this needs rlInputPwd
		// and the fields to be set already, as init does.
		RelativeLayout.LayoutParams layoutParams = (LayoutParams) rlInputPwd.getLayoutParams();
		RelativeLayout.LayoutParams etParams = (LayoutParams) mEditText.getLayoutParams();
		RelativeLayout.LayoutParams etValidateParams = (LayoutParams) mValidateEditText.getLayoutParams();
		RelativeLayout.LayoutParams etCopyParams = (LayoutParams) mCopyEditText.getLayoutParams();
		keyboardPanel = (RelativeLayout) findViewById(R.id.keyboard_panel);
		keyboardView = (KeyboardView) findViewById(R.id.keyboard_view);
		rlInputPwd = (RelativeLayout) findViewById(R.id.rl_input_pwd);
		llSplitSelect = (RelativeLayout) findViewById(R.id.ll_split_select);
		mEditText = (EditText) findViewById(mPwdId);
		mValidateEditText = (EditText) findViewById(mPwdValidateId);
		mCopyEditText = (EditText)findViewById(mPwdCopyId);
		if (EnoteEncrypt.isSplitScreen) {
            keyboardPanel.setVisibility(View.GONE);
            keyboardView.setVisibility(View.GONE);
            mCancelButton.setVisibility(View.GONE);
            mOKButtonCopy.setVisibility(View.GONE);
            mOKButtonValidate.setVisibility(View.GONE);
            mOKButton.setVisibility(View.GONE);
       
            llSplitSelect.setVisibility(View.VISIBLE);
            layoutParams.height = 587;
            etParams.width = 1030;
            etValidateParams.width = 1030;
            etCopyParams.width = 1030;
        } else {

            keyboardPanel.setVisibility(View.VISIBLE);
            keyboardView.setVisibility(View.VISIBLE);
            mCancelButton.setVisibility(View.VISIBLE);
            mOKButtonCopy.setVisibility(View.VISIBLE);
            mOKButtonValidate.setVisibility(View.VISIBLE);
            
            mOKButton.setVisibility(View.VISIBLE);
            llSplitSelect.setVisibility(View.GONE);
            layoutParams.height = 1268;
            etParams.width = 860;
            etValidateParams.width = 860;
            etCopyParams.width = 860;
        }
	}
	/**
	 * Resizes only in split screen; otherwise nothing changes. Widths in pixels for the split OK
	 * and Cancel buttons and the three field rows: SCREEN_WIDTH_SHORT gives 190 and 683,
	 * SCREEN_WIDTH_MIDDLE gives 380 and 934, any other status gives 380 and 1100.
	 */
	public void updateButtons() {
		// The split buttons' params are cast to RelativeLayout.LayoutParams and the three rows'
		// params to LinearLayout.LayoutParams, so the layout must place them in those parent types
		// or the cast throws.
		RelativeLayout.LayoutParams okLayoutParams = (LayoutParams) mOKButtonValidateSplit.getLayoutParams();
		RelativeLayout.LayoutParams cancelLayoutParams = (LayoutParams) mCancelButtonSplit.getLayoutParams();
		LinearLayout.LayoutParams pwdInputLayoutParams= (LinearLayout.LayoutParams) mPwdInputNumAndTipsView.getLayoutParams();
		LinearLayout.LayoutParams pwdValidateLayoutParams = (LinearLayout.LayoutParams) mPwdInputNumAndTipsValidateView.getLayoutParams();
		LinearLayout.LayoutParams pwdCopyLayoutParams = (LinearLayout.LayoutParams) mPwdInputNumAndTipsCopyView.getLayoutParams();
		mPwdInputNumAndTipsView = (RelativeLayout) findViewById(R.id.pwd_input_num_and_tips);
	    mPwdInputNumAndTipsValidateView = (RelativeLayout) findViewById(R.id.pwd_input_num_and_tips_validate);
	    mPwdInputNumAndTipsCopyView = (RelativeLayout) findViewById(R.id.pwd_input_num_and_tips_copy);
	    Log.d(TAG, "updateButtons: isSplitScreen " + EnoteEncrypt.isSplitScreen);
	    if (EnoteEncrypt.isSplitScreen) {
            if(ScreenUtils.SCREEN_STATUS == ScreenUtils.SCREEN_WIDTH_SHORT){
            	okLayoutParams.width = 190;
            	cancelLayoutParams.width = 190;
            	pwdInputLayoutParams.width = 683;
            	pwdValidateLayoutParams.width = 683;
            	pwdCopyLayoutParams.width = 683;
            }else if(ScreenUtils.SCREEN_STATUS == ScreenUtils.SCREEN_WIDTH_MIDDLE){
            	okLayoutParams.width = 380;
            	cancelLayoutParams.width = 380;
            	pwdInputLayoutParams.width = 934;
            	pwdValidateLayoutParams.width = 934;
            	pwdCopyLayoutParams.width = 934;
            }else{
            	okLayoutParams.width = 380;
            	cancelLayoutParams.width = 380;
            	pwdInputLayoutParams.width = 1100;
            	pwdValidateLayoutParams.width = 1100;
            	pwdCopyLayoutParams.width = 1100;
            }
	    }
	}
	/**
	 * set button and edittext listeners
	 */
	private void setListeners() {
		// The four OK buttons share one listener and the two Cancel buttons share another, so both
		// layouts end in the same two abstract jobs.
		mOKButton.setOnClickListener(okClickListener);
		mOKButtonValidate.setOnClickListener(okClickListener);
		mOKButtonCopy.setOnClickListener(okClickListener);
		mCancelButton.setOnClickListener(cancelClickListener);
		mOKButtonValidateSplit.setOnClickListener(okClickListener);
		mCancelButtonSplit.setOnClickListener(cancelClickListener);
		mEditText.addTextChangedListener(new TextWatcher() {
			

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				//check password length
				int num = s.toString().length();
				if(num > PASSWORD_MAX_LENGTH){
					s.delete(PASSWORD_MAX_LENGTH, s.toString().length());
					
					// setText runs this watcher again with 32 characters, which passes the check,
					// so it does not loop; the selection is then moved to the end so typing
					// continues after the kept text.
					mEditText.setText(s);
					mEditText.setSelection(mEditText.getText().length());
					mEditText.setError(mContext.getString(R.string.password_length_more_max));
					mTextHandler.sendEmptyMessageDelayed(MSG_REMOVE_TEXT_ERROR, MSG_REMOVE_DELAY_TIME);
				}
			}
		});
		mCopyEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// This applies the same 32-character cap as the main field, but posts
				// MSG_REMOVE_COPY_TEXT_ERROR so only this field's error is cleared.
				int num = s.toString().length();
				if(num > PASSWORD_MAX_LENGTH){
					s.delete(PASSWORD_MAX_LENGTH, s.toString().length());
					
					mCopyEditText.setText(s);
					mCopyEditText.setSelection(mCopyEditText.getText().length());
					mCopyEditText.setError(mContext.getString(R.string.password_length_more_max));
					mTextHandler.sendEmptyMessageDelayed(MSG_REMOVE_COPY_TEXT_ERROR, MSG_REMOVE_DELAY_TIME);
				}
			}
		});
		mValidateEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// This applies the same cap again for the validate field, and its clear message is
				// MSG_REMOVE_VALIDATE_TEXT_ERROR.
				int num = s.toString().length();
				if(num > PASSWORD_MAX_LENGTH){
					s.delete(PASSWORD_MAX_LENGTH, s.toString().length());
					 
					mValidateEditText.setText(s);
					mValidateEditText.setSelection(mValidateEditText.getText().length());
					mValidateEditText.setError(mContext.getString(R.string.password_length_more_max));
					mTextHandler.sendEmptyMessageDelayed(MSG_REMOVE_VALIDATE_TEXT_ERROR, MSG_REMOVE_DELAY_TIME);
				}
			}
		});
	}
	
	protected void disableInputMethod(int id) {
		EditText edit = (EditText) findViewById(id);
		
	}
	
	/**
	 * used to remove editText error message
	 */
	protected Handler mTextHandler = new Handler() {
		// The Handler is created during field initialization, so it is bound to the constructing
		// thread's looper and the delayed clears run on that thread.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REMOVE_TEXT_ERROR:
				// Passing null to setError removes the error that the watcher or doOKButtonJob set
				// on that field.
				if(mEditText != null){
					mEditText.setError(null);
				}
				break;
			case MSG_REMOVE_COPY_TEXT_ERROR:
				if(mCopyEditText != null){
					mCopyEditText.setError(null);
				}
				break;
			case MSG_REMOVE_VALIDATE_TEXT_ERROR:
				if(mValidateEditText != null){
					mValidateEditText.setError(null);
				}
			default:
				break;
			}
		}
	};
	
	/** ***************get some value****************** **/
	
	/** get edittext's text */
	protected String getInputValue(int id) {
		// This returns null when no view has the id, for example the -1 from getVisiblePwdId; an
		// empty field gives an empty string.
		EditText edit = (EditText) findViewById(id);
		String value = null;
		if(edit != null){
			value = edit.getText().toString();
		}
		return value;
	}
	
	/** clear edittext's text */
	protected void clearInputValue(int id) {
		EditText edit = (EditText) findViewById(id);
		
		// Writing only when there is text keeps an empty field from firing a needless text-change
		// event.
		if(edit.getText().length() > 0){
			edit.setText("");
		}
	}
	
	/** get current visible edittext's ID */
	protected int getVisiblePwdId() {
		int id = -1;
		
		// The checks run in the order main, copy, validate, so the first visible row wins; if none
		// is visible, -1 is returned.
		if(mPwdInputNumAndTipsView.getVisibility() == View.VISIBLE){
			id = mPwdId;
		} else if(mPwdInputNumAndTipsCopyView.getVisibility() == View.VISIBLE){
			id = mPwdCopyId;
		} else if(mPwdInputNumAndTipsValidateView.getVisibility() == View.VISIBLE){
			id = mPwdValidateId;
		}
		
		return id;
	}
	protected int getPwdCopyIds() {
	 return mPwdCopyId;	
	}
	protected int  getPwdIds() {
		return mPwdId;	
	}
	protected int getPwdValidateIds() {
		return mPwdValidateId;	
	}
	
	/** get numeric key'ID list */
	protected int[] getNumericKeyIds() {
		return null;
	}
	
	/** **********check password************ **/
	
	/** check if the password is correct */
	protected boolean validatePassword(String password,String path, int category){
		// A null path or an empty password fails without touching any file. For a notebook, a
		// directory note is checked through its first page. A plain file, or any other category,
		// is checked directly.
		if (path != null && !TextUtils.isEmpty(password)) {
		    File file = null;
			if (category == EncryptInfo.BROWSER_ITEM_CATEGORY_NOTE) {
				File note =  new File(path);
			    if (note.isDirectory()) {
					file =  NoteEncrypteVerify.getFirstPage(path);
				} else {
					file = note;
				}
			} else {
			    file = new File(path);
			}
			
		    if (EncryptionHelper.validate(file, password)) {
		    	return true;
		    } else {
		    	return false;
		    }
		} else {
			return false;
		}
	}
	protected void setTitle(int resId) {
		// resId is a string resource id.
		mTitleTextView.setText(resId);
	}
	/** ****************listeners***************** **/
	private OnClickListener okClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Log.i(TAG, "ok button clicked");
			doOKButtonJob();
		}
	};
	/**
	 * This is run for each of the four OK buttons, including the split-screen one.
	 */
	protected abstract void doOKButtonJob();
	
	private OnClickListener cancelClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			doCancelButtonJob();
		}
	};
	protected abstract void doCancelButtonJob();
	
	/** set ok buttons' clickable state */
	protected void setOKButtonsClickable(boolean clickable) {
		// Only the OK buttons change; the Cancel buttons stay clickable.
		mOKButton.setClickable(clickable);
		mOKButtonValidate.setClickable(clickable);
		mOKButtonCopy.setClickable(clickable);
		mOKButtonValidateSplit.setClickable(clickable);
	}
	
	/** check password length 
	 * return: error message
	 * */
	protected String validatePwdLength(String password) {
		// A null result means the length is acceptable. For example, null or "" gives the
		// encryption tip, "abc" gives the too-short message, a 33-character string gives the
		// too-long message, and "123456" gives null.
		String result = null;
		
		if(TextUtils.isEmpty(password)){
			result = mContext.getString(R.string.encryption_tips);
		} else if(password.length() < PASSWORD_MIN_LENGTH){
			result = mContext.getString(R.string.password_length_less_min);
		} else if(password.length() > PASSWORD_MAX_LENGTH){
			result = mContext.getString(R.string.password_length_more_max);
		}
		
		return result;
	}
}
