/*
 * Covers the start screen. On a first launch with nobody logged in it stores the downloaded config
 * and newest version, starts the sound service and moves to login. When the app's task already
 * exists, a deep link brings back the running main screen and a launcher intent just closes. A hot
 * patch fetched from the backend must survive a new application onCreate. The relaunch helper
 * builds the start screen marked as not the task root, so each of these cases sees a running app.
 */
package com.welvitec.enterprise.main;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.welvitec.enterprise.AppTestBase;
import com.welvitec.enterprise.application.HdcApplication;
import com.welvitec.enterprise.application.PublicSharePreference;
import com.welvitec.enterprise.login.LoginActivity;
import com.welvitec.enterprise.util.FileUtil;
import com.welvitec.enterprise.util.HdcUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import backend.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

public class StartTest extends AppTestBase {

    @Test
    public void splashStoresTheConfigAndOpensLoginWhenNobodyIsLoggedIn() {
        StartActivity start = launchApp();
        LoginActivity login = next(LoginActivity.class);
        assertTrue(start.isFinishing());
        // The splash writes the homepage_pics file before handing over to login.
        assertNotNull(FileUtil.read(login, "homepage_pics"));
        // A positive newest version shows that the version info was fetched and saved.
        assertTrue(PublicSharePreference.getInstance().getNewestVersion() > 0);
        assertEquals(SoundService.class.getName(),
                org.robolectric.Shadows.shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void deepLinkWhileTheAppRunsBringsBackTheLastScreenAndALauncherRelaunchJustCloses() {
        loggedIn("13200000001");
        while (shadowOf(app).getNextStartedActivity() != null) ;
        StartActivity link = relaunch(new Intent(Intent.ACTION_VIEW, Uri.parse("hdchuozhu://android")));
        Intent last = started(MainActivity.class.getName());
        // The flags must be exactly NEW_TASK and SINGLE_TOP, which brings the existing main screen
        // forward instead of stacking a new one.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP, last.getFlags());
        assertTrue(link.isFinishing());
        // A launcher intent into a task that already exists only finishes the start screen and
        // starts nothing.
        StartActivity again = relaunch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        assertTrue(again.isFinishing());
        assertNull(shadowOf(app).peekNextStartedActivity());
        // An intent with no action and no category is neither a deep link nor a launch, so the
        // start screen stays open.
        assertFalse(relaunch(new Intent()).isFinishing());
    }

    @Test
    public void aHotPatchFetchedAtOneStartIsHeldAgainAfterTheAppStartsAnew() throws Exception {
        // The patch is offered for the app's current version code, so this build is the one that
        // qualifies for it.
        BackendServer.offerPatch(HdcUtil.getVersionCode(), 7, "patch 7".getBytes(UTF_8));
        try {
            launchApp();
            waitFor(() -> PublicSharePreference.getInstance().getPatchVersion() == 7);
        } finally {
            // Withdrawing the offer in finally keeps later tests free of the patch even when the
            // wait above fails.
            BackendServer.offerPatch(0, 0, null);
        }
        // Calling onCreate again stands in for a fresh process start, so the patch manager must
        // reload what it stored on disk.
        app.onCreate();
        // The private patches field is read by reflection to see which patch files the manager
        // holds after the restart.
        List<File> held = ReflectionHelpers.getField(HdcApplication.getPatchManager(), "patches");
        assertEquals(1, held.size());
        assertEquals("patch 7", new String(Files.readAllBytes(held.get(0).toPath()), UTF_8));
    }

    /** StartActivity opened again while the app's task already exists. */
    private StartActivity relaunch(Intent intent) {
        ActivityController<StartActivity> c = Robolectric.buildActivity(StartActivity.class, intent.setClassName(app, StartActivity.class.getName()));
        // The task-root flag has to be set before setup(), because onCreate already checks it.
        shadowOf(c.get()).setIsTaskRoot(false);
        return c.setup().get();
    }
}
