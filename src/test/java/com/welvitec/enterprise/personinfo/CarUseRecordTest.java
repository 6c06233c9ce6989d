/*
 * Covers the Mine tab's dispatch record list for a carrier. A record made when another company
 * books this carrier's vehicle must show in the list and its cache file. Its detail then takes an
 * evaluation and a complaint and links to a route page. Without any records the list shows a
 * placeholder row. record() checks the server's side by decrypting the DES reply for the app's own
 * session.
 */
package com.welvitec.enterprise.personinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.common.HdcBrowserActivity;
import com.welvitec.enterprise.util.DesUtils;
import com.welvitec.enterprise.util.FileUtil;

import org.junit.Test;

public class CarUseRecordTest extends MineTestBase {

    /** The carrier's first dispatch record as the server holds it (DES reply), asked with the app's own session. */
    static JSONObject record() {
        // The reply body is DES-decrypted, then parsed, and the first element of its d array is
        // returned.
        return JSONObject.parseObject(DesUtils.decryptDES(page(server.url() + "/My/GetE6VehicleOrders?tk=" + tk()))).getJSONArray("d").getJSONObject(0);
    }

    @Test
    public void aRecordOfAnotherCompanysOrderIsEvaluatedAndComplainedAbout() {
        String phone = phone(), tk = company(phone);
        // bookedBy has a second company book the vehicle at a price of 4000, which the list row
        // shows as the freight.
        String shipper = bookedBy(tk, vehicle(tk, "浙A30001", "5", "9.6", "冯三"));
        mine(login(phone), R.id.relative_waipaiRecord);
        CarUseRecordActivity list = next(CarUseRecordActivity.class);
        ListView lv = list.findViewById(R.id.lv_record);
        String row = screenText(row(lv, "浙A30001"));
        // The list is written to the carUseCache file, so the plate must appear there as well.
        assertTrue(FileUtil.read(list, "carUseCache").contains("浙A30001"));
        // The row's texts are joined with " | "; the waybill number is HD followed by digits, and
        // the route runs from 北京 to 上海.
        assertTrue(row, row.matches("运单号： \\| HD\\d+ \\| 北京 .* 上海 \\| 车辆： \\| 浙A30001 \\| 运费： \\| 4000 .*"));

        row(lv, "浙A30001").performClick();
        CarUseRecordDetailActivity detail = next(CarUseRecordDetailActivity.class);
        // The detail loads in the background and is ready once linear_data becomes visible.
        waitFor(() -> detail.findViewById(R.id.linear_data).getVisibility() == View.VISIBLE);
        assertEquals("物流" + shipper + " 冯三", text(detail, R.id.tv_fahuofang) + " " + text(detail, R.id.tv_chengyun_driver));
        click(detail, R.id.tv_evaluate_bill);
        // Picks the linear_three option in the evaluation dialog before typing the comment.
        click(inDialog(R.id.linear_three));
        type(inDialog(R.id.et_content), "装货慢");
        click(inDialog(R.id.tv_submit));
        waitFor(() -> "评价成功！".equals(toast()));
        // After a successful evaluation its button is hidden, so this screen offers no second
        // evaluation.
        assertEquals(View.GONE, detail.findViewById(R.id.tv_evaluate_bill).getVisibility());
        click(detail, R.id.tv_complain);
        type(inDialog(R.id.et_content), "运费未结");
        click(inDialog(R.id.tv_submit));
        waitFor(() -> "投诉提交成功，我们会在1-2工作日给出处理结果".equals(toast()));
        assertEquals("处理中", text(detail, R.id.tv_complain_result));
        // The server record's isev and cstatus fields must read 1 and 2 after the evaluation and
        // the complaint.
        assertEquals("1 2", record().getString("isev") + " " + record().getString("cstatus"));

        click(detail, R.id.tv_check_route);
        HdcBrowserActivity track = next(HdcBrowserActivity.class);
        // The route page's last loaded URL is fetched again with page(), and the result must name
        // the vehicle.
        assertTrue(page(shadowOf((WebView) track.findViewById(R.id.webview)).getLastLoadedUrl()).contains("车辆：浙A30001"));
    }

    @Test
    public void withoutRecordsTheListSaysWhenTheyWillShow() {
        mine(loggedIn(phone()), R.id.relative_waipaiRecord);
        row((ListView) next(CarUseRecordActivity.class).findViewById(R.id.lv_record), "企业派单后，运单就会在这里显示！");
    }
}
