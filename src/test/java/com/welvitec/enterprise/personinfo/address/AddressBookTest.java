/*
 * Covers the address book reached from the Mine tab and from the origin field of the order form.
 * Adding an address takes the city and district from AreaActivity, either from its lists or from
 * the located address, and the street from AddressDetailsSearchActivity. The saved record is then
 * read back from the server through savedAddress and compared field by field. Editing changes the
 * one record in place, and leaving with unsaved changes asks first. The default flag depends on
 * the route: hidden and off from the Mine tab, shown and checked when the book is opened to pick
 * an origin.
 */
package com.welvitec.enterprise.personinfo.address;

import static com.welvitec.enterprise.requestbill.PlanDesk.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.welvitec.enterprise.AppTestBase;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.common.AddressDetailsSearchActivity;
import com.welvitec.enterprise.main.MainActivity;
import com.welvitec.enterprise.main.ValetOrderActivity;
import com.welvitec.enterprise.wheel.View.AreaActivity;

import org.junit.Test;

public class AddressBookTest extends AppTestBase {

    /**
     * Logs in, opens the Mine tab and its address row, and returns the address book that this
     * starts.
     */
    private AddressManageActivity openBook(String phone) {
        MainActivity main = loggedIn(phone);
        click(main, R.id.linear_myInfo);
        click(main, R.id.Linearlayout_address);
        return next(AddressManageActivity.class);
    }

    /**
     * Posts with the logged-in session's token and takes the first entry of Data. Each test stores
     * a single address, so index 0 is that address.
     */
    private static JSONObject savedAddress() {
        return post("/Public/GetCustomerList", "tk", tk()).getJSONArray("Data").getJSONObject(0);
    }

    @Test
    public void addingAnAddressTakesTheAreaFromTheListsAndTheDetailFromTheSearch() {
        // With permission granted but no location seeded, AreaActivity ends in its location-failed
        // state.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AddressManageActivity book = openBook("13700000040");
        assertEquals("暂无可用地址，快去添加吧", text(book, R.id.tv_text));
        click(book, R.id.relative_btn);
        AddAddressActivity add = next(AddAddressActivity.class);
        // From the Mine tab the default checkbox is hidden, so the saved IsDefault is 0.
        assertEquals(View.GONE, add.findViewById(R.id.checkbox).getVisibility());
        type(add, R.id.et_jiancheng, "南京仓");
        click(add, R.id.tv_cityname);
        AreaActivity area = next(AreaActivity.class);
        waitFor(() -> "定位失败".equals(text(area, R.id.tv_location_city)));
        tap(area.findViewById(R.id.province), "江苏");
        tap(area.findViewById(R.id.city), "南京");
        tap(area.findViewById(R.id.area), "玄武区");
        click(area, R.id.tv_ok);
        back(add, area);
        // A pick from the lists shows the city and district joined by a tab, without the 市 suffix
        // that the located pick carries.
        assertEquals("南京\t玄武区", text(add, R.id.tv_cityname));
        // Commit stays disabled until the street detail is filled from the search.
        assertFalse(add.findViewById(R.id.btn_commit).isEnabled());
        click(add, R.id.tv_address_details);
        AddressDetailsSearchActivity search = next(AddressDetailsSearchActivity.class);
        type(search, R.id.et_search, "文三路90号");
        tap(search.findViewById(R.id.lv_address), "文三路90号");
        back(add, search);
        type(add, R.id.et_contact_name, "李仓管");
        type(add, R.id.et_contact_tel, "13700000040");
        click(add, R.id.btn_commit);
        waitFor(add::isFinishing);
        assertEquals("添加成功", toast());
        back(book, add);
        assertTrue(screenText(row(book.findViewById(R.id.mListView), "南京仓")).contains("文三路90号"));
        JSONObject a = savedAddress();
        assertEquals("南京仓 3277057 南京 玄武区 文三路90号 李仓管 13700000040 0", a.getString("CustomerName") + " " + a.getString("CityId") + " " + a.getString("City")
                + " " + a.getString("District") + " " + a.getString("Address") + " " + a.getString("ContactName") + " " + a.getString("ContactPhone") + " " + a.getString("IsDefault"));
    }

