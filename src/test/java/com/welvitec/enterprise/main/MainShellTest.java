package com.welvitec.enterprise.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.welvitec.enterprise.AppTestBase;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.application.HdcApplication;
import com.welvitec.enterprise.application.PublicSharePreference;
import com.welvitec.enterprise.personinfo.authentication.MineInFoAuthActivity;
import com.welvitec.enterprise.requestbill.HistoryWayBillActivity;
import com.welvitec.enterprise.view.CustomViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainShellTest extends AppTestBase {

    @Test
    public void verifiedShipperSwitchesTabsOpensHistoryAndLeavesOnSecondBack() {
        Shipper.create("13600000001", 2);
        MainActivity main = Shipper.login("13600000001");
        assertEquals("好多车", text(main, R.id.title));
        click(main, R.id.linear_bill);
        assertEquals(1, ((CustomViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals("需求单", text(main, R.id.title));
        assertTrue(main.findViewById(R.id.history_waybill).isShown());
        click(main, R.id.history_waybill);
        Intent history = shadowOf(app).getNextStartedActivity();
        assertEquals(HistoryWayBillActivity.class.getName(), history.getComponent().getClassName());
        assertTrue(history.getBooleanExtra("showBtn", false));
        click(main, R.id.linear_myInfo);
        assertEquals(View.GONE, main.findViewById(R.id.toolbar).getVisibility());
        main.onBackPressed();
        assertEquals("再按一次返回键退出！", toast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void friendlyPromptTellsTheCompanyStatusAndLeadsToVerification() {
        Shipper.create("13600000002", 0);
        Shipper.session("13600000002", 1); // saved while under review; the server now has nothing submitted
        launchApp();
        next(MainActivity.class);
        Dialog d = Shipper.dialog("友情提示");
        assertEquals("认证资料未提交", Shipper.text(d, R.id.tv_content));
        d.findViewById(R.id.tv_submit).performClick();
        assertEquals(MineInFoAuthActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        Shipper.create("13600000003", 1);
        d.dismiss();
        Shipper.login("13600000003");
        d = Shipper.dialog("友情提示");
        assertEquals("您的个人资料正在审核当中！", Shipper.text(d, R.id.tv_content));
        assertNull(Shipper.text(d, R.id.tv_submit));

        Shipper.create("13600000004", 3);
        d.dismiss();
        ((HdcApplication) app).clearLoginUser();
        Shipper.login("13600000004");
        d = Shipper.dialog("友情提示");
        assertEquals("您的资料审核不通过，请前往认证页面查看", Shipper.text(d, R.id.tv_content));
        assertEquals("去认证", Shipper.text(d, R.id.tv_submit));
    }

    @Test
    public void demandSheetTabStaysClosedUnderReviewAndItsDialogCallsTheService() {
        Shipper.create("13600000005", 1);
        MainActivity main = Shipper.login("13600000005");
        Shipper.dialog("友情提示").dismiss();
        click(main, R.id.linear_bill);
        Dialog gate = Shipper.dialog("提示");
        assertEquals("资料审核中，审核通过后才能进行该操作！", Shipper.text(gate, R.id.tv_content));
        assertEquals("知道了", Shipper.text(gate, R.id.tv_cancel));
        assertEquals("好多车", text(main, R.id.title));
        gate.findViewById(R.id.tv_submit).performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
        assertFalse(gate.isShowing());
        CustomViewPager pages = main.findViewById(R.id.viewPager); // nor does a swipe reach the tab
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 20}, {MotionEvent.ACTION_UP, 10}}) {
            pages.dispatchTouchEvent(MotionEvent.obtain(t, t += 20, e[0], e[1], 200, 0));
        }
        assertEquals(0, pages.getCurrentItem());
    }

    @Test
    public void refusedCallPermissionLeadsToTheAppSettings() {
        Shipper.create("13600000006", 1);
        MainActivity main = Shipper.login("13600000006");
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        click(main, R.id.linear_bill);
        Shipper.dialog("提示").findViewById(R.id.tv_submit).performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        Dialog d = Shipper.dialog("授权失败");
        assertEquals("权限授权失败，前往设置页面进行设置", Shipper.text(d, R.id.tv_content));
        d.findViewById(R.id.tv_submit).performClick();
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.welvitec.enterprise", settings.getDataString());
    }

    @Test
    public void savedVerifiedSessionStartsOnMainWhoseRedDotFollowsUnreadMatches() {
        Shipper.create("13600000007", 2);
        String goods = post("/Order/CreateReqNew", "tk", Shipper.token("13600000007"), "fc", "1114368", "tc", "1179904",
                "p", "13600000007", "cn", "李", "gd", "钢材", "wt", "20").getJSONObject("d").getString("id");
        Shipper.login("13600000007");
        Shipper.create("13600000008", 0);
        String tk = Shipper.token("13600000008");
        Shipper.json("/Vehicle/AddVehicle", "{\"tk\":\"" + tk + "\",\"Vehicle\":{\"VehicleNo\":\"京A60008\",\"VehicleLength\":\"9.6\","
                + "\"VehicleType\":\"3\",\"Weight\":\"20\",\"Volume\":\"50\",\"JoinType\":\"1\"}}");
        String car = post("/Vehicle/GetVehicleList", "tk", tk).getJSONArray("Data").getJSONObject(0).getString("VehicleId");
        post("/WaitVehicle/PublishWaitVehicle", "tk", tk, "id", car, "fc", "1114368", "tc", "1179904", "p", "13600000008", "cn", "王");

        launchApp();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, started).setup();
        View dot = main.get().findViewById(R.id.view_red_point);
        waitFor(dot::isShown);
        post("/Message/UpdateRedDotStatus", "tk", PublicSharePreference.getInstance().getToken(), "id", goods, "tp", "1");
        main.pause().resume();
        waitFor(() -> !dot.isShown());
    }
}
