package com.welvitec.enterprise.publishgoods;

import static com.welvitec.enterprise.carlist.Trips.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.welvitec.enterprise.AppTestBase;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.carlist.CarListActivity;
import com.welvitec.enterprise.goodslist.GoodsDetailsActivity;
import com.welvitec.enterprise.requestbill.MatchGoodsActivity;
import com.welvitec.enterprise.publishcar.PublishCarActivity;
import com.welvitec.enterprise.publishcar.PublishCarRecordActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class PushResultTest extends AppTestBase {

    /** Publishes again the last return trip of the user through "快速发车" and waits for the result screen. */
    static PushResultActivity republish(String phone, String plate) {
        click(login(phone), R.id.linear_find_car);
        click(next(CarListActivity.class), R.id.btn_useCar);
        PublishCarActivity form = next(PublishCarActivity.class);
        click(form, R.id.guide_btn);
        click(form, R.id.tv_right);
        PublishCarRecordActivity records = next(PublishCarRecordActivity.class);
        ListView lv = records.findViewById(R.id.lv_cars_record);
        waitFor(() -> lv.getCount() > 2);
        tap(lv, plate);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
        back(form, records);
        type(form, R.id.et_name, "老周");
        type(form, R.id.et_phoneNumber, phone);
        click(form, R.id.btn_submit);
        next(PushAnimationActivity.class);
        return next(PushResultActivity.class);
    }

    @Test
    public void theResultSharesTheTripToWeChatAndQq() {
        String tk = company("13800000301");
        waiting(tk, vehicle(tk, "粤T83001", "5", "9.6"), "4462848", "5308672", "5", "9.6", "");
        PushResultActivity result = republish("13800000301", "粤T83001");
        click(result, R.id.tv_right);
        AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(share).clickOnItem(0);
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(l -> l.msg.startsWith("sendReq")));
        shadowOf(share).clickOnItem(2);
        assertEquals("分享失败", toast());
        assertTrue(http("/Share/WaitVehicleShare?id=" + result.getIntent().getStringExtra("idascii"), "text/plain", "").contains("东莞 → 成都"));
    }

    @Test
    public void theMatchingGoodsAreCalledRatedAndShownWithTheirDistance() {
        String tk = company("13800000302");
        waiting(tk, vehicle(tk, "粤T83002", "5", "9.6"), "4462848", "4456704", "5", "9.6", "");
        String shipper = company("13800000303");
        goods(shipper, "4462848", "4456704", "家具", "2600");
        for (String[] c : new String[][]{{"4462848", "东莞", "113.75", "23.05"}, {"4456704", "广州", "113.26", "23.13"}}) {
            post("/Public/AddOrEditCustomer", "tk", shipper, "CustomerName", c[1] + "仓", "CityId", c[0], "CityName", c[1], "Address", "一号",
                    "Longitude", c[2], "Latitude", c[3]);
        }
        click(republish("13800000302", "粤T83002"), R.id.tv_lookfit);
        MatchGoodsActivity matches = next(MatchGoodsActivity.class);
        ListView lv = matches.findViewById(R.id.lv_goods);
        waitFor(() -> rows(lv).contains("家具"));
        assertEquals("东莞-广州", text(matches, R.id.tv_title));
        assertTrue(rows(lv).contains("东莞 | → | 广州 | 家具20吨 | ") && rows(lv).contains("￥2600 | 运输13800000303"));
        row(lv, 1).findViewById(R.id.linear_contact).performClick();
        assertTrue(screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("货主：13800002222"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
        assertEquals("tel:13800002222", shadowOf(app).getNextStartedActivity().getDataString());
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.lv_list);
        assertEquals(5, choices.getCount());
        row(choices, 0).findViewById(R.id.tv_item).performClick();
        waitFor(() -> row(lv, 1).findViewById(R.id.img_hascontact).getVisibility() == View.VISIBLE);
        tap(lv, "家具");
        GoodsDetailsActivity details = next(GoodsDetailsActivity.class);
        waitFor(() -> text(details, R.id.tv_miles).equals("约51公里"));
        assertEquals("家具 20吨 | ￥2600 | 运输13800000303", text(details, R.id.tv_goods) + " | " + text(details, R.id.tv_price) + " | " + text(details, R.id.tv_company));
    }
}
