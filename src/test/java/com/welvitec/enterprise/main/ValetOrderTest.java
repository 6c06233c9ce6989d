/*
 * Drives the valet order form that publishes a load plan. One test fills every input through each
 * picker, publishes, and then checks the server's plan and loading record. Others check that the
 * customer entry prefills the last customer, that quick delivery copies a plan and refuses a blank
 * time line, that an incomplete form cannot be published and asks before closing, and how the
 * vehicle and goods pickers behave. The PlanDesk static imports provide address, plan and sheet,
 * which create addresses and plans and read the plan sheet back from the server.
 */
package com.welvitec.enterprise.main;

import static com.welvitec.enterprise.requestbill.PlanDesk.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;
import com.welvitec.enterprise.AppTestBase;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.personinfo.MyCarrierActivity;
import com.welvitec.enterprise.personinfo.MyCustomerActivity;
import com.welvitec.enterprise.personinfo.address.AddressManageActivity;
import com.welvitec.enterprise.requestbill.HistoryWayBillActivity;

import java.util.Calendar;

import org.junit.Test;

public class ValetOrderTest extends AppTestBase {

    /** Picks the address showing the text in the address book the form opens. */
    private static void pickAddress(ValetOrderActivity form, String name) {
        AddressManageActivity book = next(AddressManageActivity.class);
        row(book.findViewById(R.id.mListView), name).performClick();
        back(form, book);
    }

    @Test
    public void publishingACarrierOrderSendsEveryInputOfTheForm() {
        // A second company is registered first so that it can be found and picked as the carrier
        // later on.
        company("13700000030");
        MainActivity main = loggedIn("13700000031");
        // Three addresses give the form a loading place, an unloading place and one loading
        // waypoint.
        address("杭州仓", "杭州", 3342595, "西湖区");
        address("上海店", "上海", 3211522, "徐汇区");
        address("宁波港", "宁波", 3342851, "北仑区");
        click(main, R.id.linear_find_goods);
        ValetOrderActivity form = next(ValetOrderActivity.class);
        // Entering through linear_find_goods opens the form in carrier mode, which shows the
        // carrier label.
        assertEquals("承运商：", text(form, R.id.tv_customerName));

        click(form, R.id.tv_Vehicleleader);
        VehicleLeaderChoiceActivity vehicle = next(VehicleLeaderChoiceActivity.class);
        tap(vehicle.findViewById(R.id.listview_lenght), "9.6米");
        tap(vehicle.findViewById(R.id.listview_cartype), "厢式");
        click(vehicle, R.id.btn_sure);
        back(form, vehicle);
        click(form, R.id.tv_loadedtime);
        // Sets the wheels to month 3, day 15, 08:30; the year is not picked, which is why the
        // check below uses the current year.
        pickWheels("确定", 3, 15, 8, 30);
        type(form, R.id.tv_TimeLine, "24");
        click(form, R.id.layout_goodsinfo);
        CargoTypeLoadVolumeChoiceActivity goods = next(CargoTypeLoadVolumeChoiceActivity.class);
        tap(goods.findViewById(R.id.gridview_goodtype), "建材");
        type(goods, R.id.et_load, "12.5");
        type(goods, R.id.et_volume, "20");
        click(goods, R.id.btn_sure);
        back(form, goods);
        click(form, R.id.tv_Name);
        MyCarrierActivity carriers = next(MyCarrierActivity.class);
        type(carriers, R.id.et_input_content, "物流13700000030");
        click(carriers, R.id.tv_search);
        tap(carriers.findViewById(R.id.mListView), "物流13700000030");
        back(form, carriers);
        type(form, R.id.et_contact_name, "周经理");
        type(form, R.id.et_contact_tel, "13700000031");
        click(form, R.id.tv_input_money);
        type(inDialog(R.id.et_input), "800");
        click(inDialog(R.id.btn_sure));
        type(form, R.id.et_remark, "小心轻放");
        click(form, R.id.layout_fromaddress);
        pickAddress(form, "杭州仓");
        click(form, R.id.layout_toaddress);
        pickAddress(form, "上海店");
        click(form, R.id.tv_add_place);
        // The add-place dialog option adds a loading waypoint, and the next address pick fills it.
        tapDialog("添加装货途经点");
        pickAddress(form, "宁波港");
        // Joining five fields into one string lets a single assertion show every goods and money
        // input at once.
        assertEquals("建材 12.5吨 20方 800 物流13700000030", text(form, R.id.tv_goods) + " " + text(form, R.id.tv_load) + " " + text(form, R.id.tv_volume)
                + " " + text(form, R.id.tv_input_money) + " " + text(form, R.id.tv_Name));

        click(form, R.id.btn_commit);
        // Publishing runs in the background, so the test waits until the form closes itself.
        waitFor(form::isFinishing);
        assertEquals("发布成功！", toast());
        JSONObject plan = sheet().getJSONObject(0);
        // One loading place plus the loading waypoint against one unloading place gives 2装1卸; the
        // price typed as 800 comes back as ¥800.
        assertEquals("杭州-上海 2装1卸 9.6米厢式 ¥800 24 物流13700000030 1", plan.getString("Line") + " " + plan.getString("DischargeType") + " "
                + plan.getString("VehicleLength") + plan.getString("VehicleTypeName") + " " + plan.getString("Price") + " " + plan.getString("TimeLine")
                + " " + plan.getString("CorpName") + " " + plan.getString("Type"));
        // Month, day and time come from the wheels; the year comes from the calendar, for example
        // 2 as the current year's -03-15 08:30.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) + "-03-15 08:30", plan.getString("DeliveryTime"));
        // Contact and remark are not in the plan sheet, so they are read from the loading record
        // found by the plan's AssignId.
        JSONObject mode = post("/Loading/GetLoading", "tk", tk(), "AssignId", plan.getString("AssignId")).getJSONObject("Data").getJSONObject("LoadingMode");
        assertEquals("周经理 13700000031 小心轻放", mode.getString("ContactName") + " " + mode.getString("ContactPhone") + " " + mode.getString("Remark"));
    }

