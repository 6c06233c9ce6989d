package com.welvitec.enterprise.personinfo.authentication;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.welvitec.enterprise.AppTestBase;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.application.SessionManager;
import com.welvitec.enterprise.login.LoginActivity;
import com.welvitec.enterprise.main.MainActivity;
import com.welvitec.enterprise.util.MD5Util;
import com.welvitec.enterprise.util.camera.CameraActivity;
import com.welvitec.enterprise.util.face.FaceLivenessExpActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Issue 10: the person's and the company's verification (J9, J10), the camera (J37), the gallery (J40), the face step (J41). */
public class VerificationTest extends AppTestBase {

    static final String ID_CARD = "Name=张三;Idnumber=110101199001011234;Nation=汉;Addr=北京市东城区;";
    static final String LICENCE = "CorpName=顺达物流有限公司;OrgCode=91110000MA01ABCD2X;Address=北京市朝阳区物流园8号;Corporation=王五;";

    /** The device camera: its picture is the one a test puts before the shutter. */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        static byte[] picture;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            jpeg.onPictureTaken(picture, null);
        }
    }

    @Test
    public void newCompanyAtLoginReadsItsIdCardFromTheGallery() throws Exception {
        RegisterInFoAuthActivity a = idCardRead("13300000001");
        assertEquals("张三", text(a, R.id.et_name));
        assertEquals("110101199001011234", text(a, R.id.et_number));
        assertEquals("请确认识别信息是否正确", toast());
        assertTrue(a.findViewById(R.id.btn_face).isEnabled());
        tap(a, R.id.layout_idcard);
        dialogWith("重拍").findViewById(R.id.tv_retake).performClick();
        assertTrue(dialogWith("从相册选择") != null);
    }

    @Test
    @Config(shadows = DeviceCamera.class)
    public void cameraPhotoOfTheIdCardIsUploadedAndRead() throws Exception {
        RegisterInFoAuthActivity a = login("13300000002", false, RegisterInFoAuthActivity.class);
        DeviceCamera.picture = Files.readAllBytes(picture("Name=李雷;Idnumber=320102198505054321;").toPath());
        tap(a, R.id.layout_idcard);
        dialogWith("拍照").findViewById(R.id.photoCamera).performClick();
        CameraActivity camera = next(CameraActivity.class);
        assertEquals("请将身份证正面置于取景框内", text(camera, R.id.tv_camera_hint));
        click(camera, R.id.btn_take_picture);
        assertTrue(camera.isFinishing());
        assertArrayEquals(DeviceCamera.picture, Files.readAllBytes(new File(camera.getIntent().getStringExtra("outputFilePath")).toPath()));
        returnResult(camera, a);
        waitFor(() -> text(a, R.id.et_number).length() > 0);
        assertEquals("李雷", text(a, R.id.et_name));
        assertEquals("320102198505054321", text(a, R.id.et_number));
    }

    @Test
    public void faceStepChecksTheCardFieldsAndEndsAtTheFaceLicenceCheck() throws Exception {
        RegisterInFoAuthActivity a = idCardRead("13300000003");
        type(a, R.id.et_name, "");
        assertFalse(a.findViewById(R.id.btn_face).isEnabled());
        type(a, R.id.et_name, "无");
        tap(a, R.id.btn_face);
        assertEquals("姓名不正确", toast());
        type(a, R.id.et_name, "张三");
        type(a, R.id.et_number, "1101011990010112");
        tap(a, R.id.btn_face);
        assertEquals("身份证格式不正确", toast());
        type(a, R.id.et_number, "110101900101123");
        tap(a, R.id.btn_face);
        assertEquals(Manifest.permission.CAMERA, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(shadowOf(app).getNextStartedActivity().getComponent());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        tap(a, R.id.btn_face);
        FaceLivenessExpActivity face = next(FaceLivenessExpActivity.class);
        assertTrue(face.isFinishing());
        assertEquals("人脸识别授权失败，无法进行人脸检测", toast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(face).getResultCode());
        assertNull(shadowOf(face).getResultIntent().getStringExtra("path"));
        returnResult(face, a);
        tap(a, R.id.relayout_company);
        assertEquals("人脸识别", text(a, R.id.btn_face));
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_personal).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.layout_corp).getVisibility());
    }

    @Test
    public void refusedGalleryOffersTheSettingsAndAnUnreadableCardShowsTheServersMessage() throws Exception {
        RegisterInFoAuthActivity a = login("13300000004", false, RegisterInFoAuthActivity.class);
        tap(a, R.id.layout_idcard);
        dialogWith("从相册选择").findViewById(R.id.photoAlbum).performClick();
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE};
        assertArrayEquals(storage, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        a.onRequestPermissionsResult(801, storage, new int[]{PackageManager.PERMISSION_DENIED});
        dialogWith("权限授权失败，前往设置页面进行设置").findViewById(R.id.tv_submit).performClick();
        started(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        shadowOf(app).grantPermissions(storage);
        a.onRequestPermissionsResult(801, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        pickResult(a, picture("只有照片，没有文字"));
        waitFor(() -> "未能识别身份证，请重新拍摄".equals(toast()));
        assertEquals("", text(a, R.id.et_name));
        assertFalse(a.findViewById(R.id.btn_face).isEnabled());
    }

    @Test
    public void rejectedCompanyRedoesItsLicenceFromTheMainPromptAndTheScreenThenShowsWhatTheServerHolds() throws Exception {
        String phone = "13300000005";
        account(phone);
        submitted(phone, "110101199001011234", false);
        BackendServer.review(phone);
        MainActivity main = login(phone, true, MainActivity.class);
        waitFor(() -> dialogWith("您的资料审核不通过，请前往认证页面查看") != null);
        dialogWith("您的资料审核不通过，请前往认证页面查看").findViewById(R.id.tv_submit).performClick();
        MineInFoAuthActivity a = next(MineInFoAuthActivity.class);
        waitFor(() -> text(a, R.id.et_name).length() > 0);
        assertEquals("110101199001011234", text(a, R.id.et_number));
        assertFalse(a.findViewById(R.id.et_name).isEnabled());
        assertEquals(View.GONE, a.findViewById(R.id.btn_face).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tv_err).getVisibility());
        assertEquals("未通过:资料缺失或有误：营业执照照片", text(a, R.id.tv_err1));
        tap(a, R.id.relayout_company);
        pick(a, R.id.layout_yingyezhizhao, picture(LICENCE));
        waitFor(() -> a.findViewById(R.id.btn_commit).isEnabled());
        assertEquals("顺达物流有限公司", text(a, R.id.et_cname));
        assertEquals("91110000MA01ABCD2X", text(a, R.id.et_code));
        tap(a, R.id.btn_commit);
        waitFor(a::isFinishing);
        assertEquals("认证信息已经提交", toast());
        assertEquals(1, (int) SessionManager.getInstance().getUser().getCorpStatus());
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "AUTH_STATE_CHANGE".equals(i.getAction())));

        MineInFoAuthActivity again = fromMineTab(main);
        assertEquals("审核中:", text(again, R.id.tv_err));
        assertEquals("审核中:", text(again, R.id.tv_err1));
        assertEquals("北京市朝阳区物流园8号", text(again, R.id.et_address));
        assertFalse(again.findViewById(R.id.et_cname).isEnabled());
        assertEquals(View.GONE, again.findViewById(R.id.btn_commit).getVisibility());
        assertNoDialogOnTap(again, R.id.layout_yingyezhizhao);
    }

    @Test
    public void companyUnderReviewWithoutItsLicenceStaysOpenWhileThePersonIsLocked() throws Exception {
        String phone = "13300000006";
        account(phone);
        submitted(phone, "110101199001011234", false);
        MineInFoAuthActivity a = fromMineTab(login(phone, true, MainActivity.class));
        assertEquals("审核中:", text(a, R.id.tv_err));
        assertFalse(a.findViewById(R.id.et_number).isEnabled());
        assertEquals(View.GONE, a.findViewById(R.id.btn_face).getVisibility());
        assertNoDialogOnTap(a, R.id.layout_idcard);
        assertTrue(a.findViewById(R.id.et_cname).isEnabled());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_commit).getVisibility());
        assertFalse(a.findViewById(R.id.btn_commit).isEnabled());
    }

    @Test
    public void rejectedPersonGoesPastTheFaceStepAndEachBadFieldIsRefusedWithItsMessage() throws Exception {
        String phone = "13300000007";
        account(phone);
        submitted(phone, "12345", true);
        BackendServer.review(phone);
        MineInFoAuthActivity a = fromMineTab(login(phone, true, MainActivity.class));
        assertEquals("未通过:资料缺失或有误：身份证号码", text(a, R.id.tv_err));
        assertEquals("未通过:个人认证未通过", text(a, R.id.tv_err1));
        type(a, R.id.et_number, "110101900101123");
        tap(a, R.id.btn_face);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_corp).getVisibility());
        assertNull(shadowOf(app).peekNextStartedActivity());
        int toasts = ShadowToast.shownToastCount();
        pick(a, R.id.layout_yingyezhizhao, picture("营业执照，字迹不清"));
        waitFor(() -> closed("企业识别信息中..."));
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals("顺达物流有限公司", text(a, R.id.et_cname));
        String[][] cases = {
                {R.id.et_number + "", "11010119900101123", "身份证格式不正确"},
                {R.id.et_name + "", "无", "姓名不正确"},
                {R.id.et_cname + "", "无", "企业名称不正确"},
                {R.id.et_code + "", "无", "企业代码不正确"},
                {R.id.et_address + "", "无", "企业地址不正确"}};
        for (String[] c : cases) {
            type(a, R.id.et_name, "赵六");
            type(a, R.id.et_number, "110101900101123");
            type(a, R.id.et_cname, "顺达物流有限公司");
            type(a, R.id.et_code, "91110000MA01ABCD2X");
            type(a, R.id.et_address, "北京市朝阳区物流园8号");
            type(a, Integer.parseInt(c[0]), c[1]);
            tap(a, R.id.btn_commit);
            assertEquals(c[1], c[2], toast());
        }
    }

    // ---- the user's steps and the data they rest on ----

    /** A new account's first login, then its ID card picked from the gallery and read back by the server. */
    static RegisterInFoAuthActivity idCardRead(String phone) throws Exception {
        RegisterInFoAuthActivity a = login(phone, false, RegisterInFoAuthActivity.class);
        pick(a, R.id.layout_idcard, picture(ID_CARD));
        waitFor(() -> text(a, R.id.et_number).length() > 0);
        return a;
    }

    /** Logs in from the program's start (registering the account first unless it exists) and waits for the next screen. */
    static <T extends Activity> T login(String phone, boolean exists, Class<T> next) {
        if (!exists) {
            account(phone);
        }
        launchApp();
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.et_phoneNum, phone);
        type(login, R.id.et_password, "123456");
        click(login, R.id.btn_login);
        return next(next);
    }

    static void account(String phone) {
        post("/Home/GetVerifyCode", "p", phone, "tp", "1");
        post("/Acct/Regist", "p", phone, "pwd", MD5Util.str2MD5("123456"), "c", BackendServer.lastCode(phone));
    }

    /** A verification an earlier session submitted: the ID card photo, and the licence photo or none. */
    static void submitted(String phone, String idCard, boolean licence) throws Exception {
        String tk = post("/Acct/Login", "p", phone, "pwd", MD5Util.str2MD5("123456")).getJSONObject("d").getString("tk");
        JSONObject user = JSONObject.parseObject("{UserName:'张三',Image:[]}");
        JSONObject corp = JSONObject.parseObject("{CorpName:'顺达物流有限公司',Address:'北京市朝阳区物流园8号',OrgCode:'91110000MA01ABCD2X',Image:[]}");
        user.put("IdCard", idCard);
        user.getJSONArray("Image").add(upload(ID_CARD, "41"));
        if (licence) {
            corp.getJSONArray("Image").add(upload(LICENCE, "61"));
        }
        JSONObject body = new JSONObject();
        body.put("User", user);
        body.put("Corp", corp);
        send("/Acct/CompanyAuthenticate?tk=" + tk, "application/json", body.toJSONString().getBytes(UTF_8));
    }

    static JSONObject upload(String text, String type) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write("--B\r\nContent-Disposition: form-data; name=\"file\"; filename=\"p.png\"\r\n\r\n".getBytes(UTF_8));
        b.write(Files.readAllBytes(picture(text).toPath()));
        b.write("\r\n--B--\r\n".getBytes(UTF_8));
        JSONObject r = send("/home/appUpload", "multipart/form-data; boundary=B", b.toByteArray());
        JSONObject image = new JSONObject();
        image.put("Type", type);
        image.put("Id", r.getString("photoID"));
        image.put("ImagePath", r.getString("imgurl"));
        return image;
    }

    static JSONObject send(String path, String contentType, byte[] body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", contentType);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body);
        }
        try (InputStream in = c.getInputStream()) {
            return JSONObject.parseObject(new String(in.readAllBytes(), UTF_8));
        }
    }

    /** A photo of a document whose printed text the server's reader takes in (8x8 cells, dark = 1, UTF-8 bits row by row). */
    static File picture(String text) throws Exception {
        byte[] t = text.getBytes(UTF_8);
        int cols = 32, rows = t.length * 8 / cols + 2;
        BufferedImage im = new BufferedImage(cols * 8, rows * 8, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < cols * rows * 64; i++) {
            int cell = i / 64;
            boolean dark = cell / 8 < t.length && (t[cell / 8] >> (7 - cell % 8) & 1) == 1;
            im.setRGB(cell % cols * 8 + i % 8, cell / cols * 8 + i % 64 / 8, dark ? 0 : 0xffffff);
        }
        File f = File.createTempFile("photo", ".png");
        f.deleteOnExit();
        ImageIO.write(im, "png", f);
        return f;
    }

    /** Taps a photo frame (on a photo already there: 重拍), chooses the gallery and picks the picture there. */
    static void pick(Activity a, int frame, File picture) throws InterruptedException {
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(a, frame);
        if (dialogWith("重拍") != null) {
            dialogWith("重拍").findViewById(R.id.tv_retake).performClick();
        }
        dialogWith("从相册选择").findViewById(R.id.photoAlbum).performClick();
        pickResult(a, picture);
    }

    static void pickResult(Activity a, File picture) {
        Intent pick = started(Intent.ACTION_PICK);
        assertEquals("image/*", pick.getType());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    static MineInFoAuthActivity fromMineTab(MainActivity main) {
        click(main, R.id.linear_myInfo);
        click(main, R.id.tv_auth);
        MineInFoAuthActivity a = next(MineInFoAuthActivity.class);
        waitFor(() -> text(a, R.id.et_name).length() > 0);
        return a;
    }

    /** A tap on a view the screen binds with xUtils' @Event, which drops a tap within 300 ms of the one before. */
    static void tap(Activity a, int id) throws InterruptedException {
        Thread.sleep(310);
        click(a, id);
    }

    /** The next screen started with this action (a permission request before it is passed over). */
    static Intent started(String action) {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (i != null && !action.equals(i.getAction())) {
            i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertTrue("not started: " + action, i != null);
        return i;
    }

    static void returnResult(Activity from, Activity to) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** The newest showing dialog with this text, or null. */
    static View dialogWith(String text) {
        View found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && screenText(d.getWindow().getDecorView()).contains(text)) {
                found = d.getWindow().getDecorView();
            }
        }
        return found;
    }

    /** Whether a loading dialog with this hint has been shown and closed again. */
    static boolean closed(String hint) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (!d.isShowing() && screenText(d.getWindow().getDecorView()).contains(hint)) {
                return true;
            }
        }
        return false;
    }

    static void assertNoDialogOnTap(Activity a, int frame) throws InterruptedException {
        int dialogs = ShadowDialog.getShownDialogs().size();
        tap(a, frame);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }
}
