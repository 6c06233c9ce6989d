package com.welvitec.enterprise.requestbill;

import static com.welvitec.enterprise.AppTestBase.*;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.application.PublicSharePreference;
import com.welvitec.enterprise.login.LoginActivity;
import com.welvitec.enterprise.main.MainActivity;
import com.welvitec.enterprise.util.MD5Util;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** Issue 7's prerequisites (a verified shipper on MainActivity, its addresses and plans) and its ways of tapping lists and dialogs. */
public class PlanDesk {

    /** Registers the phone and has its company verified by the back office; returns the company id. */
    public static int company(String phone) {
        post("/Home/GetVerifyCode", "p", phone, "tp", "1");
        post("/Acct/Regist", "p", phone, "pwd", MD5Util.str2MD5("123456"), "c", BackendServer.lastCode(phone));
        JSONObject d = post("/Acct/Login", "p", phone, "pwd", MD5Util.str2MD5("123456")).getJSONObject("d");
        PublicSharePreference.getInstance().setToken(d.getString("tk"));
        json("/Acct/CompanyAuthenticate", "{User:{UserName:'王" + phone.substring(7) + "',IdCard:'11010119900307" + phone.substring(7)
                + "',Image:[{Type:41,Id:1}]},Corp:{CorpName:'物流" + phone + "',OrgCode:'91" + phone + "',Image:[{Type:61,Id:2}]}}");
        BackendServer.review(phone);
        return d.getIntValue("corpId");
    }

    /** A verified company's shipper, logged in through the app. */
    public static MainActivity verified(String phone) {
        company(phone);
        launchApp();
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.et_phoneNum, phone);
        type(login, R.id.et_password, "123456");
        click(login, R.id.btn_login);
        return next(MainActivity.class);
    }

    public static String tk() {
        return PublicSharePreference.getInstance().getToken();
    }

    /** A JSON request of the logged-in shipper straight to the backend's replacement, as the app's POSTJSON sends it. */
    public static JSONObject json(String path, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("app.baseUrl") + path + "?tk=" + tk()).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(JSON.parseObject(body).toJSONString().getBytes("UTF-8"));
            }
            return JSON.parseObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** An address in the shipper's book as AddAddressActivity saves it (area from cityTowns.json); returns its CustomerId. */
    public static int address(String name, String city, int districtId, String district) {
        return post("/Public/AddOrEditCustomer", "tk", tk(), "CustomerName", name, "CityId", "" + districtId, "CityName", city, "City", city,
                "District", district, "Address", name + "1号", "ContactName", "李" + name, "ContactPhone", "13912345678").getJSONObject("Data").getIntValue("CustomerId");
    }

    /** A plan published as ValetOrderActivity sends it: vehicle "length/type" values, goods, from and to address ids, more LoadingMode keys. */
    public static void plan(int type, String vehicle, String goods, int from, int to, String... more) {
        String[] v = vehicle.split("/");
        json("/Loading/AddLoadingPlant", "{LoadingMode:{Type:" + type + ",VehicleLength:'" + v[0] + "',VehicleType:'" + v[1] + "',TimeLine:'24',"
                + "DeliveryTime:'2030/01/02 08:00:00',FromCityId:'" + from + "',ToCityId:'" + to + "',GoodsName:'" + goods + "',TotalWeight:'10',TotalVolume:'30',"
                + "ContactName:'张三',ContactPhone:'13912345678'" + String.join("", more) + "},LoadingCustomerList:[{Sn:1,CustomerType:0,CustomerId:" + from
                + "},{Sn:2,CustomerType:1,CustomerId:" + to + "}]}");
    }

    /** A vehicle of the shipper's company: a head car with its main driver, or (driver null) a trailer or a car without one. */
    public static void vehicle(String no, String driver, boolean trailer) {
        json("/Vehicle/AddVehicle", "{" + (driver == null ? "" : "Driver:{DriverName:'" + driver + "',Phone:'13800138000'},") + "Vehicle:{VehicleNo:'" + no
                + "',VehicleLength:'13',VehicleType:'" + (trailer ? 9 : 1) + "',Weight:'30',Volume:'80',JoinType:'1',Structure:'" + (trailer ? 3 : 2) + "'}}");
    }

    /** What the server now lists on the shipper's demand sheet. */
    public static JSONArray sheet() {
        JSONArray a = post("/Loading/GetLoadingList", "tk", tk()).getJSONArray("Data");
        return a == null ? new JSONArray() : a;
    }

    private static long pressed;

    /** Clicks a view handled by an xUtils @Event method: xUtils drops a click that comes within 300 ms (real time) of the one before. */
    public static void press(Activity a, int id) {
        try {
            Thread.sleep(Math.max(0, pressed + 310 - System.currentTimeMillis()));
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        click(a, id);
        pressed = System.currentTimeMillis();
    }

    /** Hands the result of a finished screen back to the screen that started it. */
    public static void back(Activity caller, Activity done) {
        assertTrue(done.isFinishing());
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row of a list (or cell of a grid) showing the text, scrolled into view. */
    public static View row(AdapterView<?> list, String text) {
        waitFor(() -> {
            if (find(list, text) != null) return true;
            int last = list.getLastVisiblePosition();
            list.setSelection(last < 0 || last >= list.getCount() - 1 ? 0 : last);
            return false;
        });
        View v = find(list, text);
        while (v.getParent() != list) v = (View) v.getParent();
        return v;
    }

    /** Taps the list row showing the text. */
    public static void tap(AdapterView<?> list, String text) {
        View row = row(list, text);
        list.performItemClick(row, list.getPositionForView(row), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags a finger down (dy > 0) or up across the view and lets go. */
    public static void pull(View v, int dy) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 5; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 10, 200 + dy * i / 4f, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view showing the text in the dialog shown last. */
    public static void tapDialog(String text) {
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "=" + text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turns the wheels of the date picker shown last (null leaves one as it is) and confirms with the submit text. */
    public static void pickTime(String submit, Integer... values) {
        List<NumberPicker> wheels = new ArrayList<>();
        wheels(ShadowDialog.getLatestDialog().getWindow().getDecorView(), wheels);
        for (int i = 0; i < values.length; i++) if (values[i] != null) wheels.get(i).setValue(values[i]);
        tapDialog(submit);
    }

    private static void wheels(View v, List<NumberPicker> into) {
        if (v instanceof NumberPicker) into.add((NumberPicker) v);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) wheels(((ViewGroup) v).getChildAt(i), into);
    }

    /** The first shown view whose text contains the given text, or ("=text") is that text. */
    static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        String t = v instanceof TextView ? ((TextView) v).getText().toString() : null;
        if (t != null && (text.startsWith("=") ? t.equals(text.substring(1)) : t.contains(text))) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }
}
