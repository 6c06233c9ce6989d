/*
 * Tests the shipper's shipping-history screen, reached from the demand sheet. openHistory seeds
 * two plans and waits until both are listed. One test filters by month and places a plan again;
 * the other cancels a plan from the history. Both check the server's sheet afterwards.
 */
package com.welvitec.enterprise.requestbill;

import static com.welvitec.enterprise.requestbill.PlanDesk.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.welvitec.enterprise.AppTestBase;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.main.MainActivity;
import com.welvitec.enterprise.main.ValetOrderActivity;

import java.util.Calendar;

import org.junit.Test;

public class HistoryWayBillTest extends AppTestBase {

    private MainActivity main;
    private HistoryWayBillActivity history;
    private ListView list;

    /**
     * Logs in, seeds a steel plan and a furniture plan, opens the history, and waits for both
     * rows. The fields are then shared by each test.
     */
    private void openHistory(String phone) {
        main = loggedIn(phone);
        int hz = address("杭州仓", "杭州", 3342595, "西湖区"), sh = address("上海店", "上海", 3211522, "徐汇区");
        plan(1, "9.6/5", "钢材", hz, sh);
        plan(2, "4.2/3", "家具", sh, hz);
        click(main, R.id.linear_bill);
        click(main, R.id.history_waybill);
        history = next(HistoryWayBillActivity.class);
        list = history.findViewById(R.id.mListView);
        waitFor(() -> list.getAdapter().getCount() == 2);
    }

    @Test
    public void historyFiltersByMonthAndReordersAPlan() {
        openHistory("13700000020");
        assertEquals("发货历史", text(history, R.id.tv_title));
        int year = Calendar.getInstance().get(Calendar.YEAR);
        click(history, R.id.layout_shaixuan);
        // The plans were created this year, so filtering on last year empties the list.
        pickWheels("确认", year - 1);
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals("还没有发货历史", text(history, R.id.tv_text));
        click(history, R.id.layout_shaixuan);
        pickWheels("确认", year);
        waitFor(() -> list.getAdapter().getCount() == 2);

        // Ordering again opens the order form prefilled from this plan.
        row(list, "钢材").findViewById(R.id.tv_Place_order_again).performClick();
        ValetOrderActivity form = next(ValetOrderActivity.class);
        waitFor(() -> form.findViewById(R.id.btn_commit).isEnabled());
        assertEquals(View.GONE, form.findViewById(R.id.tv_Quick_delivery).getVisibility());
        assertEquals("钢材 杭州 上海 24", text(form, R.id.tv_goods) + " " + text(form, R.id.tv_from_CityName) + " " + text(form, R.id.tv_to_CityName)
                + " " + text(form, R.id.tv_TimeLine));
        click(form, R.id.btn_commit);
        waitFor(form::isFinishing);
        assertEquals("发布成功！", toast());
        JSONArray plans = sheet();
        // The sheet lists the new copy at index 0 and the original steel plan at index 2.
        // Server-made ids, numbers and creation times differ, so they are removed and the rest
        // must be equal.
        for (String k : new String[]{"LoadingId", "AssignId", "LoadingNo", "PlanNo", "CreateTime"}) {
            plans.getJSONObject(0).remove(k);
            plans.getJSONObject(2).remove(k);
        }
        assertEquals(plans.get(2), plans.get(0));
    }

    @Test
    public void cancellingInTheHistoryTakesThePlanOffTheDemandSheet() {
        openHistory("13700000021");
        // Cancelling from the history removes the plan both from this list and from the server's
        // sheet, and the history screen stays open.
        row(list, "家具").findViewById(R.id.tv_cancel).performClick();
        tapDialog("确定");
        waitFor(() -> "已取消发布".equals(toast()));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("钢材", sheet().getJSONObject(0).getString("GoodsName"));
        assertEquals(1, sheet().size());
        assertFalse(history.isFinishing());
    }
}
