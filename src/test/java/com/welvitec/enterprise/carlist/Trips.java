package com.welvitec.enterprise.carlist;

import static com.welvitec.enterprise.AppTestBase.back;
import static com.welvitec.enterprise.AppTestBase.click;
import static com.welvitec.enterprise.AppTestBase.login;
import static com.welvitec.enterprise.AppTestBase.next;
import static com.welvitec.enterprise.AppTestBase.post;
import static com.welvitec.enterprise.AppTestBase.send;
import static com.welvitec.enterprise.AppTestBase.tap;
import static com.welvitec.enterprise.AppTestBase.waitFor;
import static java.nio.charset.StandardCharsets.UTF_8;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.common.CitySelectActivity;
import com.welvitec.enterprise.common.ProvinceSelectActivity;
import com.welvitec.enterprise.main.MainActivity;
import com.welvitec.enterprise.publishcar.PublishCarActivity;
import com.welvitec.enterprise.util.DesUtils;

/** Return trips and goods made through the server's API, and the ways to the vehicle list, the trip form and the city pickers. */
public final class Trips {

    /** Publishes a return trip of the vehicle (its type and length) through the server API; returns the reply's d. */
    public static JSONObject waiting(String tk, String vid, String fc, String tc, String prc) {
        return post("/WaitVehicle/PublishWaitVehicle", "tk", tk, "id", vid, "fc", fc, "tc", tc, "dt", "1", "cn", "调度", "p", "13800001111", "prc", prc).getJSONObject("d");
    }

    /** Publishes goods through the server API; returns the reply's d. */
    public static JSONObject goods(String tk, String fc, String tc, String gd, String pr) {
        return post("/Order/CreateReqNew", "tk", tk, "fc", fc, "tc", tc, "vl", "0", "vt", "0", "gd", gd, "ut", "吨", "wt", "20",
                "dt", "1", "cn", "货主", "p", "13800002222", "pr", pr, "rk", "小心轻放").getJSONObject("d");
    }

    /** The return trip of the plate as the vehicle list sends it from the city (the reply decrypted). */
    public static JSONObject listed(String tk, String fc, String plate) {
        String reply = DesUtils.decryptDES(send("/WaitVehicle/GetWaitVehicleListASCII", "application/x-www-form-urlencoded", ("tk=" + tk + "&fc=" + fc).getBytes(UTF_8)));
        for (Object o : JSON.parseObject(reply).getJSONArray("d")) {
            if (plate.equals(((JSONObject) o).getString("vno"))) {
                return (JSONObject) o;
            }
        }
        return null;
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

    /** Logs in, then home "找车" and its "发布车源", the first-run guide dismissed. */
    public static PublishCarActivity publishForm(String phone) {
        click(login(phone), R.id.linear_find_car);
        click(next(CarListActivity.class), R.id.btn_useCar);
        PublishCarActivity form = next(PublishCarActivity.class);
        click(form, R.id.guide_btn);
        return form;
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
}
