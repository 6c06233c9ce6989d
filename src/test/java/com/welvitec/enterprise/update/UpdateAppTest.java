/*
 * Checks the update prompt. An installed build older than the server's offers the newest version
 * when the app starts, and its update button opens the download link. A current build shows no
 * prompt and answers a manual check with a toast.
 */
package com.welvitec.enterprise.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.welvitec.enterprise.AppTestBase;
import com.welvitec.enterprise.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class UpdateAppTest extends AppTestBase {

    @Test
    public void anOlderBuildIsOfferedTheNewestVersionAtStart() {
        // Setting the installed versionCode to 0 makes this build older than the version the
        // server offers.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        loggedIn("13500000060");
        Dialog dialog = dialog("发现新版本");
        assertEquals("发现新版本 | 1. 运单跟踪更及时\n2. 修复已知问题 | 以后再说 | 立即更新 |", screenText(dialog.getWindow().getDecorView()));
        dialog.findViewById(R.id.tv_submit).performClick();
        Intent download = shadowOf(app).getNextStartedActivity();
        while (!Intent.ACTION_VIEW.equals(download.getAction())) download = shadowOf(app).getNextStartedActivity();
        assertEquals(System.getProperty("app.baseUrl") + "/download/enterprise.apk", download.getDataString());
    }

    @Test
    public void aCurrentBuildStaysSilentAtStartAndSaysSoWhenAsked() {
        mine(loggedIn("13500000061"), R.id.relative_version);
        assertEquals("已是最新版本", toast());
        // No dialog still showing may offer the new version.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertTrue(!d.isShowing() || !screenText(d.getWindow().getDecorView()).contains("发现新版本"));
        }
    }
}
