package com.obvelix.three;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.bririrex.sdk.GameSDKProxy;

import gameserver.GameServer;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.cocos2dx.lua.AppActivity;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as its host does (SGApplication, then AppActivity, against the game-server
 * stand-in) and reads what reached Lua, the logs, dialogs and the server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {
    /**
     * One server for the whole test JVM; its state outlives each test, hence unique().
     */
    protected static final GameServer server = GameServer.start();
    /** RxJava's computation time, where a test runs on it (useClock). */
    protected static TestScheduler clock;
    private ActivityController<AppActivity> controller;
    protected AppActivity activity;

    protected AppActivity startApp() {
        // A fixed ANDROID_ID makes the device UUID predictable; GameTest checks nameUUIDFromBytes
        // of this value.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "9f3c2a7b11d04e55");
        // setup() runs create, start and resume, so checkUpdate is already under way.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        // Drains posted work so the first screen has settled before the test acts.
        idle();
        return activity;
    }

    @After
    public void stopApp() {
        // Null when the test never started the app.
        if (controller != null) controller.destroy();
        // Drops the clock's handler so the next test gets real computation threads.
        RxJavaPlugins.reset();
        clock = null;
        // Clears any newer version a test offered, so the next start sees none.
        server.setNewerVersion(0, null, false);
    }

    protected static void useClock() {
        clock = new TestScheduler();
        // Every computation scheduler becomes the clock, so interval timers fire only through
        // advanceTimeBy.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
    }

    protected static void idle() {
        // The clock runs first, because its actions may post work that the looper drains next.
        if (clock != null) clock.triggerActions();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The host's screen answers the last activity started for a result. */
    protected Intent answer(int resultCode, Intent data) {
        // Throws NullPointerException when nothing was started for a result.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, resultCode, data);
        idle();
        return request;
    }

    /** Idles the main looper until cond holds, for at most 10 s of network answers. */
    protected static void waitFor(String what, BooleanSupplier cond) {
        // Real time, since network answers arrive on other threads; the looper is polled in
        // between.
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
            // Every part is checked; an empty list matches the first message.
            for (String part : parts) all &= msg.contains(part);
            if (all) return msg;
        }
        return null;
    }

    protected static String awaitLua(String... parts) {
        waitFor("Lua call with " + String.join(" ", parts), () -> lua(parts) != null);
        // Looked up again, because waitFor returns nothing.
        return lua(parts);
    }

    /** Whether both analytics logged an event whose line holds text. */
    protected static boolean logged(String firebase, String facebook) {
        // Two texts because the two analytics name events differently, e.g. "level_up" and "Level
        // Up".
        return logs("FirebaseAnalytics").stream().anyMatch(m -> m.contains(firebase))
                && logs("AppEventsLogger").stream().anyMatch(m -> m.contains(facebook));
    }

    /** A name no earlier test used, for the server's and the store's state, which outlive a test. */
    protected static String unique(String prefix) {
        // nanoTime keeps rising within one JVM, so each test gets a name no earlier test used.
        return prefix + System.nanoTime();
    }

    protected static int count(String path) {
        return server.received(path).size();
    }

    /** The points the server received for account with this behaviour. */
    protected static long points(String account, String behaviour) {
        // Each request is one point, so three heartbeats count as 3.
        return server.received("/android/ninja/pb.txt").stream()
                .filter(r -> account.equals(r.params.get("openid")) && behaviour.equals(r.params.get("behaviour"))).count();
    }

    protected static GameServer.Received awaitRequest(String path, int before) {
        waitFor(path, () -> count(path) > before);
        // Index before is the first request after the count was taken.
        return server.received(path).get(before);
    }

    /** The newest dialog on screen. */
    protected static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Newest first; dismissed dialogs stay in the list, hence the isShowing check.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) return shown.get(i);
        }
        return null;
    }

    /** A view of the newest dialog on screen that has it. */
    protected static View view(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            // Skips newer dialogs that lack id and looks further down.
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) return shown.get(i).findViewById(id);
        }
        return null;
    }

    protected static void click(int id) {
        // NullPointerException when no dialog on screen has id.
        view(id).performClick();
        idle();
    }

    protected static void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void send(String json) {
        // Every game message enters through this call; its JSON type picks the action.
        GameSDKProxy.login(json, 0);
        idle();
    }

    protected static Intent googleAccount(String id) {
        // The extra the sign-in screen returns; the email is built from id.
        return new Intent().putExtra("googleSignInAccount", "{\"id\":\"" + id + "\",\"email\":\"" + id + "@gmail.com\"}");
    }

    protected void loginWithGoogle(String id) {
        send("{\"type\":1}");
        click(R.id.rl_gg_login);
        // Answers the sign-in screen that the Google button started for a result.
        answer(Activity.RESULT_OK, googleAccount(id));
        // Done only once Lua has the id as userId.
        awaitLua("onLoginResult", "code=0.0", "userId='" + id + "'");
    }

    protected void loginAsGuest() {
        send("{\"type\":1}");
        click(R.id.ll_visitor);
        awaitLua("onLoginResult", "code=0.0");
    }
}
