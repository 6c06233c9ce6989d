package com.welvitec.enterprise.main;

import static com.welvitec.enterprise.AppTestBase.click;
import static com.welvitec.enterprise.AppTestBase.launchApp;
import static com.welvitec.enterprise.AppTestBase.next;
import static com.welvitec.enterprise.AppTestBase.post;
import static com.welvitec.enterprise.AppTestBase.type;
import static com.welvitec.enterprise.AppTestBase.waitFor;

import android.app.Dialog;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.application.HdcApplication;
import com.welvitec.enterprise.login.LoginActivity;
import com.welvitec.enterprise.model.user.UserModel;
import com.welvitec.enterprise.util.MD5Util;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** Issue 6's shipper accounts (1360000xxxx): made through the server API at a company status, then logged in through the app. */
public final class Shipper {
    static final String PWD = "abc123";

    /** Registers the phone and brings its company to status 0 (nothing submitted), 1 (审核中), 2 (passed) or 3 (rejected). */
    public static void create(String phone, int status) {
        post("/Home/GetVerifyCode", "p", phone, "tp", "1");
        post("/Acct/Regist", "p", phone, "pwd", MD5Util.str2MD5(PWD), "c", BackendServer.lastCode(phone));
        if (status > 0) {
            // a complete body passes the review; without the two photos it is rejected
            String img = status == 3 ? "[]" : "[{\"Type\":\"41\",\"Id\":\"1\"}]";
            json("/Acct/CompanyAuthenticate", "{\"tk\":\"" + token(phone) + "\",\"User\":{\"UserName\":\"李" + phone.substring(8)
                    + "\",\"IdCard\":\"110101199003071234\",\"Image\":" + img + "},\"Corp\":{\"CorpName\":\"物流" + phone
                    + "\",\"OrgCode\":\"91110000MA0" + phone.substring(4) + "\",\"Image\":" + img.replace("41", "61").replace("\"1\"", "\"2\"") + "}}");
        }
        if (status > 1) {
            BackendServer.review(phone);
        }
    }

    /** A fresh server token for the phone (it replaces the one given before). */
    public static String token(String phone) {
        return post("/Acct/Login", "p", phone, "pwd", MD5Util.str2MD5(PWD)).getJSONObject("d").getString("tk");
    }

    /** Starts the program and logs in on its login screen; returns the main screen it opens. */
    public static MainActivity login(String phone) {
        launchApp();
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.et_phoneNum, phone);
        type(login, R.id.et_password, PWD);
        click(login, R.id.btn_login);
        return next(MainActivity.class);
    }

    /** Saves the phone's session as the login screen does, with the company status the server gave at that time. */
    public static void session(String phone, int corpStatus) {
        String tk = token(phone);
        UserModel u = post("/User/GetUser", "tk", tk).getJSONObject("Data").toJavaObject(UserModel.class);
        u.setTk(tk);
        u.setCorpStatus(corpStatus);
        ((HdcApplication) RuntimeEnvironment.getApplication()).saveLoginUser(u);
    }

    /** Waits for a shown DefaultDialog with this title. */
    public static Dialog dialog(String title) {
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView t = d.findViewById(R.id.tv_header);
                if (d.isShowing() && t != null && title.equals(t.getText().toString())) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The text of a view in the dialog, null when the view is hidden. */
    public static String text(Dialog d, int id) {
        TextView t = d.findViewById(id);
        return t.isShown() ? t.getText().toString() : null;
    }

    public static JSONObject json(String path, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("app.baseUrl") + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
            try (InputStream in = c.getInputStream()) {
                return JSON.parseObject(new String(in.readAllBytes(), "UTF-8"));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
