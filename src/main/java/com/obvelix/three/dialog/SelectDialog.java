package com.obvelix.three.dialog;

import android.content.Context;

import com.obvelix.three.R;

/**
 * login choice dialog: email, Facebook, Google or guest
 */
public class SelectDialog extends BaseDialog {

    /**
     * Back and outside touches do nothing, so the user must pick a login.
     */
    public SelectDialog(Context context) {
        super(context, R.layout.dialog_select);
    }
}
