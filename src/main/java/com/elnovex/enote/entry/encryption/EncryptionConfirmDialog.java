/*
 * Asks for confirmation before one of three password actions on a note file: encrypt, decrypt or
 * change password, chosen by the type string. The view is built in the constructor, and onCreate
 * only sizes the window. Confirming closes the dialog and opens the matching screen through
 * EncrytionAction with the stored activity, path and category. Both buttons report the choice to
 * UMeng.
 */
package com.elnovex.enote.entry.encryption;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elnovex.enote.shared.R;
import com.elnovex.enote.umeng.UMengUtil;

public class EncryptionConfirmDialog extends AlertDialog implements
        View.OnClickListener {

    private Context mContext;
    private Activity mActivity;
    private String mDialogType;
    private String mFilePath;
    private int mCategory;

    public EncryptionConfirmDialog(Context context, Activity activity,
            String type, String path, int category) {
        super(context);
        mContext = context;
        mActivity = activity;
        mDialogType = type;
        mFilePath = path;
        mCategory = category;
        // DIALOG_WIDTH already holds 580 here because field initializers run before the
        // constructor body. It is read as dp and converted to pixels, for example 1160 px at
        // density 2.0.
        width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                DIALOG_WIDTH, mContext.getResources().getDisplayMetrics());
        // The content view is set now, before show, so the AlertDialog already has it when
        // onCreate runs.
        initView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applies the computed pixel width and lets the height follow the content.
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.encryption_confirm_dialog, null);
        TextView text = (TextView) view
                .findViewById(R.id.encryption_confirm_text);
        Button okBtn = (Button) view.findViewById(R.id.ok_button);
        Button cancelBtn = (Button) view.findViewById(R.id.cancel_button);

        setView(view);

        setTitle(R.string.dialog_title_tip);

        int textID = -1;
        // The type string picks the message; onClick uses the same three strings to pick the
        // action.
        if ("dialog_of_encryption".equals(mDialogType)) {
            textID = R.string.encrypt_confirm_txt;
        } else if ("dialog_of_decryption".equals(mDialogType)) {
            textID = R.string.decrypt_confirm_txt;
        } else if ("dialog_of_change_pwd".equals(mDialogType)) {
            textID = R.string.change_pwd_confirm_txt;
        }

        text.setText(textID);

        okBtn.setText(R.string.dialog_confirm_next);

        okBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        setView(view);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ok_button) {
            // The dialog is closed first, then the screen for the type is started for a result.
            cancel();
            if ("dialog_of_encryption".equals(mDialogType)) {
                EncrytionAction.displayEncrypt(mContext, mActivity, mFilePath,
                        mCategory);
            } else if ("dialog_of_decryption".equals(mDialogType)) {
                EncrytionAction.displayDecryption(mContext, mActivity,
                        mFilePath, mCategory);
            } else if ("dialog_of_change_pwd".equals(mDialogType)) {
                EncrytionAction.displayChangePwd(mContext, mActivity,
                        mFilePath, mCategory);
            }

            // UMeng
            UMengUtil.sendSynWarningDialog(mContext, UMengUtil.SYN_WARNING_DIALOG_OK);

        } else if (id == R.id.cancel_button) {
            // UMeng
            UMengUtil.sendSynWarningDialog(mContext, UMengUtil.SYN_WARNING_DIALOG_CANCEL);
            cancel();
        }
    }

    private int DIALOG_WIDTH = 580;
    private int width;

}
