/*
 * Covers the goods-owner screens: publishing goods, refilling the form from a recent publication,
 * and dispatching a matched vehicle. Each test first sets up server state through Trips helpers
 * and logs in, so the launched screens load real data from the test server. Publishing runs the
 * form's checks in order, uses dialogs for weight and price, and ends on the push result with a
 * link to matching vehicles. Dispatch checks the payment choice before it checks the price.
 */
package com.welvitec.enterprise.publishgoods;

import static com.welvitec.enterprise.carlist.Trips.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.welvitec.enterprise.AppTestBase;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.common.CarLengthSelectActivity;
import com.welvitec.enterprise.common.CarTypeSelectActivity;
import com.welvitec.enterprise.common.GoodsTypeSelectActivity;
import com.welvitec.enterprise.common.TimeSelectActivity;
import com.welvitec.enterprise.personinfo.MyBillActivity;
import com.welvitec.enterprise.requestbill.MatchCarsActivity;
import com.welvitec.enterprise.requestbill.PaiCheActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The goods side that only PushResultActivity's goods branch reaches, each screen started by an intent with the extras it reads. */
public class PublishGoodsTest extends AppTestBase {

    @Test
    public void publishingGoodsReachesTheGoodsResult() {
        String carrier = company("13800000401");
        // A waiting vehicle is created first so that the published goods have a vehicle owner to
        // notify.
        waiting(carrier, vehicle(carrier, "粤A84001", "5", "9.6", "李师傅"), "4456704", "1179904", "4000");
        company("13800000402");
        login("13800000402");
        PublishGoodsActivity form = launch(PublishGoodsActivity.class, new Intent(app, PublishGoodsActivity.class));
        click(form, R.id.guide_btn);
        click(form, R.id.tv_fromCity);
        // Choosing "不限" at county level leaves just the city name on the field, as the check below
        // shows "广州".
        county(form, "广东", "广州", "不限");
        click(form, R.id.tv_toCity);
        county(form, "天津", "天津", "不限");
        click(form, R.id.tv_time);
        pick(form, TimeSelectActivity.class, "后天");
        click(form, R.id.tv_carType);
        pick(form, CarTypeSelectActivity.class, "厢式车");
        click(form, R.id.tv_carLength);
        pick(form, CarLengthSelectActivity.class, "9.6米");
        click(form, R.id.tv_goodsName);
        pick(form, GoodsTypeSelectActivity.class, "设备");
        type(form, R.id.et_name, "钱经理");
        type(form, R.id.et_phoneNumber, "13800000402");
        click(form, R.id.btn_useCar);
        // Weight is the first remaining field checked, and its toast names the 1 to 99 range.
        assertEquals("请输入货物重量(1~99)", toast());
        click(form, R.id.tv_goodsWeight);
        Dialog weight = ShadowDialog.getLatestDialog();
        // Submitting the weight dialog empty gives a separate weight-or-volume toast and keeps the
        // dialog open.
        weight.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入货物的重量或体积！", toast());
        type(weight.findViewById(R.id.et_weight), "30");
        // With tv_fang chosen, 30 is shown as "30方" on the form.
        weight.findViewById(R.id.tv_fang).performClick();
        weight.findViewById(R.id.tv_submit).performClick();
        click(form, R.id.tv_price);
        Dialog price = ShadowDialog.getLatestDialog();
        type(price.findViewById(R.id.et_price), "800");
        price.findViewById(R.id.tv_submit).performClick();
        // 800 is below the dialog's 1000 to 99999 range, so the dialog stays open for a new value.
        assertEquals("请输入合理的价格（范围：1000 ~ 99999）", toast());
        type(price.findViewById(R.id.et_price), "5000");
        price.findViewById(R.id.tv_submit).performClick();
        assertEquals("广州 | 天津 | 30方 | 5000元", text(form, R.id.tv_fromCity) + " | " + text(form, R.id.tv_toCity) + " | "
                + text(form, R.id.tv_goodsWeight) + " | " + text(form, R.id.tv_price));
        click(form, R.id.btn_useCar);
        assertEquals("正在拼命匹配合适的车源", text(next(PushAnimationActivity.class), R.id.tv_tips));
        PushResultActivity result = next(PushResultActivity.class);
        // A count of one owner notified comes with the link to the matched vehicles.
        assertEquals("共通知1位车主 | 查看匹配车源", text(result, R.id.tv_result) + " | " + text(result, R.id.tv_lookfit));
    }

