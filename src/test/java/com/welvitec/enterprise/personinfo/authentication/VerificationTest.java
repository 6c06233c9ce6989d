/*
 * Walks the verification of the person and the company. It runs first on RegisterInFoAuthActivity
 * at a new account's login and later on MineInFoAuthActivity from the main screen. Photos come
 * from the gallery or from CameraActivity, whose device camera is replaced by DeviceCamera, and
 * the server reads each picture's printed text back into the form fields. The face step checks
 * name and ID number, asks for the camera, and ends in FaceLivenessExpActivity. Accounts in later
 * states are built by submitted, which sends the verification over the API before login, so
 * BackendServer.review can pass or reject it before the screens open.
 */
package com.welvitec.enterprise.personinfo.authentication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.provider.Settings;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.welvitec.enterprise.AppTestBase;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.application.SessionManager;
import com.welvitec.enterprise.main.MainActivity;
import com.welvitec.enterprise.util.camera.CameraActivity;
import com.welvitec.enterprise.util.face.FaceLivenessExpActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The person's and the company's verification, the camera, the gallery and the face step. */
public class VerificationTest extends AppTestBase {

    /**
     * Text handed to picture() for the ID card. The name and number asserted after recognition are
     * its Name and Idnumber values.
     */
    static final String ID_CARD = "Name=张三;Idnumber=110101199001011234;Nation=汉;Addr=北京市东城区;";
    /**
     * Text for the licence picture. Its CorpName, OrgCode and Address are the values the company
     * fields show after recognition.
     */
    static final String LICENCE = "CorpName=顺达物流有限公司;OrgCode=91110000MA01ABCD2X;Address=北京市朝阳区物流园8号;Corporation=王五;";

