/*
 * Base for edit dialogs whose layout comes from a resource id. onCreate inflates that layout,
 * wires the shared OK and Cancel buttons to onClick, then lets the subclass build the rest in
 * initView. Clicks go to the abstract doOKButtonJob and doCancelButtonJob. Subclasses also get
 * toast helpers, a handler that clears the error mark on mNameEdit, and a small tip popup placed
 * under an edit field.
 */
package com.elnovex.enote.entry.encryption;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovex.enote.shared.R;
import com.elnovex.enote.shared.encryption.utils.ENoteToast;

public abstract class BaseEditDialog extends Dialog implements
        View.OnClickListener {

    public static final int DIALOG_OF_FOLDER = 0;
    public static final int DIALOG_OF_NOTE = 1;
    public static final int DIALOG_OF_DRFT = 2;
    public static final int DIALOG_OF_DRAW = 3;
    public static final int DIALOG_OF_CLIP = 4;

    public Button mOkButton;
    public Button mCancelButton;
    protected Context mContext;
    private PopupWindow mPopupWindow;// 显示提示信息窗口

    protected EditText mNameEdit;
    protected final int MSG_REMOVE_TEXT_ERROR = 1;
    protected final long MSG_REMOVE_DELAY_TIME = 2000;
    protected final int FILE_NAME_MAX_LENGTH = 10;

    /**
     * The layout inflated in onCreate; with the one-argument constructor it must be set through
     * setLayoutResID before the dialog is first shown.
     */
    private int mLayoutResID;

    public BaseEditDialog(Context context) {
        super(context);
        mContext = context;
    }

    public BaseEditDialog(Context context, int layoutResID) {
        super(context);
        mContext = context;
        mLayoutResID = layoutResID;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mLayoutResID);

        // The buttons are wired before initView, so a subclass can already use mOkButton and
        // mCancelButton there.
        initBaseButtons();
        initView();
    }

    private void initBaseButtons() {
        mOkButton = (Button) findViewById(R.id.ok_button);
        mCancelButton = (Button) findViewById(R.id.cancel_button);
        // If either button is missing from the layout, neither button gets a listener.
        if (null == mOkButton || null == mCancelButton) {
            return;
        }
        mOkButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ok_button) {
            doOKButtonJob();
        } else if (id == R.id.cancel_button) {
            doCancelButtonJob();
        }
    }

    // init dialog views
    public abstract void initView();

    public abstract void doCancelButtonJob();

    public abstract void doOKButtonJob();

    public void showErrorToast() {
        ENoteToast.show(mContext, R.string.msg_operation_fail);
    }

    public void showToast(int resId) {
        ENoteToast.show(mContext, resId);
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * created the dialog; a MSG_REMOVE_TEXT_ERROR message clears the error shown on mNameEdit, and
     * other codes are ignored.
     */
    protected Handler mTextHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case MSG_REMOVE_TEXT_ERROR:
                if (mNameEdit != null) {
                    mNameEdit.setError(null);
                }
                break;

            default:
                break;
            }
        };
    };

    /**
     * remove pop up window.
     */
    public void removePopupWindow() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    public void showPopupWindow(EditText edit, String text, int xOff, int yOff) {
        if (edit == null) {
            return;
        }

        // Only one tip popup exists at a time; the previous one is dismissed before mPopupWindow
        // is replaced.
        removePopupWindow();

        LayoutInflater inflater = LayoutInflater.from(mContext);
        RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(
                R.layout.popup_widow, null);

        // 设置PopupWindow的文本信息
        TextView textView = (TextView) relativeLayout
                .findViewById(R.id.popup_text);
        textView.setText(text);

        // Fixed size of 200 by 80 pixels; outside touches are allowed, and the popup sits below
        // edit, shifted by xOff and yOff.
        mPopupWindow = new PopupWindow(relativeLayout, 200, 80);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.showAsDropDown(edit, xOff, yOff);

        // Tapping the tip itself also dismisses it.
        relativeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
    }

    public void setLayoutResID(int id) {
        mLayoutResID = id;
    }

    @Override
    public void show() {
        super.show();
    }
}
