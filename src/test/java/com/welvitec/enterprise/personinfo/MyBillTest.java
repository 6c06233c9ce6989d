/*
 * Covers the Mine tab's bills for orders a company gave to its own vehicles. One test confirms
 * receipt of one bill with a rating, opens its route page and complains about another. The other
 * test shows the empty placeholder, then refuses a complaint or a stop without a reason and
 * finally stops a bill. bills() reads the server's order list with the app's session, and open()
 * taps a row and waits for the detail, so assertions compare screen and server state.
 */
package com.welvitec.enterprise.personinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.common.HdcBrowserActivity;
import com.welvitec.enterprise.main.MainActivity;
import com.welvitec.enterprise.util.FileUtil;

import org.junit.Test;

public class MyBillTest extends MineTestBase {

    /** The company's bills as the server holds them, asked with the app's own session. */
    static JSONArray bills() {
        // Using the app's own token makes the server list the same one the app shows; the newest
        // bill comes first.
        return post("/Order/HistoryOrderList", "tk", tk()).getJSONArray("d");
    }

    /**
     * Waits until linear_data is visible, because the detail loads in the background; callers can
     * read its fields as soon as it returns.
     */
    static MyBillDetailActivity open(ListView list, String bill) {
        row(list, bill).performClick();
        MyBillDetailActivity d = next(MyBillDetailActivity.class);
        waitFor(() -> d.findViewById(R.id.linear_data).getVisibility() == View.VISIBLE);
        return d;
    }

    @Test
    public void oneBillIsConfirmedWithARatingAndAnotherComplainedAbout() {
        String phone = phone(), tk = company(phone);
        vehicle(tk, "苏A20001", "5", "9.6", "吴九");
        vehicle(tk, "苏A20002", "5", "9.6", "郑十");
        // The second order is made later, so it sits at index 0 in bills() and the first at index
        // 1.
        String first = order(tk, "苏A20001"), second = order(tk, "苏A20002");
        mine(login(phone), R.id.relative_myBill);
        MyBillActivity list = next(MyBillActivity.class);
        ListView lv = list.findViewById(R.id.lv_bill);
        // Finding the second bill's row shows that the list has loaded before its cache file is
        // checked.
        row(lv, second);
        assertTrue(FileUtil.read(list, "myBillCache").contains(second));

        MyBillDetailActivity detail = open(lv, first);
        assertEquals("北京 上海 3000 小心轻放 苏A20001 9.6米 厢式", String.join(" ", text(detail, R.id.tv_zhuang), text(detail, R.id.tv_xie),
                text(detail, R.id.tv_price), text(detail, R.id.tv_info), text(detail, R.id.tv_chengyun_car)));
        click(detail, R.id.tv_queren);
        // The first submit answers the confirm-receipt dialog; the rating choice and the comment
        // go into the dialog that follows.
        click(inDialog(R.id.tv_submit));
        click(inDialog(R.id.linear_four));
        type(inDialog(R.id.et_content), "准时送达");
        click(inDialog(R.id.tv_submit));
        waitFor(() -> "确认收货成功".equals(toast()));
        assertEquals(View.GONE, detail.findViewById(R.id.tv_queren).getVisibility());
        // The list row updates to a finish-time hint without being reopened.
        assertEquals("完成时间", text(row(lv, first).findViewById(R.id.tv_end_time_hint)));
        // Index 1 is the first bill, which the server marks with status 3 after receipt is
        // confirmed.
        assertEquals("3", bills().getJSONObject(1).getString("status"));

        click(detail, R.id.tv_check_route);
        HdcBrowserActivity track = next(HdcBrowserActivity.class);
        assertEquals("查看轨迹", text(track, R.id.tv_title));
        assertTrue(page(shadowOf((WebView) track.findViewById(R.id.webview)).getLastLoadedUrl()).contains("已签收"));

        // The same list view from the earlier screen is reused to open the second bill.
        detail = open(lv, second);
        click(detail, R.id.tv_complain);
        type(inDialog(R.id.et_content), "司机态度差");
        click(inDialog(R.id.tv_submit));
        waitFor(() -> "投诉提交成功，我们会在1-2工作日给出处理结果".equals(toast()));
        assertEquals("处理中", text(detail, R.id.tv_complain_result));
        assertEquals("1", bills().getJSONObject(0).getString("iscp"));
        // The shipping numbers confirm newest-first order: the first bill is at index 1 and the
        // second at index 0.
        assertEquals(first + second, bills().getJSONObject(1).getString("shipno") + bills().getJSONObject(0).getString("shipno"));
    }

    @Test
    public void aBillIsStoppedOnlyWithAReasonAndAComplaintNeedsOne() {
        String phone = phone(), tk = company(phone);
        vehicle(tk, "苏A20003", "5", "9.6", "王一");
        MainActivity main = login(phone);
        mine(main, R.id.relative_myBill);
        MyBillActivity empty = next(MyBillActivity.class);
        row((ListView) empty.findViewById(R.id.lv_bill), "你派车后，运单就会在这里显示");
        // Finishing the empty list makes the next click open a new list that loads the order made
        // below.
        empty.finish();

        // tk() is the logged-in app's session, which belongs to the same company as tk.
        String bill = order(tk(), "苏A20003");
        click(main, R.id.relative_myBill);
        ListView lv = next(MyBillActivity.class).findViewById(R.id.lv_bill);
        MyBillDetailActivity detail = open(lv, bill);
        click(detail, R.id.tv_complain);
        click(inDialog(R.id.tv_submit));
        // An empty complaint is refused with a toast and the dialog stays open, which is why it is
        // cancelled next.
        assertEquals("请输入投诉原因！", toast());
        click(inDialog(R.id.tv_cancel));
        click(detail, R.id.tv_stop_bill);
        click(inDialog(R.id.tv_submit));
        assertEquals("请输入中止原因！", toast());
        type(inDialog(R.id.et_content), "货主取消");
        click(inDialog(R.id.tv_submit));
        waitFor(() -> "中止运单成功".equals(toast()));
        assertEquals(View.GONE, detail.findViewById(R.id.tv_stop_bill).getVisibility());
        assertEquals("中止时间", text(row(lv, bill).findViewById(R.id.tv_end_time_hint)));
        // Status 6 marks the stopped bill, and iscp 0 shows that the refused empty complaint was
        // never recorded.
        assertEquals("6 0", bills().getJSONObject(0).getString("status") + " " + bills().getJSONObject(0).getString("iscp"));
    }
}
