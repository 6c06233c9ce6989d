/*
 * Tests the demand sheet in MainActivity, the list of loading plans the logged-in shipper has
 * published, against the test backend. Each test logs in with its own phone number and seeds
 * addresses and plans through PlanDesk's API helpers. It then drives the list, its city and
 * vehicle filters, paging, the cancel actions, the details screen and the dispatch form. Results
 * are checked both on screen and in the server's own data through sheet() or post().
 */
package com.welvitec.enterprise.requestbill;

import static com.welvitec.enterprise.requestbill.PlanDesk.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.welvitec.enterprise.AppTestBase;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.bean.UrlBean;
import com.welvitec.enterprise.common.CountySelectNewActivity;
import com.welvitec.enterprise.main.MainActivity;
import com.welvitec.enterprise.main.VehicleLeaderChoiceActivity;
import com.welvitec.enterprise.personinfo.mycar.MyCarActivity;

import org.junit.Test;

public class DemandSheetTest extends AppTestBase {

    @Test
    public void demandSheetListsThePlansAndFiltersThemByCityAndVehicle() {
        MainActivity main = loggedIn("13700000010");
        // address() sends the district id as CityId and returns the new CustomerId, which the
        // plans use as their from and to ends.
        int hz = address("杭州仓", "杭州", 3342595, "西湖区"), sh = address("上海店", "上海", 3211522, "徐汇区"), gz = address("广州厂", "广州", 4456708, "天河区");
        plan(1, "9.6/5", "钢材", hz, sh);
        plan(2, "4.2/3", "家具", gz, hz);
        click(main, R.id.linear_bill);
        ListView list = main.findViewById(R.id.mListView);
        waitFor(() -> list.getAdapter().getCount() == 2);

        click(main, R.id.layout_from_city);
        CountySelectNewActivity county = next(CountySelectNewActivity.class);
        // Picking a province and then a city sets the origin filter to that city, so only the
        // Hangzhou plan remains.
        tap(county.findViewById(R.id.gd_province), "浙江");
        tap(county.findViewById(R.id.gd_cities), "杭州");
        back(main, county);
        assertEquals("杭州", text(main, R.id.tv_from_city));
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertTrue(screenText(row(list, "钢材")).startsWith("杭州 | → | 上海 |"));
        click(main, R.id.layout_from_city);
        CountySelectNewActivity province = next(CountySelectNewActivity.class);
        tap(province.findViewById(R.id.gd_province), "广东");
        // Choosing the whole-province entry sets the filter to the province name, and the
        // Guangzhou plan matches it.
        tap(province.findViewById(R.id.gd_cities), "全省");
        back(main, province);
        assertEquals("广东", text(main, R.id.tv_from_city));
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertTrue(screenText(row(list, "家具")).startsWith("广州 | → | 杭州 |"));

        click(main, R.id.layout_carinfo);
        VehicleLeaderChoiceActivity vehicle = next(VehicleLeaderChoiceActivity.class);
        // The Guangdong filter stays on. Its only plan is 4.2 m long, so also requiring 9.6 m
        // leaves no match and the empty message shows.
        tap(vehicle.findViewById(R.id.listview_lenght), "9.6米");
        tap(vehicle.findViewById(R.id.listview_cartype), "高栏");
        click(vehicle, R.id.btn_sure);
        back(main, vehicle);
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals("没有搜索到到相关货源哦！", text(main, R.id.tv_text));
        // The start helper must launch MainActivity.
        DemandSheetFragment.start(main);
        started(MainActivity.class.getName());
    }

