package com.welvitec.enterprise;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welvitec.enterprise.application.HdcApplication;
import com.welvitec.enterprise.application.PublicSharePreference;
import com.welvitec.enterprise.common.CountySelectActivity;
import com.welvitec.enterprise.login.LoginActivity;
import com.welvitec.enterprise.main.MainActivity;
import com.welvitec.enterprise.main.StartActivity;
import com.welvitec.enterprise.model.user.UserModel;
import com.welvitec.enterprise.util.MD5Util;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/**
 * Runs the app under Robolectric against the backend's replacement (stubs/server), started once on a free port
 * and named to UrlBean through the app.baseUrl / app.photoUploadUrl settings before UrlBean loads
 * (unless app.baseUrl is already set, e.g. to a server started alone). Below: the data tests make through the
 * server's API, and the steps a user takes on screens, lists, dialogs and pickers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static BackendServer server;
    /** The password of every test account. */
    public static final String PWD = "123456";
    private static final String[] FIX = {"lat", "lon", "province", "city", "district", "address"};
    private static long lastClick;

    static {
        if (System.getProperty("app.baseUrl") == null) {
            try {
                server = BackendServer.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("app.baseUrl", server.url());
            System.setProperty("app.photoUploadUrl", server.url());
        }
    }

    protected Application app;

    @Before
    public void loggedOut() {
        app = RuntimeEnvironment.getApplication();
        ((HdcApplication) app).clearLoginUser();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
    }

    @After
    public void noFix() {
        for (String k : FIX) System.clearProperty("location." + k);
    }

    // ---- accounts and data, straight through the server's API ----

    /** Registers the phone (password PWD) with the SMS code the server sent; returns a session token. */
    public static String register(String phone) {
        post("/Home/GetVerifyCode", "p", phone, "tp", "1");
        post("/Acct/Regist", "p", phone, "pwd", MD5Util.str2MD5(PWD), "c", BackendServer.lastCode(phone));
        return token(phone);
    }

    /** A login elsewhere: a fresh token for the phone, which ends the session held before. */
    public static String token(String phone) {
        return post("/Acct/Login", "p", phone, "pwd", MD5Util.str2MD5(PWD)).getJSONObject("d").getString("tk");
    }

    /** The session token the app holds now. */
    public static String tk() {
        return PublicSharePreference.getInstance().getToken();
    }

    /** Registers the phone and submits 王<last 4 digits> of company 物流<phone>, with both photos or (rejected on review) none; returns a token. */
    public static String verification(String phone, boolean photos) {
        String tk = register(phone);
        json("/Acct/CompanyAuthenticate", tk, "{User:{UserName:'王" + phone.substring(7) + "',IdCard:'110101199001011234',Image:[" + (photos ? "{Type:41,Id:1}" : "")
                + "]},Corp:{CorpName:'物流" + phone + "',OrgCode:'91" + phone + "',Image:[" + (photos ? "{Type:61,Id:2}" : "") + "]}}");
        return tk;
    }

    /** An account whose company verification the back office passed (status 2); returns a token. */
    public static String company(String phone) {
        String tk = verification(phone, true);
        BackendServer.review(phone);
        return tk;
    }

    /** A verified company's user, logged in through the app; returns the main screen. */
    public static MainActivity loggedIn(String phone) {
        company(phone);
        return login(phone);
    }

    /** Saves the phone's session as the login screen does, with the company status given. */
    public static void session(String phone, int corpStatus) {
        String tk = token(phone);
        UserModel u = post("/User/GetUser", "tk", tk).getJSONObject("Data").toJavaObject(UserModel.class);
        u.setTk(tk);
        u.setCorpStatus(corpStatus);
        ((HdcApplication) RuntimeEnvironment.getApplication()).saveLoginUser(u);
    }

    /** A vehicle of the token's company (type and length as the app's lists give them, a photo, a main driver or none); returns its id. */
    public static String vehicle(String tk, String plate, String type, String length, String driver) {
        JSONObject r = json("/Vehicle/AddVehicle", tk, "{" + (driver == null ? "" : "Driver:{DriverName:'" + driver + "',Phone:'13800009999'},")
                + "Vehicle:{VehicleNo:'" + plate + "',VehicleType:'" + type + "',VehicleLength:'" + length + "',Weight:'20',Volume:'60',JoinType:'1',"
                + "Structure:'1',Image:[{Type:1,Id:3}]}}");
        assertEquals(r.toString(), 1, r.getIntValue("Status"));
        return post("/Vehicle/GetVehicleList", "tk", tk, "QueryValue", plate).getJSONArray("Data").getJSONObject(0).getString("VehicleId");
    }

    /** A JSON request (fastjson's lenient syntax allowed) with the token in the query, as the app's POSTJSON sends it. */
    public static JSONObject json(String path, String tk, String body) {
        return JSON.parseObject(send(path + "?tk=" + tk, "application/json", JSON.parseObject(body).toJSONString().getBytes(UTF_8)));
    }

    /** A form request straight to the backend's replacement. */
    public static JSONObject post(String path, String... keyValues) {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], UTF_8));
        }
        return JSON.parseObject(send(path, "application/x-www-form-urlencoded", body.toString().getBytes(UTF_8)));
    }

    /** A request straight to the backend's replacement; returns the reply's text. */
    public static String send(String path, String contentType, byte[] body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("app.baseUrl") + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), UTF_8);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Uploads a picture of the printed text as the app does; returns the server's reply (photoID, imgurl). */
    public static JSONObject uploadPicture(String text) {
        try {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            b.write("--B\r\nContent-Disposition: form-data; name=\"file\"; filename=\"p.png\"\r\n\r\n".getBytes(UTF_8));
            b.write(Files.readAllBytes(picture(text).toPath()));
            b.write("\r\n--B--\r\n".getBytes(UTF_8));
            return JSON.parseObject(send("/home/appUpload", "multipart/form-data; boundary=B", b.toByteArray()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text of a page (GET). */
    public static String page(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A photo of a card whose printed "Key=value;" text the server's reader takes in: 8x8 cells (dark = 1, UTF-8 bits row by row) that outlive the app's recompression. */
    public static File picture(String text) {
        byte[] t = text.getBytes(UTF_8);
        int cols = 32, rows = t.length * 8 / cols + 2;
        BufferedImage im = new BufferedImage(cols * 8, rows * 8, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < cols * rows * 64; i++) {
            int cell = i / 64;
            boolean dark = cell / 8 < t.length && (t[cell / 8] >> (7 - cell % 8) & 1) == 1;
            im.setRGB(cell % cols * 8 + i % 8, cell / cols * 8 + i % 64 / 8, dark ? 0 : 0xffffff);
        }
        try {
            File f = File.createTempFile("photo", ".png");
            f.deleteOnExit();
            ImageIO.write(im, "png", f);
            return f;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Gives the location stand-ins a fix: lat, lon, province, city, district, address (cleared after the test). */
    public static void locate(String... values) {
        for (int i = 0; i < values.length; i++) System.setProperty("location." + FIX[i], values[i]);
    }

    // ---- screens ----

    /** Lets the main looper and the clock run until the condition holds (replies come on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep(10);
        }
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(Math.max(0, ms));
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Starts the program as the launcher does. */
    public static StartActivity launchApp() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), StartActivity.class.getName());
        return launch(StartActivity.class, intent);
    }

    /** Waits until the program starts a screen of this class or action (passing over others) and returns its intent. */
    public static Intent started(String classOrAction) {
        ShadowApplication shadow = shadowOf(RuntimeEnvironment.getApplication());
        waitFor(() -> {
            Intent i = shadow.peekNextStartedActivity();
            while (i != null && !classOrAction.equals(i.getAction()) && (i.getComponent() == null || !classOrAction.equals(i.getComponent().getClassName()))) {
                shadow.getNextStartedActivity();
                i = shadow.peekNextStartedActivity();
            }
            return i != null;
        });
        return shadow.getNextStartedActivity();
    }

    /** Waits until the program starts the given screen, then creates it with the intent it was started with. */
    public static <T extends Activity> T next(Class<T> cls) {
        return launch(cls, started(cls.getName()));
    }

    /** Hands a finished screen's result back to the screen that started it. */
    public static void back(Activity caller, Activity done) {
        assertTrue(done.isFinishing());
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        idle();
    }

    /** Starts the program and logs in on its login screen; returns the screen it then opens. */
    public static <T extends Activity> T login(String phone, Class<T> next) {
        launchApp();
        logIn(next(LoginActivity.class), phone, PWD);
        return next(next);
    }

    public static MainActivity login(String phone) {
        return login(phone, MainActivity.class);
    }

    /** Types phone and password on the login screen and taps 登录. */
    public static void logIn(LoginActivity login, String phone, String pwd) {
        type(login, R.id.et_phoneNum, phone);
        type(login, R.id.et_password, pwd);
        click(login, R.id.btn_login);
    }

    /** Taps the main screen's 我的 tab, then the row on it. */
    public static void mine(MainActivity main, int row) {
        click(main, R.id.linear_myInfo);
        click(main, row);
    }

    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertTrue("not clickable: " + a.getResources().getResourceEntryName(id), v.isEnabled());
        click(v);
    }

    /** Clicks as a user does: xUtils' @Event handlers drop a click that follows the last one within 300 ms. */
    public static void click(View v) {
        sleep(lastClick + 310 - System.currentTimeMillis());
        v.performClick();
        lastClick = System.currentTimeMillis();
        idle();
    }

    public static void type(Activity a, int id, String text) {
        type(a.findViewById(id), text);
    }

    public static void type(View field, String text) {
        ((TextView) field).setText(text);
        idle();
    }

    public static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    public static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    public static String toast() {
        CharSequence t = ShadowToast.getTextOfLatestToast();
        return t == null ? null : t.toString();
    }

    /** The texts a user sees on the screen, in layout order. */
    public static String screenText(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString().trim();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append(" | ");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** The first shown view under v whose text contains the given text, or ("=text") is that text; null if none. */
    private static View find(View v, String text) {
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

    // ---- lists (rows made afresh by the list's adapter; header rows count) ----

    /** The row the list's adapter makes at the position. */
    public static View row(AdapterView<?> list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    /** The first row showing the text, once the list shows it. */
    public static View row(AdapterView<?> list, String text) {
        return row(list, at(list, text));
    }

    private static int at(AdapterView<?> list, String text) {
        int[] at = {-1};
        waitFor(() -> {
            for (int i = 0; i < list.getAdapter().getCount() && at[0] < 0; i++) if (screenText(row(list, i)).contains(text)) at[0] = i;
            return at[0] >= 0;
        });
        return at[0];
    }

    /** The texts of all rows the list's adapter holds, one line each. */
    public static String rows(AdapterView<?> list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) sb.append(screenText(row(list, i))).append('\n');
        return sb.toString();
    }

    /** Taps the first row showing the text (a row with its own listener takes the tap itself). */
    public static void tap(AdapterView<?> list, String text) {
        int i = at(list, text);
        View row = row(list, i);
        if (row.hasOnClickListeners()) row.performClick();
        else list.performItemClick(row, i, list.getAdapter().getItemId(i));
        idle();
    }

    /** Drags a finger down (dy > 0) or up across the view and lets go. */
    public static void pull(View v, int dy) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 5; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 10, 200 + dy * i / 4f, 0));
        idle();
    }

    // ---- dialogs and pickers ----

    /** Waits until a dialog shows the text (see find) and returns the newest such. */
    public static Dialog dialog(String text) {
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && find(d.getWindow().getDecorView(), text) != null) found[0] = d;
            return found[0] != null;
        });
        return found[0];
    }

    /** Taps the view whose text is the text in the newest dialog showing it. */
    public static void tapDialog(String text) {
        click(find(dialog("=" + text).getWindow().getDecorView(), "=" + text));
    }

    /** The view with the id in the newest showing dialog that has it, or null. */
    public static View inDialog(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) return shown.get(i).findViewById(id);
        }
        return null;
    }

    /** Turns the wheels of the picker shown last (null leaves one as it is) and confirms with the submit text. */
    public static void pickWheels(String submit, Integer... values) {
        List<NumberPicker> wheels = new ArrayList<>();
        wheels(ShadowDialog.getLatestDialog().getWindow().getDecorView(), wheels);
        for (int i = 0; i < values.length; i++) if (values[i] != null) wheels.get(i).setValue(values[i]);
        tapDialog(submit);
    }

    private static void wheels(View v, List<NumberPicker> into) {
        if (v instanceof NumberPicker) into.add((NumberPicker) v);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) wheels(((ViewGroup) v).getChildAt(i), into);
    }

    /** Picks province, city and county on the CountySelectActivity the caller opens. */
    public static void county(Activity caller, String province, String city, String county) {
        CountySelectActivity picker = next(CountySelectActivity.class);
        tap((AdapterView<?>) picker.findViewById(R.id.gd_province), province);
        tap((AdapterView<?>) picker.findViewById(R.id.gd_cities), city);
        tap((AdapterView<?>) picker.findViewById(R.id.gd_cities), county);
        back(caller, picker);
    }

    /** Taps a photo frame (and 重拍 when a photo is there), chooses 从相册选择 and picks the picture in the gallery. */
    public static void pickPhoto(Activity a, View frame, File picture) {
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(frame);
        if (inDialog(R.id.tv_retake) != null) click(inDialog(R.id.tv_retake));
        click(inDialog(R.id.photoAlbum));
        gallery(a, picture);
    }

    /** Answers the gallery the screen opened with the picture. */
    public static void gallery(Activity a, File picture) {
        Intent pick = started(Intent.ACTION_PICK);
        assertEquals("image/*", pick.getType());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }
}
