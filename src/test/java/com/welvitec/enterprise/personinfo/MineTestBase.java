package com.welvitec.enterprise.personinfo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welvitec.enterprise.AppTestBase;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.login.LoginActivity;
import com.welvitec.enterprise.main.MainActivity;
import com.welvitec.enterprise.util.MD5Util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** Issue 9 (the Mine tab): verified companies with vehicles and orders made through the server API (phones 1390000xxxx). */
public abstract class MineTestBase extends AppTestBase {

    private static final AtomicInteger PHONES = new AtomicInteger();

    /** Registers a company whose verification the back office has passed (status 2); returns its phone. */
    public static String company() {
        String phone = String.format("1390000%04d", PHONES.incrementAndGet());
        post("/Home/GetVerifyCode", "p", phone, "tp", "1");
        post("/Acct/Regist", "p", phone, "pwd", MD5Util.str2MD5("123456"), "c", BackendServer.lastCode(phone));
        json("/Acct/CompanyAuthenticate", tk(phone), "{User:{UserName:'张三',IdCard:'110101199001011234',Image:[{Id:1,Type:41}]},"
                + "Corp:{CorpName:'物流" + phone + "',OrgCode:'91110000MA0000000X',Image:[{Id:2,Type:61}]}}");
        BackendServer.review(phone);
        return phone;
    }

    public static String tk(String phone) {
        return post("/Acct/Login", "p", phone, "pwd", MD5Util.str2MD5("123456")).getJSONObject("d").getString("tk");
    }

    /** A JSON request straight to the server (the app's POSTJSON bodies), the token in the query. */
    public static JSONObject json(String path, String tk, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path + "?tk=" + tk).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(JSON.parseObject(body).toJSONString().getBytes("UTF-8"));
            }
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                in.transferTo(buf);
                return JSON.parseObject(buf.toString("UTF-8"));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text of a page (GET). */
    public static String page(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A vehicle with its main driver, as AddCarActivity sends it. */
    public static void vehicle(String tk, String plate, String driver, String driverPhone) {
        json("/Vehicle/AddVehicle", tk, "{Driver:{DriverName:'" + driver + "',IdCard:'110101198001011111',Phone:'" + driverPhone + "',Image:[]},"
                + "Vehicle:{VehicleNo:'" + plate + "',VehicleLength:'9.6',VehicleType:'5',Weight:'20',Volume:'60',Structure:'1',JoinType:'1',"
                + "Image:[{Id:1,Type:11},{Id:2,Type:71}]}}");
    }

    static String goods(String tk) {
        return post("/Order/CreateReqNew", "tk", tk, "fc", "1114368", "tc", "3211520", "gd", "钢材", "wt", "20", "cn", "李四",
                "p", "13900001111", "pr", "3000", "rk", "小心轻放").getJSONObject("d").getString("id");
    }

    /** Goods from 北京 to 上海 given to one of the company's own vehicles: a running order (bill); returns its id. */
    public static String order(String tk, String plate) {
        post("/Order/AssignedOwnVehicles", "tk", tk, "reqid", goods(tk), "vno", plate, "prc", "3000");
        return post("/Order/HistoryOrderList", "tk", tk).getJSONArray("d").getJSONObject(0).getString("oid");
    }

    /** Another company books the carrier's vehicle through its return trip from 北京 to 上海; returns that shipper's phone. */
    public static String bookedBy(String carrierTk, String plate) {
        String car = json("/Vehicle/GetVehicleList", carrierTk, "{QueryValue:'" + plate + "'}").getJSONArray("Data").getJSONObject(0).getString("VehicleId");
        String trip = post("/WaitVehicle/PublishWaitVehicle", "tk", carrierTk, "id", car, "fc", "1114368", "tc", "3211520", "cn", "钱二",
                "p", "13900001212").getJSONObject("d").getString("id");
        String shipper = company(), tk = tk(shipper);
        post("/Order/ConfirmGenerateOrder", "tk", tk, "rqid", goods(tk), "sid", trip, "price", "4000", "paytype", "0");
        return shipper;
    }

    /** A carrier plan from 北京 to 上海 dispatched to the company's vehicle: a waybill in transit. */
    public static void waybill(String tk, String plate) {
        vehicle(tk, plate, "孙七", "13900005555");
        String[] stops = new String[2];
        for (int i = 0; i < 2; i++) {
            stops[i] = json("/Public/AddOrEditCustomer", tk, "{CustomerName:'" + (i == 0 ? "北京仓" : "上海仓") + "',CityId:'" + (i == 0 ? "1114368" : "3211520")
                    + "',CityName:'" + (i == 0 ? "北京" : "上海") + "',Address:'一号路',ContactName:'周八',ContactPhone:'13900006666'}").getJSONObject("Data").getString("CustomerId");
        }
        json("/Loading/AddLoadingPlant", tk, "{LoadingMode:{Type:1,GoodsName:'钢材',DeliveryTime:'2030-01-02 08:00',TotalWeight:'20',TotalVolume:'60',"
                + "FromCityId:'1114368',ToCityId:'3211520'},LoadingCustomerList:[{CustomerId:" + stops[0] + ",CustomerType:0,Sn:1},{CustomerId:" + stops[1] + ",CustomerType:1,Sn:2}]}");
        String plan = json("/Loading/GetLoadingList", tk, "{}").getJSONArray("Data").getJSONObject(0).getString("LoadingId");
        String car = json("/Vehicle/GetVehicleList", tk, "{QueryValue:'" + plate + "'}").getJSONArray("Data").getJSONObject(0).getString("VehicleId");
        post("/Loading/Dispatching", "tk", tk, "LoadingId", plan, "VehicleId", car, "SendMoney", "3000");
    }

    /** Starts the program, logs in and opens the Mine tab. */
    public static MainActivity loginToMine(String phone) {
        launchApp();
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.et_phoneNum, phone);
        type(login, R.id.et_password, "123456");
        click(login, R.id.btn_login);
        MainActivity main = next(MainActivity.class);
        click(main, R.id.linear_myInfo);
        return main;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of the showing dialog opened last that has it. */
    public static View inDialog(int id) {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                return shown.get(i).findViewById(id);
            }
        }
        throw new AssertionError("no dialog shows " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id));
    }

    public static void tapInDialog(int id) {
        inDialog(id).performClick();
        idle();
    }

    public static void tapRow(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        idle();
    }

    /** The next intent the caller started for a result that names this class or action. */
    public static Intent startedForResult(Activity caller, String classOrAction) {
        for (ShadowActivity.IntentForResult r; (r = shadowOf(caller).getNextStartedActivityForResult()) != null; ) {
            if (r.requestCode != -1 && (classOrAction.equals(r.intent.getAction())
                    || r.intent.getComponent() != null && classOrAction.equals(r.intent.getComponent().getClassName()))) {
                return r.intent;
            }
        }
        throw new AssertionError("not started for a result: " + classOrAction);
    }

    /** The adapter a list shows now, without its header and footer rows. */
    public static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    public static View row(ListView list, int i) {
        return rows(list).getView(i, null, list);
    }

    /** Creates the screen the caller started for a result, as the system would. */
    public static <T extends Activity> T opened(Activity caller, Class<T> cls) {
        return Robolectric.buildActivity(cls, startedForResult(caller, cls.getName())).setup().get();
    }

    /** Hands a finished screen's result back to the screen that started it. */
    public static void returnTo(Activity caller, Activity done) {
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        idle();
    }
}