    @Test
    public void editingAnAddressSavesItInPlaceAndLeavingUnsavedChangesAsksFirst() {
        AddressManageActivity book = openBook("13700000041");
        // The address is seeded after the book opened, so the search click is what refreshes the
        // list to show it.
        address("上海店", "上海", 3211522, "徐汇区");
        click(book, R.id.tv_search);
        ListView list = book.findViewById(R.id.mListView);
        row(list, "上海店").findViewById(R.id.tv_edit).performClick();
        AddAddressActivity edit = next(AddAddressActivity.class);
        assertEquals("修改地址 上海店 上海店1号", text(edit, R.id.tv_title) + " " + text(edit, R.id.et_jiancheng) + " " + text(edit, R.id.tv_address_details));
        type(edit, R.id.et_jiancheng, "上海门店");
        // Going back with a renamed short name still unsaved asks before leaving, and 取消 keeps the
        // form open.
        edit.onBackPressed();
        tapDialog("取消");
        assertFalse(edit.isFinishing());
        click(edit, R.id.btn_commit);
        waitFor(edit::isFinishing);
        assertEquals("修改成功", toast());
        back(book, edit);
        row(list, "上海门店");
        // The list still has one row because the edit replaced the record instead of adding a
        // second one.
        assertEquals(1, list.getAdapter().getCount());
        // Each savedAddress call posts again. The city id and district are unchanged by the
        // rename.
        assertEquals("上海门店 3211522 徐汇区", savedAddress().getString("CustomerName") + " " + savedAddress().getString("CityId") + " " + savedAddress().getString("District"));
    }

    @Test
    public void anAddressAddedWhilePickingWithTheLocatedAreaGoesStraightIntoTheOrderForm() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = loggedIn("13700000043");
        click(main, R.id.linear_find_goods);
        ValetOrderActivity form = next(ValetOrderActivity.class);
        click(form, R.id.layout_fromaddress);
        AddressManageActivity book = next(AddressManageActivity.class);
        click(book, R.id.tv_add);
        AddAddressActivity add = next(AddAddressActivity.class);
        // When the book is opened to pick an origin, the checkbox starts checked, so the saved
        // IsDefault is 1.
        assertTrue(((android.widget.CheckBox) add.findViewById(R.id.checkbox)).isChecked());
        type(add, R.id.et_jiancheng, "滨江仓");
        // Seeds the location the area screen reports: latitude, longitude, province, city,
        // district and the full address line.
        locate("32.05", "118.8", "江苏省", "南京市", "玄武区", "江苏省南京市玄武区中山路1号");
        click(add, R.id.tv_cityname);
        AreaActivity area = next(AreaActivity.class);
        waitFor(() -> "江苏省南京市玄武区中山路1号".equals(text(area, R.id.tv_location_city)));
        // Tapping the located line takes its city and district, which keep the 市 suffix.
        click(area, R.id.tv_location_city);
        back(add, area);
        assertEquals("南京市\t玄武区", text(add, R.id.tv_cityname));
        click(add, R.id.tv_address_details);
        AddressDetailsSearchActivity search = next(AddressDetailsSearchActivity.class);
        tap(search.findViewById(R.id.lv_address), "江苏省南京市玄武区中山路1号");
        back(add, search);
        click(add, R.id.btn_commit);
        waitFor(add::isFinishing);
        assertEquals("添加成功", toast());
        back(book, add);
        back(form, book);
        // The new address fills the order form's origin directly.
        assertEquals("南京市 江苏省南京市玄武区中山路1号", text(form, R.id.tv_from_CityName) + " " + text(form, R.id.tv_from_Address));
        JSONObject a = savedAddress();
        // The latitude and longitude come from the seeded location.
        assertEquals("3277057 32.05 118.8 1", a.getString("CityId") + " " + a.getString("Latitude") + " " + a.getString("Longitude") + " " + a.getString("IsDefault"));
    }
}
