/*
 * Upgrade dialog built from dialog_upgrade; like every BaseDialog, back and outside taps don't
 * close it.
 */
package com.obvelix.three.dialog;

import android.content.Context;

import com.obvelix.three.R;

/**
 * upgrade dialog
 */
public class UpgradeDialog extends BaseDialog {

    public UpgradeDialog(Context context) {
        super(context, R.layout.dialog_upgrade);
    }
}
