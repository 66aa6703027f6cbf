/*
 * Shows short messages in a custom toast layout through one shared instance. The first call
 * inflates the layout and wraps it in an inner Toast, and later calls only replace the text and
 * show it again.
 */
package com.elnovex.enote.shared.encryption.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elnovex.enote.shared.R;

public class ENoteToast extends Toast {

    private Toast toast;

    private View contentView;

    private static ENoteToast instance;

    public static void show(Context context, String message) {
        // Only the first caller's context builds the instance; contexts passed later are used only
        // to resolve string resources.
        if (instance == null) {
            instance = new ENoteToast(context);
        }
        instance.setMessage(message);
        instance.show();
    }

    public static void show(Context context, int messageResourceId) {
        show(context, context.getString(messageResourceId));
    }

    private ENoteToast(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.entry_toast, null);
        toast = new Toast(context);
        toast.setView(contentView);
    }

    public void setMessage(String message) {
        TextView textView = (TextView) contentView.findViewById(R.id.message);
        textView.setText(message);
    }

    @Override
    public void show() {
        toast.show();
    }
}
