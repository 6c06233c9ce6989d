/*
 * Checks the waybill tabs under the mine screen and the page bridge that the in-app browser
 * registers on its web view as "HDC". The first test follows an in-transit waybill from its tab to
 * its detail page, then matches the page's HTML against the waybill number shown in the row. The
 * second test launches the browser directly and calls the bridge methods one by one. It checks
 * title changes, dial and view intents, and link handling that keeps server URLs in the web view
 * and sends other URLs out. It also checks share requests, which are seen only in the log.
 */
package com.welvitec.enterprise.personinfo.waybill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.welvitec.enterprise.R;
import com.welvitec.enterprise.main.MainActivity;
import com.welvitec.enterprise.personinfo.MineTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class MyWaybillTest extends MineTestBase {

    /**
     * Reaches the list inside the fragment that the pager adapter holds at tab index i;
     * Fragment.getView() is null until that fragment's view has been created.
     */
    static ListView tab(MyWaybillActivity a, int i) {
        return ((MyPagerAdapter) ((ViewPager) a.findViewById(R.id.viewpager)).getAdapter()).getItem(i).getView().findViewById(R.id.mListView);
    }

    @Test
    public void inTransitWaybillOpensItsOrderPageInTheBrowser() {
        MainActivity main = loggedIn(phone());
        waybill("沪A10001");
        mine(main, R.id.tv_waybill_Intransit);
        MyWaybillActivity bills = next(MyWaybillActivity.class);
        ViewPager pager = bills.findViewById(R.id.viewpager);
        // Entering from the in-transit link opens the pager on tab 1.
        assertEquals(1, pager.getCurrentItem());
        ListView list = tab(bills, 1);
        String row = screenText(row(list, "沪A10001"));
        // The row reads as label, waybill number, route with plate and departure time, joined by "
        // | "; its second segment is reused below as the waybill number.
        assertTrue(row, row.matches("运单号： \\| YD\\d+ \\| 北京 .*上海 .*沪A10001 \\| 2030-01-02 08:00 \\|"));
        // Switching to tab 2 without animation and idling lets that tab load; this account has no
        // waybills there, so the empty message appears in the list's parent view.
        pager.setCurrentItem(2, false);
        idle();
        waitFor(() -> screenText((View) tab(bills, 2).getParent()).contains("还没有运单，快去下单吧"));

        tap(list, "沪A10001");
        BrowserActivity page = next(BrowserActivity.class);
        assertEquals("运单详情", text(page, R.id.tv_title));
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        // The detail URL carries the session token as a query parameter, and page() fetches the
        // same URL so its HTML can be checked outside the web view.
        assertTrue(url, url.startsWith(server.url() + "/Page/OrderDetailPage?tk="));
        String html = page(url);
        // row.split(" \\| ")[1] picks the "YD" number from the row text, and the page heading must
        // contain that same number.
        assertTrue(html, html.contains("<h3>运单 " + row.split(" \\| ")[1] + "</h3>") && html.contains("沪A10001 司机：孙七"));
    }

    /** Runs a bridge call as the web view does, on a thread of its own, and rethrows what it threw. */
    static void fromPage(Runnable call) throws Throwable {
        // A one-element array carries the throwable out of the lambda, because a lambda can only
        // capture effectively final locals.
        Throwable[] thrown = new Throwable[1];
        Thread t = new Thread(() -> {
            try {
                call.run();
            } catch (Throwable e) {
                thrown[0] = e;
            }
        });
        t.start();
        // join() makes the call finish before the check, and idle() then gives UI work posted by
        // the call a chance to run before the asserts read the views.
        t.join();
        if (thrown[0] != null) throw thrown[0];
        idle();
    }

    @Test
    public void thePageBridgeSetsTheTitleDialsAndOpensFurtherPages() throws Throwable {
        BrowserActivity page = launch(BrowserActivity.class, new Intent(app, BrowserActivity.class).putExtra("webUrl", server.url() + "/x").putExtra("title", "运单详情"));
        WebView web = page.findViewById(R.id.webview);
        BrowserActivity.JavaScriptInterface hdc = (BrowserActivity.JavaScriptInterface) shadowOf(web).getJavascriptInterface("HDC");
        // Bridge calls that change views go through fromPage, because a real web view calls the
        // bridge off the main thread.
        fromPage(() -> hdc.SetTitle("回单"));
        assertEquals("回单", text(page, R.id.tv_title));
        // An empty number only shows a toast and starts no activity.
        fromPage(() -> hdc.CallPhone(""));
        assertEquals("电话号码为空，请联系客服", toast());
        // Non-digits are dropped from the number, so "司机 139-0000-5555" dials tel:13900005555.
        hdc.CallPhone("司机 139-0000-5555");
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:13900005555", call.getAction() + " " + call.getData());
        // A relative path is prefixed with the server URL and opens another browser screen with
        // the given title as its extra.
        hdc.GotoH5("/Share/OrderTrack?shipno=1", "查看轨迹");
        Intent h5 = shadowOf(app).getNextStartedActivity();
        assertEquals(server.url() + "/Share/OrderTrack?shipno=1 查看轨迹", h5.getStringExtra("webUrl") + " " + h5.getStringExtra("title"));
        hdc.GotoH5FullUrl(server.url() + "/Share/Help", "说明");
        assertEquals(server.url() + "/Share/Help", shadowOf(app).getNextStartedActivity().getStringExtra("webUrl"));
        // A full URL on another host gets an ACTION_VIEW intent instead of a new browser screen.
        hdc.GotoH5FullUrl("https://example.com/a", "说明");
        Intent outside = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://example.com/a", outside.getAction() + " " + outside.getData());
        // The web view client loads server URLs in place; for an outside URL it keeps the last
        // loaded URL unchanged and starts an outside view instead.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.url() + "/y");
        assertEquals(server.url() + "/y", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/b");
        assertEquals(server.url() + "/y", shadowOf(web).getLastLoadedUrl());
        assertEquals("https://example.com/b", shadowOf(app).getNextStartedActivity().getDataString());
        // Without an image URL the share request shows up in the log at once, but with an uploaded
        // image the test clears the log and waits for the request.
        hdc.showShareDialog("运单", "北京-上海", server.url() + "/x", "");
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(l -> l.msg.startsWith("sendReq")));
        ShadowLog.clear();
        String img = uploadPicture("运单").getString("imgurl");
        fromPage(() -> hdc.showShareDialog("运单", "北京-上海", server.url() + "/x", img));
        waitFor(() -> ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(l -> l.msg.startsWith("sendReq")));
    }
}
