/*
 * Drives the app's login, register, ban, silent-login and logout flows through its dialogs and
 * checks what each one leaves behind: the Lua bridge messages, the saved preferences, the requests
 * the test server received and its point counters. Each flow is opened by sending a JSON message
 * with a numeric type, then driven by clicking and typing into views by id. Before an action a
 * test snapshots a request count and passes it to awaitRequest, so only a request made after that
 * action is checked. The expected Lua texts write numbers with a decimal part, as in code=0.0 and
 * type=1.0.
 */
package com.obvelix.three;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.bririrex.sdk.GameSDKProxy;
import com.facebook.AccessToken;
import com.obvelix.three.utils.PreferenceUtil;

import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class LoginTest extends AppHost {

    /**
     * Counts onLogoutResult messages in the Cocos2dxLuaJavaBridge log after its first skip
     * entries; with skip taken as the log size before an action, earlier logouts in the same test
     * are left out.
     */
    private static long logoutResults(int skip) {
        return logs("Cocos2dxLuaJavaBridge").stream().skip(skip).filter(m -> m.contains("onLogoutResult")).count();
    }

    @Test
    public void emailRegisterThenLogIn() {
        useClock();
        startApp();
        String email = unique("player") + "@mail.com";
        send("{\"type\":1}");
        click(R.id.ll_user);
        click(R.id.ll_register);
        type(R.id.et_register_account, email);
        type(R.id.et_register_password, "secret1");
        type(R.id.et_register_confirm, "secret1");
        click(R.id.tv_register);
        // Registering logs the player straight in: the Lua result carries the email as both userId
        // and account, with type 1.
        awaitLua("onLoginResult", "code=0.0", "userId='" + email + "'", "account='" + email + "'", "type=1.0");
        assertEquals(email, PreferenceUtil.getString(activity, "account"));
        assertEquals(email, PreferenceUtil.getString(activity, "name"));
        assertFalse(PreferenceUtil.getString(activity, "token").isEmpty());
        // A fresh account gets exactly one login point and one heart point from
        // register-and-login; the second log-in below must raise login to 2.
        waitFor("login and heart points", () -> points(email, "login") == 1 && points(email, "heart") == 1);

        // The same account logs in again through the log-in dialog.
        int logins = count("/user/login");
        send("{\"type\":1}");
        clock.advanceTimeBy(3, TimeUnit.SECONDS);
        click(R.id.ll_user);
        type(R.id.et_account, email);
        type(R.id.et_password, "secret1");
        click(R.id.tv_login);
        // account_type 1 marks this email log-in; guestLogIn expects 4 instead.
        assertEquals("1", awaitRequest("/user/login", logins).params.get("account_type"));
        waitFor("second login", () -> points(email, "login") == 2);
    }

    @Test
    public void logInAndRegisterDialogsCheckTheirFieldsAndShowRefusals() {
        useClock();
        startApp();
        int registered = count("/user/register");
        send("{\"type\":1}");
        click(R.id.ll_user);
        // Each row holds an account, a password and the string resource the toast must show; the
        // second row has a valid email, so only the empty password is refused.
        Object[][] logins = {{"not-an-email", "x", R.string.check_email}, {"a@b.com", "", R.string.password_empty}};
        for (Object[] c : logins) {
            type(R.id.et_account, (String) c[0]);
            type(R.id.et_password, (String) c[1]);
            click(R.id.tv_login);
            clock.advanceTimeBy(3, TimeUnit.SECONDS);
            assertEquals(activity.getString((int) c[2]), toast());
        }
        type(R.id.et_account, unique("nobody") + "@b.com");
        type(R.id.et_password, "wrong");
        click(R.id.tv_login);
        // This attempt passes the field checks, so its refusal toast comes only after a round trip
        // and is waited for rather than asserted at once.
        waitFor("refusal toast", () -> "wrong account or password".equals(toast()));

        click(R.id.ll_register);
        // The rows hit one check each, in order: email form, empty password, empty confirmation,
        // then a password and confirmation that differ (a against b).
        Object[][] registers = {{"bad", "a", "a", R.string.check_email}, {"a@b.com", "", "a", R.string.password_empty},
                {"a@b.com", "a", "", R.string.confirm_password_empty}, {"a@b.com", "a", "b", R.string.disaccord}};
        for (Object[] c : registers) {
            clock.advanceTimeBy(3, TimeUnit.SECONDS);
            type(R.id.et_register_account, (String) c[0]);
            type(R.id.et_register_password, (String) c[1]);
            type(R.id.et_register_confirm, (String) c[2]);
            click(R.id.tv_register);
            assertEquals(activity.getString((int) c[3]), toast());
        }
        // No row may reach the server: the register count is unchanged and no login result went to
        // Lua.
        assertEquals(registered, count("/user/register"));
        assertNull(lua("onLoginResult"));
    }

    @Test
    public void guestLogIn() {
        startApp();
        loginAsGuest();
        // reduce keeps only the last /user/login request, the guest's; account_type 4 marks a
        // guest log-in.
        assertEquals("4", server.received("/user/login").stream().reduce((a, b) -> b).get().params.get("account_type"));
        assertEquals(activity.getString(R.string.visitor), PreferenceUtil.getString(activity, "name"));
    }

    @Test
    public void googleLogInAndItsCancel() {
        useClock();
        startApp();
        send("{\"type\":1}");
        click(R.id.rl_gg_login);
        // A cancelled Google sign-in shows the cancel_login toast and logs no one in.
        answer(Activity.RESULT_CANCELED, null);
        assertEquals(activity.getString(R.string.cancel_login), toast());

        String id = unique("g");
        clock.advanceTimeBy(3, TimeUnit.SECONDS);
        click(R.id.rl_gg_login);
        // The Google sign-in screen must be started with request code 18.
        assertEquals(18, shadowOf(activity).peekNextStartedActivityForResult().requestCode);
        answer(Activity.RESULT_OK, googleAccount(id));
        awaitLua("onLoginResult", "code=0.0", "userId='" + id + "'");
        // The saved display name is the account address, id followed by @gmail.com.
        assertEquals(id + "@gmail.com", PreferenceUtil.getString(activity, "name"));
    }

    @Test
    public void facebookLogInAndItsError() {
        useClock();
        startApp();
        int errors = count("/UploadError");
        send("{\"type\":1}");
        click(R.id.rl_fb_login);
        // An error extra in the Facebook result becomes the toast text and is reported to
        // /UploadError with code 211.
        answer(Activity.RESULT_OK, new Intent().putExtra("error", "no network"));
        assertEquals("no network", toast());
        assertEquals("211", awaitRequest("/UploadError", errors).params.get("code"));

        // The Graph "me" request answers no profile: an error, not a silent stop.
        clock.advanceTimeBy(3, TimeUnit.SECONDS);
        click(R.id.rl_fb_login);
        answer(Activity.RESULT_OK, new Intent().putExtra("access_token", "EAAnoprofile"));
        // The fixed unknown-error text is the toast, and the report uses the same code 211 as the
        // first error.
        assertEquals("未知错误", toast());
        assertEquals("211", awaitRequest("/UploadError", errors + 1).params.get("code"));

        String id = unique("fb");
        clock.advanceTimeBy(3, TimeUnit.SECONDS);
        click(R.id.rl_fb_login);
        // With both a token and a profile JSON, the profile's id becomes the Lua userId and its
        // name the saved name.
        answer(Activity.RESULT_OK, new Intent().putExtra("access_token", "EAAtoken").putExtra("profile",
                "{\"id\":\"" + id + "\",\"name\":\"Ann\",\"email\":\"ann@fb.com\",\"picture\":{\"data\":{\"url\":\"http://p\"}}}"));
        awaitLua("onLoginResult", "code=0.0", "userId='" + id + "'");
        assertEquals("Ann", PreferenceUtil.getString(activity, "name"));
        assertTrue(AccessToken.isCurrentAccessTokenActive());
    }

    @Test
    public void bannedAccountShowsBanDialogWhoseButtonGoesBackToTheChoice() {
        startApp();
        String id = unique("banned");
        // The server refuses this id, so the Google log-in ends in the ban dialog rather than a
        // Lua result.
        server.ban(id);
        send("{\"type\":1}");
        click(R.id.rl_gg_login);
        answer(Activity.RESULT_OK, googleAccount(id));
        waitFor("ban dialog", () -> view(R.id.tv_sure) != null);
        click(R.id.tv_sure);
        // The ban dialog's button reopens the choice dialog with its ll_user row.
        assertTrue(dialog().findViewById(R.id.ll_user) != null);
        assertNull(lua("onLoginResult"));
    }

    @Test
    public void silentLogInShowsTheSavedNameThenLogsIn() {
        startApp();
        loginAsGuest();
        // Runs once with the guest name and once with an email-style name; the logging text is the
        // saved name followed by the logging string.
        String[] names = {activity.getString(R.string.visitor), "other@gmail.com"};
        for (String name : names) {
            PreferenceUtil.putString(activity, "name", name);
            int silent = count("/user/silentlogin");
            send("{\"type\":12}");
            assertEquals(name + activity.getString(R.string.logging),
                    ((TextView) view(R.id.tv_logging)).getText().toString());
            // The silent log-in waits on the main looper; after 2 s its request has gone out with
            // the saved token and Lua gets type 12.
            shadowOf(getMainLooper()).idleFor(2, TimeUnit.SECONDS);
            assertEquals(PreferenceUtil.getString(activity, "token"), awaitRequest("/user/silentlogin", silent).params.get("token"));
            awaitLua("onLoginResult", "code=0.0", "type=12.0");
        }
    }

    @Test
    public void silentLogInChangeGoesBackToTheChoiceAndCancelsIt() {
        startApp();
        loginAsGuest();
        int silent = count("/user/silentlogin");
        send("{\"type\":12}");
        // tv_change swaps the pending silent log-in for the choice dialog.
        click(R.id.tv_change);
        assertTrue(dialog().findViewById(R.id.ll_user) != null);
        // 3 s is longer than the 2 s that let the previous test's request go out, so no new
        // request here means the change cancelled it rather than delayed it.
        shadowOf(getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertEquals(silent, count("/user/silentlogin"));
        assertNull(lua("type=12.0"));
    }

    @Test
    public void logOuts() {
        startApp();
        // Logging out with no one logged in still answers Lua with code 0.
        GameSDKProxy.logout("{}", 3);
        awaitLua("onLogoutResult", "code=0.0");

        loginAsGuest();
        String account = PreferenceUtil.getString(activity, "account");
        long before = points(account, "logout");
        // Log size before the logouts, so logoutResults counts only what follows.
        int results = logs("Cocos2dxLuaJavaBridge").size();
        send("{\"type\":11}");
        // Type 11 clears the saved token at once and adds one logout point on the server.
        assertEquals("", PreferenceUtil.getString(activity, "token"));
        waitFor("logout point", () -> points(account, "logout") == before + 1);
        send("{\"type\":4}");
        // By the end of type 4, two onLogoutResult messages have come in since the snapshot.
        assertEquals(2, logoutResults(results));

        // With no current Facebook token, type 5 only shows not_logged_in and adds no result.
        AccessToken.setCurrentAccessToken(null);
        send("{\"type\":5}");
        assertEquals(activity.getString(R.string.not_logged_in), toast());
        assertEquals(2, logoutResults(results));
        // With a token set, type 5 adds the third result and clears the token.
        AccessToken.setCurrentAccessToken(new AccessToken("t", "u", null, null, null));
        send("{\"type\":5}");
        assertEquals(3, logoutResults(results));
        assertNull(AccessToken.getCurrentAccessToken());
    }
}