    @Test
    public void quickPublishRefillsTheGoodsFormFromARecentPublication() {
        String tk = company("13800000403");
        goods(tk, "4456704", "1114368", "电器", "6000");
        login("13800000403");
        PublishGoodsActivity form = launch(PublishGoodsActivity.class, new Intent(app, PublishGoodsActivity.class));
        click(form, R.id.guide_btn);
        click(form, R.id.tv_right);
        PublishGoodsRecordActivity records = next(PublishGoodsRecordActivity.class);
        ListView lv = records.findViewById(R.id.lv_goods_record);
        // The record row is found by its goods name and weight, and tapping it refills every field
        // checked below.
        tap(lv, "电器20吨");
        back(form, records);
        assertEquals("广州 | 北京 | 电器 | 20吨 | 6000元", text(form, R.id.tv_fromCity) + " | " + text(form, R.id.tv_toCity) + " | "
                + text(form, R.id.tv_goodsName) + " | " + text(form, R.id.tv_goodsWeight) + " | " + text(form, R.id.tv_price));
    }

    @Test
    public void matchingVehiclesLeadToDispatchWithItsPaymentAndPriceChecks() {
        String carrier = company("13800000404");
        waiting(carrier, vehicle(carrier, "粤A84004", "5", "9.6", "李师傅"), "4456704", "3211520", "");
        String tk = company("13800000405");
        String id = goods(tk, "4456704", "3211520", "机械", "").getString("id");
        login("13800000405");
        MatchCarsActivity matches = launch(MatchCarsActivity.class, new Intent(app, MatchCarsActivity.class)
                .putExtra("billNo", id).putExtra("from", "广州").putExtra("to", "上海"));
        ListView lv = matches.findViewById(R.id.lv_car);
        waitFor(() -> rows(lv).contains("粤A84004"));
        assertEquals("广州-上海", text(matches, R.id.tv_title));
        // Tapping the dispatch link in row 1 opens dispatch with the plate in its title and the
        // route taken from the extras.
        row(lv, 1).findViewById(R.id.linear_paiChe).performClick();
        PaiCheActivity dispatch = next(PaiCheActivity.class);
        assertEquals("调度-粤A84004 | 广州 | 上海", text(dispatch, R.id.tv_name) + " | " + text(dispatch, R.id.tv_from) + " | " + text(dispatch, R.id.tv_to));
        // Dispatch starts disabled until its inputs are set.
        assertFalse(dispatch.findViewById(R.id.tv_paiChe).isEnabled());
        // With cash selected and a valid price, submitting still asks for a payment method; only
        // after transfer is chosen does the flow move on to the price check.
        click(dispatch, R.id.tv_pay_cash);
        type(dispatch, R.id.et_price, "4000");
        click(dispatch, R.id.tv_paiChe);
        assertEquals("请选择一种货款支付方式！", toast());
        click(dispatch, R.id.tv_pay_transfer);
        type(dispatch, R.id.et_price, "800");
        click(dispatch, R.id.tv_paiChe);
        // 800 is refused as too low, then 4000 passes and dispatch ends on the bill list with a
        // success toast.
        assertEquals("您输入的价格过低！", toast());
        type(dispatch, R.id.et_price, "4000");
        click(dispatch, R.id.tv_paiChe);
        next(MyBillActivity.class);
        assertEquals("派车成功！", toast());
    }
}