    @Test
    public void customerOrderStartsWithTheLastCustomerAndAPickedCustomerBringsItsContact() {
        // The first company's corpId is captured before more companies are registered, so the plan
        // can name it as its customer.
        String last = post("/User/GetUser", "tk", company("13700000032")).getJSONObject("Data").getString("corpId");
        company("13700000033");
        MainActivity main = loggedIn("13700000034");
        // The trailing fragment sets the plan's CorpId to that first company; the form's customer
        // prefill is expected to take it from this plan.
        plan(2, "9.6/2", "钢材", address("杭州仓", "杭州", 3342595, "西湖区"), address("上海店", "上海", 3211522, "徐汇区"), ",CorpId:'" + last + "'");
        // The layout_ValetOrder entry opens the same form in customer mode.
        click(main, R.id.layout_ValetOrder);
        ValetOrderActivity form = next(ValetOrderActivity.class);
        assertEquals("客户：", text(form, R.id.tv_customerName));
        // The prefill arrives after a server call, so the test polls for it.
        waitFor(() -> text(form, R.id.tv_Name).equals("物流13700000032"));
        // Fixture companies are named 物流 plus the phone number and have 王 plus the last four
        // digits as contact: 13700000032 gives 王0032.
        assertEquals("王0032 13700000032", text(form, R.id.et_contact_name) + " " + text(form, R.id.et_contact_tel));
        click(form, R.id.tv_Name);
        MyCustomerActivity customers = next(MyCustomerActivity.class);
        type(customers, R.id.et_input_content, "物流13700000033");
        click(customers, R.id.tv_search);
        tap(customers.findViewById(R.id.mListView), "物流13700000033");
        back(form, customers);
        assertEquals("物流13700000033 王0033 13700000033", text(form, R.id.tv_Name) + " " + text(form, R.id.et_contact_name) + " " + text(form, R.id.et_contact_tel));
    }

    @Test
    public void quickDeliveryRefillsTheFormFromAPlanAndABlankTimeLineIsRefused() {
        MainActivity main = loggedIn("13700000035");
        plan(1, "9.6/2", "钢材", address("杭州仓", "杭州", 3342595, "西湖区"), address("上海店", "上海", 3211522, "徐汇区"));
        click(main, R.id.linear_find_goods);
        ValetOrderActivity form = next(ValetOrderActivity.class);
        // With nothing filled in, the commit button starts disabled.
        assertFalse(form.findViewById(R.id.btn_commit).isEnabled());
        click(form, R.id.tv_Quick_delivery);
        HistoryWayBillActivity history = next(HistoryWayBillActivity.class);
        assertEquals("快速发货", text(history, R.id.tv_title));
        View row = row(history.findViewById(R.id.mListView), "钢材");
        // In quick-delivery mode the history rows hide their action buttons, so a tap on a row
        // only picks the plan.
        assertEquals(View.GONE, row.findViewById(R.id.layout_btn).getVisibility());
        row.performClick();
        back(form, history);
        // Refilling from the plan happens in the background; an enabled commit shows the form is
        // complete.
        waitFor(() -> form.findViewById(R.id.btn_commit).isEnabled());
        // A time line of only spaces counts as blank: the commit is refused with a toast and the
        // button is disabled again.
        type(form, R.id.tv_TimeLine, "  ");
        click(form, R.id.btn_commit);
        assertEquals("请输入时效性时间", toast());
        assertFalse(form.findViewById(R.id.btn_commit).isEnabled());
        // Only the plan made at the start exists, so nothing was published.
        assertEquals(1, sheet().size());
    }

