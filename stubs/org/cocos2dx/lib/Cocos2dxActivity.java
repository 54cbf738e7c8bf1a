/** Stand-in for the cocos2d-x engine's Cocos2dxActivity: keeps the running activity as the engine context; no GL thread. */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

    private static Context sContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
    }

    public static Context getContext() {
        return sContext;
    }

    /** There is no GL thread here: the runnable runs at once on the calling thread. */
    public void runOnGLThread(Runnable r) {
        r.run();
    }
}
