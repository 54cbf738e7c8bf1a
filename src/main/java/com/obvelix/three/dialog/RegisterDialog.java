/*
 * Builds a registration dialog from the dialog_register layout, sized to the width and height that
 * DialogSize computes and centred on screen; callers reach its views through getContentView to
 * wire up fields and buttons.
 */
package com.obvelix.three.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.obvelix.three.R;
import com.obvelix.three.utils.DialogSize;

/**
 *[registered dialog]
 */

public class RegisterDialog extends Dialog {

    private final View contentView;

    public RegisterDialog(Context context) {
        super(context, R.style.Theme_dialog);
        DialogSize size = new DialogSize(context).invoke();
        int width = size.getWidth();
        int height = size.getHeight();
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_register, null);
        setContentView(contentView);

        // The back key dismisses the dialog, but a touch outside its window does not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        Window dialogWindow = getWindow();
        // getWindow can return null, so size and gravity are applied only when a window exists.
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = width;
            lp.height = height;
            lp.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(lp);
        }
    }

    /**
     * Returns the inflated root so callers can look up child views.
     */
    public View getContentView() {
        return contentView;
    }

}
