package com.welvitec.enterprise.personinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.application.PublicSharePreference;
import com.welvitec.enterprise.common.CountySelectActivity;
import com.welvitec.enterprise.common.GoodsTypeSelectActivity;
import com.welvitec.enterprise.main.MainActivity;
import com.welvitec.enterprise.publishgoods.PushResultActivity;
import com.welvitec.enterprise.util.NoDataAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Screens no route reaches, started with the extras their code reads. */
public class UnreachedScreensTest extends MineTestBase {

    static FragmentActivity host(Fragment f) {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return a;
    }

    /** Picks province, city and county in CountySelectActivity by their names. */
    static void county(DirectlySendCarActivity form, int viewId, String... names) {
        click(form.findViewById(viewId));
        CountySelectActivity pick = opened(form, CountySelectActivity.class);
        for (int i = 0; i < 3; i++) {
            AdapterView<?> grid = pick.findViewById(i == 0 ? R.id.gd_province : R.id.gd_cities);
            int at = 0;
            while (!screenText(grid.getAdapter().getView(at, null, grid)).equals(names[i] + " |")) {
                at++;
            }
            tapRow(grid, at);
        }
        returnTo(form, pick);
    }

    @Test
    public void directlySendCarPublishesTheRequestForTheGivenVehicle() {
        String phone = company();
        vehicle(tk(phone), "鲁A50001", "褚四", "13900003434");
        MainActivity main = loginToMine(phone);
        DirectlySendCarActivity.start(main, "1", "88", "鲁A50001", "7", "9.6", "2");
        DirectlySendCarActivity form = next(DirectlySendCarActivity.class);
        assertEquals("直接派车 鲁A50001", text(form, R.id.tv_title) + " " + text(form, R.id.tv_car));
        click(form.findViewById(R.id.tv_back));
        assertEquals("用车需求尚未发布，确认离开吗？", ((TextView) inDialog(R.id.tv_content)).getText().toString());
        tapInDialog(R.id.tv_cancel);
        click(form.findViewById(R.id.btn_useCar));
        assertEquals("出发地不能为空", toast());

        county(form, R.id.tv_fromCity, "北京", "北京", "朝阳区");
        county(form, R.id.tv_toCity, "上海", "上海", "浦东新区");
        assertEquals("北京朝阳区 上海浦东新区", text(form, R.id.tv_fromCity) + " " + text(form, R.id.tv_toCity));
        click(form.findViewById(R.id.tv_goodsType));
        GoodsTypeSelectActivity goods = opened(form, GoodsTypeSelectActivity.class);
        waitFor(() -> ((AdapterView<?>) goods.findViewById(R.id.city_proPanel)).getCount() > 0);
        tapRow(goods.findViewById(R.id.city_proPanel), 0);
        returnTo(form, goods);
        type(form, R.id.et_goodsWeight, "0");
        click(form.findViewById(R.id.btn_useCar));
        assertEquals("请输入货物重量(1~99)", toast());
        type(form, R.id.et_goodsWeight, "20");
        type(form, R.id.et_price, "900");
        click(form.findViewById(R.id.btn_useCar));
        assertEquals("请输入合理的报价（范围：1000 ~ 99999）", toast());
        type(form, R.id.et_price, "3500");
        type(form, R.id.et_name, "陈五");
        type(form, R.id.et_phoneNumber, "13900004545");
        click(form.findViewById(R.id.btn_useCar));
        PushResultActivity result = next(PushResultActivity.class);
        assertTrue(form.isFinishing());
        assertEquals("发送成功", text(result, R.id.tv_result));
        JSONObject sent = post("/Order/CommReq", "tk", PublicSharePreference.getInstance().getToken()).getJSONArray("d").getJSONObject(0);
        assertEquals("1114370 3211523 9.6 2 普货 20吨 3500", String.join(" ", sent.getString("fc"), sent.getString("tc"), sent.getString("vl"),
                sent.getString("vt"), sent.getString("gd"), sent.getString("wt") + sent.getString("ut"), sent.getString("pr")));
    }

    @Test
    public void outsideVehiclesAreSearchedOpenedAndRemovedFromTheTeam() {
        String carrier = company(), ctk = tk(carrier);
        vehicle(ctk, "浙B60001", "卫六", "13900005656");
        MainActivity main = loginToMine(bookedBy(ctk, "浙B60001"));
        MyWaiXieCarFragment cars = new MyWaiXieCarFragment();
        FragmentActivity a = host(cars);
        ListView lv = cars.getView().findViewById(R.id.lv_car);
        waitFor(() -> rows(lv).getCount() == 1 && !(rows(lv) instanceof NoDataAdapter));
        assertTrue(screenText(row(lv, 0)), screenText(row(lv, 0)).startsWith("浙B60001 | 卫六"));

        ExactSearchCarActivity search = launch(ExactSearchCarActivity.class, new Intent(app, ExactSearchCarActivity.class));
        type(search, R.id.et_carNo, "浙B9");
        click(search.findViewById(R.id.tv_search));
        waitFor(() -> rows(lv) instanceof NoDataAdapter);
        assertTrue(screenText(row(lv, 0)).contains("没有查找到符合条件的车辆！"));
        search = launch(ExactSearchCarActivity.class, new Intent(app, ExactSearchCarActivity.class));
        type(search, R.id.et_carNo, "浙B6");
        click(search.findViewById(R.id.tv_search));
        waitFor(() -> !(rows(lv) instanceof NoDataAdapter));

        row(lv, 0).performClick();
        FamiliarCarDetailsActivity car = next(FamiliarCarDetailsActivity.class);
        waitFor(() -> car.findViewById(R.id.linear_data).getVisibility() == View.VISIBLE);
        assertEquals("浙B60001 卫六 北京-上海", text(car, R.id.tv_vNo) + " " + text(car, R.id.tv_dName) + " " + text(car, R.id.tv_citys));
        click(car.findViewById(R.id.tv_right));
        tapInDialog(R.id.tv_submit);
        waitFor(car::isFinishing);
        assertEquals("删除成功", toast());
        assertEquals(0, rows(lv).getCount());
    }

    @Test
    public void gpsVehiclesListTheCompanysOwnVehicles() {
        String phone = company(), tk = tk(phone);
        vehicle(tk, "皖A70001", "蒋七", "13900006767");
        bookedBy(tk, "皖A70001");
        loginToMine(phone);
        MyGpsCarFragment gps = new MyGpsCarFragment();
        host(gps);
        ListView lv = gps.getView().findViewById(R.id.lv_car);
        waitFor(() -> rows(lv).getCount() == 1 && !(rows(lv) instanceof NoDataAdapter));
        assertEquals("皖A70001 | 9.6米 | 厢式 |", screenText(row(lv, 0)));
        assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.img_status).getVisibility());
    }
}
