package com.welvitec.enterprise.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.welvitec.enterprise.AppTestBase;
import com.welvitec.enterprise.application.PublicSharePreference;
import com.welvitec.enterprise.login.LoginActivity;
import com.welvitec.enterprise.util.FileUtil;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void splashStoresTheConfigAndOpensLoginWhenNobodyIsLoggedIn() {
        StartActivity start = launchApp();
        LoginActivity login = next(LoginActivity.class);
        assertTrue(start.isFinishing());
        assertNotNull(FileUtil.read(login, "homepage_pics"));
        assertTrue(PublicSharePreference.getInstance().getNewestVersion() > 0);
        assertEquals(SoundService.class.getName(),
                org.robolectric.Shadows.shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
