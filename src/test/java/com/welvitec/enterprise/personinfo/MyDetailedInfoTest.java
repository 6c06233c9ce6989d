/*
 * Checks the profile page, which shows the company name, contact, deal count and auth flag.
 * Logging out through its menu and a confirm dialog must clear the session, close the main screen
 * and open the offline page, which in turn opens login and register.
 */
package com.welvitec.enterprise.personinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.WindowManagerGlobal;

import com.welvitec.enterprise.AppTestBase;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.application.PrivateSharePreference;
import com.welvitec.enterprise.login.LoginActivity;
import com.welvitec.enterprise.main.MainActivity;
import com.welvitec.enterprise.register.OfflineActivity;
import com.welvitec.enterprise.register.RegisterActivity;

import org.junit.Test;

public class MyDetailedInfoTest extends AppTestBase {

    @Test
    public void profileShowsTheCompanyAndLogOutLeadsToTheOfflinePage() {
        MainActivity main = loggedIn("13500000040");
        mine(main, R.id.relative_myDetailInfo);
        MyDetailedInfoActivity info = next(MyDetailedInfoActivity.class);
        // The profile comes from a server call, so the test polls until the company name appears.
        waitFor(() -> text(info, R.id.tv_corpName).equals("物流13500000040"));
        assertEquals("王0040", text(info, R.id.tv_corpContacter));
        assertEquals("成交0单", text(info, R.id.tv_numOfBill));
        assertEquals("1", PrivateSharePreference.getInstance().getAuth());

        click(info, R.id.tv_right);
        View quit = null;
        // The quit item sits in a popup window rather than in the activity's view, so every window
        // root is searched; the last match wins.
        for (View w : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (w.findViewById(R.id.linear_quit) != null) quit = w.findViewById(R.id.linear_quit);
        }
        quit.performClick();
        dialog("退出账号将无法接收信息，你确定要退出账号？").findViewById(R.id.tv_submit).performClick();
        OfflineActivity offline = next(OfflineActivity.class);
        // An empty token shows that logging out cleared the saved session.
        assertEquals("", tk());
        assertTrue(main.isFinishing());
        click(offline, R.id.tv_login);
        next(LoginActivity.class);
        // The offline page stays usable after opening login, so its register link can be tried
        // next.
        click(offline, R.id.tv_register);
        next(RegisterActivity.class);
    }
}
