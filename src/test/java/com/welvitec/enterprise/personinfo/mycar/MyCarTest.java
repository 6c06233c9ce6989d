package com.welvitec.enterprise.personinfo.mycar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.welvitec.enterprise.R;
import com.welvitec.enterprise.main.MainActivity;
import com.welvitec.enterprise.main.VehicleLeaderChoiceActivity;
import com.welvitec.enterprise.model.car.CarModel;
import com.welvitec.enterprise.personinfo.MineTestBase;
import com.welvitec.enterprise.util.camera.CameraActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MyCarTest extends MineTestBase {

    static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    /** Taps a photo slot, picks "相册" and returns a gallery image; waits for the upload. */
    static void photo(Activity a, View page, int slot, int image) throws Exception {
        click(page.findViewById(slot));
        tapInDialog(R.id.photoAlbum);
        Intent pick = startedForResult(a, Intent.ACTION_PICK);
        File f = File.createTempFile("photo", ".png");
        Files.write(f.toPath(), Base64.getDecoder().decode(PNG));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        waitFor(() -> page.findViewById(image).getVisibility() == View.VISIBLE);
    }

    /** Types on the plate keyboard of InputCarPlateActivity, key by key. */
    static void plate(InputCarPlateActivity a, String keys) {
        View field = a.findViewById(R.id.et_carplate);
        field.requestFocus();
        ViewGroup content = a.findViewById(android.R.id.content);
        GridView kb = (GridView) content.getChildAt(content.getChildCount() - 1);
        assertEquals(View.VISIBLE, kb.getVisibility());
        for (String k : keys.split(" ")) {
            for (int i = 0; i < kb.getAdapter().getCount(); i++) {
                if (k.equals(kb.getAdapter().getItem(i))) {
                    tapRow(kb, i);
                    break;
                }
            }
        }
    }

    /** The driver step of AddCarActivity filled in and passed; returns the car page. */
    static View driverStep(AddCarActivity add, String idNo) throws Exception {
        View dv = add.getSupportFragmentManager().getFragments().get(0).getView();
        photo(add, dv, R.id.layout_idcard, R.id.image_idcard);
        photo(add, dv, R.id.layout_jiashi_hint, R.id.image_jiashizheng);
        photo(add, dv, R.id.layout_zige_hint, R.id.image_zigezheng);
        ((TextView) dv.findViewById(R.id.et_drivename)).setText("王五");
        ((TextView) dv.findViewById(R.id.et_idcardno)).setText(idNo);
        ((TextView) dv.findViewById(R.id.tv_user_tel)).setText("13900002222");
        click(dv.findViewById(R.id.btn_commit));
        return add.getSupportFragmentManager().getFragments().get(1).getView();
    }

    static void inputDialog(View page, int field, String amount) {
        click(page.findViewById(field));
        ((TextView) inDialog(R.id.et_input)).setText(amount);
        tapInDialog(R.id.btn_sure);
    }

    static String[] texts(View page, int... ids) {
        String[] t = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            t[i] = ((TextView) page.findViewById(ids[i])).getText().toString();
        }
        return t;
    }

    /** Turns the options picker's wheel to the index and taps 确定 in its bar. */
    static void pickOption(int index) {
        Dialog d = ShadowDialog.getLatestDialog();
        ViewGroup root = (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
        ((NumberPicker) ((ViewGroup) root.getChildAt(1)).getChildAt(0)).setValue(index);
        ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick();
        idle();
    }

    @Test
    public void addsAVehicleFromTheMineTabAndListsIt() throws Exception {
        MainActivity main = loginToMine(company());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(main, R.id.relative_myCars);
        MyCarActivity cars = next(MyCarActivity.class);
        waitFor(() -> screenText(cars.getWindow().getDecorView()).contains("暂无车辆"));
        click(cars.findViewById(R.id.tv_add));
        AddCarActivity add = next(AddCarActivity.class);
        waitFor(() -> AddCarActivity.getmJoinTypeList() != null);
        View cv = driverStep(add, "110101199202023456");

        click(cv.findViewById(R.id.tv_carplate));
        InputCarPlateActivity plate = opened(add, InputCarPlateActivity.class);
        plate(plate, "京 A B C 1 2 3");
        click(plate.findViewById(R.id.btnSubmit));
        returnTo(add, plate);

        click(cv.findViewById(R.id.tv_VehicleLength));
        VehicleLeaderChoiceActivity leader = opened(add, VehicleLeaderChoiceActivity.class);
        waitFor(() -> ((AdapterView<?>) leader.findViewById(R.id.listview_lenght)).getAdapter().getCount() > 0);
        tapRow(leader.findViewById(R.id.listview_lenght), 5);
        tapRow(leader.findViewById(R.id.listview_cartype), 4);
        click(leader.findViewById(R.id.btn_sure));
        returnTo(add, leader);

        click(cv.findViewById(R.id.tv_Structure));
        StructureActivity structure = opened(add, StructureActivity.class);
        waitFor(() -> ((GridView) structure.findViewById(R.id.gridview)).getAdapter().getCount() == 3);
        tapRow(structure.findViewById(R.id.gridview), 0);
        returnTo(add, structure);

        inputDialog(cv, R.id.tv_Weight, "20");
        inputDialog(cv, R.id.tv_tiji, "60");
        click(cv.findViewById(R.id.tv_jointype));
        pickOption(2);
        photo(add, cv, R.id.layout_xingshizheng_hint, R.id.image_xingshizheng);
        photo(add, cv, R.id.layout_xuke_hint, R.id.image_xukezheng);
        photo(add, cv, R.id.layout_car_hint, R.id.image_carimg);
        photo(add, cv, R.id.layout_baoxian_hint, R.id.image_baoxianimg);
        assertEquals("京ABC123 | 厢式\t9.6米 | 整车 | 20 | 60 | 外协", String.join(" | ", texts(cv, R.id.tv_carplate, R.id.tv_VehicleLength,
                R.id.tv_Structure, R.id.tv_Weight, R.id.tv_tiji, R.id.tv_jointype)));
        click(cv.findViewById(R.id.btn_commit));
        waitFor(add::isFinishing);
        assertEquals("添加成功", toast());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(cars);
        waitFor(() -> screenText(cars.findViewById(R.id.mListView)).equals("京ABC123 | 厢式,9.6米 | 已认证 | 主驾： | 王五 | 13900002222 |"));
    }

    @Test
    public void aPlateUnderSevenCharactersCannotBeReturnedAndTheServerRefusesTheVehicleWithoutOne() throws Exception {
        MainActivity main = loginToMine(company());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(main, R.id.relative_myCars);
        click(next(MyCarActivity.class).findViewById(R.id.tv_add));
        AddCarActivity add = next(AddCarActivity.class);
        View cv = driverStep(add, "110101199202023456");
        click(cv.findViewById(R.id.tv_carplate));
        InputCarPlateActivity plate = opened(add, InputCarPlateActivity.class);
        plate(plate, "粤 B 1 2 3 4 5 删除");
        assertEquals("粤B1234", text(plate, R.id.et_carplate));
        assertFalse(plate.findViewById(R.id.btnSubmit).isEnabled());
        plate(plate, "5 X");
        assertEquals("粤B12345X", text(plate, R.id.et_carplate));
        assertTrue(plate.findViewById(R.id.btnSubmit).isEnabled());
        plate.finish();
        returnTo(add, plate);
        assertEquals("", text(add, R.id.tv_carplate));

        assertTrue(cv.findViewById(R.id.btn_commit).isEnabled());
        click(cv.findViewById(R.id.btn_commit));
        waitFor(() -> "请填写车牌号码".equals(toast()));
        assertFalse(add.isFinishing());
    }

    @Test
    public void theCameraTakesTheIdCardPhotoThatIsThenUploaded() {
        MainActivity main = loginToMine(company());
        click(main, R.id.relative_myCars);
        click(next(MyCarActivity.class).findViewById(R.id.tv_add));
        AddCarActivity add = next(AddCarActivity.class);
        View dv = add.getSupportFragmentManager().getFragments().get(0).getView();
        click(dv.findViewById(R.id.layout_idcard));
        tapInDialog(R.id.photoCamera);
        CameraActivity camera = opened(add, CameraActivity.class);
        assertEquals("请将身份证正面置于取景框内", text(camera, R.id.tv_camera_hint));
        click(camera, R.id.btn_take_picture);
        assertTrue(camera.isFinishing() && new File(camera.getIntent().getStringExtra("outputFilePath")).exists());
        returnTo(add, camera);
        waitFor(() -> dv.findViewById(R.id.image_idcard).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theDriverStepNeedsBothPhotosAValidPhoneAndAnIdNumberOf15Or18() throws Exception {
        MainActivity main = loginToMine(company());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(main, R.id.relative_myCars);
        click(next(MyCarActivity.class).findViewById(R.id.tv_add));
        AddCarActivity add = next(AddCarActivity.class);
        View dv = add.getSupportFragmentManager().getFragments().get(0).getView();
        ((TextView) dv.findViewById(R.id.et_drivename)).setText("王五");
        ((TextView) dv.findViewById(R.id.et_idcardno)).setText("1101011992020234");
        ((TextView) dv.findViewById(R.id.tv_user_tel)).setText("1390000");
        photo(add, dv, R.id.layout_idcard, R.id.image_idcard);
        waitFor(() -> "未能识别身份证，请重新拍摄".equals(toast()));
        assertEquals("王五", text(add, R.id.et_drivename));
        assertFalse(dv.findViewById(R.id.btn_commit).isEnabled());
        photo(add, dv, R.id.layout_jiashi_hint, R.id.image_jiashizheng);
        assertTrue(dv.findViewById(R.id.btn_commit).isEnabled());
        click(dv.findViewById(R.id.btn_commit));
        assertEquals("手机号错误", toast());
        ((TextView) dv.findViewById(R.id.tv_user_tel)).setText("13900002222");
        click(dv.findViewById(R.id.btn_commit));
        assertEquals("身份证号错误", toast());
        click(add.findViewById(R.id.tv_car));
        assertEquals(0, ((android.support.v4.view.ViewPager) add.findViewById(R.id.viewPager)).getCurrentItem());
        ((TextView) dv.findViewById(R.id.et_idcardno)).setText("110101920202345");
        click(add.findViewById(R.id.tv_car));
        assertEquals(1, ((android.support.v4.view.ViewPager) add.findViewById(R.id.viewPager)).getCurrentItem());
    }

    /** Scrolls the list to its end, then pushes the pull-to-refresh frame up (load more). */
    static void pushUp(View frame, ListView list) {
        list.setSelection(list.getCount() - 1);
        idle();
        long t = android.os.SystemClock.uptimeMillis();
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 600}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}}) {
            MotionEvent ev = MotionEvent.obtain(t, t, e[0], 100, e[1], 0);
            frame.onTouchEvent(ev);
            ev.recycle();
        }
        idle();
    }

    @Test
    public void theListSearchesAndLoadsTheNextPage() {
        String phone = company(), tk = tk(phone);
        for (int i = 10; i < 27; i++) {
            vehicle(tk, "京C000" + i, "司机" + i, "139000033" + i);
        }
        loginToMine(phone);
        MyCarActivity cars = launch(MyCarActivity.class, new Intent(app, MyCarActivity.class));
        ListView list = cars.findViewById(R.id.mListView);
        waitFor(() -> list.getAdapter().getCount() == 15);
        pushUp(cars.findViewById(R.id.pull_refreshview), list);
        waitFor(() -> list.getAdapter().getCount() == 17);
        assertTrue(screenText(list.getAdapter().getView(16, null, list)).startsWith("京C00026"));
        type(cars, R.id.et_input_content, " 司机12 ");
        click(cars.findViewById(R.id.tv_search));
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertTrue(screenText(list.getAdapter().getView(0, null, list)).contains("京C00012"));
    }

    @Test
    public void pickModesReturnADrivenVehicleOrATrailer() {
        String phone = company(), tk = tk(phone);
        vehicle(tk, "京E00001", "赵六", "13900004444");
        json("/Vehicle/AddVehicle", tk, "{Vehicle:{VehicleNo:'京E00002',VehicleLength:'9.6',VehicleType:'5',Weight:'20',Volume:'60',JoinType:'1'}}");
        json("/Vehicle/AddVehicle", tk, "{Vehicle:{VehicleNo:'京E00003',VehicleLength:'13',VehicleType:'9',Weight:'30',Volume:'80',Structure:'3',JoinType:'2'}}");
        loginToMine(phone);
        MyCarActivity cars = launch(MyCarActivity.class, new Intent(app, MyCarActivity.class).putExtra("IsHanging", 2));
        ListView list = cars.findViewById(R.id.mListView);
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("选择车辆", text(cars, R.id.tv_title));
        tapRow(list, 1);
        assertEquals("主驾司机未绑定，无法选择", toast());
        assertFalse(cars.isFinishing());
        tapRow(list, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(cars).getResultCode());
        assertEquals("京E00001", ((CarModel) shadowOf(cars).getResultIntent().getSerializableExtra("carModel")).getVehicleNo());

        MyCarActivity trailers = launch(MyCarActivity.class, new Intent(app, MyCarActivity.class).putExtra("IsHanging", 1));
        ListView tl = trailers.findViewById(R.id.mListView);
        waitFor(() -> tl.getAdapter().getCount() == 1);
        assertEquals("选择挂车", text(trailers, R.id.tv_title));
        assertEquals(View.GONE, trailers.findViewById(R.id.tv_add).getVisibility());
        tapRow(tl, 0);
        assertEquals("京E00003", ((CarModel) shadowOf(trailers).getResultIntent().getSerializableExtra("carModelgua")).getVehicleNo());
    }
}
