/*
 * On creation the activity applies any saved language and sets up LuaHelper and a BridgeManager
 * for the product code. It then routes each JSON message the game sends through GameSDKProxy to
 * BridgeManager.receiveParam, and starts the update check. Sign-in and share screens answer
 * through onActivityResult, and BridgeManager's results come back to bridgeResult. BridgeManager
 * is destroyed before the activity itself.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bririrex.sdk.GameSDKProxy;
import com.bririrex.sdk.LuaHelper;
import com.obvelix.three.R;
import com.obvelix.three.callback.BridgeCallback;
import com.obvelix.three.constant.Constant;
import com.obvelix.three.language.LanguageUtil;
import com.obvelix.three.manager.BridgeManager;
import com.obvelix.three.net.bean.NetResultBean;
import com.obvelix.three.utils.PreferenceUtil;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: joins the Lua bridge (GameSDKProxy, LuaHelper) to BridgeManager and sends
 * BridgeManager's results back to Lua.
 */
public class AppActivity extends Cocos2dxActivity implements BridgeCallback {
    private BridgeManager bridgeManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The language chosen with message 19 takes effect here, on the next start.
        String language = PreferenceUtil.getString(this, Constant.LANGUAGE);
        if (!TextUtils.isEmpty(language))
            LanguageUtil.changeAppLanguage(this, language);
        LuaHelper.init(this);
        bridgeManager = new BridgeManager(this, getString(R.string.product_code));
        // The callback is set before GameSDKProxy forwards any message, so even the earliest
        // results have a receiver.
        bridgeManager.setCallback(this);
        GameSDKProxy.onCreate(this, json -> bridgeManager.receiveParam(json));
        bridgeManager.checkUpdate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code other than Google's, share screens included, goes to the Facebook
        // handler.
        if (requestCode == BridgeManager.GOOGLE_LOGIN)
            bridgeManager.handleGoogleLoginResult(data);
        else
            bridgeManager.handleFacebookResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy, while the activity is still intact.
        bridgeManager.destroy();
        super.onDestroy();
    }

    /**
     * Login, pay and logout results go to Lua; the others end at the toasts that show them.
     */
    @Override
    public void bridgeResult(NetResultBean resultBean) {
        boolean ok = resultBean.getStatus() == 200;
        switch (resultBean.getType()) {
            case 1:
            case 12:
                // The account comes from preferences under Constant.ACCOUNT, not from the bean.
                // The type tells Lua which login it was.
                if (ok)
                    GameSDKProxy.sgLoginSuccess(PreferenceUtil.getString(this, Constant.ACCOUNT), resultBean.getType());
                break;
            case 3:
                // Payment reports both outcomes to Lua; login and logout report only success.
                if (ok)
                    GameSDKProxy.sgPaySuccess();
                else
                    GameSDKProxy.sgPayFail();
                break;
            case 4:
            case 5:
            case 11:
                if (ok)
                    GameSDKProxy.sgLogout();
                break;
        }
    }
}
