package com.welvitec.enterprise.personinfo.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welvitec.enterprise.AppTestBase;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.application.PublicSharePreference;
import com.welvitec.enterprise.application.SessionManager;
import com.welvitec.enterprise.login.Acct;
import com.welvitec.enterprise.login.FindPswActivity;
import com.welvitec.enterprise.login.LoginActivity;
import com.welvitec.enterprise.main.MainActivity;
import com.welvitec.enterprise.util.MD5Util;

import org.junit.Test;

public class SettingTest extends AppTestBase {

    private SettingActivity settings(String phone, String pwd) throws Exception {
        Acct.mine(Acct.loggedIn(phone, pwd, "设置测试物流" + phone), R.id.tv_setting);
        return next(SettingActivity.class);
    }

    private UpdatePsdActivity changePassword(SettingActivity settings, String old, String pwd, String again) throws Exception {
        Acct.tap(settings, R.id.layout_Account_settings);
        UpdatePsdActivity update = next(UpdatePsdActivity.class);
        type(update, R.id.et_oldpsd, old);
        type(update, R.id.et_newpsd, pwd);
        type(update, R.id.et_oldpsd_again, again);
        Acct.tap(update, R.id.btn_commit);
        return update;
    }

    @Test
    public void passwordChangeLogsOutAndTheNewPasswordLogsIn() throws Exception {
        UpdatePsdActivity update = changePassword(settings("13500000050", "secret50"), "secret50", "newpass50", "newpass50");
        assertEquals("13500000050", text(update, R.id.tv_user_tel));
        waitFor(() -> "密码修改成功".equals(toast()));
        assertEquals("", PublicSharePreference.getInstance().getToken());
        Acct.logIn(next(LoginActivity.class), "13500000050", "newpass50");
        next(MainActivity.class);
        assertEquals("0", post("/Acct/Login", "p", "13500000050", "pwd", MD5Util.str2MD5("secret50")).getString("s"));
    }

    @Test
    public void passwordChangeRefusesABadLengthAMismatchAndAWrongOldPassword() throws Exception {
        UpdatePsdActivity update = changePassword(settings("13500000051", "secret51"), "12345", "newpass51", "newpass51");
        assertEquals("密码长度为6-18位", toast());
        type(update, R.id.et_oldpsd, "secret51");
        type(update, R.id.et_oldpsd_again, "newpass52");
        Acct.tap(update, R.id.btn_commit);
        assertEquals("两次输入的新密码不一致", toast());
        type(update, R.id.et_oldpsd, "secret59");
        type(update, R.id.et_oldpsd_again, "newpass51");
        Acct.tap(update, R.id.btn_commit);
        waitFor(() -> "原密码错误".equals(toast()));
        assertFalse(update.isFinishing());
        assertEquals("1", post("/Acct/Login", "p", "13500000051", "pwd", MD5Util.str2MD5("secret51")).getString("s"));

        Acct.tap(update, R.id.tv_forgot_psd);
        FindPswActivity find = next(FindPswActivity.class);
        assertEquals("13500000051", text(find, R.id.et_phoneNumber));
        assertFalse(find.findViewById(R.id.et_phoneNumber).isEnabled());
    }

    @Test
    public void feedbackIsSentThenLogoutReturnsToLogin() throws Exception {
        SettingActivity settings = settings("13500000052", "secret52");
        Acct.tap(settings, R.id.layout_Feedback);
        FeedBackActivity feedback = next(FeedBackActivity.class);
        assertEquals("13500000052", text(feedback, R.id.tv_user_tel));
        assertFalse(feedback.findViewById(R.id.btn_commit).isEnabled());
        type(feedback, R.id.et_content, "希望增加夜间配送选项");
        Acct.tap(feedback, R.id.btn_commit);
        waitFor(() -> "意见已提交！".equals(toast()));
        assertTrue(feedback.isFinishing());

        Acct.tap(settings, R.id.layout_Logout);
        Acct.shown("退出登录后将清除所有信息").findViewById(R.id.tv_submit).performClick();
        next(LoginActivity.class);
        assertTrue(settings.isFinishing());
        assertEquals("", PublicSharePreference.getInstance().getToken());
        assertNull(SessionManager.getInstance().getUser());
    }
}
