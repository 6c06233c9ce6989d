package com.welvitec.enterprise.carlist;

import static com.welvitec.enterprise.AppTestBase.click;
import static com.welvitec.enterprise.AppTestBase.launchApp;
import static com.welvitec.enterprise.AppTestBase.next;
import static com.welvitec.enterprise.AppTestBase.post;
import static com.welvitec.enterprise.AppTestBase.screenText;
import static com.welvitec.enterprise.AppTestBase.type;
import static com.welvitec.enterprise.AppTestBase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.common.CitySelectActivity;
import com.welvitec.enterprise.common.ProvinceSelectActivity;
import com.welvitec.enterprise.login.LoginActivity;
import com.welvitec.enterprise.main.MainActivity;
import com.welvitec.enterprise.util.DesUtils;
import com.welvitec.enterprise.util.MD5Util;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Issue 8's data (verified companies, their vehicles, trips and goods made through the server API), the way in, and picker steps. */
public final class Trips {
    static final String PWD = "abc123";

    /** Registers the phone, submits a complete verification and has the back office pass it; returns a session token. */
    public static String company(String phone) {
        post("/Home/GetVerifyCode", "p", phone, "tp", "1");
        post("/Acct/Regist", "p", phone, "pwd", MD5Util.str2MD5(PWD), "c", BackendServer.lastCode(phone));
        String tk = post("/Acct/Login", "p", phone, "pwd", MD5Util.str2MD5(PWD)).getJSONObject("d").getString("tk");
        http("/Acct/CompanyAuthenticate?tk=" + tk, "application/json", "{\"User\":{\"UserName\":\"王" + phone.substring(9)
                + "\",\"IdCard\":\"110101199003071234\",\"Image\":[{\"Type\":\"41\",\"Id\":\"1\"}]},\"Corp\":{\"CorpName\":\"运输" + phone
                + "\",\"OrgCode\":\"91110000MA0" + phone.substring(4) + "\",\"Image\":[{\"Type\":\"61\",\"Id\":\"2\"}]}}");
        BackendServer.review(phone);
        return tk;
    }

    /** Adds a vehicle with a driver and a vehicle photo (image 3); returns its id. */
    public static String vehicle(String tk, String no, String type, String length) {
        JSONObject r = JSON.parseObject(http("/Vehicle/AddVehicle?tk=" + tk, "application/json", "{\"Driver\":{\"DriverName\":\"司机"
                + no.substring(no.length() - 2) + "\",\"Phone\":\"13800009999\"},\"Vehicle\":{\"VehicleNo\":\"" + no + "\",\"VehicleType\":\""
                + type + "\",\"VehicleLength\":\"" + length + "\",\"Weight\":\"10\",\"Volume\":\"40\",\"JoinType\":\"1\",\"Structure\":\"1\","
                + "\"Image\":[{\"Type\":\"1\",\"Id\":\"3\"}]}}"));
        assertEquals(r.toString(), 1, r.getIntValue("Status"));
        return post("/Vehicle/GetVehicleList", "tk", tk, "QueryValue", no).getJSONArray("Data").getJSONObject(0).getString("VehicleId");
    }

    /** Publishes a return trip of the vehicle through the server API; returns the reply's d. */
    public static JSONObject waiting(String tk, String vid, String fc, String tc, String vt, String vl, String prc) {
        return post("/WaitVehicle/PublishWaitVehicle", "tk", tk, "id", vid, "fc", fc, "tc", tc, "vt", vt, "vl", vl, "dt", "1",
                "cn", "调度", "p", "13800001111", "prc", prc).getJSONObject("d");
    }

    /** Publishes goods through the server API; returns the reply's d. */
    public static JSONObject goods(String tk, String fc, String tc, String gd, String pr) {
        return post("/Order/CreateReqNew", "tk", tk, "fc", fc, "tc", tc, "vl", "0", "vt", "0", "gd", gd, "ut", "吨", "wt", "20",
                "dt", "1", "cn", "货主", "p", "13800002222", "pr", pr).getJSONObject("d");
    }

