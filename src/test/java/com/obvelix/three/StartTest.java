/*
 * Checks what the app does at start: the Lua flags saved in Cocos2dxPrefsFile, the app_launch
 * event, the /upgrade request with product code three, and the upgrade dialog when the server
 * reports a newer version. A forced upgrade hides cancel and keeps the login choice from opening.
 * An optional one parks the login request and opens the choice once cancel is clicked.
 */
package com.obvelix.three;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import org.junit.Test;

public class StartTest extends AppHost {

    @Test
    public void startSavesLuaFlagsLogsLaunchAndAsksForUpgrade() {
        int upgrades = count("/upgrade");
        assertNotNull(startApp());
        SharedPreferences flags = activity.getSharedPreferences("Cocos2dxPrefsFile", 0);
        assertTrue(flags.getBoolean("support_back", false));
        assertFalse(flags.getBoolean("support_account_center", true));
        assertTrue(logs("FirebaseAnalytics").stream().anyMatch(m -> m.startsWith("logEvent app_launch")));
        assertEquals("three", awaitRequest("/upgrade", upgrades).headers.get("productcode"));
        // No newer version is set here, so no dialog follows start.
        assertNull(dialog());
    }

    @Test
    public void forcedUpgradeHidesCancelAndOpensTheStorePage() {
        server.setNewerVersion(2, "http://store/three", true);
        startApp();
        waitFor("upgrade dialog", () -> view(R.id.tv_upgrade) != null);
        assertEquals(View.GONE, view(R.id.tv_cancel).getVisibility());
        send("{\"type\":1}");
        assertNull(view(R.id.ll_user));
        click(R.id.tv_upgrade);
        Intent store = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
    }

    @Test
    public void logInParkedDuringAnUpgradeRunsOnCancel() {
        server.setNewerVersion(2, "http://store/three", false);
        startApp();
        waitFor("upgrade dialog", () -> view(R.id.tv_cancel) != null);
        assertEquals(View.VISIBLE, view(R.id.tv_cancel).getVisibility());
        send("{\"type\":1}");
        assertNull(view(R.id.ll_user));
        click(R.id.tv_cancel);
        assertNotNull(view(R.id.ll_user));
        assertNull(view(R.id.tv_upgrade));
    }
}
