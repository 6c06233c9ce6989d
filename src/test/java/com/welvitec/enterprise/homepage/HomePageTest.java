/*
 * Covers MainActivity's home page: the banner pager and the three home buttons, the offline start
 * with its no-network bar, and the gate that unverified or rejected accounts meet on those
 * buttons. Started activities are read from Robolectric's queue through opened, which removes each
 * intent as it takes it. Each check therefore sees the intent produced by the click just before
 * it. Connectivity changes are made by setting the shadow's active network and then sending
 * CONNECTIVITY_ACTION.
 */
package com.welvitec.enterprise.homepage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.welvitec.enterprise.AppTestBase;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.application.HdcApplication;
import com.welvitec.enterprise.carlist.CarListActivity;
import com.welvitec.enterprise.common.HdcBrowserActivity;
import com.welvitec.enterprise.main.MainActivity;
import com.welvitec.enterprise.main.ValetOrderActivity;
import com.welvitec.enterprise.personinfo.authentication.MineInFoAuthActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import backend.BackendServer;

public class HomePageTest extends AppTestBase {

    /**
     * Takes and removes the next started intent, so successive calls see successive starts. It
     * returns null when nothing is queued.
     */
    private Intent opened() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void bannerLinkOpensTheBrowserAndTheButtonsOpenCarsAndOrders() {
        MainActivity main = loggedIn("13600000101");
        ViewPager banners = main.findViewById(R.id.inner_vp_content);
        // Every banner that has a click listener is clicked. Only one of them starts anything, as
        // the peek after taking its intent confirms.
        for (int i = 0; i < banners.getChildCount(); i++) {
            if (banners.getChildAt(i).hasOnClickListeners()) {
                banners.getChildAt(i).performClick();
            }
        }
        Intent link = opened();
        assertEquals(null, shadowOf(app).peekNextStartedActivity()); // the banner without a link opens nothing
        // The link is built on the test server's url. The browser page must load exactly that url
        // into its WebView.
        assertEquals(server.url() + "/Share/GuranteeAdvertisment", link.getStringExtra("url"));
        HdcBrowserActivity page = launch(HdcBrowserActivity.class, link);
        assertEquals("放空赔付", text(page, R.id.tv_title));
        assertEquals(link.getStringExtra("url"), shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

        // From here each click starts one intent and the next opened call consumes it. 找货 opens
        // ValetOrderActivity with type 1, and the valet-order button opens it with type 2.
        click(main, R.id.linear_find_car);
        assertEquals(CarListActivity.class.getName(), opened().getComponent().getClassName());
        click(main, R.id.linear_find_goods);
        Intent carrierOrder = opened();
        assertEquals(ValetOrderActivity.class.getName(), carrierOrder.getComponent().getClassName());
        assertEquals(1, carrierOrder.getIntExtra("type", 0));
        click(main, R.id.layout_ValetOrder);
        assertEquals(2, opened().getIntExtra("type", 0));
    }

    @Test
    public void offlineStartShowsThePlaceholderAndTheOfflineBarFollowsTheNetwork() {
        company("13600000102");
        session("13600000102", 2);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The null active network is set before launchApp so that the very first banner load
        // happens offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        launchApp();
        MainActivity main = next(MainActivity.class);
        ViewPager banners = main.findViewById(R.id.inner_vp_content);
        // Offline, the pager holds a single page showing the default image, and the indicator is
        // hidden.
        assertEquals(1, banners.getAdapter().getCount());
        assertEquals(R.mipmap.home_img_default, shadowOf(((ImageView) banners.getChildAt(0)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, main.findViewById(R.id.inner_linear_indicator).getVisibility());

        View offline = main.findViewById(R.id.tv_no_net);
        // Each network change is followed by CONNECTIVITY_ACTION so the app is told of it; the bar
        // is then awaited in its new state.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(offline::isShown);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> !offline.isShown());
    }

    @Test
    public void homeButtonsWaitForTheReviewOrLeadToVerification() {
        // This account has submitted its verification, which is still under review. 找车 shows the
        // gate, and the gate's confirm button dials the service number.
        verification("13600000103", true);
        MainActivity main = login("13600000103");
        click(main, R.id.linear_find_car);
        Dialog gate = dialog("=提示");
        assertEquals("资料审核中，审核通过后才能进行该操作！", text(gate.findViewById(R.id.tv_content)));
        gate.findViewById(R.id.tv_submit).performClick();
        assertEquals("tel:4000000000", opened().getDataString());

        verification("13600000104", false);
        // After review the second account is not approved. The cached login user is cleared before
        // it logs in, and 找货 then opens MineInFoAuthActivity instead of the gate.
        BackendServer.review("13600000104");
        ((HdcApplication) app).clearLoginUser();
        main = login("13600000104");
        click(main, R.id.linear_find_goods);
        assertEquals(MineInFoAuthActivity.class.getName(), opened().getComponent().getClassName());
    }
}
