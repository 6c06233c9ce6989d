/*
 * Covers what the push result offers after a vehicle owner republishes a return trip: sharing it,
 * and the list of matching goods with calling, rating and distance. republish() goes through the
 * quick-publish record list, which refills the form, so each test first sets up a waiting trip for
 * the same plate through Trips. The matching test also gives the shipper customer addresses with
 * coordinates, so the details screen has a distance to show.
 */
package com.welvitec.enterprise.publishgoods;

import static com.welvitec.enterprise.carlist.Trips.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.welvitec.enterprise.AppTestBase;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.goodslist.GoodsDetailsActivity;
import com.welvitec.enterprise.requestbill.MatchGoodsActivity;
import com.welvitec.enterprise.publishcar.PublishCarActivity;
import com.welvitec.enterprise.publishcar.PublishCarRecordActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

public class PushResultTest extends AppTestBase {

    /** Publishes again the user's last return trip (东莞 to the city, 9.6米 厢式, ¥4500) through "快速发车", which refills the form; waits for the result. */
    static PushResultActivity republish(String phone, String plate, String to) {
        PublishCarActivity form = publishForm(phone);
        click(form, R.id.tv_right);
        PublishCarRecordActivity records = next(PublishCarRecordActivity.class);
        // Tapping a record asks for confirmation before the form is refilled from it.
        tap(records.findViewById(R.id.lv_cars_record), plate);
        click(inDialog(R.id.tv_submit));
        back(form, records);
        // Every field checked here comes from the caller's earlier waiting trip, so only the
        // contact name and phone still need typing.
        assertEquals("东莞 | " + to + " | " + plate + " | 9.6米 | 厢式 | 4500", text(form, R.id.tv_fromCity) + " | " + text(form, R.id.tv_toCity) + " | "
                + text(form, R.id.tv_choosecar) + " | " + text(form, R.id.tv_carLength) + " | " + text(form, R.id.tv_carType) + " | " + text(form, R.id.et_price));
        type(form, R.id.et_name, "老周");
        type(form, R.id.et_phoneNumber, phone);
        click(form, R.id.btn_submit);
        next(PushAnimationActivity.class);
        return next(PushResultActivity.class);
    }

    @Test
    public void theResultSharesTheTripToWeChatAndQq() {
        String tk = company("13800000301");
        waiting(tk, vehicle(tk, "粤T83001", "5", "9.6", "李师傅"), "4462848", "5308672", "4500");
        PushResultActivity result = republish("13800000301", "粤T83001", "成都");
        click(result, R.id.tv_right);
        AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 sends a share request that appears in the SDK log, while item 2 ends with the
        // failure toast.
        shadowOf(share).clickOnItem(0);
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(l -> l.msg.startsWith("sendReq")));
        shadowOf(share).clickOnItem(2);
        assertEquals("分享失败", toast());
        // The share page is addressed by the result intent's idascii extra, and it must show the
        // route of the republished trip.
        assertTrue(page(server.url() + "/Share/WaitVehicleShare?id=" + result.getIntent().getStringExtra("idascii")).contains("东莞 → 成都"));
    }

    @Test
    public void theMatchingGoodsAreCalledRatedAndShownWithTheirDistance() {
        String tk = company("13800000302");
        waiting(tk, vehicle(tk, "粤T83002", "5", "9.6", "李师傅"), "4462848", "4456704", "4500");
        String shipper = company("13800000303");
        goods(shipper, "4462848", "4456704", "家具", "2600");
        // One customer with coordinates is added in each city of the route; the points are 0.49°
        // of longitude and 0.08° of latitude apart, about 51 km in a straight line, which matches
        // the "约51公里" expected below.
        for (String[] c : new String[][]{{"4462848", "东莞", "113.75", "23.05"}, {"4456704", "广州", "113.26", "23.13"}}) {
            post("/Public/AddOrEditCustomer", "tk", shipper, "CustomerName", c[1] + "仓", "CityId", c[0], "CityName", c[1], "Address", "一号",
                    "Longitude", c[2], "Latitude", c[3]);
        }
        click(republish("13800000302", "粤T83002", "广州"), R.id.tv_lookfit);
        MatchGoodsActivity matches = next(MatchGoodsActivity.class);
        ListView lv = matches.findViewById(R.id.lv_goods);
        waitFor(() -> rows(lv).contains("家具"));
        assertEquals("东莞-广州", text(matches, R.id.tv_title));
        assertTrue(rows(lv).contains("东莞 | → | 广州 | 家具20吨 | ") && rows(lv).contains("￥2600 | 物流13800000303"));
        // Contacting asks to confirm the number, then dials it, then asks for a rating of the call
        // with five choices.
        row(lv, 1).findViewById(R.id.linear_contact).performClick();
        dialog("货主：13800002222").findViewById(R.id.tv_submit).performClick();
        assertEquals("tel:13800002222", shadowOf(app).getNextStartedActivity().getDataString());
        ListView choices = dialog("请评价本次通话").findViewById(R.id.lv_list);
        assertEquals(5, choices.getCount());
        // Choosing a rating marks the row as contacted; waitFor allows time for the request behind
        // it.
        row(choices, 0).findViewById(R.id.tv_item).performClick();
        waitFor(() -> row(lv, 1).findViewById(R.id.img_hascontact).getVisibility() == View.VISIBLE);
        tap(lv, "家具");
        GoodsDetailsActivity details = next(GoodsDetailsActivity.class);
        waitFor(() -> text(details, R.id.tv_miles).equals("约51公里"));
        assertEquals("家具 20吨 | ￥2600 | 物流13800000303", text(details, R.id.tv_goods) + " | " + text(details, R.id.tv_price) + " | " + text(details, R.id.tv_company));
    }
}
