/*
 * Drives the county picker that the demand-sheet tab opens for its from-city and to-city filters,
 * with location permission granted. Two plans run in opposite directions between the same two
 * cities, so the list's row count shows which filter is in force: 全国 keeps both rows and the
 * located city keeps one. The first pass checks the picker's guards before any location fix
 * exists. The second pass supplies a fix through locate and takes the located city.
 */
package com.welvitec.enterprise.common;

import static com.welvitec.enterprise.requestbill.PlanDesk.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.ListView;

import com.welvitec.enterprise.AppTestBase;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.main.MainActivity;

import org.junit.Test;

public class CountySelectTest extends AppTestBase {

    @Test
    public void cityPickerWalksProvinceAndCityAndOffersTheLocatedCityOnlyWithAFix() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = loggedIn("13700000042");
        // Each address is the origin of one plan and the destination of the other, so a filter on
        // either city as origin leaves one row.
        int hz = address("杭州仓", "杭州", 3342595, "西湖区"), sh = address("上海店", "上海", 3211522, "徐汇区");
        plan(1, "9.6/2", "钢材", hz, sh);
        plan(1, "9.6/2", "家具", sh, hz);
        click(main, R.id.linear_bill);
        ListView list = main.findViewById(R.id.mListView);
        click(main, R.id.layout_to_city);
        CountySelectNewActivity county = next(CountySelectNewActivity.class);
        waitFor(() -> true);
        // No fix has been supplied yet, so the location label is empty and tapping it must leave
        // the picker open.
        assertEquals("", text(county, R.id.tv_location_city));
        click(county, R.id.tv_location_city);
        assertFalse(county.isFinishing());
        // The guards apply in order: the city needs a province, and the county needs both province
        // and city. Picking only 上海 therefore still trips the county guard.
        click(county, R.id.tv_city);
        assertEquals("请先选择省", toast());
        tap(county.findViewById(R.id.gd_hotProvince), "上海");
        click(county, R.id.tv_county);
        assertEquals("请先选择省市", toast());
        // Stepping back hides the step-back control. 全国 on the province grid then closes the
        // picker with that value.
        click(county, R.id.id_shangyibu);
        assertEquals(View.GONE, county.findViewById(R.id.id_shangyibu).getVisibility());
        tap(county.findViewById(R.id.gd_province), "全国");
        back(main, county);
        assertEquals("全国", text(main, R.id.tv_to_city));
        waitFor(() -> list.getAdapter().getCount() == 2);

        // The fix is supplied only now, so only the second picker sees a located city. The wait is
        // needed because its label fills in after the picker opens.
        locate("30.21", "120.21", "浙江省", "杭州市", "西湖区", "浙江省杭州市西湖区文三路90号");
        click(main, R.id.layout_from_city);
        CountySelectNewActivity located = next(CountySelectNewActivity.class);
        waitFor(() -> "杭州市".equals(text(located, R.id.tv_location_city)));
        click(located, R.id.tv_location_city);
        back(main, located);
        assertEquals("杭州市", text(main, R.id.tv_from_city));
        // Only the 杭州 to 上海 plan starts in 杭州, so one row remains and it must be the 钢材 one.
        waitFor(() -> list.getAdapter().getCount() == 1);
        row(list, "钢材");
    }
}
