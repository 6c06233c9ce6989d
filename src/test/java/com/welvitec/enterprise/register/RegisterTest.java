/*
 * Drives the signup screen end to end against the test backend. The login screen's register link
 * opens RegisterActivity, the SMS code is read back from BackendServer, and each outcome is
 * checked on screen, in the session and on the server. One test covers a successful signup. The
 * other checks that a registered number, a short password and a wrong code are each refused.
 */
package com.welvitec.enterprise.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welvitec.enterprise.AppTestBase;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.application.SessionManager;
import com.welvitec.enterprise.login.LoginActivity;
import com.welvitec.enterprise.personinfo.authentication.RegisterInFoAuthActivity;

import java.time.Duration;

import org.junit.Test;

import backend.BackendServer;

public class RegisterTest extends AppTestBase {

    /**
     * Both tests begin here: start the app, then follow the login screen's register link.
     */
    private RegisterActivity openRegister() {
        launchApp();
        click(next(LoginActivity.class), R.id.tv_register);
        return next(RegisterActivity.class);
    }

    @Test
    public void newUserRegistersWithSmsCodeAndAgreementAndIsLoggedIn() {
        RegisterActivity reg = openRegister();
        type(reg, R.id.et_phoneNumber, "13500000010");
        click(reg, R.id.tv_getVerifyCode);
        assertTrue(text(reg, R.id.tv_getVerifyCode).endsWith("秒"));
        assertFalse(reg.findViewById(R.id.tv_getVerifyCode).isEnabled());
        // The code is sent asynchronously, so the test polls the backend until it holds one for
        // this number before typing it.
        waitFor(() -> BackendServer.lastCode("13500000010") != null);
        type(reg, R.id.et_verifyCode, BackendServer.lastCode("13500000010"));
        type(reg, R.id.et_password, PWD);
        // Phone, code and password are filled in, but the agreement is not yet ticked, so the
        // register button must still be disabled.
        assertFalse(reg.findViewById(R.id.tv_register).isEnabled());
        click(reg, R.id.img_isRead);
        click(reg, R.id.linear_xieyi);
        assertTrue(text(next(XieYiActivity.class), R.id.tv_xieyi).startsWith("用户协议"));
        click(reg, R.id.tv_register);
        // On success the app moves on to the identity screen, and the register screen finishes.
        next(RegisterInFoAuthActivity.class);
        assertEquals("注册成功！", toast());
        assertTrue(reg.isFinishing());
        assertEquals("13500000010", SessionManager.getInstance().getUser().getPhone());
        assertNotNull(token("13500000010"));
    }

    @Test
    public void registerRefusesATakenPhoneAShortPasswordAndAWrongCode() {
        register("13500000011");
        RegisterActivity reg = openRegister();
        type(reg, R.id.et_phoneNumber, "13500000011");
        click(reg, R.id.tv_getVerifyCode);
        waitFor(() -> "该手机号已注册，请直接登录".equals(toast()));
        assertEquals("重新获取", text(reg, R.id.tv_getVerifyCode));

        type(reg, R.id.et_phoneNumber, "13500000012");
        click(reg, R.id.tv_getVerifyCode);
        // Idling the main looper 61 seconds lets the countdown started by the click run out, which
        // restores the button's text and enables it again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新获取", text(reg, R.id.tv_getVerifyCode));
        assertTrue(reg.findViewById(R.id.tv_getVerifyCode).isEnabled());
        waitFor(() -> BackendServer.lastCode("13500000012") != null);
        // Picks a code that cannot match the one sent: 000000, or 111111 if 000000 was the code.
        type(reg, R.id.et_verifyCode, BackendServer.lastCode("13500000012").equals("000000") ? "111111" : "000000");
        type(reg, R.id.et_password, "12345");
        click(reg, R.id.img_isRead);
        click(reg, R.id.tv_register);
        assertEquals("密码不能少于6位！", toast());
        type(reg, R.id.et_password, "secret12");
        click(reg, R.id.tv_register);
        waitFor(() -> "验证码错误".equals(toast()));
        assertFalse(reg.isFinishing());
        // Asked directly, the server still reports the number as unregistered, so the refused
        // attempts created no account.
        assertEquals("该手机号尚未注册", post("/Home/GetVerifyCode", "p", "13500000012", "tp", "2").getString("m"));
    }
}
