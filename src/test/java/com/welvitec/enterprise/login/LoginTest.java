/*
 * Tests LoginActivity: a new account's login and its stored session, the local and server refusals
 * of bad input, the scanner button, and the contact-service dialog with and without CALL_PHONE.
 * The first test compares the user held by SessionManager with the token read through tk and with
 * what the server reports for that token.
 */
package com.welvitec.enterprise.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;

import com.welvitec.enterprise.AppTestBase;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.application.SessionManager;
import com.welvitec.enterprise.model.user.UserModel;
import com.welvitec.enterprise.personinfo.authentication.RegisterInFoAuthActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.hugo.android.scanner.CaptureActivity;

public class LoginTest extends AppTestBase {

    @Test
    public void newAccountLogsInAndIsSentToVerifyItsCompany() {
        register("13500000001");
        // A registered account without company details is sent to RegisterInFoAuthActivity after
        // login.
        login("13500000001", RegisterInFoAuthActivity.class);
        UserModel user = SessionManager.getInstance().getUser();
        assertEquals("13500000001", user.getAct());
        assertEquals(user.getTk(), tk());
        // The session's token must be accepted by the server's GetUser.
        assertEquals(1, post("/User/GetUser", "tk", user.getTk()).getIntValue("Status"));
    }

    @Test
    public void loginRefusesAnEmptyFieldAShortPasswordAndTheServersNoToAWrongOne() {
        register("13500000002");
        launchApp();
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.et_phoneNum, "13500000002");
        // With only the phone typed, the login button stays disabled. A five-character password
        // enables it but fails the six-character check locally, so the toast is there at once.
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());
        type(login, R.id.et_password, "12345");
        click(login, R.id.btn_login);
        assertEquals("密码不能少于6位", toast());
        // A well-formed but wrong password reaches the server. The refusal leaves the screen open
        // and stores no token.
        type(login, R.id.et_password, "secret9");
        click(login, R.id.btn_login);
        waitFor(() -> "手机号或密码错误".equals(toast()));
        assertFalse(login.isFinishing());
        assertEquals("", tk());
    }

    @Test
    public void scanButtonOpensTheScanner() {
        launchApp();
        click(next(LoginActivity.class), R.id.btn_scancode);
        next(CaptureActivity.class);
    }

    @Test
    public void contactServiceCallsTheServiceNumberOnlyWithThePhonePermission() {
        launchApp();
        click(next(LoginActivity.class), R.id.tv_right);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(screenText(dialog.getWindow().getDecorView()).startsWith("拨打客服电话 | 即将拨打客服电话：4000000000 | 取消 | 拨打"));
        // With CALL_PHONE denied, the confirm button only shows the missing-permission toast and
        // keeps the dialog open. After the grant, the same button starts ACTION_CALL to the
        // service number and closes the dialog.
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        dialog.findViewById(R.id.tv_submit).performClick();
        assertEquals("缺少必要权限", toast());
        assertTrue(dialog.isShowing());
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        dialog.findViewById(R.id.tv_submit).performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
        assertFalse(dialog.isShowing());
    }
}
