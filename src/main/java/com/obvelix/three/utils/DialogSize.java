/*
 * Computes a dialog width and height as fractions of the screen size that ScreenUtils reports,
 * with the fractions chosen by the current orientation. Call invoke() first: until then getWidth()
 * and getHeight() return 0. invoke() returns this, so the getters can be chained onto it.
 */
package com.obvelix.three.utils;

import android.content.Context;
import android.content.res.Configuration;

public class DialogSize {
    private Context context;
    private int width;
    private int height;

    public DialogSize(Context context) {
        this.context = context;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Multiplication runs before the integer division. A 1080x1920 portrait screen gives 1080*9/10
     * = 972 by 1920*2/5 = 768, and a 1920x1080 landscape screen gives 960 by 648.
     */
    public DialogSize invoke() {
        switch (context.getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                width = ScreenUtils.getScreenWidth(context) * 1 / 2; //设置dialog宽度为屏宽的1/2
                height = ScreenUtils.getScreenHeight(context) * 3 / 5; //设置dialog高度为屏高的3/5
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                width = ScreenUtils.getScreenWidth(context) * 9 / 10; //设置dialog宽度为屏宽的9/10
                height = ScreenUtils.getScreenHeight(context) * 2 / 5; //设置dialog高度为屏高的2/5
                break;
            // Any other orientation value falls back to the portrait fractions.
            default:
                width = ScreenUtils.getScreenWidth(context) * 9 / 10; //设置dialog宽度为屏宽的9/10
                height = ScreenUtils.getScreenHeight(context) * 2 / 5; //设置dialog高度为屏高的2/5
                break;
        }
        return this;
    }
}