    @Test
    public void demandSheetShowsErrorAndEmptyViewsAndPagesByFifteen() {
        MainActivity main = loggedIn("13700000011");
        ListView list = main.findViewById(R.id.mListView);
        View pull = main.findViewById(R.id.pull_refreshview);
        String url = UrlBean.LOADING_GETLOADINGLIST;
        // Points the list request at a local port 1 address so the first load fails with the
        // network error text. The finally block puts the URL back so the refresh below reaches the
        // server again.
        UrlBean.LOADING_GETLOADINGLIST = "http://127.0.0.1:1/Loading/GetLoadingList";
        try {
            click(main, R.id.linear_bill);
            waitFor(() -> "网络异常。快去检查网络".equals(text(main, R.id.tv_text)));
        } finally {
            UrlBean.LOADING_GETLOADINGLIST = url;
        }
        // Pulling down 300 refreshes the list. No plans exist yet, so the empty-list message
        // replaces the error.
        pull(pull, 300);
        waitFor(() -> "还没有货源！".equals(text(main, R.id.tv_text)));

        int hz = address("杭州仓", "杭州", 3342595, "西湖区"), sh = address("上海店", "上海", 3211522, "徐汇区");
        // Sixteen plans, one more than a page of 15: the first page shows 15, one pull-up adds the
        // 16th, and a further pull-up only raises the no-more-data toast.
        for (int i = 1; i <= 16; i++) plan(1, "9.6/5", "货" + i, hz, sh);
        pull(pull, 300);
        waitFor(() -> list.getAdapter().getCount() == 15);
        // The pull-up gesture works only at the end of the list, so the test scrolls to the last
        // row and waits until it cannot scroll further.
        list.setSelection(14);
        waitFor(() -> !list.canScrollVertically(1));
        pull(pull, -300);
        waitFor(() -> list.getAdapter().getCount() == 16);
        list.setSelection(15);
        waitFor(() -> !list.canScrollVertically(1));
        pull(pull, -300);
        waitFor(() -> "没有查到更多数据".equals(toast()));
        list.setSelection(0);
        waitFor(() -> !list.canScrollVertically(-1));
        // Refreshing from the top reloads only the first page of 15.
        pull(pull, 300);
        waitFor(() -> list.getAdapter().getCount() == 15);
    }

    @Test
    public void cancellingInTheListOrOnTheDetailsScreenRemovesThePlan() {
        MainActivity main = loggedIn("13700000012");
        int hz = address("杭州仓", "杭州", 3342595, "西湖区"), sh = address("上海店", "上海", 3211522, "徐汇区");
        plan(1, "9.6/5", "钢材", hz, sh);
        plan(1, "6.8/3", "木材", sh, hz);
        click(main, R.id.linear_bill);
        ListView list = main.findViewById(R.id.mListView);
        row(list, "钢材").findViewById(R.id.layout_cancel).performClick();
        tapDialog("确定");
        waitFor(() -> "已取消发布".equals(toast()));
        assertEquals(1, list.getAdapter().getCount());

        tap(list, "木材");
        WayBillDetailsActivity details = next(WayBillDetailsActivity.class);
        waitFor(() -> text(details, R.id.tv_goods).equals("木材"));
        // Fields come from the plan("6.8/3") call: type 3 and length 6.8 show as the vehicle text,
        // then the delivery time, the TimeLine of 24, a weight of 10 and a volume of 30.
        assertEquals("高栏6.8米 2030-01-02 08:00 24 10吨 30方", text(details, R.id.tv_Vehicleleader) + " " + text(details, R.id.tv_loadedtime) + " "
                + text(details, R.id.tv_TimeLine) + " " + text(details, R.id.tv_load) + " " + text(details, R.id.tv_volume));
        // The route lists the from customer first, Shanghai for this plan. Each customer's contact
        // ("李" + name) and street (name + "1号") are as address() built them.
        assertEquals("上海 | 李上海店\t13912345678 | 上海店1号 | 杭州 | 李杭州仓\t13912345678 | 杭州仓1号 |", screenText(details.findViewById(R.id.listview)));
        click(details, R.id.layout_cancel);
        tapDialog("确定");
        waitFor(details::isFinishing);
        back(main, details);
        waitFor(() -> "还没有货源！".equals(text(main, R.id.tv_text)));
        // Both plans were cancelled, one in the list and one on the details screen, so the
        // server's sheet is empty.
        assertEquals(0, sheet().size());
    }

