/*
 * Tests the forgotten-password screen reached from login. openFindPsw opens it, fills in the phone
 * and asks for a code, and each test then reads the code the backend stored for that phone. One
 * test completes a reset and checks the old password against the server. The other walks the local
 * checks on code and password length and the server's two refusals: an unknown phone and a wrong
 * code.
 */
package com.welvitec.enterprise.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.welvitec.enterprise.AppTestBase;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.personinfo.authentication.RegisterInFoAuthActivity;
import com.welvitec.enterprise.util.MD5Util;

import org.junit.Test;

import backend.BackendServer;

public class FindPswTest extends AppTestBase {

    /**
     * Returns right after the code request, so callers must wait on BackendServer.lastCode or a
     * toast before typing the code.
     */
    private FindPswActivity openFindPsw(String phone) {
        launchApp();
        click(next(LoginActivity.class), R.id.tv_forgot);
        FindPswActivity find = next(FindPswActivity.class);
        assertEquals("找回密码", text(find, R.id.tv_title));
        type(find, R.id.et_phoneNumber, phone);
        click(find, R.id.tv_getVerifyCode);
        return find;
    }

    @Test
    public void forgottenPasswordIsResetBySmsCodeThenTheNewOneLogsIn() {
        register("13500000020");
        FindPswActivity find = openFindPsw("13500000020");
        // The code arrives after a reply, hence the wait until the backend holds one for this
        // phone.
        waitFor(() -> BackendServer.lastCode("13500000020") != null);
        type(find, R.id.et_verifyCode, BackendServer.lastCode("13500000020"));
        type(find, R.id.et_password, "newpass20");
        click(find, R.id.tv_register);
        waitFor(() -> "密码修改成功".equals(toast()));
        logIn(next(LoginActivity.class), "13500000020", "newpass20");
        // A fresh registration without company details lands on RegisterInFoAuthActivity after
        // login.
        next(RegisterInFoAuthActivity.class);
        // A direct login with the MD5 of the old password must now get s equal to 0 from the
        // server.
        assertEquals("0", post("/Acct/Login", "p", "13500000020", "pwd", MD5Util.str2MD5(PWD)).getString("s"));
    }

    @Test
    public void resetRefusesAnUnknownPhoneAShortCodeAShortPasswordAndAWrongCode() {
        register("13500000021");
        FindPswActivity find = openFindPsw("13500000022");
        // The server refuses an unregistered phone, and the button resets to 重新获取 so it can be
        // pressed again at once.
        waitFor(() -> "该手机号尚未注册".equals(toast()));
        assertEquals("重新获取", text(find, R.id.tv_getVerifyCode));
        type(find, R.id.et_phoneNumber, "13500000021");
        click(find, R.id.tv_getVerifyCode);
        waitFor(() -> BackendServer.lastCode("13500000021") != null);
        type(find, R.id.et_verifyCode, "12345");
        type(find, R.id.et_password, "newpass21");
        click(find, R.id.tv_register);
        // Five digits fail the local length check, so the toast is there without a wait.
        assertEquals("请输入正确的验证码", toast());
        // This picks a six-digit code that differs from the real one: 000000, unless that is the
        // code sent, in which case 111111. The server's wrong-code reply is then certain.
        type(find, R.id.et_verifyCode, BackendServer.lastCode("13500000021").equals("000000") ? "111111" : "000000");
        type(find, R.id.et_password, "12345");
        click(find, R.id.tv_register);
        assertEquals("密码不能少于6位", toast());
        type(find, R.id.et_password, "newpass21");
        click(find, R.id.tv_register);
        waitFor(() -> "验证码错误".equals(toast()));
        assertFalse(find.isFinishing());
    }
}
