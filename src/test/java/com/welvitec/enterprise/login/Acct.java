package com.welvitec.enterprise.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.welvitec.enterprise.AppTestBase;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.main.MainActivity;
import com.welvitec.enterprise.util.MD5Util;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import backend.BackendServer;

/** Issue 5's accounts, made through the backend replacement's API, and the steps a user takes on the account screens. */
public final class Acct {

    /** Registers phone with password pwd and returns a fresh session token. */
    public static String register(String phone, String pwd) {
        AppTestBase.post("/Home/GetVerifyCode", "p", phone, "tp", "1");
        AppTestBase.post("/Acct/Regist", "p", phone, "pwd", MD5Util.str2MD5(pwd), "c", BackendServer.lastCode(phone));
        return login(phone, pwd);
    }

    /** A login elsewhere: returns its token, the one held before becomes invalid. */
    public static String login(String phone, String pwd) {
        return AppTestBase.post("/Acct/Login", "p", phone, "pwd", MD5Util.str2MD5(pwd)).getJSONObject("d").getString("tk");
    }

    /** A registered account whose company verification the back office passed. */
    public static void verified(String phone, String pwd, String corpName) throws Exception {
        String tk = register(phone, pwd);
        String json = "{\"User\":{\"UserName\":\"张三\",\"IdCard\":\"110101199001011234\",\"Image\":[{\"Type\":\"41\",\"Id\":\"1\"}]},"
                + "\"Corp\":{\"CorpName\":\"" + corpName + "\",\"OrgCode\":\"91110000MA01\",\"Image\":[{\"Type\":\"61\",\"Id\":\"2\"}]}}";
        HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(System.getProperty("app.baseUrl") + "/Acct/CompanyAuthenticate?tk=" + tk))
                .header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(json)).build(), HttpResponse.BodyHandlers.ofString());
        BackendServer.review(phone);
    }

    /** A verified account logged in on the login screen; returns the main screen the program then opens. */
    public static MainActivity loggedIn(String phone, String pwd, String corpName) throws Exception {
        verified(phone, pwd, corpName);
        AppTestBase.launchApp();
        logIn(AppTestBase.next(LoginActivity.class), phone, pwd);
        return AppTestBase.next(MainActivity.class);
    }

    /** Taps the main screen's 我的 tab, then the row id on it. */
    public static void mine(MainActivity main, int id) {
        AppTestBase.click(main, R.id.linear_myInfo);
        AppTestBase.click(main, id);
    }

    /** Taps a view bound by xUtils' @Event, which drops a click within 300 ms (wall clock) of the one before, after a user's pause. */
    public static void tap(Activity a, int id) throws InterruptedException {
        Thread.sleep(310);
        AppTestBase.click(a, id);
    }

    /** Types phone and password on the login screen and taps 登录. */
    public static void logIn(LoginActivity login, String phone, String pwd) {
        AppTestBase.type(login, R.id.et_phoneNum, phone);
        AppTestBase.type(login, R.id.et_password, pwd);
        AppTestBase.click(login, R.id.btn_login);
    }

    /** Waits until a dialog showing text is on screen and returns it. */
    public static Dialog shown(String text) {
        Dialog[] found = new Dialog[1];
        AppTestBase.waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && AppTestBase.screenText(d.getWindow().getDecorView()).contains(text)) found[0] = d;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Waits until the program starts cls and returns that intent, without creating the screen. */
    public static Intent opened(Class<? extends Activity> cls) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        AppTestBase.waitFor(() -> {
            Intent i = app.peekNextStartedActivity();
            while (i != null && (i.getComponent() == null || !cls.getName().equals(i.getComponent().getClassName()))) {
                app.getNextStartedActivity();
                i = app.peekNextStartedActivity();
            }
            return i != null;
        });
        return app.getNextStartedActivity();
    }
}
