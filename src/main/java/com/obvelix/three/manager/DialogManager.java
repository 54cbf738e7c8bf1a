/*
 * Builds and reuses the login-flow dialogs: a chooser of login methods, email login and register
 * forms, a logging-in notice, and loading, ban and upgrade dialogs. Each dialog is created on its
 * first show and kept, with its click handlers wired once; later shows only reset fields or labels
 * and show it again. Form checks run here, and presses that need work beyond the UI go to the
 * DialogCallback. RxView throttling drops repeated taps within 2 or 3 seconds.
 */
package com.obvelix.three.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.obvelix.three.R;
import com.obvelix.three.callback.DialogCallback;
import com.obvelix.three.dialog.BanDialog;
import com.obvelix.three.dialog.IngDialog;
import com.obvelix.three.dialog.LoadingDialog;
import com.obvelix.three.dialog.LoginDialog;
import com.obvelix.three.dialog.RegisterDialog;
import com.obvelix.three.dialog.SelectDialog;
import com.obvelix.three.dialog.UpgradeDialog;
import com.obvelix.three.utils.PreferenceUtil;
import com.obvelix.three.utils.RegexUtils;
import com.obvelix.three.utils.SystemUtils;
import com.obvelix.three.utils.ToastUtils;

import java.util.concurrent.TimeUnit;

/**
 * subscribe results are discarded throughout, which this suppression allows.
 */
@SuppressLint("CheckResult")
public class DialogManager implements View.OnClickListener {
    /**
     * Each dialog is null until first shown and is reused afterwards.
     */
    private SelectDialog selectDialog;
    private RegisterDialog registerDialog;
    private LoginDialog loginDialog;
    private LoadingDialog loadingDialog;
    private IngDialog ingDialog;
    private BanDialog banDialog;
    private UpgradeDialog upgradeDialog;
    private DialogCallback callback;
    private Activity activity;
    /**
     * These fields are bound when their dialog is first built. register and userLogin rely on
     * that, and only those dialogs' buttons call them.
     */
    private EditText etAccount;
    private EditText etPassword;
    private EditText etRegisterAccount;
    private EditText etRegisterPassword;
    private EditText etRegisterConfirm;

    public DialogManager(Activity activity, DialogCallback callback) {
        this.callback = callback;
        this.activity = activity;
    }

    public void showSelectDialog() {
        if (selectDialog == null) {
            selectDialog = new SelectDialog(activity);
            View view = selectDialog.getContentView();
            // throttleFirst passes the first tap and drops the rest for 3000 ms, so taps at 0 ms
            // and 1500 ms start one action. The visitor button uses 2000 ms.
            RxView.clicks(view.findViewById(R.id.ll_user))
                    .throttleFirst(3000, TimeUnit.MILLISECONDS)
                    .subscribe(o -> showLoginDialog());
            RxView.clicks(view.findViewById(R.id.rl_fb_login))
                    .throttleFirst(3000, TimeUnit.MILLISECONDS)
                    .subscribe(o -> callback.clickFBLogin());
            RxView.clicks(view.findViewById(R.id.rl_gg_login))
                    .throttleFirst(3000, TimeUnit.MILLISECONDS)
                    .subscribe(o -> callback.clickGGLogin());
            RxView.clicks(view.findViewById(R.id.ll_visitor))
                    .throttleFirst(2000, TimeUnit.MILLISECONDS)
                    .subscribe(o -> callback.clickVTLogin());
        }
        // The isShowing check avoids showing a visible dialog a second time.
        if (!selectDialog.isShowing())
            selectDialog.show();
    }

    public void showIngDialog() {
        // The name is read and set on the label on every show, so a changed account shows its
        // own name.
        String name = PreferenceUtil.getString(activity, "name");
        if (TextUtils.isEmpty(name))
            name = "";
        if (ingDialog == null) {
            ingDialog = new IngDialog(activity);
            View view = ingDialog.getContentView();
            RxView.clicks(view.findViewById(R.id.tv_change))
                    .throttleFirst(2000, TimeUnit.MILLISECONDS)
                    .subscribe(o -> {
                        // Closes the login dialogs and logging-in notice, reopens the chooser,
                        // then lets the callback cancel the pending silent login.
                        dismiss(true);
                        showSelectDialog();
                        callback.clickChange();
                    });
        }
        ((TextView) ingDialog.getContentView().findViewById(R.id.tv_logging))
                .setText(name + activity.getString(R.string.logging));
        if (!ingDialog.isShowing())
            ingDialog.show();
    }

    public void showBanDialog() {
        // Closes the login dialogs first so only the ban notice is left.
        dismiss(true);
        if (banDialog == null) {
            banDialog = new BanDialog(activity);
            // Uses this class's onClick, whose tv_sure branch returns the user to the chooser.
            banDialog.getContentView().findViewById(R.id.tv_sure).setOnClickListener(this);
        }
        if (!banDialog.isShowing())
            banDialog.show();
    }

    public void showUpgradeDialog( boolean forced, String url) {
        // forced applies on every call, so a later forced upgrade hides the cancel button. url is
        // not used here at all; the button opens the store page for this package.
        if (upgradeDialog == null) {
            upgradeDialog = new UpgradeDialog(activity);
            View view = upgradeDialog.getContentView();
            TextView tvSure = view.findViewById(R.id.tv_upgrade);
            view.findViewById(R.id.tv_cancel).setOnClickListener(this);
            tvSure.setOnClickListener((v) ->
                    SystemUtils.launchAppDetail(activity, activity.getPackageName()));
        }
        TextView tvCancel = upgradeDialog.getContentView().findViewById(R.id.tv_cancel);
        // Example: a non-forced call after a forced one shows cancel again and re-enables back-key
        // dismissal.
        if (forced) {
            tvCancel.setVisibility(View.GONE);
            upgradeDialog.setCancelable(false);
        }else {
            tvCancel.setVisibility(View.VISIBLE);
            upgradeDialog.setCancelable(true);
        }
        if(!upgradeDialog.isShowing())
            upgradeDialog.show();
    }

