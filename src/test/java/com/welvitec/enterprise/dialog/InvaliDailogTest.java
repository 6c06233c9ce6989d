/*
 * Checks the dialog shown when a second login of the same account displaces this session, and
 * where each of its two buttons leads. Both tests share loggedInElsewhere, which keeps the opened
 * main screen in the main field so each test can check that it finishes.
 */
package com.welvitec.enterprise.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.welvitec.enterprise.AppTestBase;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.login.FindPswActivity;
import com.welvitec.enterprise.login.LoginActivity;
import com.welvitec.enterprise.main.MainActivity;

import org.junit.Test;

public class InvaliDailogTest extends AppTestBase {

    private MainActivity main;

    /** Logs in here; the same account then logs in on another phone before the main screen asks for its user. */
    private Dialog loggedInElsewhere(String phone) {
        company(phone);
        launchApp();
        logIn(next(LoginActivity.class), phone, PWD);
        // The intent that LoginActivity starts is captured but launched only after token has run.
        // That order is what makes the main screen's first request carry a superseded token.
        Intent opened = started(MainActivity.class.getName());
        token(phone);
        main = launch(MainActivity.class, opened);
        Dialog dialog = dialog("登录失效");
        assertTrue(screenText(dialog.getWindow().getDecorView()).startsWith("登录失效 | 您的账号在另一个手机上登录"));
        // The stored token is already cleared while the dialog is still up.
        assertEquals("", tk());
        return dialog;
    }

    @Test
    public void invalidSessionOffersToLogInAgain() {
        Dialog dialog = loggedInElsewhere("13500000030");
        dialog.findViewById(R.id.tv_submit).performClick();
        next(LoginActivity.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void invalidSessionOffersToChangeThePasswordAndBackLeadsToLogin() {
        Dialog dialog = loggedInElsewhere("13500000031");
        // The cancel path reuses FindPswActivity, titled 修改密码 and with the phone prefilled. Its
        // back button then lands on login rather than on the finished main screen.
        dialog.findViewById(R.id.tv_cancel).performClick();
        FindPswActivity find = next(FindPswActivity.class);
        assertTrue(main.isFinishing());
        assertEquals("修改密码", text(find, R.id.tv_title));
        assertEquals("13500000031", text(find, R.id.et_phoneNumber));
        click(find, R.id.tv_back);
        next(LoginActivity.class);
    }
}
