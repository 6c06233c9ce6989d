/*
 * Starts screens that no app route reaches, calling them directly with the arguments or extras
 * their code reads, and checks each against the test backend. The direct-dispatch form is walked
 * through its validation messages, and then its request is read back from the server. The
 * outside-vehicle and GPS fragments are placed in a bare activity by host so their lists can be
 * inspected. The outside-vehicle list is also where the results of a search started from
 * ExactSearchCarActivity appear.
 */
package com.welvitec.enterprise.personinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.common.CountySelectActivity;
import com.welvitec.enterprise.common.GoodsTypeSelectActivity;
import com.welvitec.enterprise.main.MainActivity;
import com.welvitec.enterprise.publishgoods.PushResultActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Screens no route reaches, started with the extras their code reads. */
public class UnreachedScreensTest extends MineTestBase {

    /**
     * Builds and sets up a plain FragmentActivity and adds the fragment to its content frame.
     * commitNow runs the transaction at once, so getView is non-null when host returns.
     */
    static FragmentActivity host(Fragment f) {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return a;
    }

    @Test
    public void directlySendCarPublishesTheRequestForTheGivenVehicle() {
        String phone = phone();
        vehicle(company(phone), "鲁A50001", "5", "9.6", "褚四");
        MainActivity main = login(phone);
        // The fifth and sixth arguments, 9.6 and 2, are what the sent request later carries as vl
        // and vt, whatever the vehicle was created with.
        DirectlySendCarActivity.start(main, "1", "88", "鲁A50001", "7", "9.6", "2");
        DirectlySendCarActivity form = next(DirectlySendCarActivity.class);
        assertEquals("直接派车 鲁A50001", text(form, R.id.tv_title) + " " + text(form, R.id.tv_car));
        click(form.findViewById(R.id.tv_back));
        // Backing out of the unsent form asks first, and cancelling keeps it open.
        assertEquals("用车需求尚未发布，确认离开吗？", text(inDialog(R.id.tv_content)));
        click(inDialog(R.id.tv_cancel));
        click(form.findViewById(R.id.btn_useCar));
        // On submit, the origin is the first field checked.
        assertEquals("出发地不能为空", toast());

        click(form.findViewById(R.id.tv_fromCity));
        county(form, "江苏", "南京", "玄武区");
        click(form.findViewById(R.id.tv_toCity));
        CountySelectActivity to = next(CountySelectActivity.class);
        tap((AdapterView<?>) to.findViewById(R.id.gd_province), "江苏");
        tap((AdapterView<?>) to.findViewById(R.id.gd_cities), "南京");
        // Going back to the province tab and picking another province drops the city chosen
        // before. The county tab then refuses with a toast until a city of the new province is
        // chosen.
        click(to, R.id.tv_province);
        tap((AdapterView<?>) to.findViewById(R.id.gd_province), "上海");
        click(to, R.id.tv_county);
        assertEquals("请先选择省市", toast());
        tap((AdapterView<?>) to.findViewById(R.id.gd_cities), "上海");
        // In the city grid for 上海 the district is picked next, which yields 上海浦东新区.
        tap((AdapterView<?>) to.findViewById(R.id.gd_cities), "浦东新区");
        back(form, to);
        assertEquals("南京玄武区 上海浦东新区", text(form, R.id.tv_fromCity) + " " + text(form, R.id.tv_toCity));
        click(form.findViewById(R.id.tv_goodsType));
        GoodsTypeSelectActivity goods = next(GoodsTypeSelectActivity.class);
        tap(goods.findViewById(R.id.city_proPanel), "普货");
        back(form, goods);
        type(form, R.id.et_goodsWeight, "0");
        click(form.findViewById(R.id.btn_useCar));
        // Weight 0 falls outside the 1 to 99 range the message states.
        assertEquals("请输入货物重量(1~99)", toast());
        type(form, R.id.et_goodsWeight, "20");
        type(form, R.id.et_price, "900");
        click(form.findViewById(R.id.btn_useCar));
        // 900 is below the stated floor of 1000.
        assertEquals("请输入合理的报价（范围：1000 ~ 99999）", toast());
        type(form, R.id.et_price, "3500");
        type(form, R.id.et_name, "陈五");
        type(form, R.id.et_phoneNumber, "13900004545");
        click(form.findViewById(R.id.btn_useCar));
        PushResultActivity result = next(PushResultActivity.class);
        assertTrue(form.isFinishing());
        assertEquals("发送成功", text(result, R.id.tv_result));
        // Reads the company's requests back from the server with the session token and takes the
        // first one, which is the request just sent.
        JSONObject sent = post("/Order/CommReq", "tk", tk()).getJSONArray("d").getJSONObject(0);
        // Weight and unit are joined without a space, so 20 and 吨 read as 20吨.
        assertEquals("3277057 3211531 9.6 2 普货 20吨 3500", String.join(" ", sent.getString("fc"), sent.getString("tc"), sent.getString("vl"),
                sent.getString("vt"), sent.getString("gd"), sent.getString("wt") + sent.getString("ut"), sent.getString("pr")));
    }

    @Test
    public void outsideVehiclesAreSearchedOpenedAndRemovedFromTheTeam() {
        String ctk = company(phone());
        login(bookedBy(ctk, vehicle(ctk, "浙B60001", "5", "9.6", "卫六")));
        MyWaiXieCarFragment cars = new MyWaiXieCarFragment();
        host(cars);
        ListView lv = cars.getView().findViewById(R.id.lv_car);
        assertTrue(screenText(row(lv, "浙B60001")).startsWith("浙B60001 | 卫六"));

        // The search screen is launched on its own, yet its results land in the hosted fragment's
        // list lv.
        ExactSearchCarActivity search = launch(ExactSearchCarActivity.class, new Intent(app, ExactSearchCarActivity.class));
        type(search, R.id.et_carNo, "浙B9");
        click(search.findViewById(R.id.tv_search));
        // A plate prefix with no match leaves only the no-result row in the list.
        row(lv, "没有查找到符合条件的车辆！");
        search = launch(ExactSearchCarActivity.class, new Intent(app, ExactSearchCarActivity.class));
        type(search, R.id.et_carNo, "浙B6");
        click(search.findViewById(R.id.tv_search));
        row(lv, "浙B60001").performClick();
        FamiliarCarDetailsActivity car = next(FamiliarCarDetailsActivity.class);
        waitFor(() -> car.findViewById(R.id.linear_data).getVisibility() == View.VISIBLE);
        assertEquals("浙B60001 卫六 北京-上海", text(car, R.id.tv_vNo) + " " + text(car, R.id.tv_dName) + " " + text(car, R.id.tv_citys));
        click(car.findViewById(R.id.tv_right));
        click(inDialog(R.id.tv_submit));
        // Confirming the delete dialog finishes the details screen.
        waitFor(car::isFinishing);
        assertEquals("删除成功", toast());
        assertEquals(2, lv.getCount()); // the header and footer alone
    }

    @Test
    public void gpsVehiclesListTheCompanysOwnVehicles() {
        String phone = phone(), tk = company(phone);
        bookedBy(tk, vehicle(tk, "皖A70001", "5", "9.6", "蒋七"));
        login(phone);
        MyGpsCarFragment gps = new MyGpsCarFragment();
        host(gps);
        View row = row((ListView) gps.getView().findViewById(R.id.lv_car), "皖A70001");
        // The row shows the length and body type of the vehicle created at the start, followed by
        // a trailing separator.
        assertEquals("皖A70001 | 9.6米 | 厢式 |", screenText(row));
        assertEquals(View.VISIBLE, row.findViewById(R.id.img_status).getVisibility());
    }
}