    /**
     * With false, the chooser and login form stay open and only the register and logging-in
     * dialogs close. Loading, ban and upgrade dialogs are not closed here.
     */
    public void dismiss(boolean isDismissLogin) {
        if (isDismissLogin) {
            if (selectDialog != null && selectDialog.isShowing())
                selectDialog.dismiss();
            if (loginDialog != null && loginDialog.isShowing())
                loginDialog.dismiss();
        }
        if (registerDialog != null && registerDialog.isShowing())
            registerDialog.dismiss();
        if (ingDialog != null && ingDialog.isShowing())
            ingDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        // One handler serves the back, ban-confirm and upgrade-cancel buttons of several dialogs,
        // told apart only by view id.
        int id = v.getId();
        if (id == R.id.iv_login_back) {
            if(loginDialog != null && loginDialog.isShowing())
                loginDialog.dismiss();
        } else if (id == R.id.iv_register_back) {
            if(registerDialog != null && registerDialog.isShowing())
                registerDialog.dismiss();
        } else if (id == R.id.tv_sure) {
            if(banDialog != null && banDialog.isShowing())
                banDialog.dismiss();
            dismiss(true);
            showSelectDialog();
        }else if (id == R.id.tv_cancel){
            // cancelUpdate runs before the upgrade dialog closes, so a replayed parked login can
            // open its dialog while this one is still visible.
            callback.cancelUpdate();
            if(upgradeDialog != null && upgradeDialog.isShowing())
                upgradeDialog.dismiss();
        }
    }

    /**
     * Checks stop at the first failure with one toast, in this order: email format, empty
     * password, empty confirm, mismatch. For example, a valid email with password "x" and confirm
     * "y" shows only the mismatch message.
     */
    private void register() {
        String username = etRegisterAccount.getText().toString();
        String password = etRegisterPassword.getText().toString();
        String confirm = etRegisterConfirm.getText().toString();
        if (!RegexUtils.isEmail(username)) {
            ToastUtils.showToast(activity, activity.getString(R.string.check_email));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast(activity, activity.getString(R.string.password_empty));
            return;
        }
        if (TextUtils.isEmpty(confirm)) {
            ToastUtils.showToast(activity, activity.getString(R.string.confirm_password_empty));
            return;
        }
        if (!confirm.equals(password)) {
            ToastUtils.showToast(activity, activity.getString(R.string.disaccord));
            return;
        }
        callback.clickRegister(username, password);
    }

    /**
     * Same order as register: email format first, then empty password. Only input that passes both
     * reaches the callback.
     */
    private void userLogin() {
        String account = etAccount.getText().toString();
        String password = etPassword.getText().toString();
        if (!RegexUtils.isEmail(account)) {
            ToastUtils.showToast(activity, activity.getString(R.string.check_email));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast(activity, activity.getString(R.string.password_empty));
            return;
        }
        callback.clickUserLogin(account, password);
    }

    private void showRegisterDialog() {
        if (registerDialog == null) {
            registerDialog = new RegisterDialog(activity);
            View view = registerDialog.getContentView();
            RxView.clicks(view.findViewById(R.id.tv_register))
                    .throttleFirst(3000, TimeUnit.MILLISECONDS)
                    .subscribe(o -> register());
            view.findViewById(R.id.iv_register_back).setOnClickListener(this);
            etRegisterAccount = view.findViewById(R.id.et_register_account);
            etRegisterPassword = view.findViewById(R.id.et_register_password);
            etRegisterConfirm = view.findViewById(R.id.et_register_confirm);
        }
        // Fields are cleared and the account field focused only when the form opens, so a form
        // already visible keeps its text.
        if (!registerDialog.isShowing()) {
            etRegisterPassword.setText("");
            etRegisterConfirm.setText("");
            etRegisterAccount.setText("");
            etRegisterAccount.requestFocus();
            registerDialog.show();
        }
    }

    private void showLoginDialog() {
        if (loginDialog == null) {
            loginDialog = new LoginDialog(activity);
            View view = loginDialog.getContentView();
            RxView.clicks(view.findViewById(R.id.ll_register))
                    .throttleFirst(3000, TimeUnit.MILLISECONDS)
                    .subscribe(o -> showRegisterDialog());
            RxView.clicks(view.findViewById(R.id.tv_login))
                    .throttleFirst(3000, TimeUnit.MILLISECONDS)
                    .subscribe(o -> userLogin());
            view.findViewById(R.id.iv_login_back).setOnClickListener(this);
            etAccount = view.findViewById(R.id.et_account);
            etPassword = view.findViewById(R.id.et_password);
        }
        // The login form is reset the same way on each opening.
        if (!loginDialog.isShowing()) {
            etPassword.setText("");
            etAccount.setText("");
            etAccount.requestFocus();
            loginDialog.show();
        }
    }

    public void showLoadingDialog() {
        // Closes any loading dialog that is showing. The same instance is then reused and made
        // non-cancelable, so the back key cannot close it.
        dismissLoading();
        if (loadingDialog == null)
            loadingDialog = new LoadingDialog(activity);
        loadingDialog.setCancelable(false);
        // Exceptions from show are caught and printed, for example when the activity window is no
        // longer valid.
        try {
            if (!loadingDialog.isShowing())
                loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissLoading() {
        // Exceptions from dismiss are caught the same way, so closing loading never throws into
        // the caller.
        try {
            if (loadingDialog != null) {
                if (loadingDialog.isShowing())
                    loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
