/*
 * Robolectric tests that drive the whole app through AppHost. They send the game's JSON messages
 * and GameSDKProxy or LuaHelper calls, answer started screens and move the RxJava clock. They then
 * check what reached Lua, both analytics logs, saved preferences, notifications and the requests
 * the game server received.
 */
package com.obvelix.three;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Process;

import com.bririrex.AlarmReceiver;
import com.bririrex.sdk.GameSDKProxy;
import com.bririrex.sdk.LuaHelper;
import com.bririrex.sdk.SGApplication;
import com.obvelix.three.utils.PreferenceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class GameTest extends AppHost {

    @Test
    public void initSdkAnswersOnInitResult() {
        startApp();
        // Parsable JSON answers code 0 and unparsable text answers code 1, both through
        // onInitResult. lua returns the first match, so each check names its code.
        GameSDKProxy.initSDK("{\"appId\":1}", 1);
        idle();
        assertNotNull(lua("callLuaGlobalFunctionWithString onInitResult", "code=0.0"));
        GameSDKProxy.initSDK("not json", 1);
        idle();
        assertNotNull(lua("callLuaGlobalFunctionWithString onInitResult", "code=1.0"));
    }

    @Test
    public void shareLinkPhotoAndFixedLink() throws Exception {
        startApp();
        // share_type 0 passes share_content as the screen's link, and a RESULT_OK answer shows the
        // success toast.
        send("{\"type\":2,\"data\":{\"share_type\":0,\"share_content\":\"http://game/invite\"}}");
        assertEquals("http://game/invite", answer(Activity.RESULT_OK, new Intent()).getStringExtra("link"));
        assertEquals(activity.getString(R.string.share_success), toast());

        // A real 4x4 PNG file, so the photo share has an image to load.
        File image = File.createTempFile("share", ".png");
        image.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        send("{\"type\":2,\"data\":{\"share_type\":1,\"share_content\":\"" + image.toURI() + "\"}}");
        // The photo screen is not started within one idle, so the test polls for it.
        waitFor("photo share screen", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        // The request carries one photo, and a cancelled answer shows the cancel toast.
        assertEquals(1, answer(Activity.RESULT_CANCELED, null).getIntExtra("photos", 0));
        assertEquals(activity.getString(R.string.share_cancel), toast());

        // share_type 7 carries no content and shares a fixed link; an error extra in the answer
        // becomes the toast text.
        send("{\"type\":2,\"data\":{\"share_type\":7}}");
        assertEquals("https://developers.facebook.com",
                answer(Activity.RESULT_OK, new Intent().putExtra("error", "share refused")).getStringExtra("link"));
        assertEquals("share refused", toast());
    }

    @Test
    public void gameEventsAreLoggedToBothAnalytics() {
        startApp();
        // Each message logs to Firebase and Facebook under different event names, e.g. through
        // "10" gives level_10 and Level_10.
        send("{\"type\":13,\"data\":{\"through\":\"10\"}}");
        assertTrue(logged("logEvent level_10", "logEvent Level_10"));
        // A level up logs two events in each analytics: the level-up event and grade_20 for the
        // new level.
        send("{\"type\":14,\"data\":{\"level\":\"20\"}}");
        assertTrue(logged("logEvent level_up", "logEvent Level Up"));
        assertTrue(logged("logEvent grade_20", "logEvent Grade_20"));
        send("{\"type\":15,\"data\":{\"item_name\":\"sword\",\"coin\":\"30\",\"diamond\":\"2\"}}");
        assertTrue(logged("logEvent spend_virtual_currency", "logEvent Spend"));
        send("{\"type\":16,\"data\":{\"coin\":\"12.5\",\"diamond\":\"1\"}}");
        assertTrue(logged("logEvent earn_virtual_currency", "logEvent Earn"));

        GameSDKProxy.submitData("{\"stateTag\":3,\"level\":5}");
        GameSDKProxy.submitData("{\"stateTag\":14,\"vip\":2}");
        GameSDKProxy.submitData("{\"stateTag\":1}");
        idle();
        // Only two of the three submissions leave a "receive" line holding stateTag; the test pins
        // that count, not which two.
        assertEquals(2, logs("receive").stream().filter(m -> m.contains("stateTag")).count());
    }

    @Test
    public void selectServerSavesZonesAndSendsZonePoint() {
        startApp();
        // A guest login comes first, and the points already received are counted so that the wait
        // below looks only at new ones.
        loginAsGuest();
        int points = count("/android/ninja/pb.txt");
        send("{\"type\":18,\"data\":{\"server\":5}}");
        send("{\"type\":18,\"data\":{\"server\":7}}");
        // After selecting 5 and then 7, pre_zone holds 5, while both current_zone and server hold
        // 7.
        assertEquals(5, PreferenceUtil.getInt(activity, "pre_zone"));
        assertEquals(7, PreferenceUtil.getInt(activity, "current_zone"));
        assertEquals(7, PreferenceUtil.getInt(activity, "server"));
        waitFor("zone point", () -> server.received("/android/ninja/pb.txt").stream().skip(points)
                .anyMatch(r -> "zone".equals(r.params.get("behaviour")) && "7".equals(r.params.get("zone"))));
    }

    @Test
    public void languageIsSavedAndAppliedAtTheNextStart() {
        startApp();
        // Message 19 saves the language; the check below starts a second activity, and its
        // onCreate applies the saved language.
        send("{\"type\":19,\"data\":{\"language\":\"fr\"}}");
        assertEquals("fr", PreferenceUtil.getString(activity, "language"));
        AppActivity next = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertEquals("fr", next.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void exitDialogConfirmAndCancel() {
        startApp();
        // Each row is {button, Lua callback id, expected code}: confirm answers 0 and cancel
        // answers 1.
        int[][] cases = {{DialogInterface.BUTTON_POSITIVE, 9, 0}, {DialogInterface.BUTTON_NEGATIVE, 10, 1}};
        for (int[] c : cases) {
            GameSDKProxy.onBackPressed("{}", c[1]);
            idle();
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(c[0]).performClick();
            idle();
            // The space after the id keeps 9 from matching a longer id such as 90.
            assertNotNull(lua("callLuaFunctionWithString " + c[1] + " ", "code=" + c[2] + ".0"));
        }
    }

    @Test
    public void luaHelperDeviceAndPackageData() throws Exception {
        startApp();
        String pkg = activity.getPackageName();
        LuaHelper.getExpansionPath("{}", 5);
        idle();
        // versionCode is 1 here, so both expansion file names carry ".1.", e.g.
        // main.1.<package>.obb under /Android/obb/<package>.
        assertNotNull(lua("callLuaFunctionWithString 5 ", "versionCode='1'", "/Android/obb/" + pkg + "/main.1." + pkg + ".obb",
                "patch.1." + pkg + ".obb"));

        LuaHelper.loadPhoneInfo();
        idle();
        // The device id is the name UUID of the ANDROID_ID that startApp set, the same value
        // DeviceUuidFactory derives.
        assertNotNull(lua("setPhoneInfos", "deviceId='" + java.util.UUID.nameUUIDFromBytes("9f3c2a7b11d04e55".getBytes()),
                "os='android'", "packageName='" + pkg + "'"));

        // The host's part: the app's signing signature and its running process, as on a phone.
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(pkg);
        info.signatures = new Signature[]{new Signature("3082abcd")};
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(pkg, Process.myPid(), null);
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        LuaHelper.getBririrex("{}", 6);
        idle();
        assertNotNull(lua("callLuaFunctionWithString 6 ", "signature='3082abcd'"));
        // Called for the app's own package and for one that is not installed; the test only needs
        // both calls to return without throwing.
        LuaHelper.CheckSignature(pkg);
        LuaHelper.CheckSignature("com.example.not.installed");
        // getBase64 must give standard Base64, turning "abc" into "YWJj".
        assertEquals("YWJj", GameSDKProxy.getBase64("abc"));
    }

    @Test
    public void alarmPostsALauncherNotification() {
        assertTrue(startApp().getApplication() instanceof SGApplication);
        // The host delivers the alarm's broadcast.
        new AlarmReceiver().onReceive(activity, new Intent(activity, AlarmReceiver.class)
                .putExtra("id", 42).putExtra("tickerText", "Energy full"));
        // The notification is posted under the id extra, 42, with the tickerText extra as its
        // ticker.
        Notification notification = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(42);
        assertEquals("Energy full", notification.tickerText);
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AppActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void heartbeatAndBanCheckWhileLoggedIn() throws Exception {
        // The clock is installed before startApp so the heartbeat and ban timers run on
        // TestScheduler time.
        useClock();
        startApp();
        String account = unique("hb");
        loginWithGoogle(account);
        waitFor("the heartbeat at log-in", () -> points(account, "heart") == 1);
        clock.advanceTimeBy(20, TimeUnit.SECONDS);
        // One heartbeat at log-in plus one every 10 s, so after 20 s the count is 1 + 2 = 3.
        waitFor("two more heartbeats", () -> points(account, "heart") == 3);

        // At 600 s the ban check finds the account banned: 60 more heartbeats went out until then.
        int checks = count("/user/forbid");
        server.ban(account);
        clock.advanceTimeBy(600, TimeUnit.SECONDS);
        assertEquals(account, awaitRequest("/user/forbid", checks).params.get("account"));
        waitFor("ban dialog", () -> view(R.id.tv_sure) != null);
        // The clock now stands at 620 s: heartbeats from 10 s through 620 s make 62, and the one
        // at log-in brings the count to 63.
        waitFor("heartbeats until the ban", () -> points(account, "heart") == 63);
        // A further 1200 s brings no heartbeat and no second ban check, so both timers stopped
        // with the ban.
        clock.advanceTimeBy(1200, TimeUnit.SECONDS);
        idle();
        // Real time for any late network request to reach the server before the counts are taken.
        Thread.sleep(300);
        assertEquals(63, points(account, "heart"));
        assertEquals(checks + 1, count("/user/forbid"));
    }
}