    @Test
    public void anIncompleteFormCannotBePublishedAndLeavingItAsksFirst() {
        MainActivity main = loggedIn("13700000036");
        click(main, R.id.layout_ValetOrder);
        ValetOrderActivity form = next(ValetOrderActivity.class);
        type(form, R.id.tv_TimeLine, "12");
        type(form, R.id.et_contact_name, "周经理");
        type(form, R.id.et_contact_tel, "13700000036");
        // The time line and contact are set, but with no vehicle, goods or addresses the commit
        // stays disabled.
        assertFalse(form.findViewById(R.id.btn_commit).isEnabled());
        form.onBackPressed();
        // Cancelling the exit dialog keeps the form open.
        tapDialog("取消");
        assertFalse(form.isFinishing());
        form.onBackPressed();
        dialog("订单还未发布，确定退出？");
        tapDialog("确定");
        assertTrue(form.isFinishing());
        // Leaving through the dialog publishes nothing.
        assertEquals(0, sheet().size());
    }

    @Test
    public void vehiclePickerTakesATypedLengthAndOffersNoLimitOnlyAsADemandSheetFilter() {
        MainActivity main = loggedIn("13700000037");
        click(main, R.id.linear_bill);
        // Opening the vehicle picker from the bill tab's car filter lists ten lengths, with
        // no-limit (不限) first.
        click(main, R.id.layout_carinfo);
        AdapterView<?> filter = next(VehicleLeaderChoiceActivity.class).findViewById(R.id.listview_lenght);
        waitFor(() -> filter.getCount() == 10);
        assertTrue(screenText(filter).startsWith("不限 |"));
        click(main, R.id.linear_find_goods);
        ValetOrderActivity form = next(ValetOrderActivity.class);
        click(form, R.id.tv_Vehicleleader);
        VehicleLeaderChoiceActivity vehicle = next(VehicleLeaderChoiceActivity.class);
        AdapterView<?> lengths = vehicle.findViewById(R.id.listview_lenght);
        // Opened from the form, the picker lists only nine lengths, because the no-limit entry is
        // left out.
        waitFor(() -> lengths.getCount() == 9);
        type(vehicle, R.id.et_input, "11");
        click(vehicle, R.id.tv_sure);
        type(vehicle, R.id.et_input, "11.5");
        click(vehicle, R.id.tv_sure);
        // After both typed lengths the list holds ten rows, one more than the nine loaded, and the
        // form later shows 11.5, the last one confirmed.
        assertEquals(10, lengths.getCount());
        // A length alone is not enough; confirming also needs a car type.
        assertFalse(vehicle.findViewById(R.id.btn_sure).isEnabled());
        tap(vehicle.findViewById(R.id.listview_cartype), "平板");
        click(vehicle, R.id.btn_sure);
        back(form, vehicle);
        // The form joins the car type and the length with a tab and adds 米.
        assertEquals("平板\t11.5米", text(form, R.id.tv_Vehicleleader));
    }

    @Test
    public void goodsPickerNeedsANameAWeightAndAVolume() {
        MainActivity main = loggedIn("13700000038");
        click(main, R.id.linear_find_goods);
        ValetOrderActivity form = next(ValetOrderActivity.class);
        click(form, R.id.layout_goodsinfo);
        CargoTypeLoadVolumeChoiceActivity goods = next(CargoTypeLoadVolumeChoiceActivity.class);
        AdapterView<?> grid = goods.findViewById(R.id.gridview_goodtype);
        waitFor(() -> grid.getCount() == 10);
        type(goods, R.id.et_load, "5");
        type(goods, R.id.et_volume, "8");
        // Weight and volume without a goods name keep the confirm button disabled.
        assertFalse(goods.findViewById(R.id.btn_sure).isEnabled());
        type(goods, R.id.et_input, "瓷砖");
        click(goods, R.id.tv_sure);
        // A typed name counts as a goods name, so confirm becomes enabled.
        assertTrue(goods.findViewById(R.id.btn_sure).isEnabled());
        type(goods, R.id.et_input, "钢材");
        click(goods, R.id.tv_sure);
        // The grid grew from ten to eleven, and the form below shows 钢材, the name typed last.
        assertEquals(11, grid.getCount());
        click(goods, R.id.btn_sure);
        back(form, goods);
        assertEquals("钢材 5吨 8方", text(form, R.id.tv_goods) + " " + text(form, R.id.tv_load) + " " + text(form, R.id.tv_volume));
    }
}
