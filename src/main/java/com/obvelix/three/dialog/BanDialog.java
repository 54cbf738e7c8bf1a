/*
 * Dialog for a banned account, inflated from dialog_ban and closed only through its own views.
 */
package com.obvelix.three.dialog;

import android.content.Context;

import com.obvelix.three.R;

/**
 * banned account dialog
 */
public class BanDialog extends BaseDialog {

    public BanDialog(Context context) {
        super(context, R.layout.dialog_ban);
    }
}