    @Test
    public void dispatchingAHeadCarAndTrailerShowsThePlanAsDispatched() {
        MainActivity main = loggedIn("13700000013");
        plan(1, "13/1", "煤炭", address("杭州仓", "杭州", 3342595, "西湖区"), address("上海店", "上海", 3211522, "徐汇区"));
        vehicle(tk(), "浙A13H01", "1", "13", "赵师傅");
        // The second vehicle, given "9" and no driver, is the one the trailer picker offers.
        vehicle(tk(), "浙A13G01", "9", "13", null);
        click(main, R.id.linear_bill);
        ListView list = main.findViewById(R.id.mListView);
        row(list, "煤炭").findViewById(R.id.layout_Assign_car).performClick();
        DistributeLeafletsInfoActivity form = next(DistributeLeafletsInfoActivity.class);
        click(form, R.id.tv_choice_car);
        MyCarActivity cars = next(MyCarActivity.class);
        tap(cars.findViewById(R.id.mListView), "浙A13H01");
        back(form, cars);
        click(form, R.id.tv_choice_car_gua);
        MyCarActivity trailers = next(MyCarActivity.class);
        assertEquals("选择挂车", text(trailers, R.id.tv_title));
        assertEquals(View.GONE, trailers.findViewById(R.id.tv_add).getVisibility());
        tap(trailers.findViewById(R.id.mListView), "浙A13G01");
        // The trailer picker lists only the trailer, not the head car.
        assertEquals(1, ((ListView) trailers.findViewById(R.id.mListView)).getCount());
        back(form, trailers);
        assertTrue(screenText(form.findViewById(R.id.tv_choice_car_gua)).contains("浙A13G01"));
        click(form, R.id.tv_DeliveryTime);
        // The wheels are year, month, day, hour and minute.
        pickWheels("确认", 2031, 5, 6, 7, 8);
        assertTrue(text(form, R.id.tv_DeliveryTime).startsWith("2031/05/06 07:08:"));
        // The money inputs keep two decimals, so 1000.456 becomes 1000.45 and .5 becomes 0.5. The
        // total is 1000.45 + 0.5 = 1000.95.
        type(form, R.id.et_SendMoney, "1000.456");
        type(form, R.id.et_ToPayment, ".5");
        assertEquals("1000.45 0.5 总金额：1000.95", text(form, R.id.et_SendMoney) + " " + text(form, R.id.et_ToPayment) + " " + text(form, R.id.tv_totalprice));
        click(form, R.id.btn_commit);
        dialog("运单已指派成功");
        tapDialog("确定");
        assertTrue(form.isFinishing());
        // Once dispatched, the row hides its action buttons and the server marks the plan Status
        // 1.
        waitFor(() -> row(list, "煤炭").findViewById(R.id.layout_btn).getVisibility() == View.GONE);
        assertEquals(1, sheet().getJSONObject(0).getIntValue("Status"));
        JSONObject waybill = post("/Order/GetOrderList", "tk", tk()).getJSONArray("Data").getJSONObject(0);
        // The waybill carries the chosen head car and the picked time, in dash format.
        assertEquals("浙A13H01 2031-05-06 07:08", waybill.getString("VehicleNo") + " " + waybill.getString("DeliveryTime"));
    }

    @Test
    public void dispatchNeedsAHeadCarWithAMainDriverAndATotalAboveZero() {
        MainActivity main = loggedIn("13700000014");
        plan(1, "13/1", "化肥", address("杭州仓", "杭州", 3342595, "西湖区"), address("上海店", "上海", 3211522, "徐汇区"));
        // The first head car has no main driver and the second has one, to test the picker's
        // refusal.
        vehicle(tk(), "浙A14H01", "1", "13", null);
        vehicle(tk(), "浙A14H02", "1", "13", "钱师傅");
        click(main, R.id.linear_bill);
        tap(main.findViewById(R.id.mListView), "化肥");
        WayBillDetailsActivity details = next(WayBillDetailsActivity.class);
        click(details, R.id.layout_Assign_car);
        DistributeLeafletsInfoActivity form = next(DistributeLeafletsInfoActivity.class);
        // An oil card amount alone is not enough: commit stays disabled until a head car is
        // chosen.
        type(form, R.id.et_SendOilCard, "300");
        assertFalse(form.findViewById(R.id.btn_commit).isEnabled());
        click(form, R.id.tv_choice_car);
        MyCarActivity cars = next(MyCarActivity.class);
        assertEquals("选择车辆", text(cars, R.id.tv_title));
        tap(cars.findViewById(R.id.mListView), "浙A14H01");
        // A car without a main driver is refused with a toast, and the picker stays open.
        assertEquals("主驾司机未绑定，无法选择", toast());
        assertFalse(cars.isFinishing());
        tap(cars.findViewById(R.id.mListView), "浙A14H02");
        back(form, cars);
        assertTrue(form.findViewById(R.id.btn_commit).isEnabled());
        // With the oil card at 0 the total is no longer above zero, so commit is disabled again.
        type(form, R.id.et_SendOilCard, "0");
        assertFalse(form.findViewById(R.id.btn_commit).isEnabled());
    }
}
