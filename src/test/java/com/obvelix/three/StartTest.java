package com.obvelix.three;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.Test;

public class StartTest extends AppHost {

    @Test
    public void startSavesLuaFlagsLogsLaunchAndAsksForUpgrade() {
        int upgrades = count("/upgrade");
        assertNotNull(startApp());
        SharedPreferences flags = activity.getSharedPreferences("Cocos2dxPrefsFile", 0);
        assertTrue(flags.getBoolean("support_back", false));
        assertTrue(flags.contains("support_account_center"));
        assertEquals(false, flags.getBoolean("support_account_center", true));
        assertTrue(logs("FirebaseAnalytics").stream().anyMatch(m -> m.startsWith("logEvent app_launch")));
        assertNotNull(awaitRequest("/upgrade", upgrades).headers.get("productcode"));
    }
}
