/*
 * Covers publishing a return trip as a vehicle owner, the order in which the form checks its
 * fields, vehicle choice in SelectCarActivity, and the result screens that follow. Accounts,
 * vehicles, goods and waiting trips are created through Trips server calls before publishForm
 * opens the form. The first test publishes twice so that both texts of the push result are seen,
 * and the second walks through every validation toast in turn. The third exercises the vehicle
 * list's search, its live-trip warning and its cache when the server is unreachable. The fourth
 * ends on the special-sale result.
 */
package com.welvitec.enterprise.publishcar;

import static com.welvitec.enterprise.carlist.Trips.*;
import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ListView;

import com.welvitec.enterprise.AppTestBase;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.bean.UrlBean;
import com.welvitec.enterprise.common.TimeSelectActivity;
import com.welvitec.enterprise.publishgoods.PushAnimationActivity;
import com.welvitec.enterprise.publishgoods.PushResultActivity;
import com.welvitec.enterprise.publishgoods.TeMaiResultActivity;

import org.junit.Test;

public class PublishCarTest extends AppTestBase {

    @Test
    public void publishingAReturnTripReachesTheResultWithTheCountTheServerComputed() {
        // The carrier gets two vehicles and another company posts two goods, which gives the
        // server something to count in the result.
        String tk = company("13800000201");
        vehicle(tk, "粤T82001", "5", "9.6", "李师傅");
        vehicle(tk, "粤T82002", "1", "12.5", "李师傅");
        String shipper = company("13800000202");
        goods(shipper, "4464640", "3342592", "钢材", "");
        goods(shipper, "4464640", "3342592", "建材", "3000");
        PublishCarActivity form = publishForm("13800000201");
        click(form, R.id.tv_fromCity);
        city(form, "广东", "中山");
        click(form, R.id.tv_toCity);
        city(form, "浙江", "杭州");
        click(form, R.id.tv_time);
        pick(form, TimeSelectActivity.class, "明天");
        click(form, R.id.tv_choosecar);
        SelectCarActivity cars = next(SelectCarActivity.class);
        tap(cars.findViewById(R.id.lv_car), "粤T82001");
        back(form, cars);
        // Choosing a vehicle fills the plate, length and type fields from that vehicle's record.
        assertEquals("粤T82001 | 9.6米 | 厢式", text(form, R.id.tv_choosecar) + " | " + text(form, R.id.tv_carLength) + " | " + text(form, R.id.tv_carType));
        type(form, R.id.et_name, "老王");
        type(form, R.id.et_phoneNumber, "13800000201");
        // 500 is below the 1000 to 99999 range, so submitting only toasts and the form stays open.
        type(form, R.id.et_price, "500");
        click(form, R.id.btn_submit);
        assertEquals("请填写正确的价格（1000~99999）！", toast());
        type(form, R.id.et_price, "3000");
        click(form, R.id.btn_submit);
        PushAnimationActivity pushing = next(PushAnimationActivity.class);
        assertEquals("正在拼命匹配合适的货源", text(pushing, R.id.tv_tips));
        PushResultActivity result = next(PushResultActivity.class);
        // The number of shippers notified comes from the server's answer, not from anything on the
        // form.
        assertEquals("共通知2位货主", text(result, R.id.tv_result));
        // Publishing again from the result reopens the form with the contact name and phone kept
        // from the last publication.
        click(result, R.id.tv_publish);
        PublishCarActivity again = next(PublishCarActivity.class);
        assertEquals("老王 13800000201", text(again, R.id.et_name) + " " + text(again, R.id.et_phoneNumber));
        click(again, R.id.tv_fromCity);
        city(again, "广东", "中山");
        click(again, R.id.tv_toCity);
        city(again, "湖北", "武汉");
        click(again, R.id.tv_choosecar);
        SelectCarActivity cars2 = next(SelectCarActivity.class);
        tap(cars2.findViewById(R.id.lv_car), "粤T82002");
        back(again, cars2);
        click(again, R.id.btn_submit);
        next(PushAnimationActivity.class);
        // This second trip shows the message text rather than a count.
        assertEquals("已把你的信息发布到全网，有合适货源会优先推送给你", text(next(PushResultActivity.class), R.id.tv_result));
    }

