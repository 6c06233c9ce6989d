/*
 * Adds vehicles from the Mine tab through AddCarActivity, whose ViewPager holds a driver page and
 * a car page, and checks the vehicle list's paging and search. The driver page needs the ID card
 * and driving licence photos, a valid phone and an ID number of 15 or 18 digits before the car
 * page opens. driverStep fills the driver page and returns the car page. On the car page, the
 * plate comes from InputCarPlateActivity's own keyboard, length and body type from
 * VehicleLeaderChoiceActivity, structure from StructureActivity, weight and volume from input
 * dialogs, and join type from a wheel. Each upload is awaited through the image view that becomes
 * visible once it is done.
 */
package com.welvitec.enterprise.personinfo.mycar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.welvitec.enterprise.R;
import com.welvitec.enterprise.main.VehicleLeaderChoiceActivity;
import com.welvitec.enterprise.personinfo.MineTestBase;
import com.welvitec.enterprise.util.camera.CameraActivity;

import java.io.File;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class MyCarTest extends MineTestBase {

    /** Picks a photo for a frame of the page from the gallery and waits for its upload. */
    static void photo(Activity a, View page, int frame, int image, File picture) {
        // Picks the frame's photo from the gallery, then treats the image view becoming visible as
        // the sign the upload finished.
        pickPhoto(a, page.findViewById(frame), picture);
        waitFor(() -> page.findViewById(image).getVisibility() == View.VISIBLE);
    }

    /** Types on the plate keyboard of InputCarPlateActivity, key by key. */
    static void plate(InputCarPlateActivity a, String keys) {
        // Focusing the plate field brings up the key grid.
        a.findViewById(R.id.et_carplate).requestFocus();
        ViewGroup content = a.findViewById(android.R.id.content);
        // The grid is read as the last child of the content frame.
        GridView kb = (GridView) content.getChildAt(content.getChildCount() - 1);
        assertEquals(View.VISIBLE, kb.getVisibility());
        // Keys are space-separated labels, so 删除 is a single key that deletes the last character.
        for (String k : keys.split(" ")) tap(kb, k);
    }

    /** From the Mine tab to AddCarActivity, on its driver page. */
    static AddCarActivity addCar(String phone) {
        // Does a fresh login, then opens the Mine tab's vehicles row and the list's add button.
        mine(loggedIn(phone), R.id.relative_myCars);
        click(next(MyCarActivity.class).findViewById(R.id.tv_add));
        return next(AddCarActivity.class);
    }

    static View page(AddCarActivity add, int i) {
        // Index 0 is the driver page and index 1 the car page, in the fragment manager's order.
        return add.getSupportFragmentManager().getFragments().get(i).getView();
    }

    /** The driver step passed: the ID card photo read back by the server, the two licences and the phone; returns the car page. */
    static View driverStep(AddCarActivity add) {
        View dv = page(add, 0);
        photo(add, dv, R.id.layout_idcard, R.id.image_idcard, picture("Name=王五;Idnumber=110101199202023456;"));
        // The recognition toast marks the card as read before the other photos are picked.
        waitFor(() -> "请确认识别信息是否正确".equals(toast()));
        photo(add, dv, R.id.layout_jiashi_hint, R.id.image_jiashizheng, picture("驾驶证"));
        photo(add, dv, R.id.layout_zige_hint, R.id.image_zigezheng, picture("从业资格证"));
        type(dv.findViewById(R.id.tv_user_tel), "13900002222");
        click(dv.findViewById(R.id.btn_commit));
        // The commit moves the pager on, so page 1 is returned.
        return page(add, 1);
    }

    static void inputDialog(View page, int field, String amount) {
        // Opens the field's input dialog, types the amount and confirms it.
        click(page.findViewById(field));
        type(inDialog(R.id.et_input), amount);
        click(inDialog(R.id.btn_sure));
    }

    @Test
    public void addsAVehicleFromTheMineTabAndListsIt() {
        mine(loggedIn(phone()), R.id.relative_myCars);
        MyCarActivity cars = next(MyCarActivity.class);
        // The list shows its empty text before any vehicle exists.
        waitFor(() -> screenText(cars.getWindow().getDecorView()).contains("暂无车辆"));
        click(cars.findViewById(R.id.tv_add));
        AddCarActivity add = next(AddCarActivity.class);
        // Waits until the static join type list is loaded, since the wheel needs it later.
        waitFor(() -> AddCarActivity.getmJoinTypeList() != null);
        View cv = driverStep(add);
        assertEquals("王五 110101199202023456", text(add, R.id.et_drivename) + " " + text(add, R.id.et_idcardno));

        click(cv.findViewById(R.id.tv_carplate));
        InputCarPlateActivity plate = next(InputCarPlateActivity.class);
        plate(plate, "京 A B C 1 2 3");
        click(plate.findViewById(R.id.btnSubmit));
        back(add, plate);

        click(cv.findViewById(R.id.tv_VehicleLength));
        VehicleLeaderChoiceActivity leader = next(VehicleLeaderChoiceActivity.class);
        tap(leader.findViewById(R.id.listview_lenght), "9.6米");
        tap(leader.findViewById(R.id.listview_cartype), "厢式");
        click(leader.findViewById(R.id.btn_sure));
        back(add, leader);

        click(cv.findViewById(R.id.tv_Structure));
        StructureActivity structure = next(StructureActivity.class);
        tap(structure.findViewById(R.id.gridview), "整车");
        back(add, structure);

        inputDialog(cv, R.id.tv_Weight, "20");
        inputDialog(cv, R.id.tv_tiji, "60");
        click(cv.findViewById(R.id.tv_jointype));
        // Confirms the wheel's second option, after which the field reads 外协.
        pickWheels("确定", 2);
        for (int[] p : new int[][]{{R.id.layout_xingshizheng_hint, R.id.image_xingshizheng}, {R.id.layout_xuke_hint, R.id.image_xukezheng},
                {R.id.layout_car_hint, R.id.image_carimg}, {R.id.layout_baoxian_hint, R.id.image_baoxianimg}}) {
            photo(add, cv, p[0], p[1], picture("照片"));
        }
        // The length field shows the body type and the length separated by a tab.
        assertEquals("京ABC123 | 厢式\t9.6米 | 整车 | 20 | 60 | 外协", String.join(" | ", text(cv.findViewById(R.id.tv_carplate)),
                text(cv.findViewById(R.id.tv_VehicleLength)), text(cv.findViewById(R.id.tv_Structure)), text(cv.findViewById(R.id.tv_Weight)),
                text(cv.findViewById(R.id.tv_tiji)), text(cv.findViewById(R.id.tv_jointype))));
        click(cv.findViewById(R.id.btn_commit));
        waitFor(add::isFinishing);
        assertEquals("添加成功", toast());
        // Resuming the list by hand makes it load again, so the new vehicle appears.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(cars);
        waitFor(() -> screenText(cars.findViewById(R.id.mListView)).equals("京ABC123 | 厢式,9.6米 | 已认证 | 主驾： | 王五 | 13900002222 |"));
    }

    @Test
    public void aPlateUnderSevenCharactersCannotBeReturnedAndTheServerRefusesTheVehicleWithoutOne() {
        AddCarActivity add = addCar(phone());
        View cv = driverStep(add);
        click(cv.findViewById(R.id.tv_carplate));
        InputCarPlateActivity plate = next(InputCarPlateActivity.class);
        // The last key deletes, so 粤B12345 becomes 粤B1234, which is six characters and leaves
        // submit disabled.
        plate(plate, "粤 B 1 2 3 4 5 删除");
        assertEquals("粤B1234", text(plate, R.id.et_carplate));
        assertFalse(plate.findViewById(R.id.btnSubmit).isEnabled());
        // Two more keys make eight characters, which enables submit.
        plate(plate, "5 X");
        assertEquals("粤B12345X", text(plate, R.id.et_carplate));
        assertTrue(plate.findViewById(R.id.btnSubmit).isEnabled());
        // Leaving without submitting returns no plate.
        plate.finish();
        back(add, plate);
        assertEquals("", text(add, R.id.tv_carplate));

        // The commit button is disabled, but the click still reaches the server, which refuses the
        // vehicle with its message.
        assertFalse(cv.findViewById(R.id.btn_commit).isEnabled());
        click(cv.findViewById(R.id.btn_commit));
        waitFor(() -> "请填写车牌号码".equals(toast()));
        assertFalse(add.isFinishing());
    }

    @Test
    public void theCameraTakesTheIdCardPhotoThatIsThenUploaded() {
        AddCarActivity add = addCar(phone());
        View dv = page(add, 0);
        click(dv.findViewById(R.id.layout_idcard));
        click(inDialog(R.id.photoCamera));
        CameraActivity refused = next(CameraActivity.class);
        ShadowActivity.PermissionsRequest asked = shadowOf(refused).getLastRequestedPermission();
        // Refusing the camera closes the camera screen with a toast.
        refused.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(refused.isFinishing());
        assertEquals("未获得相机权限，无法拍照", toast());
        back(add, refused);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        click(dv.findViewById(R.id.layout_idcard));
        click(inDialog(R.id.photoCamera));
        CameraActivity camera = next(CameraActivity.class);
        assertEquals("请将身份证正面置于取景框内", text(camera, R.id.tv_camera_hint));
        click(camera, R.id.btn_take_picture);
        // No DeviceCamera shadow is installed here, so only the file's existence is checked.
        assertTrue(camera.isFinishing() && new File(camera.getIntent().getStringExtra("outputFilePath")).exists());
        back(add, camera);
        waitFor(() -> dv.findViewById(R.id.image_idcard).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theDriverStepNeedsBothPhotosAValidPhoneAndAnIdNumberOf15Or18() {
        AddCarActivity add = addCar(phone());
        View dv = page(add, 0);
        type(dv.findViewById(R.id.et_drivename), "王五");
        type(dv.findViewById(R.id.et_idcardno), "1101011992020234");
        type(dv.findViewById(R.id.tv_user_tel), "1390000");
        // The card picture carries no text, so the name typed earlier stays.
        photo(add, dv, R.id.layout_idcard, R.id.image_idcard, picture("只有照片，没有文字"));
        waitFor(() -> "未能识别身份证，请重新拍摄".equals(toast()));
        assertEquals("王五", text(add, R.id.et_drivename));
        assertFalse(dv.findViewById(R.id.btn_commit).isEnabled());
        photo(add, dv, R.id.layout_jiashi_hint, R.id.image_jiashizheng, picture("驾驶证"));
        // The ID card and driving licence photos are enough to enable commit; the qualification
        // photo is not required.
        assertTrue(dv.findViewById(R.id.btn_commit).isEnabled());
        click(dv.findViewById(R.id.btn_commit));
        // The phone is checked before the ID number.
        assertEquals("手机号错误", toast());
        type(dv.findViewById(R.id.tv_user_tel), "13900002222");
        click(dv.findViewById(R.id.btn_commit));
        // A 16-digit ID number is refused.
        assertEquals("身份证号错误", toast());
        ViewPager pager = add.findViewById(R.id.viewPager);
        click(add.findViewById(R.id.tv_car));
        // The car tab stays closed while the driver page fails its checks.
        assertEquals(0, pager.getCurrentItem());
        type(dv.findViewById(R.id.et_idcardno), "110101920202345");
        click(add.findViewById(R.id.tv_car));
        // Once a 15-digit number is entered, the car tab opens.
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void theListSearchesAndLoadsTheNextPage() {
        String phone = phone(), tk = company(phone);
        // Creates seventeen vehicles, 京C00010 to 京C00026.
        for (int i = 10; i < 27; i++) {
            vehicle(tk, "京C000" + i, "5", "9.6", "司机" + i);
        }
        mine(login(phone), R.id.relative_myCars);
        MyCarActivity cars = next(MyCarActivity.class);
        ListView list = cars.findViewById(R.id.mListView);
        // The first page holds 15 vehicles.
        waitFor(() -> list.getCount() == 15);
        list.setSelection(14);
        waitFor(() -> !list.canScrollVertically(1));
        pull(cars.findViewById(R.id.pull_refreshview), -300);
        // The pull-up brings the other two, and the last row is the last vehicle created.
        waitFor(() -> list.getCount() == 17);
        assertTrue(screenText(row(list, 16)).startsWith("京C00026"));
        // Even padded with spaces, the keyword finds exactly one vehicle.
        type(cars, R.id.et_input_content, " 司机12 ");
        click(cars.findViewById(R.id.tv_search));
        waitFor(() -> list.getCount() == 1);
        assertTrue(screenText(row(list, 0)).contains("京C00012"));
    }
}
