package com.welvitec.enterprise.personinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.application.PublicSharePreference;
import com.welvitec.enterprise.common.HdcBrowserActivity;
import com.welvitec.enterprise.main.MainActivity;
import com.welvitec.enterprise.util.FileUtil;
import com.welvitec.enterprise.util.NoDataAdapter;

import org.junit.Test;

public class MyBillTest extends MineTestBase {

    /** The company's bills as the server holds them, asked with the app's own session. */
    static JSONArray bills() {
        return post("/Order/HistoryOrderList", "tk", PublicSharePreference.getInstance().getToken()).getJSONArray("d");
    }

    static MyBillDetailActivity open(ListView list, int i) {
        row(list, i).performClick();
        MyBillDetailActivity d = next(MyBillDetailActivity.class);
        waitFor(() -> d.findViewById(R.id.linear_data).getVisibility() == View.VISIBLE);
        return d;
    }

    @Test
    public void oneBillIsConfirmedWithARatingAndAnotherComplainedAbout() throws Exception {
        String phone = company(), tk = tk(phone);
        vehicle(tk, "苏A20001", "吴九", "13900007777");
        vehicle(tk, "苏A20002", "郑十", "13900008888");
        String first = order(tk, "苏A20001"), second = order(tk, "苏A20002");
        click(loginToMine(phone), R.id.relative_myBill);
        MyBillActivity list = next(MyBillActivity.class);
        ListView lv = list.findViewById(R.id.lv_bill);
        waitFor(() -> rows(lv).getCount() == 2);
        assertTrue(FileUtil.read(list, "myBillCache").contains(second));

        MyBillDetailActivity detail = open(lv, 1);
        assertEquals("北京 上海 3000 小心轻放 苏A20001 9.6米 厢式", String.join(" ", text(detail, R.id.tv_zhuang), text(detail, R.id.tv_xie),
                text(detail, R.id.tv_price), text(detail, R.id.tv_info), text(detail, R.id.tv_chengyun_car)));
        click(detail, R.id.tv_queren);
        tapInDialog(R.id.tv_submit);
        tapInDialog(R.id.linear_four);
        ((TextView) inDialog(R.id.et_content)).setText("准时送达");
        tapInDialog(R.id.tv_submit);
        waitFor(() -> "确认收货成功".equals(toast()));
        assertEquals(View.GONE, detail.findViewById(R.id.tv_queren).getVisibility());
        assertEquals("完成时间", ((TextView) row(lv, 1).findViewById(R.id.tv_end_time_hint)).getText().toString());
        assertEquals("3", bills().getJSONObject(1).getString("status"));

        click(detail, R.id.tv_check_route);
        HdcBrowserActivity track = next(HdcBrowserActivity.class);
        assertEquals("查看轨迹", text(track, R.id.tv_title));
        assertTrue(page(shadowOf((WebView) track.findViewById(R.id.webview)).getLastLoadedUrl()).contains("已签收"));

        detail = open(lv, 0);
        click(detail, R.id.tv_complain);
        ((TextView) inDialog(R.id.et_content)).setText("司机态度差");
        tapInDialog(R.id.tv_submit);
        waitFor(() -> "投诉提交成功，我们会在1-2工作日给出处理结果".equals(toast()));
        assertEquals("处理中", text(detail, R.id.tv_complain_result));
        assertEquals("1", bills().getJSONObject(0).getString("iscp"));
        assertEquals(first + second, bills().getJSONObject(1).getString("oid") + bills().getJSONObject(0).getString("oid"));
    }

    @Test
    public void aBillIsStoppedOnlyWithAReasonAndAComplaintNeedsOne() {
        String phone = company(), tk = tk(phone);
        vehicle(tk, "苏A20003", "王一", "13900009999");
        MainActivity main = loginToMine(phone);
        click(main, R.id.relative_myBill);
        MyBillActivity empty = next(MyBillActivity.class);
        ListView none = empty.findViewById(R.id.lv_bill);
        waitFor(() -> rows(none) instanceof NoDataAdapter);
        assertTrue(screenText(row(none, 0)).contains("你派车后，运单就会在这里显示"));
        empty.finish();

        order(PublicSharePreference.getInstance().getToken(), "苏A20003");
        click(main, R.id.relative_myBill);
        ListView lv = next(MyBillActivity.class).findViewById(R.id.lv_bill);
        waitFor(() -> rows(lv).getCount() == 1 && !(rows(lv) instanceof NoDataAdapter));
        MyBillDetailActivity detail = open(lv, 0);
        click(detail, R.id.tv_complain);
        tapInDialog(R.id.tv_submit);
        assertEquals("请输入投诉原因！", toast());
        tapInDialog(R.id.tv_cancel);
        click(detail, R.id.tv_stop_bill);
        tapInDialog(R.id.tv_submit);
        assertEquals("请输入中止原因！", toast());
        ((TextView) inDialog(R.id.et_content)).setText("货主取消");
        tapInDialog(R.id.tv_submit);
        waitFor(() -> "中止运单成功".equals(toast()));
        assertEquals(View.GONE, detail.findViewById(R.id.tv_stop_bill).getVisibility());
        assertEquals("中止时间", ((TextView) row(lv, 0).findViewById(R.id.tv_end_time_hint)).getText().toString());
        assertEquals("6 0", bills().getJSONObject(0).getString("status") + " " + bills().getJSONObject(0).getString("iscp"));
    }
}