    @Test
    public void theFormChecksEachInputInOrderAndAsksBeforeLeaving() {
        String tk = company("13800000203");
        vehicle(tk, "粤T82003", "5", "9.6", "李师傅");
        PublishCarActivity form = publishForm("13800000203");
        // Each submit reports only the first missing or bad input, in the order origin,
        // destination, vehicle, contact, phone and price.
        click(form, R.id.btn_submit);
        assertEquals("请选择出发地", toast());
        click(form, R.id.tv_fromCity);
        city(form, "北京", null);
        click(form, R.id.btn_submit);
        assertEquals("请选择目的地", toast());
        click(form, R.id.tv_toCity);
        city(form, "天津", null);
        click(form, R.id.btn_submit);
        assertEquals("请选择车辆", toast());
        click(form, R.id.tv_choosecar);
        SelectCarActivity cars = next(SelectCarActivity.class);
        tap(cars.findViewById(R.id.lv_car), "粤T82003");
        back(form, cars);
        click(form, R.id.btn_submit);
        assertEquals("请输入联系人", toast());
        type(form, R.id.et_name, "老李");
        // A ten-digit number fails the phone check.
        type(form, R.id.et_phoneNumber, "1080000000");
        click(form, R.id.btn_submit);
        assertEquals("请输入正确的手机号码", toast());
        type(form, R.id.et_phoneNumber, "13800000203");
        // 100000 is one above the maximum, and 10000000000 also exceeds the int range, yet the
        // form answers both with the same price toast.
        type(form, R.id.et_price, "100000");
        click(form, R.id.btn_submit);
        assertEquals("请填写正确的价格（1000~99999）！", toast());
        type(form, R.id.et_price, "10000000000");
        click(form, R.id.btn_submit);
        assertEquals("请填写正确的价格（1000~99999）！", toast());
        // Going back with unsent input asks first, and confirming finishes the form.
        form.onBackPressed();
        Dialog leave = dialog("信息尚未发布，确认离开吗？");
        leave.findViewById(R.id.tv_submit).performClick();
        assertTrue(form.isFinishing());
    }

    @Test
    public void selectCarShowsItsCacheWithoutTheServerAndWarnsOfALiveReturnTrip() {
        String tk = company("13800000204");
        // The first vehicle already has a live waiting trip, so selecting it later raises the
        // cancel-route warning.
        waiting(tk, vehicle(tk, "粤T82004", "5", "9.6", "李师傅"), "4462848", "3342592", "");
        vehicle(tk, "粤T82005", "1", "12.5", "李师傅");
        PublishCarActivity form = publishForm("13800000204");
        click(form, R.id.tv_choosecar);
        SelectCarActivity cars = next(SelectCarActivity.class);
        ListView lv = cars.findViewById(R.id.lv_car);
        // Both plates must load before the search is tried.
        waitFor(() -> rows(lv).contains("粤T82004") && rows(lv).contains("粤T82005"));
        // Lower-case "t82005" still filters the list down to "粤T82005", so the search ignores
        // case.
        type(cars, R.id.et_search, "t82005");
        waitFor(() -> !rows((ListView) cars.findViewById(R.id.lv_car)).contains("粤T82004"));
        // Clearing the search brings the full list back before the row is tapped.
        type(cars, R.id.et_search, "");
        tap(lv, "粤T82004");
        Dialog ask = dialog("该车辆发布的东莞-杭州的回程车还有效，你确定要取消该条线路？");
        ask.findViewById(R.id.tv_submit).performClick();
        back(form, cars);
        assertEquals("粤T82004", text(form, R.id.tv_choosecar));
        // Pointing the base URL at an unreachable port makes the next load fail; the list must
        // still show vehicles from the earlier load, together with the server-error toast.
        UrlBean.setBaseUrl("http://127.0.0.1:1");
        try {
            click(form, R.id.tv_choosecar);
            SelectCarActivity cached = next(SelectCarActivity.class);
            waitFor(() -> form.getString(R.string.server_exception).equals(toast()));
            assertTrue(rows((ListView) cached.findViewById(R.id.lv_car)).contains("粤T82005"));
        } finally {
            // Restoring the base URL from the app.baseUrl property lets later tests reach the
            // server even if an assert above failed.
            UrlBean.setBaseUrl(System.getProperty("app.baseUrl"));
        }
    }

    @Test
    public void aDedicatedLinePublicationOpensTheSpecialSaleResult() {
        String tk = company("13800000206");
        vehicle(tk, "川A82007", "5", "9.6", "李师傅");
        PublishCarActivity form = publishForm("13800000206");
        click(form, R.id.tv_fromCity);
        city(form, "四川", "成都");
        click(form, R.id.tv_toCity);
        city(form, "重庆", null);
        click(form, R.id.tv_choosecar);
        SelectCarActivity cars = next(SelectCarActivity.class);
        tap(cars.findViewById(R.id.lv_car), "川A82007");
        back(form, cars);
        type(form, R.id.et_name, "老赵");
        type(form, R.id.et_phoneNumber, "13800000206");
        click(form, R.id.btn_submit);
        TeMaiResultActivity result = next(TeMaiResultActivity.class);
        assertEquals("成都-重庆专线回程车，优先装货", text(result, R.id.tv_result));
        click(result, R.id.tv_dial);
        assertEquals("tel:4000000000", shadowOf(app).getNextStartedActivity().getDataString());
        waitFor(() -> "1".equals(listed(tk(), "5308672", "川A82007").getString("isct")));
    }
}