    /** The return trip of the plate as the vehicle list sends it from the city (the reply decrypted). */
    public static JSONObject listed(String tk, String fc, String plate) {
        String reply = DesUtils.decryptDES(http("/WaitVehicle/GetWaitVehicleListASCII", "application/x-www-form-urlencoded", "tk=" + tk + "&fc=" + fc));
        for (Object o : JSON.parseObject(reply).getJSONArray("d")) {
            if (plate.equals(((JSONObject) o).getString("vno"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** Starts the program and logs in on its login screen. */
    public static MainActivity login(String phone) {
        launchApp();
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.et_phoneNum, phone);
        type(login, R.id.et_password, PWD);
        click(login, R.id.btn_login);
        return next(MainActivity.class);
    }

    /** Home "找车", its first page loaded, then the from-city filter. */
    public static CarListActivity carList(MainActivity main, String province, String city) {
        click(main, R.id.linear_find_car);
        CarListActivity list = next(CarListActivity.class);
        waitFor(() -> ((ListView) list.findViewById(R.id.zListView)).getCount() > 2);
        click(list, R.id.ll_fromCity);
        city(list, province, city);
        return list;
    }

    /** Taps the row of a list or grid that shows the text (rows with their own listener take the tap themselves). */
    public static void tap(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = row(list, i);
            if (screenText(row).contains(text)) {
                if (row.hasOnClickListeners()) {
                    row.performClick();
                } else {
                    list.performItemClick(row, i, list.getAdapter().getItemId(i));
                }
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + rows(list));
    }

    /** The texts of all rows the list's adapter holds, one line each. */
    public static String rows(AdapterView<?> list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            sb.append(screenText(row(list, i))).append('\n');
        }
        return sb.toString();
    }

    /** The row view the adapter makes at the position. */
    public static View row(AdapterView<?> list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    /** Shows the list's last row and runs the frame's layout pass, as the system does without the user touching it. */
    public static void showEnd(ListView lv) {
        lv.setSelection(lv.getCount() - lv.getFooterViewsCount() - 1);
        layout(lv);
    }

    static void layout(ListView lv) {
        lv.measure(View.MeasureSpec.makeMeasureSpec(lv.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(lv.getHeight(), View.MeasureSpec.EXACTLY));
        lv.layout(lv.getLeft(), lv.getTop(), lv.getRight(), lv.getBottom());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user drags the list upwards, again and again, until the condition holds. */
    public static void swipeUpUntil(ListView lv, BooleanSupplier done) {
        waitFor(() -> {
            layout(lv);
            long t = SystemClock.uptimeMillis();
            int x = lv.getWidth() / 2, y = lv.getHeight() - 5;
            for (int i = 0; i <= 10; i++) {
                MotionEvent e = MotionEvent.obtain(t, t + i * 16, i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP
                        : MotionEvent.ACTION_MOVE, x, y - i * (y / 10), 0);
                lv.dispatchTouchEvent(e);
                e.recycle();
            }
            return done.getAsBoolean();
        });
    }

    /** Hands the result the picker finished with back to the screen that started it. */
    public static void back(Activity caller, Activity picker) {
        assertTrue(picker.isFinishing());
        shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a city through ProvinceSelectActivity, and CitySelectActivity when a city is given. */
    public static void city(Activity caller, String province, String city) {
        ProvinceSelectActivity p = next(ProvinceSelectActivity.class);
        tap((AdapterView<?>) p.findViewById(R.id.gd_proPanel), province);
        if (city != null) {
            CitySelectActivity c = next(CitySelectActivity.class);
            tap((AdapterView<?>) c.findViewById(R.id.city_proPanel), city);
            back(p, c);
        }
        back(caller, p);
    }

    /** Picks an entry of a grid picker (type, length, time, goods type). */
    public static void pick(Activity caller, Class<? extends Activity> picker, String text) {
        Activity a = next(picker);
        tap((AdapterView<?>) a.findViewById(R.id.city_proPanel), text);
        back(caller, a);
    }

    public static String http(String path, String contentType, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("app.baseUrl") + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), "UTF-8");
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