    /** The device camera: its picture is the one a test puts before the shutter. */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        /**
         * Shared by every shadow instance, so a test sets it before pressing the shutter.
         */
        static byte[] picture;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Passes the picture straight to the JPEG callback on the calling thread, with a null
            // camera argument. The shutter and raw callbacks are never called.
            jpeg.onPictureTaken(picture, null);
        }
    }

    @Test
    public void newCompanyAtLoginReadsItsIdCardFromTheGallery() {
        RegisterInFoAuthActivity a = idCardRead("13300000001");
        assertEquals("张三", text(a, R.id.et_name));
        assertEquals("110101199001011234", text(a, R.id.et_number));
        // The toast asks the user to confirm what was recognized.
        assertEquals("请确认识别信息是否正确", toast());
        assertTrue(a.findViewById(R.id.btn_face).isEnabled());
        click(a, R.id.layout_idcard);
        // Tapping a filled card frame first offers a retake, and retaking opens the picker dialog
        // again.
        click(inDialog(R.id.tv_retake));
        dialog("从相册选择");
    }

    @Test
    @Config(shadows = DeviceCamera.class)
    public void cameraPhotoOfTheIdCardIsUploadedAndRead() throws Exception {
        register("13300000002");
        RegisterInFoAuthActivity a = login("13300000002", RegisterInFoAuthActivity.class);
        // Renders a card picture and stores its bytes as what the camera will return.
        DeviceCamera.picture = Files.readAllBytes(picture("Name=李雷;Idnumber=320102198505054321;").toPath());
        click(a, R.id.layout_idcard);
        click(inDialog(R.id.photoCamera));
        CameraActivity camera = next(CameraActivity.class);
        // CameraActivity asks for the camera itself. Robolectric does not answer the request, so
        // the test grants the permission and delivers the result by hand.
        ShadowActivity.PermissionsRequest asked = shadowOf(camera).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        camera.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("请将身份证正面置于取景框内", text(camera, R.id.tv_camera_hint));
        click(camera, R.id.btn_take_picture);
        assertTrue(camera.isFinishing());
        // The file at outputFilePath holds exactly the bytes the shadow returned.
        assertArrayEquals(DeviceCamera.picture, Files.readAllBytes(new File(camera.getIntent().getStringExtra("outputFilePath")).toPath()));
        back(a, camera);
        // Recognition follows the upload, so the test waits until the number is filled.
        waitFor(() -> text(a, R.id.et_number).length() > 0);
        assertEquals("李雷", text(a, R.id.et_name));
        assertEquals("320102198505054321", text(a, R.id.et_number));
    }

    @Test
    public void faceStepChecksTheCardFieldsAndEndsAtTheFaceLicenceCheck() {
        RegisterInFoAuthActivity a = idCardRead("13300000003");
        // An empty name disables the face button before any check runs.
        type(a, R.id.et_name, "");
        assertFalse(a.findViewById(R.id.btn_face).isEnabled());
        type(a, R.id.et_name, "无");
        click(a, R.id.btn_face);
        assertEquals("姓名不正确", toast());
        type(a, R.id.et_name, "张三");
        // A 16-digit number is refused, while the 15-digit number further down passes.
        type(a, R.id.et_number, "1101011990010112");
        click(a, R.id.btn_face);
        assertEquals("身份证格式不正确", toast());
        type(a, R.id.et_number, "110101900101123");
        click(a, R.id.btn_face);
        assertEquals(Manifest.permission.CAMERA, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // The only intent started is the permission request, which has no component, so no screen
        // of the app opened.
        assertNull(shadowOf(app).getNextStartedActivity().getComponent());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        click(a, R.id.btn_face);
        FaceLivenessExpActivity face = next(FaceLivenessExpActivity.class);
        // The face licence check fails here, so the screen closes at once with a toast and cancels
        // without a path.
        assertTrue(face.isFinishing());
        assertEquals("人脸识别授权失败，无法进行人脸检测", toast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(face).getResultCode());
        assertNull(shadowOf(face).getResultIntent().getStringExtra("path"));
        back(a, face);
        // Switching to the company tab before the face step passes keeps the personal layout shown
        // and the corp layout hidden.
        click(a, R.id.relayout_company);
        assertEquals("人脸识别", text(a, R.id.btn_face));
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_personal).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.layout_corp).getVisibility());
    }

    @Test
    public void refusedGalleryOffersTheSettingsAndAnUnreadableCardShowsTheServersMessage() {
        register("13300000004");
        RegisterInFoAuthActivity a = login("13300000004", RegisterInFoAuthActivity.class);
        click(a, R.id.layout_idcard);
        click(inDialog(R.id.photoAlbum));
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE};
        assertArrayEquals(storage, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        // Replays the storage request as refused, under the request code 801 the test passes.
        a.onRequestPermissionsResult(801, storage, new int[]{PackageManager.PERMISSION_DENIED});
        // The refusal opens a dialog, and its confirm opens the app's settings page.
        dialog("权限授权失败，前往设置页面进行设置").findViewById(R.id.tv_submit).performClick();
        started(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        shadowOf(app).grantPermissions(storage);
        // Replays the grant so the gallery pick can go on.
        a.onRequestPermissionsResult(801, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        gallery(a, picture("只有照片，没有文字"));
        // A picture without text cannot be read: the server's message is shown and the fields stay
        // empty.
        waitFor(() -> "未能识别身份证，请重新拍摄".equals(toast()));
        assertEquals("", text(a, R.id.et_name));
        assertFalse(a.findViewById(R.id.btn_face).isEnabled());
    }

    @Test
    public void rejectedCompanyRedoesItsLicenceFromTheMainPromptAndTheScreenThenShowsWhatTheServerHolds() throws Exception {
        String phone = "13300000005";
        // Sends the ID card photo and leaves out the licence photo.
        submitted(phone, "110101199001011234", false);
        BackendServer.review(phone);
        MainActivity main = login(phone);
        // Login finds the rejection and prompts, and the prompt's confirm opens the auth screen.
        dialog("您的资料审核不通过，请前往认证页面查看").findViewById(R.id.tv_submit).performClick();
        MineInFoAuthActivity a = next(MineInFoAuthActivity.class);
        waitFor(() -> text(a, R.id.et_name).length() > 0);
        assertEquals("110101199001011234", text(a, R.id.et_number));
        // The person part passed review, so its fields are read-only and it has no face button.
        assertFalse(a.findViewById(R.id.et_name).isEnabled());
        assertEquals(View.GONE, a.findViewById(R.id.btn_face).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tv_err).getVisibility());
        // The company part was rejected for the missing licence photo.
        assertEquals("未通过:资料缺失或有误：营业执照照片", text(a, R.id.tv_err1));
        click(a, R.id.relayout_company);
        // Only the company tab is open to edit, so the licence is picked and recognized there.
        pickPhoto(a, a.findViewById(R.id.layout_yingyezhizhao), picture(LICENCE));
        waitFor(() -> a.findViewById(R.id.btn_commit).isEnabled());
        assertEquals("顺达物流有限公司", text(a, R.id.et_cname));
        assertEquals("91110000MA01ABCD2X", text(a, R.id.et_code));
        click(a, R.id.btn_commit);
        waitFor(a::isFinishing);
        assertEquals("认证信息已经提交", toast());
        // Submitting sets the session user's company status to 1 and broadcasts AUTH_STATE_CHANGE.
        assertEquals(1, (int) SessionManager.getInstance().getUser().getCorpStatus());
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "AUTH_STATE_CHANGE".equals(i.getAction())));

        MineInFoAuthActivity again = fromMineTab(main);
        // Reopened after submitting, both parts read as under review.
        assertEquals("审核中:", text(again, R.id.tv_err));
        assertEquals("审核中:", text(again, R.id.tv_err1));
        assertEquals("北京市朝阳区物流园8号", text(again, R.id.et_address));
        assertFalse(again.findViewById(R.id.et_cname).isEnabled());
        assertEquals(View.GONE, again.findViewById(R.id.btn_commit).getVisibility());
        // Under review, the licence frame no longer opens the photo dialog.
        assertNoDialogOnTap(again, R.id.layout_yingyezhizhao);
    }

    @Test
    public void companyUnderReviewWithoutItsLicenceStaysOpenWhileThePersonIsLocked() throws Exception {
        String phone = "13300000006";
        submitted(phone, "110101199001011234", false);
        // No review has run, so the whole submission is still under review.
        MineInFoAuthActivity a = fromMineTab(login(phone));
        assertEquals("审核中:", text(a, R.id.tv_err));
        assertFalse(a.findViewById(R.id.et_number).isEnabled());
        assertEquals(View.GONE, a.findViewById(R.id.btn_face).getVisibility());
        // The person part is locked, so tapping its card frame opens no dialog.
        assertNoDialogOnTap(a, R.id.layout_idcard);
        assertTrue(a.findViewById(R.id.et_cname).isEnabled());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_commit).getVisibility());
        // The company part stays open, but commit is disabled while no licence photo is set.
        assertFalse(a.findViewById(R.id.btn_commit).isEnabled());
    }

    @Test
    public void rejectedPersonGoesPastTheFaceStepAndEachBadFieldIsRefusedWithItsMessage() throws Exception {
        String phone = "13300000007";
        // Submits a five-digit ID number, which the review rejects.
        submitted(phone, "12345", true);
        BackendServer.review(phone);
        MineInFoAuthActivity a = fromMineTab(login(phone));
        // The person is rejected for the ID number, and the company's message reports the failed
        // personal step.
        assertEquals("未通过:资料缺失或有误：身份证号码", text(a, R.id.tv_err));
        assertEquals("未通过:个人认证未通过", text(a, R.id.tv_err1));
        type(a, R.id.et_number, "110101900101123");
        // A rejected person skips the face step: the company layout opens and no activity starts.
        click(a, R.id.btn_face);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_corp).getVisibility());
        assertNull(shadowOf(app).peekNextStartedActivity());
        int toasts = ShadowToast.shownToastCount();
        pickPhoto(a, a.findViewById(R.id.layout_yingyezhizhao), picture("营业执照，字迹不清"));
        waitFor(() -> closed("企业识别信息中..."));
        // An unreadable licence closes the loading dialog without any toast, and the company
        // fields keep what the server holds.
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals("顺达物流有限公司", text(a, R.id.et_cname));
        // View ids are stored as strings so they share a row with the input and the message. They
        // are parsed back before typing.
        String[][] cases = {
                {R.id.et_number + "", "11010119900101123", "身份证格式不正确"},
                {R.id.et_name + "", "无", "姓名不正确"},
                {R.id.et_cname + "", "无", "企业名称不正确"},
                {R.id.et_code + "", "无", "企业代码不正确"},
                {R.id.et_address + "", "无", "企业地址不正确"}};
        // Each round first resets all five fields to valid values, so only the row's own field is
        // bad. The assert message names the bad input.
        for (String[] c : cases) {
            type(a, R.id.et_name, "赵六");
            type(a, R.id.et_number, "110101900101123");
            type(a, R.id.et_cname, "顺达物流有限公司");
            type(a, R.id.et_code, "91110000MA01ABCD2X");
            type(a, R.id.et_address, "北京市朝阳区物流园8号");
            type(a, Integer.parseInt(c[0]), c[1]);
            click(a, R.id.btn_commit);
            assertEquals(c[1], c[2], toast());
        }
    }

    // ---- the user's steps and the data they rest on ----

    /** A new account's first login, then its ID card picked from the gallery and read back by the server. */
    static RegisterInFoAuthActivity idCardRead(String phone) {
        // After register, the login of a new account lands on the verification screen.
        register(phone);
        RegisterInFoAuthActivity a = login(phone, RegisterInFoAuthActivity.class);
        pickPhoto(a, a.findViewById(R.id.layout_idcard), picture(ID_CARD));
        // Waits on the number, which is filled once the server reads the card.
        waitFor(() -> text(a, R.id.et_number).length() > 0);
        return a;
    }

    /** A new account whose verification an earlier session submitted: the ID card photo, and the licence photo or none. */
    static void submitted(String phone, String idCard, boolean licence) throws Exception {
        // Sends the verification under the token register returns. The Corp Image array stays
        // empty when licence is false.
        json("/Acct/CompanyAuthenticate", register(phone), "{User:{UserName:'张三',IdCard:'" + idCard + "',Image:[" + upload(ID_CARD, "41") + "]},"
                + "Corp:{CorpName:'顺达物流有限公司',Address:'北京市朝阳区物流园8号',OrgCode:'91110000MA01ABCD2X',Image:[" + (licence ? upload(LICENCE, "61") : "") + "]}}");
    }

    /** Uploads a picture of the printed text as the app does; returns its image entry. */
    static String upload(String text, String type) throws Exception {
        // Builds the image entry from photoID and imgurl of the upload reply, in the same
        // single-quoted form as the JSON it is placed in.
        JSONObject r = uploadPicture(text);
        return "{Type:'" + type + "',Id:'" + r.getString("photoID") + "',ImagePath:'" + r.getString("imgurl") + "'}";
    }

    static MineInFoAuthActivity fromMineTab(MainActivity main) {
        mine(main, R.id.tv_auth);
        MineInFoAuthActivity a = next(MineInFoAuthActivity.class);
        // The screen loads what the server holds, and a filled name shows that this data has
        // arrived.
        waitFor(() -> text(a, R.id.et_name).length() > 0);
        return a;
    }

    /** Whether a loading dialog with this hint has been shown and closed again. */
    static boolean closed(String hint) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // A dialog counts only when it is no longer showing and its view text contains the
            // hint. Dialogs still open or with other text leave the result false.
            if (!d.isShowing() && screenText(d.getWindow().getDecorView()).contains(hint)) {
                return true;
            }
        }
        return false;
    }

    static void assertNoDialogOnTap(Activity a, int frame) {
        // Counts every dialog shown so far. An equal count after the tap means the tap opened
        // none.
        int dialogs = ShadowDialog.getShownDialogs().size();
        click(a, frame);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }
}
