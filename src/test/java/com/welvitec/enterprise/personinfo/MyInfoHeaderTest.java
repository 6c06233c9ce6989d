/*
 * Drives the Mine tab of the main screen for a logged-in shipper and checks its header and the
 * screen each row opens. The first test pins the default time zone so the local clock reads two in
 * the afternoon. It then reads the status badge, greeting and version, clicks each row and
 * compares the intent that comes out. The second test shows a gated row refusing to open until the
 * server's review reaches the app. Every intent check goes through opened(), which takes intents
 * from the application's queue one at a time, so each click is checked before the next one.
 */
package com.welvitec.enterprise.personinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.welvitec.enterprise.AppTestBase;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.application.SessionManager;
import com.welvitec.enterprise.main.MainActivity;
import com.welvitec.enterprise.personinfo.address.AddressManageActivity;
import com.welvitec.enterprise.personinfo.authentication.MineInFoAuthActivity;
import com.welvitec.enterprise.personinfo.mycar.MyCarActivity;
import com.welvitec.enterprise.personinfo.setting.SettingActivity;
import com.welvitec.enterprise.personinfo.waybill.MyWaybillActivity;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;

import org.junit.Test;

import backend.BackendServer;

public class MyInfoHeaderTest extends AppTestBase {

    /**
     * Pops the oldest started-activity intent from Robolectric's record of the application. It
     * returns null when nothing was started, which the gated-row check relies on.
     */
    private Intent opened() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void mineHeaderGreetsTheVerifiedShipperAndItsRowsOpenTheirScreens() {
        TimeZone zone = TimeZone.getDefault();
        // Picks the whole-hour offset that makes local time 14. At UTC hour 3 it gives
        // (14-3+36)%24-12 = 11, and at UTC hour 20 it gives 30%24-12 = -6. Adding 36 keeps the sum
        // positive so % never yields a negative, and the result stays within -12..+11.
        int offset = (14 - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 36) % 24 - 12; // 14 o'clock here
        // %+d always writes a sign, so the id comes out as GMT+11 or GMT-6, and the greeting
        // asserted below must be the afternoon one.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset)));
        try {
            MainActivity main = loggedIn("13600000201");
            click(main, R.id.linear_myInfo);
            assertEquals("已通过", text(main, R.id.auth_state));
            assertEquals("下午好，王0201", text(main, R.id.tv_welcome_info));
            assertEquals("V1.0", text(main, R.id.tv_version));
            // Each pair is a view id to click and the activity class its intent must name.
            Object[][] rows = {{R.id.tv_auth, MineInFoAuthActivity.class}, {R.id.Linearlayout_customer, MyCustomerActivity.class},
                    {R.id.Linearlayout_carrier, MyCarrierActivity.class}, {R.id.relative_myDetailInfo, MyDetailedInfoActivity.class},
                    {R.id.relative_myCars, MyCarActivity.class}, {R.id.relative_myBill, MyBillActivity.class},
                    {R.id.relative_waipaiRecord, CarUseRecordActivity.class}, {R.id.tv_setting, SettingActivity.class}};
            for (Object[] row : rows) {
                click(main, (int) row[0]);
                assertEquals(((Class<?>) row[1]).getName(), opened().getComponent().getClassName());
            }
            click(main, R.id.Linearlayout_address);
            Intent address = opened();
            assertEquals(AddressManageActivity.class.getName(), address.getComponent().getClassName());
            // The address book opened from this row receives fromMain set to true.
            assertEquals(true, address.getBooleanExtra("fromMain", false));
            int[][] waybills = {{R.id.tv_waybill_all, 0}, {R.id.tv_waybill_Intransit, 1}, {R.id.tv_waybill_Transportationcompleted, 2}};
            for (int[] w : waybills) {
                click(main, w[0]);
                Intent i = opened();
                assertEquals(MyWaybillActivity.class.getName(), i.getComponent().getClassName());
                // The -1 default makes a missing extra fail instead of passing for the 0 tab.
                assertEquals(w[1], i.getIntExtra("type", -1));
            }
        } finally {
            // Restores the real zone so later tests see the true clock.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void badgeAndGatedRowsFollowTheReviewOnceTheProfileRefreshes() {
        verification("13600000202", true);
        MainActivity main = login("13600000202");
        click(main, R.id.linear_myInfo);
        assertEquals("待审核", text(main, R.id.auth_state));
        click(main, R.id.Linearlayout_customer);
        // Dismissing the prompt is the only effect, and the next check proves no screen started.
        dialog("=提示").dismiss();
        assertEquals(null, opened());

        BackendServer.review("13600000202");
        click(main, R.id.tv_auth);
        launch(MineInFoAuthActivity.class, opened()).finish();
        // Closing the auth screen must leave the session's stored user at company status 2 before
        // the next step.
        waitFor(() -> SessionManager.getInstance().getUser().getCorpStatus() == 2);
        click(main, R.id.relative_myDetailInfo);
        launch(MyDetailedInfoActivity.class, opened());
        // The badge changes asynchronously, so the test polls instead of asserting at once.
        waitFor(() -> "已通过".equals(text(main, R.id.auth_state)));
        click(main, R.id.Linearlayout_customer);
        assertEquals(MyCustomerActivity.class.getName(), opened().getComponent().getClassName());
    }
}
