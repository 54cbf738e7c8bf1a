package com.obvelix.three;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import com.bririrex.sdk.GameSDKProxy;

import gameserver.GameServer;

import org.cocos2dx.lua.AppActivity;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as its host does (SGApplication, then AppActivity, against the game-server
 * stand-in) and reads what reached Lua, the logs, dialogs and the server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {
    protected static final GameServer server = GameServer.start();
    protected AppActivity activity;

    protected AppActivity startApp() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "9f3c2a7b11d04e55");
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until cond holds, for at most 10 s of network answers. */
    protected static void waitFor(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (cond.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
        return messages;
    }

    /** The first call that reached Lua holding every part, or null. */
    protected static String lua(String... parts) {
        for (String msg : logs("Cocos2dxLuaJavaBridge")) {
            boolean all = true;
            for (String part : parts) all &= msg.contains(part);
            if (all) return msg;
        }
        return null;
    }

    protected static String awaitLua(String... parts) {
        waitFor("Lua call with " + String.join(" ", parts), () -> lua(parts) != null);
        return lua(parts);
    }

    /** Whether both analytics logged an event whose line holds text. */
    protected static boolean logged(String firebase, String facebook) {
        return logs("FirebaseAnalytics").stream().anyMatch(m -> m.contains(firebase))
                && logs("AppEventsLogger").stream().anyMatch(m -> m.contains(facebook));
    }

    protected static int count(String path) {
        return server.received(path).size();
    }

    protected static GameServer.Received awaitRequest(String path, int before) {
        waitFor(path, () -> count(path) > before);
        return server.received(path).get(before);
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static void click(int id) {
        dialog().findViewById(id).performClick();
        idle();
    }

    protected static void type(int id, String text) {
        ((EditText) dialog().findViewById(id)).setText(text);
    }

    protected static void send(String json) {
        GameSDKProxy.login(json, 0);
        idle();
    }

    protected void loginAsGuest() {
        send("{\"type\":1}");
        click(R.id.ll_visitor);
        awaitLua("onLoginResult", "code=0.0");
    }
}
