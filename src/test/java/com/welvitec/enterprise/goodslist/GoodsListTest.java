/*
 * Exercises the goods list: one company posts two goods from the same city through the API, and a
 * second, verified company filters the list and rates a call made from the details. Both route
 * filters go through Trips.city. The final check shows that the contacted mark still shows after a
 * refresh replaces the list's adapter.
 */
package com.welvitec.enterprise.goodslist;

import static com.welvitec.enterprise.carlist.Trips.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.welvitec.enterprise.AppTestBase;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.application.PrivateSharePreference;
import com.welvitec.enterprise.personinfo.MyDetailedInfoActivity;
import com.welvitec.enterprise.view.XListView;

import org.junit.Test;

public class GoodsListTest extends AppTestBase {

    /** GoodsListActivity, which nothing starts, opened by an intent; the rating given on the details reaches its row. */
    @Test
    public void theGoodsListFiltersAndTakesTheRatingGivenOnTheDetails() {
        String tk = company("13800000501");
        // Both goods leave from the same city and differ only in destination, so only the to-city
        // filter tells them apart. Only the first has a price, which is why the details later show
        // ￥3500.
        goods(tk, "4457216", "5243136", "纺织服装", "3500");
        goods(tk, "4457216", "1114368", "日用百货", "");
        company("13800000502");
        login("13800000502");
        launch(MyDetailedInfoActivity.class, new Intent(app, MyDetailedInfoActivity.class));
        // The list is opened only after the profile screen has stored the auth flag 1.
        waitFor(() -> "1".equals(PrivateSharePreference.getInstance().getAuth()));
        GoodsListActivity list = launch(GoodsListActivity.class, new Intent(app, GoodsListActivity.class));
        ListView lv = list.findViewById(R.id.zListView);
        click(list, R.id.ll_fromCity);
        city(list, "广东", "深圳");
        waitFor(() -> rows(lv).contains("日用百货"));
        click(list, R.id.ll_toCity);
        // A null city stops at the province, so the to-city filter covers all of 重庆 and drops the
        // 日用百货 goods.
        city(list, "重庆", null);
        waitFor(() -> rows(lv).contains("纺织服装") && !rows(lv).contains("日用百货"));
        row(lv, 1).findViewById(R.id.ll_item).performClick();
        GoodsDetailsActivity details = next(GoodsDetailsActivity.class);
        waitFor(() -> text(details, R.id.tv_price).equals("￥3500"));
        click(details, R.id.btn_phone);
        dialog("货主:13800002222").findViewById(R.id.tv_submit).performClick();
        // The fourth entry of the rating list is chosen. The contacted mark on the list row must
        // then appear without the list being reopened.
        row((ListView) dialog("请评价本次通话").findViewById(R.id.lv_list), 3).findViewById(R.id.tv_item).performClick();
        waitFor(() -> row(lv, 1).findViewById(R.id.iv_hascontact).getVisibility() == View.VISIBLE);
        // The current adapter is kept so the wait can tell when refresh has installed a new one.
        Object shown = lv.getAdapter();
        ((XListView) lv).refresh();
        waitFor(() -> lv.getAdapter() != shown);
        assertEquals(View.VISIBLE, row(lv, 1).findViewById(R.id.iv_hascontact).getVisibility());
    }
}
