/*
 * End-to-end tests of the car list screen against the test backend. Each test registers a company
 * under its own phone number and adds waiting vehicles under that company's token. It then logs
 * in, opens the list from a chosen origin city and polls with waitFor until the expected rows
 * appear. The tests cover route, type and length filters, calling and rating, the details and
 * company-line screens, the photo viewer, pull-to-refresh, paging, province picks, empty and error
 * rows, special lines and verification. The layout, drag and swipeUpUntil helpers feed real touch
 * events to the list.
 */
package com.welvitec.enterprise.carlist;

import static com.welvitec.enterprise.carlist.Trips.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.welvitec.enterprise.AppTestBase;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.application.PrivateSharePreference;
import com.welvitec.enterprise.bean.UrlBean;
import com.welvitec.enterprise.common.CarLengthSelectActivity;
import com.welvitec.enterprise.common.CarTypeSelectActivity;
import com.welvitec.enterprise.common.ProvinceSelectActivity;
import com.welvitec.enterprise.main.MainActivity;
import com.welvitec.enterprise.personinfo.MyDetailedInfoActivity;
import com.welvitec.enterprise.util.PhotoBrowser.ViewPagerActivity;
import com.welvitec.enterprise.view.XListView;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CarListTest extends AppTestBase {

    @Test
    public void listFiltersByRouteTypeAndLength() {
        String tk = company("13800000101");
        // Both vehicles share an origin code but go to different destinations, and only the second
        // has a price. The later assertions show that the second is the row the 武汉 filter keeps.
        waiting(tk, vehicle(tk, "粤B81001", "5", "9.6", "李师傅"), "4457216", "3342592", "");
        waiting(tk, vehicle(tk, "粤B81002", "1", "12.5", "李师傅"), "4457216", "4325632", "5000");
        CarListActivity list = carList(login("13800000101"), "广东", "深圳");
        XListView lv = list.findViewById(R.id.zListView);
        waitFor(() -> rows(lv).contains("粤B81001") && rows(lv).contains("粤B81002"));
        // After a layout pass the header must no longer read "正在刷新", so the first load has left
        // the refreshing state.
        layout(lv);
        assertFalse(screenText(lv).contains("正在刷新"));
        click(list, R.id.ll_toCity);
        city(list, "湖北", "武汉");
        // A new filter sends a new request, so the test polls until the old row is gone before it
        // checks the one that stays.
        waitFor(() -> !rows(lv).contains("粤B81001"));
        assertTrue(rows(lv).contains("粤B81002"));
        click(list, R.id.ll_toCity);
        // Picking "全国" with no city clears the destination filter, which brings the first vehicle
        // back.
        city(list, "全国", null);
        waitFor(() -> rows(lv).contains("粤B81001"));
        click(list, R.id.ll_carType);
        pick(list, CarTypeSelectActivity.class, "厢式车");
        waitFor(() -> !rows(lv).contains("粤B81002"));
        assertTrue(rows(lv).contains("粤B81001"));
        click(list, R.id.ll_carType);
        // "不限" clears the type filter, so the flatbed vehicle returns.
        pick(list, CarTypeSelectActivity.class, "不限");
        waitFor(() -> rows(lv).contains("粤B81002"));
        click(list, R.id.ll_carLength);
        pick(list, CarLengthSelectActivity.class, "12.5米");
        waitFor(() -> !rows(lv).contains("粤B81001"));
        // row(lv, 1) is the first data row, since the adapter counts a header before it (see the
        // 15 + 2 count in the paging test). The texts are joined with " | ", and a vehicle with no
        // location reads "暂无位置信息".
        assertEquals("深圳 | → | 武汉 | 企业车 | 粤B81002 | 12.5米 | 平板 | ， | 价格￥5000 | 暂无位置信息 | 电话 |", screenText(row(lv, 1)));
    }

    @Test
    public void callingTheOwnerRecordsTheCallAndTheRatingUpdatesTheRow() {
        String tk = company("13800000102");
        waiting(tk, vehicle(tk, "粤B81003", "5", "9.6", "李师傅"), "4457984", "3342592", "");
        CarListActivity list = carList(login("13800000102"), "广东", "佛山");
        XListView lv = list.findViewById(R.id.zListView);
        waitFor(() -> rows(lv).contains("粤B81003"));
        row(lv, 1).findViewById(R.id.ll_call).performClick();
        Dialog call = dialog("联系车主");
        call.findViewById(R.id.tv_submit).performClick();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        // The call dials the service-center number from resources, not the owner's phone.
        assertEquals("tel:" + list.getString(R.string.service_center_number), dial.getDataString());
        Dialog rate = dialog("请评价本次通话");
        ListView choices = rate.findViewById(R.id.lv_list);
        assertEquals(4, choices.getAdapter().getCount());
        // A choice at row index n is stored as evid n + 1. Row 1 gives "2" here, and row 2 gives
        // "3" in the details test.
        row(choices, 1).findViewById(R.id.tv_item).performClick();
        // The contacted mark appears on the row without a reload. Picking a choice also closes the
        // rating dialog.
        waitFor(() -> row(lv, 1).findViewById(R.id.iv_hascontact).getVisibility() == View.VISIBLE);
        assertFalse(rate.isShowing());
        Object shown = lv.getAdapter();
        // A refresh replaces the adapter, so a change in object identity shows that the reload has
        // landed. The mark must then survive it.
        lv.refresh();
        waitFor(() -> lv.getAdapter() != shown);
        assertEquals(View.VISIBLE, row(lv, 1).findViewById(R.id.iv_hascontact).getVisibility());
        // Reads the stored listing back from the backend by origin code and plate. "isct" of "1"
        // records that the call was made.
        JSONObject stored = listed(tk(), "4457984", "粤B81003");
        assertEquals("2", stored.getString("evid"));
        assertEquals("1", stored.getString("isct"));
    }

    @Test
    public void rowsOpenTheVehicleDetailsOrTheCompanyLine() {
        String tk = company("13800000103");
        waiting(tk, vehicle(tk, "粤B81004", "5", "9.6", "李师傅"), "4457472", "4522240", "");
        waiting(tk, vehicle(tk, "粤B81005", "5", "9.6", "李师傅"), "4457472", "4522240", "");
        // The two identical van entries to one destination are grouped into a single company-line
        // row, "预计可用车辆2台". The flatbed entry stays a plain row.
        waiting(tk, vehicle(tk, "粤B81006", "1", "12.5", "李师傅"), "4457472", "3342592", "3000");
        CarListActivity list = carList(login("13800000103"), "广东", "珠海");
        XListView lv = list.findViewById(R.id.zListView);
        waitFor(() -> rows(lv).contains("粤B81006"));
        assertTrue(rows(lv).contains("珠海 | → | 南宁 | 企业车 | 9.6米 | 厢式 | 预计可用车辆2台， | 价格电话商议 | 物流13800000103"));
        // Row 1 is the single flatbed vehicle, which opens CarDetailsActivity. Row 2 is the
        // grouped line, which opens CorpRecommandCarActivity.
        row(lv, 1).findViewById(R.id.ll_item).performClick();
        CarDetailsActivity details = next(CarDetailsActivity.class);
        waitFor(() -> text(details, R.id.tv_crop_info).equals("物流13800000103"));
        assertTrue(text(details, R.id.tv_car_info).endsWith("从珠海返程回杭州，价格￥3000"));
        assertEquals("粤B81006 | 12.5米 | 平板", text(details, R.id.tv_vNo) + " | " + text(details, R.id.tv_vLength) + " | " + text(details, R.id.tv_vType));
        // The use-car button stays hidden for this company account.
        assertEquals(View.GONE, details.findViewById(R.id.btn_useCar).getVisibility());
        row(lv, 2).findViewById(R.id.ll_item).performClick();
        CorpRecommandCarActivity line = next(CorpRecommandCarActivity.class);
        waitFor(() -> text(line, R.id.tv_car_info).length() > 0);
        assertEquals("珠海返程回南宁预计有2台9.6米厢式可用，价格电话商议", text(line, R.id.tv_car_info));
        LinearLayout cars = line.findViewById(R.id.linear_car_info);
        // At first the line screen shows one car. "Look more" expands it to list both plates.
        assertEquals(1, cars.getChildCount());
        click(line, R.id.tv_look_more);
        assertTrue(screenText(cars).contains("粤B81004") && screenText(cars).contains("粤B81005"));
    }

    @Test
    public void theVehiclePhotoOpensFullScreen() {
        String tk = company("13800000104");
        waiting(tk, vehicle(tk, "粤B81007", "5", "9.6", "李师傅"), "4457728", "3342592", "");
        CarListActivity list = carList(login("13800000104"), "广东", "汕头");
        XListView lv = list.findViewById(R.id.zListView);
        waitFor(() -> rows(lv).contains("粤B81007"));
        row(lv, 1).findViewById(R.id.ll_item).performClick();
        CarDetailsActivity details = next(CarDetailsActivity.class);
        // The pager is the first child of the vp_pic container, and its pages are added only after
        // the photos load.
        ViewPager pages = (ViewPager) ((ViewGroup) details.findViewById(R.id.vp_pic)).getChildAt(0);
        waitFor(() -> pages.getChildCount() > 0);
        pages.getChildAt(0).performClick();
        ViewPagerActivity photos = next(ViewPagerActivity.class);
        // With a single photo the indicator reads "1/1". The image itself loads later, which is
        // why the test polls for the drawable.
        assertEquals("1/1", text(photos, R.id.tv_indicator));
        ImageView photo = photos.findViewById(R.id.dynamicImgView);
        waitFor(() -> photo.getDrawable() != null);
    }

    /** Runs the frame's layout pass, as the system does. */
    static void layout(ListView lv) {
        // The list is measured EXACTLY at its current size and laid out at its current bounds.
        // This places the rows without resizing the list. The idle call then runs any work the
        // pass posted.
        lv.measure(View.MeasureSpec.makeMeasureSpec(lv.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(lv.getHeight(), View.MeasureSpec.EXACTLY));
        lv.layout(lv.getLeft(), lv.getTop(), lv.getRight(), lv.getBottom());
        idle();
    }

    /** One drag of the user's finger over the whole list, upwards or downwards. */
    static void drag(ListView lv, boolean up) {
        layout(lv);
        long t = SystemClock.uptimeMillis();
        // x is the horizontal middle and y sits 5 px above the bottom. For a height of 405, y =
        // 400 and each step is 40. Up moves from 400 to 0, and down moves from 50 to 450.
        int x = lv.getWidth() / 2, y = lv.getHeight() - 5;
        for (int i = 0; i <= 10; i++) {
            // Eleven events 16 ms apart: a DOWN at step 0, MOVEs at steps 1 to 9, and an UP at
            // step 10.
            MotionEvent e = MotionEvent.obtain(t, t + i * 16, i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP
                    : MotionEvent.ACTION_MOVE, x, up ? y - i * (y / 10) : 50 + i * (y / 10), 0);
            lv.dispatchTouchEvent(e);
            // The event goes back to the pool once it has been dispatched.
            e.recycle();
        }
    }

    /** The user drags the list upwards, again and again, until the condition holds. */
    static void swipeUpUntil(ListView lv, BooleanSupplier done) {
        // Each poll makes one full drag and then checks the condition, so the drags repeat until
        // it holds or waitFor stops.
        waitFor(() -> {
            drag(lv, true);
            return done.getAsBoolean();
        });
    }

    @Test
    public void aPullDownOnAOnePageListOnlyRefreshesIt() {
        String tk = company("13800000120");
        waiting(tk, vehicle(tk, "粤G81011", "5", "9.6", "李师傅"), "4458240", "3342592", "");
        CarListActivity list = carList(login("13800000120"), "广东", "江门");
        XListView lv = list.findViewById(R.id.zListView);
        waitFor(() -> rows(lv).contains("粤G81011"));
        // Clears the backend's request log so that only requests from the pull are seen.
        BackendServer.served().clear();
        drag(lv, false);
        // A pull-down refetches page 1 and keeps the row visible.
        waitFor(() -> BackendServer.served().toString().contains("idx=1") && rows(lv).contains("粤G81011"));
        idle();
        // Nothing asks for page 2, and the empty-state row never shows while the list refreshes.
        assertFalse(BackendServer.served().toString().contains("idx=2"));
        assertFalse(rows(lv).contains("未找到符合条件的车源"));
    }

    @Test
    public void theListPagesByFifteenThenSaysAllIsLoaded() {
        String tk = company("13800000105");
        String[] to = {"4456704", "4456960", "4457216", "4457472", "4457728", "4457984", "4458240", "4458496", "4458752", "4461056",
                "4461312", "4461568", "4461824", "4462080", "4462336", "4462592"};
        // Sixteen vehicles, plates 陕A82010 to 陕A82025, one more than a page holds.
        for (int i = 0; i < to.length; i++) {
            waiting(tk, vehicle(tk, "陕A820" + (10 + i), "2", "9.6", "李师傅"), "6357248", to[i], "");
        }
        CarListActivity list = carList(login("13800000105"), "陕西", "西安");
        XListView lv = list.findViewById(R.id.zListView);
        waitFor(() -> rows(lv).contains("陕A82025"));
        assertEquals(15 + 2, lv.getAdapter().getCount());
        // The first page holds 15 rows, with the header and footer adding 2. It includes the
        // last-added plate but not the first-added one.
        assertFalse(rows(lv).contains("陕A82010"));
        lv.setSelection(lv.getCount() - lv.getFooterViewsCount() - 1); // the last row shown, without a touch
        layout(lv);
        // Position 16 is the footer, collapsed to 1 px until the user drags past the end.
        assertEquals(1, row(lv, 16).getLayoutParams().height);
        // The first swipes load the remaining plate. Further swipes then raise the
        // data_load_finish toast, and the count grows to 16 + 2.
        swipeUpUntil(lv, () -> rows(lv).contains("陕A82010"));
        swipeUpUntil(lv, () -> list.getString(R.string.data_load_finish).equals(toast()));
        assertEquals(16 + 2, lv.getAdapter().getCount());
    }

    @Test
    public void wholeProvinceAndMunicipalityPicksFilterTheListAndBecomeCommonCities() {
        String tk = company("13800000107");
        waiting(tk, vehicle(tk, "粤B81008", "5", "9.6", "李师傅"), "4462848", "1114368", "");
        waiting(tk, vehicle(tk, "粤B81009", "5", "9.6", "李师傅"), "4462848", "4325632", "");
        CarListActivity list = carList(login("13800000107"), "广东", "东莞");
        XListView lv = list.findViewById(R.id.zListView);
        waitFor(() -> rows(lv).contains("粤B81008") && rows(lv).contains("粤B81009"));
        click(list, R.id.ll_toCity);
        // "全省" filters by the whole province, so the label shows just "湖北".
        city(list, "湖北", "全省");
        assertEquals("湖北", text(list, R.id.tv_toCity));
        waitFor(() -> !rows(lv).contains("粤B81008"));
        assertTrue(rows(lv).contains("粤B81009"));
        click(list, R.id.ll_toCity);
        // A municipality is picked with no city, and that alone filters the list.
        city(list, "北京", null);
        waitFor(() -> !rows(lv).contains("粤B81009"));
        assertTrue(rows(lv).contains("粤B81008"));
        click(list, R.id.ll_fromCity);
        ProvinceSelectActivity from = next(ProvinceSelectActivity.class);
        assertFalse(rows(from.findViewById(R.id.gd_proPanel)).contains("全国"));
        // The origin picker offers no "全国" and lists the picked 北京 and the origin 东莞 as common
        // cities.
        assertEquals("北京\n东莞\n", rows(from.findViewById(R.id.gd_hotCity)).replace(" |", ""));
    }

    @Test
    public void emptyAndUnreachableListsShowTheirRows() {
        company("13800000106");
        MainActivity main = login("13800000106");
        CarListActivity list = carList(main, "广东", "云浮");
        waitFor(() -> rows(list.findViewById(R.id.zListView)).contains("未找到符合条件的车源\n换个筛选条件试试"));
        // Port 1 on the loopback address refuses the connection, so the list shows the
        // server-exception row.
        UrlBean.setBaseUrl("http://127.0.0.1:1");
        try {
            click(main, R.id.linear_find_car);
            CarListActivity down = next(CarListActivity.class);
            ListView lv = down.findViewById(R.id.zListView);
            waitFor(() -> rows(lv).contains(down.getString(R.string.server_exception)));
            Object shown = lv.getAdapter();
            // Tapping the error row reloads the list, which a new adapter object confirms.
            row(lv, 1).performClick();
            waitFor(() -> lv.getAdapter() != shown);
        } finally {
            // Restores the backend address from the system property, even if the test fails, so
            // later tests can reach the server.
            UrlBean.setBaseUrl(System.getProperty("app.baseUrl"));
        }
    }

    @Test
    public void specialLineVehiclesAreCalledThroughTheLineOffice() {
        String tk = company("13800000109");
        waiting(tk, vehicle(tk, "川A81010", "5", "9.6", "李师傅"), "5308672", "5243136", "");
        CarListActivity list = carList(login("13800000109"), "四川", "成都");
        XListView lv = list.findViewById(R.id.zListView);
        waitFor(() -> rows(lv).contains("川A81010"));
        View row = row(lv, 1);
        // The img_temai badge marks a special-line vehicle. Its call dialog names the line and the
        // service-center number.
        assertEquals(View.VISIBLE, row.findViewById(R.id.img_temai).getVisibility());
        row.findViewById(R.id.ll_call).performClick();
        Dialog call = ShadowDialog.getLatestDialog();
        String number = list.getString(R.string.service_center_number);
        assertTrue(screenText(call.getWindow().getDecorView()).contains("成都-重庆专线车辆，准时发车：" + number));
        call.findViewById(R.id.tv_submit).performClick();
        assertEquals("tel:" + number, shadowOf(app).getNextStartedActivity().getDataString());
        row(lv, 1).findViewById(R.id.ll_item).performClick();
        CarDetailsActivity details = next(CarDetailsActivity.class);
        waitFor(() -> text(details, R.id.tv_vNo).length() > 0);
        click(details, R.id.btn_call);
        // On the details screen the dialog text is checked with the number written out.
        dialog("成都-重庆专线车辆，准时发车：4000000000").findViewById(R.id.tv_submit).performClick();
        assertEquals("tel:4000000000", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void theCompanyLineCallsOnlyOnceTheProfileHasStoredTheVerification() {
        String tk = company("13800000110");
        waiting(tk, vehicle(tk, "粤B81011", "5", "9.6", "李师傅"), "4461312", "4522240", "");
        waiting(tk, vehicle(tk, "粤B81012", "5", "9.6", "李师傅"), "4461312", "4522240", "");
        MainActivity main = login("13800000110");
        CarListActivity list = carList(main, "广东", "惠州");
        XListView lv = list.findViewById(R.id.zListView);
        waitFor(() -> rows(lv).contains("预计可用车辆2台"));
        row(lv, 1).findViewById(R.id.ll_item).performClick();
        CorpRecommandCarActivity line = next(CorpRecommandCarActivity.class);
        waitFor(() -> text(line, R.id.tv_car_info).length() > 0);
        click(line, R.id.btn_call);
        // Before verification, a call gets only the review-in-progress dialog.
        dialog("资料审核中，审核通过后才能进行该操作！");
        click(main, R.id.linear_myInfo);
        click(main, R.id.relative_myDetailInfo);
        next(MyDetailedInfoActivity.class);
        // Opening the detailed profile stores auth "1". The line screen that is still open then
        // places the call through the dispatcher's number.
        waitFor(() -> "1".equals(PrivateSharePreference.getInstance().getAuth()));
        click(line, R.id.btn_call);
        dialog("调度:13800001111").findViewById(R.id.tv_submit).performClick();
        assertEquals("tel:13800001111", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void aRatingGivenOnTheDetailsReachesTheListRow() {
        String tk = company("13800000111");
        waiting(tk, vehicle(tk, "粤B81013", "5", "9.6", "李师傅"), "4477440", "3342592", "");
        CarListActivity list = carList(login("13800000111"), "广东", "揭阳");
        XListView lv = list.findViewById(R.id.zListView);
        waitFor(() -> rows(lv).contains("粤B81013"));
        row(lv, 1).findViewById(R.id.ll_item).performClick();
        CarDetailsActivity details = next(CarDetailsActivity.class);
        waitFor(() -> text(details, R.id.tv_vNo).length() > 0);
        click(details, R.id.btn_call);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
        // Rating row index 2 here gives evid "3" on the stored listing.
        row((ListView) dialog("请评价本次通话").findViewById(R.id.lv_list), 2).findViewById(R.id.tv_item).performClick();
        waitFor(() -> row(lv, 1).findViewById(R.id.iv_hascontact).getVisibility() == View.VISIBLE);
        assertEquals("3", listed(tk(), "4477440", "粤B81013").getString("evid"));
    }
}
