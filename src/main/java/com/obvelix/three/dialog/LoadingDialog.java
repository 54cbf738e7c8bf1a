package com.obvelix.three.dialog;

import android.app.Dialog;
import android.content.Context;

import com.obvelix.three.R;

/**
 * Progress shown while a login or payment waits for an answer.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.Theme_dialog);
        setContentView(R.layout.dialog_loading);
        // Unlike BaseDialog, the back key still cancels it; only outside touches are ignored.
        setCanceledOnTouchOutside(false);
    }
}
