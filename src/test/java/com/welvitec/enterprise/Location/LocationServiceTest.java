/*
 * Checks the hourly location cycle that login starts. After login, the test finds the
 * LocationService start among the started services. It then checks that an hourly wakeup alarm is
 * scheduled to fire that same service again. With a fix preset, it runs one start command and
 * expects three things: the fix is stored in the shared preferences, a "LocateCompleted" broadcast
 * names the city, and the service stops itself. The fix must be set before the start command runs.
 */
package com.welvitec.enterprise.Location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.welvitec.enterprise.AppTestBase;
import com.welvitec.enterprise.application.PublicSharePreference;
import com.welvitec.enterprise.bean.LocationBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

public class LocationServiceTest extends AppTestBase {

    @Test
    public void mainStartsHourlyLocatingThatStoresAndAnnouncesTheFix() {
        loggedIn("13600000301");
        Intent started;
        // Login may start other services first, so their intents are skipped until the one for
        // LocationService turns up.
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!LocationService.class.getName().equals(started.getComponent().getClassName()));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        // 60 × 60 × 1000 = 3,600,000 ms, one hour between repeats.
        assertEquals(60 * 60 * 1000, alarm.getIntervalMs());
        assertEquals(LocationService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        locate("39.9042", "116.4074", "北京市", "北京市");
        // The service is built from the very intent login started, with flags 0 and start id 1.
        ServiceController<LocationService> s = Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1);
        idle();
        LocationBean fix = PublicSharePreference.getInstance().getLocationBean();
        assertEquals("39.9042", fix.getLat());
        assertEquals("116.4074", fix.getLon());
        // The last broadcast is taken because earlier ones can come from the login.
        Intent done = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("LocateCompleted", done.getAction());
        assertEquals("北京市", done.getStringExtra("currentCity"));
        assertTrue(shadowOf(s.get()).isStoppedBySelf());
    }
}
