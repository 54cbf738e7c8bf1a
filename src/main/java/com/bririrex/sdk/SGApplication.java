/*
 * At process start, logs the stored "language" preference, switches the app to English on Android
 * before 7.0 (API 24), then installs MultiDex so classes in secondary dex files can load.
 */
package com.bririrex.sdk;

import android.app.Application;
import android.os.Build;

import androidx.multidex.MultiDex;

import com.obvelix.three.language.LanguageType;
import com.obvelix.three.language.LanguageUtil;
import com.obvelix.three.utils.LogUtil;
import com.obvelix.three.utils.PreferenceUtil;

public class SGApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        LogUtil.logger("language",PreferenceUtil.getString(this,"language"));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            LanguageUtil.changeAppLanguage(this, LanguageType.ENGLISH.getLanguage());
        }
        //分包
        MultiDex.install(this);
    }
}
