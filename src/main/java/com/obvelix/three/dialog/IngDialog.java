package com.obvelix.three.dialog;

import android.content.Context;

import com.obvelix.three.R;

/**
 * "<name> logging" dialog of the silent login, with its change button
 */
public class IngDialog extends BaseDialog {

    /**
     * Not cancelable, so its change button or another handler must close it.
     */
    public IngDialog(Context context) {
        super(context, R.layout.dialog_ing);
    }
}
