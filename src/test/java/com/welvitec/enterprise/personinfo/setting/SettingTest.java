/*
 * Drives the settings screen against the test server, covering password change, its input checks,
 * the forgotten-password link, feedback and logout. Each test logs in its own phone number so that
 * accounts keep no shared state, and each reaches settings through settings(). Results are checked
 * on screen through toasts, the activity that opens next and finishing flags. They are also
 * checked on the server by posting a login directly and reading its status field "s".
 */
package com.welvitec.enterprise.personinfo.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welvitec.enterprise.AppTestBase;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.application.SessionManager;
import com.welvitec.enterprise.login.FindPswActivity;
import com.welvitec.enterprise.login.LoginActivity;
import com.welvitec.enterprise.main.MainActivity;
import com.welvitec.enterprise.util.MD5Util;

import org.junit.Test;

public class SettingTest extends AppTestBase {

    /**
     * Opens settings from the mine tab of a freshly logged-in main screen for the given phone, and
     * returns the activity for the caller to act on.
     */
    private SettingActivity settings(String phone) {
        mine(loggedIn(phone), R.id.tv_setting);
        return next(SettingActivity.class);
    }

    /**
     * Fills the old, new and repeated-new password fields in that order and submits once. It
     * returns the form so callers can retype single fields and submit again.
     */
    private UpdatePsdActivity changePassword(SettingActivity settings, String old, String pwd, String again) {
        click(settings, R.id.layout_Account_settings);
        UpdatePsdActivity update = next(UpdatePsdActivity.class);
        type(update, R.id.et_oldpsd, old);
        type(update, R.id.et_newpsd, pwd);
        type(update, R.id.et_oldpsd_again, again);
        click(update, R.id.btn_commit);
        return update;
    }

    @Test
    public void passwordChangeLogsOutAndTheNewPasswordLogsIn() {
        UpdatePsdActivity update = changePassword(settings("13500000050"), PWD, "newpass50", "newpass50");
        assertEquals("13500000050", text(update, R.id.tv_user_tel));
        waitFor(() -> "密码修改成功".equals(toast()));
        // An empty token after the change shows that the session was dropped, which is why the
        // login screen is expected next.
        assertEquals("", tk());
        logIn(next(LoginActivity.class), "13500000050", "newpass50");
        next(MainActivity.class);
        assertEquals("0", post("/Acct/Login", "p", "13500000050", "pwd", MD5Util.str2MD5(PWD)).getString("s"));
    }

    @Test
    public void passwordChangeRefusesABadLengthAMismatchAndAWrongOldPassword() {
        // A five-character old password fails the 6 to 18 length rule, so only a toast appears.
        UpdatePsdActivity update = changePassword(settings("13500000051"), "12345", "newpass51", "newpass51");
        assertEquals("密码长度为6-18位", toast());
        // Only the old-password and repeat fields are retyped, so the new-password field still
        // holds newpass51 and the repeated newpass52 triggers the mismatch message.
        type(update, R.id.et_oldpsd, PWD);
        type(update, R.id.et_oldpsd_again, "newpass52");
        click(update, R.id.btn_commit);
        assertEquals("两次输入的新密码不一致", toast());
        // Lengths and repeat now agree, so the wrong old password is the only fault left, and the
        // server reports it; waitFor is used because this toast comes after a request.
        type(update, R.id.et_oldpsd, "secret59");
        type(update, R.id.et_oldpsd_again, "newpass51");
        click(update, R.id.btn_commit);
        waitFor(() -> "原密码错误".equals(toast()));
        // A refusal from the server leaves the form open for another try.
        assertFalse(update.isFinishing());
        assertEquals("1", post("/Acct/Login", "p", "13500000051", "pwd", MD5Util.str2MD5(PWD)).getString("s"));

        // The forgotten-password screen opens with the logged-in phone filled in and the field
        // disabled, so the number cannot be edited there.
        click(update, R.id.tv_forgot_psd);
        FindPswActivity find = next(FindPswActivity.class);
        assertEquals("13500000051", text(find, R.id.et_phoneNumber));
        assertFalse(find.findViewById(R.id.et_phoneNumber).isEnabled());
    }

    @Test
    public void feedbackIsSentThenLogoutReturnsToLogin() {
        SettingActivity settings = settings("13500000052");
        click(settings, R.id.layout_Feedback);
        FeedBackActivity feedback = next(FeedBackActivity.class);
        assertEquals("13500000052", text(feedback, R.id.tv_user_tel));
        // Submit starts disabled while the content is empty and becomes usable once text is typed.
        assertFalse(feedback.findViewById(R.id.btn_commit).isEnabled());
        type(feedback, R.id.et_content, "希望增加夜间配送选项");
        click(feedback, R.id.btn_commit);
        waitFor(() -> "意见已提交！".equals(toast()));
        assertTrue(feedback.isFinishing());

        click(settings, R.id.layout_Logout);
        // The logout confirmation is found by its message text; confirming it must clear both the
        // token and the session user and finish settings.
        dialog("退出登录后将清除所有信息").findViewById(R.id.tv_submit).performClick();
        next(LoginActivity.class);
        assertTrue(settings.isFinishing());
        assertEquals("", tk());
        assertNull(SessionManager.getInstance().getUser());
    }
}
