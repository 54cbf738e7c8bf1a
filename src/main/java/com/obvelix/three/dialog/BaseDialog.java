package com.obvelix.three.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.obvelix.three.R;

/**
 * A dialog of one layout that only closes through its own buttons; the select, logging, ban and
 * upgrade dialogs.
 */
class BaseDialog extends Dialog {

    private final View contentView;

    BaseDialog(Context context, int layoutResId) {
        super(context, R.style.Theme_dialog);
        // Inflated with no parent, so the root's layout params are dropped and setContentView
        // sizes the view.
        contentView = LayoutInflater.from(context).inflate(layoutResId, null);
        setContentView(contentView);
        // Back and outside touches can't dismiss it; a button handler must call dismiss.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Returns the inflated layout so callers can find its views and attach click handlers.
     */
    public View getContentView() {
        return contentView;
    }
}
