/*
 * Runs a two-step identity verification screen: a personal step (name, ID number, ID-card image,
 * face liveness capture) and a corp step (name, code, address, licence image), both sent together
 * in one JSON submission. On create it loads the saved verification record and fills the form,
 * locking each part whose record is complete and whose status is neither 0 nor 3. Images come from
 * the camera or gallery; each is compressed and uploaded, then passed to a recognition request
 * whose answer refills the text fields. The field type is shared state: it is set before each
 * capture and read again when the upload responds, choosing between the ID card (1), the corp
 * image (2) and the face image (121). After a successful submit the user profile is fetched again
 * and saved, a broadcast is sent and the screen closes.
 */
package com.welvitec.enterprise.personinfo.authentication;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.bumptech.glide.Glide;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.application.BaseActivity;
import com.welvitec.enterprise.application.HdcApplication;
import com.welvitec.enterprise.application.SessionManager;
import com.welvitec.enterprise.bean.UrlBean;
import com.welvitec.enterprise.dialog.InvaliDailog;
import com.welvitec.enterprise.dialog.LoadingDialog;
import com.welvitec.enterprise.model.BaseModel;
import com.welvitec.enterprise.model.UploadImageModel;
import com.welvitec.enterprise.model.auth.AuthCorpModel;
import com.welvitec.enterprise.model.auth.AuthModel;
import com.welvitec.enterprise.model.auth.AuthUserModel;
import com.welvitec.enterprise.model.auth.DataAuthModel;
import com.welvitec.enterprise.model.ocr.DataIdcardModel;
import com.welvitec.enterprise.model.user.DataUserModel;
import com.welvitec.enterprise.model.user.UserModel;
import com.welvitec.enterprise.util.ActivityCollector;
import com.welvitec.enterprise.util.HdcUtil;
import com.welvitec.enterprise.util.camera.CameraActivity;
import com.welvitec.enterprise.util.camera.FileUtil;
import com.welvitec.enterprise.util.face.FaceLivenessExpActivity;
import com.welvitec.enterprise.util.request.CommonCallback.ResponseCallBack;
import com.welvitec.enterprise.util.request.CommonCallback.ResponseProgressCallBack;
import com.welvitec.enterprise.util.request.XUtil;
import com.welvitec.enterprise.view.dialog.DefaultDialog;
import com.welvitec.enterprise.view.dialog.IDCardChoiceDialog;
import com.welvitec.enterprise.view.dialog.LookBigImageDialog;
import com.umeng.analytics.MobclickAgent;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout and the view fields come from the ContentView and ViewInject annotations, so this
 * class never calls setContentView or findViewById itself.
 */
@ContentView(R.layout.activity_registerinfoauth)
public class MineInFoAuthActivity extends BaseActivity {

    /**
     * Permission request codes. onRequestPermissionsResult has a branch only for
     * PERMISSIONS_EXTERNAL_STORAGE, so after a camera grant the face button must be tapped again
     * to start capture.
     */
    private static final int PERMISSIONS_REQUEST_CAMERA = 800;
    private static final int PERMISSIONS_EXTERNAL_STORAGE = 801;
    /**
     * Activity request codes, each handled in onActivityResult; REQUEST_CODE_PERSONAL_CAMERA
     * serves both the ID-card and the corp capture, and type tells them apart.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 100; //相册请求码
    private static final int REQUEST_CODE_PERSONAL_CAMERA = 101; //个人相机请求码
    private static final int PERSONAL_FACE_CALLBACK = 301; //人脸识别回调

    @ViewInject(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Step-indicator views recolored by select(): tv_icon1, view_1 and tv_geren_auth belong to the
     * personal step, the "2" views and tv_qiye_auth to the corp step.
     */
    @ViewInject(R.id.tv_geren_auth)
    TextView tv_geren_auth;
    @ViewInject(R.id.tv_qiye_auth)
    TextView tv_qiye_auth;
    @ViewInject(R.id.tv_icon2)
    TextView tv_icon2;
    @ViewInject(R.id.view_2)
    View view_2;
    @ViewInject(R.id.tv_icon1)
    TextView tv_icon1;
    @ViewInject(R.id.view_1)
    View view_1;

    /**
     * Personal-step container; select() always shows it and layout_corp alternately, never both.
     */
    @ViewInject(R.id.layout_personal)
    LinearLayout layout_personal;

    @ViewInject(R.id.et_name)
    EditText et_name;

    @ViewInject(R.id.et_number)
    EditText et_number;

    @ViewInject(R.id.image_idcard)
    ImageView image_idcard;

    /**
     * Its click action depends on isFaceSuccess: face capture when false, otherwise submit or move
     * to the corp step. isfaceEnable() enables it, and it is hidden when the loaded personal
     * record is locked.
     */
    @ViewInject(R.id.btn_face)
    Button btn_face;

    @ViewInject(R.id.layout_corp)
    LinearLayout layout_corp;

    @ViewInject(R.id.et_cname)
    EditText et_cname;

    @ViewInject(R.id.et_code)
    EditText et_code;

    @ViewInject(R.id.et_address)
    EditText et_address;

    @ViewInject(R.id.image_yingyezhizhao)
    ImageView image_yingyezhizhao;

    @ViewInject(R.id.tv_yingyezhizhao)
    TextView tv_yingyezhizhao;

    /**
     * Show the status text and remark of the loaded personal (tv_err) and corp (tv_err1) records
     * whenever that status is not 2.
     */
    @ViewInject(R.id.tv_err)
    TextView tv_err;

    @ViewInject(R.id.tv_err1)
    TextView tv_err1;

    /**
     * Enabled by isEnable() and hidden when the loaded corp record is locked.
     */
    @ViewInject(R.id.btn_commit)
    Button btn_commit;

    /**
     * Shown in place of image_idcard while no ID-card image exists.
     */
    @ViewInject(R.id.tv_upload_prompt)
    TextView tv_upload_prompt;

    /**
     * Request bodies for the submission, created once in init() and refilled by Auth() on every
     * submit, so a repeated submit overwrites the keys of the earlier attempt instead of adding
     * new ones.
     */
    private Map<String, Object> User;
    private Map<String, Object> Corp;
    /**
     * Face image entry, filled only when a face-image upload succeeds (type 121); Auth() adds it
     * to the user images only when its "Id" key is set.
     */
    Map<String, Object> HeadImage = new HashMap<>();

    /**
     * Take() first sets mIdCardPath to a local file path for the camera; a successful upload then
     * replaces it with the remote URL cut before its query string, and mIdCardPhotoId with the
     * returned photo ID.
     */
    private String mIdCardPath; //身份证图片地址
    private String mIdCardPhotoId; //身份证PhotoID
    /**
     * Personal values with no input view; they are filled from the loaded record or from ID-card
     * recognition and are only sent, never displayed.
     */
    private String Birthday;
    private String Gender;
    private String UAddress;
    private String Nation;

    /**
     * Also without input views; filled from the loaded record or from licence recognition and sent
     * as they are inside Corp.
     */
    private String ExpirationDate; //营业执照到期时间
    private String CorpNumber; //营业执照注册号
    private String Corporation; //营业执照法人代表

    /**
     * Same local-then-remote lifecycle as mIdCardPath, for the corp image; mCropPhotoId must be
     * non-empty before isEnable() enables submit.
     */
    private String mCropPath; //营业执照图片地址
    private String mCropPhotoId; //PhotoID

    /**
     * Becomes true once a face image has been uploaded or a personal record is loaded; any new
     * ID-card image resets it to false, so face capture must run again.
     */
    private boolean isFaceSuccess = false;

    /**
     * Editability of the personal and corp inputs, set from the loaded record. userEnable gates
     * opening the ID-card image; cropEnable gates the corp image and also decides whether a
     * face-verified btn_face submits at once (false) or moves to the corp step (true).
     */
    private boolean userEnable = false;
    private boolean cropEnable = false;

    /**
     * The image flow in progress: 1 ID card, 2 corp image, 121 face image. It is set before a
     * camera, gallery or face launch and read when the activity result and later the upload
     * response arrive, so its value at response time decides where the result is stored.
     */
    private int type;

    int t = 0;


    /**
     * Registers with ActivityCollector, wires the form, then loads the saved record. init() must
     * come first because the load callback calls setText on the inputs, and the watchers must
     * already be attached to react to that text.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.put(this);
        init();
        getAuthInfo();
    }

    /**
     * Wires back navigation, the face SDK and the text watchers; the watchers check button
     * enablement again after every edit, including setText calls made with loaded or recognized
     * data.
     */
    private void init() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // HdcApplication.livenessList is static and shared across the app; the contains() check
        // keeps repeated openings of this screen from adding Eye more than once.
        if (!HdcApplication.livenessList.contains(LivenessTypeEnum.Eye)) {
            HdcApplication.livenessList.add(LivenessTypeEnum.Eye);
        }


        // Initializes the face SDK with the two identifier strings each time the screen is
        // created; setFaceConfig() later reads and replaces its config.
        FaceSDKManager.getInstance().initialize(this, "HdchuozhuApp-face-android", "idl-license.face-android");
        User = new HashMap<>();
        Corp = new HashMap<>();

        // The name and number watchers call isfaceEnable(); the three corp watchers (et_cname,
        // et_address, et_code) call isEnable().
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                isfaceEnable();
            }
        });

        et_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                isfaceEnable();
            }
        });

        et_cname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                isEnable();
            }
        });

        et_address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                isEnable();
            }
        });

        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                isEnable();
            }
        });

    }

    /**
     * 获取认证信息
     */
    private void getAuthInfo() {
        // Loads the saved record behind a loading dialog. A success with getS() equal to 2 shows
        // InvaliDailog and stops; status 1 with data fills the personal and corp parts separately,
        // each only when present. An error only closes the dialog and leaves the form as it is.
        final LoadingDialog dialog = new LoadingDialog(this, "获取认证信息...", false);
        dialog.show();
        XUtil.GET(UrlBean.ACC_GETAUTHENTICATE, null, new ResponseCallBack<DataAuthModel>() {
            @Override
            public void onSuccess(DataAuthModel result) {
                super.onSuccess(result);
                dialog.close();
                if (result.getS() == 2) {
                    InvaliDailog.show(MineInFoAuthActivity.this);
                    return;
                }
                if (result.getStatus() == 1) {
                    if (result.getData() != null) {
                        AuthModel data = result.getData();
                        AuthUserModel user = data.getUser();
                        AuthCorpModel corp = data.getCorp();
                        if (user != null) {
                            // Copies the loaded personal status into the session user held by
                            // SessionManager; the corp branch below does the same for the corp
                            // status.
                            SessionManager.getInstance().getUser().setUserStatus(user.getStatus()); //个人认证状态
                            et_name.setText(user.getUserName());
                            et_number.setText(user.getIdCard());
                            Birthday = user.getBirthday();
                            Gender = user.getGender();
                            UAddress = user.getAddress();
                            Nation = user.getNation();
                            mIdCardPath = user.getImagePath();
                            mIdCardPhotoId = user.getImageId();
                            // A loaded personal record counts as face-verified, so btn_face will
                            // submit or advance rather than capture, until a new ID-card image
                            // resets the flag.
                            isFaceSuccess = true;
                            if(TextUtils.isEmpty(user.getImagePath())){
                                image_idcard.setVisibility(View.GONE);
                                tv_upload_prompt.setVisibility(View.VISIBLE);
                            }else{
                                image_idcard.setVisibility(View.VISIBLE);
                                tv_upload_prompt.setVisibility(View.GONE);
                                // Glide shows icon_image_loading as placeholder while the image
                                // loads, and also when loading fails or the path is null.
                                Glide.with(MineInFoAuthActivity.this)
                                        .load(user.getImagePath())
                                        .error(R.drawable.icon_image_loading)
                                        .placeholder(R.drawable.icon_image_loading)
                                        .fallback(R.drawable.icon_image_loading)
                                        .into(image_idcard);
                            }
                            // Editable when the name, ID number or image path is empty, or when
                            // status is 3 or 0. Example: a record with all three values set and
                            // status 1 is locked and btn_face hidden; the same record with status
                            // 3 stays editable.
                            if (TextUtils.isEmpty(user.getUserName()) || TextUtils.isEmpty(user.getIdCard()) || TextUtils.isEmpty(user.getImagePath())
                                    || user.getStatus() == 3 || user.getStatus() == 0) {
                                userEnable = true;
                                et_name.setEnabled(userEnable);
                                et_number.setEnabled(userEnable);
                                btn_face.setVisibility(View.VISIBLE);
                            } else {
                                userEnable = false;
                                et_name.setEnabled(userEnable);
                                et_number.setEnabled(userEnable);
                                btn_face.setVisibility(View.GONE);
                            }
                        }
                        // setText on the three corp inputs fires the corp watchers, so btn_commit
                        // enablement follows the loaded values and mCropPhotoId.
                        if (corp != null) {
                            SessionManager.getInstance().getUser().setCorpStatus(corp.getStatus()); // 企业认证状态
                            mCropPath = corp.getImagePath(); //营业执照图片地址
                            mCropPhotoId = corp.getImageId(); //PhotoID
                            if(TextUtils.isEmpty(corp.getImagePath())){
                                image_yingyezhizhao.setVisibility(View.GONE);
                                tv_yingyezhizhao.setVisibility(View.VISIBLE);
                            }else{
                                image_yingyezhizhao.setVisibility(View.VISIBLE);
                                tv_yingyezhizhao.setVisibility(View.GONE);
                                Glide.with(MineInFoAuthActivity.this)
                                        .load(corp.getImagePath())
                                        .error(R.drawable.icon_image_loading)
                                        .placeholder(R.drawable.icon_image_loading)
                                        .fallback(R.drawable.icon_image_loading)
                                        .into(image_yingyezhizhao);
                            }
                            ExpirationDate = corp.getExpirationDate();
                            CorpNumber = corp.getCorpNumber();
                            Corporation = corp.getCorporation();
                            et_cname.setText(corp.getCorpName());
                            et_address.setText(corp.getAddress());
                            et_code.setText(corp.getOrgCode());

                            // With source type 2, only a session user whose isMain is 1 may edit,
                            // and then only under the same incomplete-or-status-0/3 rule as the
                            // else branch; any other user with source type 2 gets locked fields
                            // and a hidden submit button.
                            if (SessionManager.getInstance().getUser().getSourceType() == 2) {
                                if (SessionManager.getInstance().getUser().getIsMain() == 1) {
                                    if (!TextUtils.isEmpty(corp.getCorpName()) && !TextUtils.isEmpty(corp.getAddress())
                                            && !TextUtils.isEmpty(corp.getOrgCode()) && !TextUtils.isEmpty(corp.getImagePath())
                                            && corp.getStatus() != 3 && corp.getStatus() != 0) {
                                        cropEnable = false;
                                        et_cname.setEnabled(cropEnable);
                                        et_address.setEnabled(cropEnable);
                                        et_code.setEnabled(cropEnable);
                                        btn_commit.setVisibility(View.GONE);
                                    } else {
                                        cropEnable = true;
                                        et_cname.setEnabled(cropEnable);
                                        et_address.setEnabled(cropEnable);
                                        et_code.setEnabled(cropEnable);
                                        btn_commit.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    cropEnable = false;
                                    et_cname.setEnabled(cropEnable);
                                    et_address.setEnabled(cropEnable);
                                    et_code.setEnabled(cropEnable);
                                    btn_commit.setVisibility(View.GONE);
                                }
                            } else {
                                if (!TextUtils.isEmpty(corp.getCorpName()) && !TextUtils.isEmpty(corp.getAddress())
                                        && !TextUtils.isEmpty(corp.getOrgCode()) && !TextUtils.isEmpty(corp.getImagePath())
                                        && corp.getStatus() != 3 && corp.getStatus() != 0) {
                                    cropEnable = false;
                                    et_cname.setEnabled(cropEnable);
                                    et_address.setEnabled(cropEnable);
                                    et_code.setEnabled(cropEnable);
                                    btn_commit.setVisibility(View.GONE);
                                } else {
                                    cropEnable = true;
                                    et_cname.setEnabled(cropEnable);
                                    et_address.setEnabled(cropEnable);
                                    et_code.setEnabled(cropEnable);
                                    btn_commit.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        // The status line reads "statusStr:remark" and uses an empty remark when
                        // none is set; for example a statusStr of "X" with no remark shows "X:".
                        if(corp != null && corp.getStatus() != 2){
                            tv_err1.setVisibility(View.VISIBLE);
                            String cause = "";
                            if(!TextUtils.isEmpty(corp.getRemark())){
                                cause = corp.getRemark();
                            }
                            tv_err1.setText(corp.getStatusStr() + ":" + cause);
                        }else{
                            tv_err1.setVisibility(View.GONE);
                        }

                        if(user != null && user.getStatus() != 2){
                            tv_err.setVisibility(View.VISIBLE);
                            String cause = "";
                            if(!TextUtils.isEmpty(user.getRemark())){
                                cause = user.getRemark();
                            }
                            tv_err.setText(user.getStatusStr() + ":" + cause);
                        }else{
                            tv_err.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialog.close();
            }
        });
    }

    /**
     * Switches the visible step: 1 colors the personal indicators light_blue and the corp ones
     * line_color and shows layout_personal; 2 does the reverse; any other value changes nothing.
     */
    private void select(int position) {
        if (position == 1) {
            tv_icon2.setBackgroundResource(R.drawable.shape_no_fill_gray_round_1_storke);
            tv_icon2.setTextColor(getResources().getColor(R.color.line_color));
            tv_qiye_auth.setTextColor(getResources().getColor(R.color.line_color));
            view_2.setBackgroundResource(R.color.line_color);

            tv_icon1.setBackgroundResource(R.drawable.shape_no_fill_blue_round_1_storke);
            tv_icon1.setTextColor(getResources().getColor(R.color.light_blue));
            tv_geren_auth.setTextColor(getResources().getColor(R.color.light_blue));
            view_1.setBackgroundResource(R.color.light_blue);

            layout_personal.setVisibility(View.VISIBLE);
            layout_corp.setVisibility(View.GONE);
        } else if (position == 2) {
            tv_icon2.setBackgroundResource(R.drawable.shape_no_fill_blue_round_1_storke);
            tv_icon2.setTextColor(getResources().getColor(R.color.light_blue));
            tv_qiye_auth.setTextColor(getResources().getColor(R.color.light_blue));
            view_2.setBackgroundResource(R.color.light_blue);
            tv_icon1.setBackgroundResource(R.drawable.shape_no_fill_gray_round_1_storke);
            tv_icon1.setTextColor(getResources().getColor(R.color.line_color));
            tv_geren_auth.setTextColor(getResources().getColor(R.color.line_color));
            view_1.setBackgroundResource(R.color.line_color);

            layout_personal.setVisibility(View.GONE);
            layout_corp.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 人脸识别参数配置
     */
    private void setFaceConfig() {
        // Reads the SDK config, applies the liveness list and quality thresholds, and writes it
        // back. It runs just before each face-capture launch, so changes to
        // HdcApplication.livenessList or isLivenessRandom take effect at the next capture.
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
        config.setLivenessTypeList(HdcApplication.livenessList);
        config.setLivenessRandom(HdcApplication.isLivenessRandom);
        config.setBlurnessValue(0.5F);
        config.setBrightnessValue(40.0F);
        config.setCropFaceValue(400); //设置截取人脸图片高宽
        config.setHeadPitchValue(10); //俯仰角度
        config.setHeadRollValue(10); //翻滚角度
        config.setHeadYawValue(10); //偏航角度
        config.setMinFaceSize(200);//设置可检测的最小人脸阈值
        config.setNotFaceValue(0.6F);//设置非人脸阈值
        config.setOcclusionValue(0.5F);//设置遮挡阈值
        config.setCheckFaceQuality(true);//设置是否进行人脸质量检测
        config.setFaceDecodeNumberOfThreads(2);//多线程提取人脸特征线程数

        FaceSDKManager.getInstance().setFaceConfig(config);
    }


    /**
     * One handler for all six clickable views, bound through the Event annotation and chosen by
     * view id.
     */
    @Event(value = {R.id.btn_face, R.id.layout_idcard, R.id.layout_yingyezhizhao, R.id.btn_commit, R.id.relayout_company, R.id.relayout_personal})
    private void getE(View v) {
        switch (v.getId()) {
            case R.id.btn_face: //人脸识别
                // After face success, a locked corp record (cropEnable false) leaves nothing to
                // enter, so the button submits at once; otherwise it opens the corp step, where
                // btn_commit submits.
                if (isFaceSuccess) {
                    if (!cropEnable) {
                        Auth();
                    } else {
                        select(2);
                    }
                } else {
                    faceShibie();
                }
                break;
            case R.id.layout_idcard: //身份证
                // Taps on the ID-card image do nothing while the personal record is locked.
                if (!userEnable) {
                    return;
                }
                // With an existing image and photo ID, a preview opens first and its re-callback
                // leads on to the camera/gallery choice; without them the choice opens at once.
                if (!TextUtils.isEmpty(mIdCardPath) && !TextUtils.isEmpty(mIdCardPhotoId)) {
                    LookBigImageDialog lookbigimagedialog = new LookBigImageDialog(this);
                    lookbigimagedialog.setCancelable(true);
                    lookbigimagedialog.setCanceledOnTouchOutside(true);
                    lookbigimagedialog.setImagePath(mIdCardPath);
                    lookbigimagedialog.setReCallBack(new LookBigImageDialog.ReCallBack() {
                        @Override
                        public void onReCallBack(Dialog dialog) {
                            dialog.dismiss();
                            showDialogIdCard();
                        }
                    });
                    lookbigimagedialog.create();
                    lookbigimagedialog.show();
                } else {
                    showDialogIdCard();
                }
                break;
            case R.id.layout_yingyezhizhao: // 营业执照
                if (!cropEnable) {
                    return;
                }
                // Same preview-then-choose flow as the ID card, gated by cropEnable instead of
                // userEnable.
                if (!TextUtils.isEmpty(mCropPath) && !TextUtils.isEmpty(mCropPhotoId)) {
                    LookBigImageDialog lookbigimagedialog = new LookBigImageDialog(this);
                    lookbigimagedialog.setCancelable(true);
                    lookbigimagedialog.setCanceledOnTouchOutside(true);
                    lookbigimagedialog.setImagePath(mCropPath);
                    lookbigimagedialog.setReCallBack(new LookBigImageDialog.ReCallBack() {
                        @Override
                        public void onReCallBack(Dialog dialog) {
                            dialog.dismiss();
                            showDialogCrop();
                        }
                    });
                    lookbigimagedialog.create();
                    lookbigimagedialog.show();
                } else {
                    showDialogCrop();
                }
                break;
            case R.id.btn_commit: //提交
                Auth();
                break;
            case R.id.relayout_company: // 企业认证
                select(2);
                break;
            case R.id.relayout_personal: //个人认证
                select(1);
                break;
        }
    }

    /**
     * 人脸识别
     */
    private void faceShibie() {
        // Applies the same name and ID-number rules as Auth() before face capture; a trimmed name
        // equal to "无" (compared with equalsIgnoreCase) is refused like an empty one.
        if (TextUtils.isEmpty(et_name.getText().toString().trim()) || et_name.getText().toString().trim().equalsIgnoreCase("无")) {
            showToast("姓名不正确");
            return;
        }
        // The length test passes only 15 or 18 characters: 16 makes 15 < 16 && 18 > 16 true and is
        // refused, 19 fails the first range, while 15 and 18 match neither refusal clause.
        if (TextUtils.isEmpty(et_number.getText().toString().trim())) {
            showToast("身份证格式不正确");
            return;
        } else {
            // 身份证号只接受15位或18位
            if (!(et_number.getText().toString().trim().length() >= 15
                    && et_number.getText().toString().trim().length() <= 18)
                    || 15 < et_number.getText().toString().trim().length()
                    && 18 > et_number.getText().toString().trim().length()){
                showToast("身份证格式不正确");
                return;
            }
        }

        // Below API 16 no runtime check is made and capture starts at once; from API 16 a missing
        // camera grant only shows the prompt, and capture does not start by itself after the
        // grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        PERMISSIONS_REQUEST_CAMERA);
            } else {
                // The result returns to onActivityResult under PERSONAL_FACE_CALLBACK, with the
                // image path in the "path" extra.
                setFaceConfig();
                Intent intent = new Intent(MineInFoAuthActivity.this, FaceLivenessExpActivity.class);
                startActivityForResult(intent, PERSONAL_FACE_CALLBACK); // 执行完成以后回调
            }
        } else {
            setFaceConfig();
            Intent intent = new Intent(MineInFoAuthActivity.this, FaceLivenessExpActivity.class);
            startActivityForResult(intent, PERSONAL_FACE_CALLBACK); // 执行完成以后回调
        }

    }


    /**
     * Offers camera or gallery for the ID card; both choices set type to 1 before launching, which
     * onActivityResult and the upload callback depend on.
     */
    private void showDialogIdCard() {
        IDCardChoiceDialog choicedialog = new IDCardChoiceDialog(this);
        choicedialog.setCancelable(false);
        choicedialog.setCanceledOnTouchOutside(true);
        choicedialog.setType(R.drawable.icon_idcard_image); //设置类型
        choicedialog.setChoicePlaceOnClick(new IDCardChoiceDialog.IDCardChoiceOnLick() {
            @Override
            public void onIDCardChoiceCamera(Dialog dialog) {
                type = 1;
                Take();
                dialog.dismiss();
            }

            @Override
            public void onIDCardChoicePhoto(Dialog dialog) {
                type = 1;
                Photo();
                dialog.dismiss();
            }
        });
        choicedialog.create();
        choicedialog.show();
    }

    /**
     * Same choice dialog for the corp image; both choices set type to 2.
     */
    private void showDialogCrop() {
        IDCardChoiceDialog choicedialog = new IDCardChoiceDialog(this);
        choicedialog.setCancelable(false);
        choicedialog.setCanceledOnTouchOutside(true);
        choicedialog.setType(R.mipmap.yinyezhizhao); //设置类型
        choicedialog.setChoicePlaceOnClick(new IDCardChoiceDialog.IDCardChoiceOnLick() {
            @Override
            public void onIDCardChoiceCamera(Dialog dialog) {
                type = 2;
                Take();
                dialog.dismiss();
            }

            @Override
            public void onIDCardChoicePhoto(Dialog dialog) {
                type = 2;
                Photo();
                dialog.dismiss();
            }
        });
        choicedialog.create();
        choicedialog.show();
    }

    /**
     * Sets the target path from FileUtil.getSaveFile before launching CameraActivity, which
     * receives it as "outputFilePath"; onActivityResult uploads from that same field. Type 1 asks
     * for "IDCardFront", any other type for "general".
     */
    private void Take() {
        Intent intent = null;
        if (type == 1) {
            mIdCardPath = FileUtil.getSaveFile(getApplication()).getAbsolutePath();
            intent = new Intent(MineInFoAuthActivity.this, CameraActivity.class);
            intent.putExtra("outputFilePath", mIdCardPath);
            intent.putExtra("contentType", "IDCardFront");
            startActivityForResult(intent, REQUEST_CODE_PERSONAL_CAMERA); // 执行完成以后回调
        } else {
            mCropPath = FileUtil.getSaveFile(getApplication()).getAbsolutePath();
            intent = new Intent(MineInFoAuthActivity.this, CameraActivity.class);
            intent.putExtra("outputFilePath", mCropPath);
            intent.putExtra("contentType", "general");
            startActivityForResult(intent, REQUEST_CODE_PERSONAL_CAMERA); // 执行完成以后回调
        }
    }

    //跳转相册
    private void Photo() {
        // Opens the gallery when read access is already granted; otherwise requests it, and
        // onRequestPermissionsResult opens the gallery once it is granted.
        if (ActivityCompat.checkSelfPermission(MineInFoAuthActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
        } else {
            ActivityCompat.requestPermissions(MineInFoAuthActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSIONS_EXTERNAL_STORAGE);
            ActivityCompat.shouldShowRequestPermissionRationale(MineInFoAuthActivity.this,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the three request codes one after another, each only on RESULT_OK. Face results
        // set type to 121 before the upload, so the upload callback stores a face entry rather
        // than an ID card.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PERSONAL_FACE_CALLBACK) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // An empty or missing "path" extra ends handling with no upload.
                if (TextUtils.isEmpty(data.getStringExtra("path"))) {
                    return;
                }
                String bestImagePath = data.getStringExtra("path");
                type = 121;
                uploadFaceImage(bestImagePath);
            }
        }
        // For camera captures the image is already at the path Take() stored. A new ID card clears
        // isFaceSuccess and resets the btn_face label, forcing a new face capture before submit.
        if (requestCode == REQUEST_CODE_PERSONAL_CAMERA) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                if (type == 1) {
                    tv_upload_prompt.setVisibility(View.GONE);
                    image_idcard.setVisibility(View.VISIBLE);
                    isFaceSuccess = false;
                    btn_face.setText("人脸识别");
                    uploadFaceImage(mIdCardPath);
                }
                if (type == 2) {
                    tv_yingyezhizhao.setVisibility(View.GONE);
                    image_yingyezhizhao.setVisibility(View.VISIBLE);
                    uploadFaceImage(mCropPath);
                }

            }
        }
        // Gallery results turn the content Uri into a file path with getRealPathFromURI and upload
        // it for the flow type names; a new ID card again clears isFaceSuccess but leaves the
        // btn_face label unchanged.
        if (requestCode == REQUEST_CODE_PICK_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = data.getData();
                if (type == 1) {
                    tv_upload_prompt.setVisibility(View.GONE);
                    image_idcard.setVisibility(View.VISIBLE);
                    isFaceSuccess = false;
                }
                if (type == 2) {
                    tv_yingyezhizhao.setVisibility(View.GONE);
                    image_yingyezhizhao.setVisibility(View.VISIBLE);
                }
                uploadFaceImage(getRealPathFromURI(uri));
            }
        }
    }


    /**
     * Compresses the image at the given local path, uploads it as a multipart form, and on success
     * routes the answer by the current type: 1 and 2 store the URL and photo ID and start
     * recognition, 121 fills HeadImage. A compression failure shows a toast and sends nothing.
     */
    private void uploadFaceImage(String url) {
        File compressedImageFile = null;
        try {
            compressedImageFile = new Compressor(this).compressToFile(new File(url));
        } catch (IOException e) {
            e.printStackTrace();
            showToast("图片处理失败");
            return;
        }
        RequestParams params = new RequestParams(UrlBean.IMAGE_UPLOAD);
        // Fixed form values sent with every upload whatever the image flow; only the app version
        // code varies.
        params.addBodyParameter("userID", "0");
        params.addBodyParameter("userType", "0");
        params.addBodyParameter("vc", String.valueOf(HdcUtil.getVersionCode()));
        params.addBodyParameter("photoType", "1");
        params.addBodyParameter("apptp", "0");
        params.addBodyParameter("file", compressedImageFile);
        // Shown from Started() and closed in Success, onError and onFinished, so each outcome
        // dismisses it.
        final LoadingDialog loadingDialog = new LoadingDialog(this, "上传中...", false);
        XUtil.POSTParams(params, new ResponseProgressCallBack<UploadImageModel>() {

            @Override
            public void Started() {
                loadingDialog.show();
            }

            @Override
            public void Loading(long total, long current, boolean isDownloading) {
            }

            @Override
            public void Success(UploadImageModel result) {
                loadingDialog.close();
                if (type == 1) {
                    // Keeps the part of the returned URL before the first "?", e.g. "a.jpg?sig=1"
                    // becomes "a.jpg"; this stripped form is what Auth() later sends.
                    mIdCardPath = result.getImgurl().substring(0, result.getImgurl().indexOf("?"));
                    mIdCardPhotoId = result.getPhotoID().toString();
                    Glide.with(MineInFoAuthActivity.this).load(mIdCardPath)
                            .error(R.drawable.icon_image_loading)
                            .placeholder(R.drawable.icon_image_loading)
                            .fallback(R.drawable.icon_image_loading)
                            .into(image_idcard);
                    // The photo ID goes to recognition together with the just-stored mIdCardPath.
                    getIdCard(result.getPhotoID().toString());
                }

                if (type == 2) {
                    mCropPath = result.getImgurl().substring(0, result.getImgurl().indexOf("?"));
                    mCropPhotoId = result.getPhotoID().toString();
                    Glide.with(MineInFoAuthActivity.this).load(mCropPath)
                            .error(R.drawable.icon_image_loading)
                            .placeholder(R.drawable.icon_image_loading)
                            .fallback(R.drawable.icon_image_loading)
                            .into(image_yingyezhizhao);
                    getYingYeZhiZhao(result.getPhotoID().toString());
                }

                // A face upload marks the face step done; the label then reads as a resubmit when
                // the corp record is locked, or the screen moves to the corp step, matching the
                // btn_face branches in getE().
                if (type == 121) {
                    HeadImage.put("Type", "121");
                    HeadImage.put("ImagePath", result.getImgurl().substring(0, result.getImgurl().indexOf("?")));
                    HeadImage.put("Id", result.getPhotoID().toString());
                    isFaceSuccess = true;
                    if (!cropEnable) {
                        btn_face.setText("重新提交");
                    } else {
                        btn_face.setText("下一步");
                        select(2);
                    }
                    isfaceEnable();

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                loadingDialog.close();
            }

            @Override
            public void onFinished() {
                super.onFinished();
                loadingDialog.close();
            }
        });
    }

    // 获取上传图片的真实路径
    private String getRealPathFromURI(Uri contentUri) {
        // Falls back to the Uri's own path when the query throws, returns no cursor, or has no
        // row or DATA column. Otherwise reads the DATA column of the first row.
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(contentUri, null, null, null, null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            try {
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                if (!cursor.moveToFirst() || idx < 0) {
                    return contentUri.getPath();
                }
                return cursor.getString(idx);
            } finally {
                // The cursor is closed on every path out of the try, including the early fallback
                // return.
                cursor.close();
            }
        }
    }

    /**
     * 识别身份证信息
     */
    private void getIdCard(String PhotoId) {
        // Sends mIdCardPath and the photo ID for recognition. On status 1 the recognized name and
        // number go into the inputs, firing their watchers, and the hidden personal fields are
        // replaced; any other status shows the server message and keeps the current inputs.
        if(TextUtils.isEmpty(mIdCardPath)){
            showToast("图片地址不正确");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("ImagePath", mIdCardPath);
        map.put("PhotoId", PhotoId);
        final LoadingDialog dialog = new LoadingDialog(this, "识别信息中...", false);
        dialog.show();
        XUtil.GET(UrlBean.USER_GETIDCARD, map, new ResponseCallBack<DataIdcardModel>() {
            @Override
            public void onSuccess(DataIdcardModel result) {
                super.onSuccess(result);
                if (result.getStatus() == 1) {
                    showToast("请确认识别信息是否正确");
                    if (result.getData() != null) {
                        et_name.setText(result.getData().getName());
                        et_number.setText(result.getData().getIdnumber());
                        Birthday = result.getData().getBrithday();
                        Gender = result.getData().getGender();
                        UAddress = result.getData().getAddr();
                        Nation = result.getData().getNation();
                    }
                    // Runs even when data is null, so btn_face enablement reflects the new
                    // mIdCardPhotoId together with whatever the inputs already hold.
                    isfaceEnable();
                } else {
                    showToast(result.getMessage());
                }
                dialog.close();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialog.close();
            }
        });
    }

    /**
     * 识别营业执照
     */
    private void getYingYeZhiZhao(String PhotoId) {
        // Same request shape for the corp image. Unlike getIdCard, a status other than 1 shows no
        // message, and isEnable() runs only when data is present; the answer is parsed as
        // DataIdcardModel as well.
        if(TextUtils.isEmpty(mCropPath)){
            showToast("图片地址不正确");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("ImagePath", mCropPath);
        map.put("PhotoId", PhotoId);
        final LoadingDialog dialog = new LoadingDialog(this, "企业识别信息中...", false);
        dialog.show();
        XUtil.GET(UrlBean.CORP_GETCORPBUSINESSLICENCE, map, new ResponseCallBack<DataIdcardModel>() {
            @Override
            public void onSuccess(DataIdcardModel result) {
                super.onSuccess(result);
                if (result.getStatus() == 1) {
                    showToast("请确认识别信息是否正确");
                    if (result.getData() != null) {
                        et_cname.setText(result.getData().getCorpName());
                        et_code.setText(result.getData().getOrgCode());
                        et_address.setText(result.getData().getAddress());
                        ExpirationDate = result.getData().getExpirationDate(); //营业执照到期时间
                        CorpNumber = result.getData().getCorpNumber(); //营业执照注册号
                        Corporation = result.getData().getCorporation(); //营业执照法人代表
                        isEnable();
                    }
                }
                dialog.close();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialog.close();
            }
        });
    }

    /**
     * 人脸识别是否可点击
     */
    private boolean isfaceEnable() {
        // True only when the trimmed name and number are non-empty and an ID-card photo ID exists;
        // loaded text with no image ID keeps btn_face disabled. isFaceSuccess plays no part here.
        String name = et_name.getText().toString().trim();
        String number = et_number.getText().toString().trim();
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(number) && !TextUtils.isEmpty(mIdCardPhotoId)) {
            btn_face.setEnabled(true);
            return true;
        } else {
            btn_face.setEnabled(false);
            return false;
        }
    }

    /**
     * 提交按钮是否可点击
     */
    private void isEnable() {
        // Same rule for the corp step: all three trimmed corp inputs non-empty and mCropPhotoId
        // set.
        String corp_name = et_cname.getText().toString().trim();
        String corp_code = et_code.getText().toString().trim();
        String corp_address = et_address.getText().toString().trim();
        if (!TextUtils.isEmpty(corp_name) && !TextUtils.isEmpty(corp_code)
                && !TextUtils.isEmpty(corp_address) && !TextUtils.isEmpty(mCropPhotoId)) {
            btn_commit.setEnabled(true);
        } else {
            btn_commit.setEnabled(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request has a branch. A grant opens the gallery just as Photo() would;
        // a denial, or an empty result array, shows a dialog that offers the app's settings
        // screen.
        if (requestCode == PERMISSIONS_EXTERNAL_STORAGE) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
            } else {
                final DefaultDialog dialog = new DefaultDialog(this);
                dialog.setTitle("授权失败");
                dialog.setMsg("权限授权失败，前往设置页面进行设置");
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setOnCancelClickListener(getString(R.string.cancel), new DefaultDialog.OnCancelClickListener() {
                    @Override
                    public void onCancelClick(Dialog dlg) {
                        dlg.dismiss();
                    }
                });
                dialog.setOnSubmitClickListener(getString(R.string.ok), new DefaultDialog.OnSubmitClickListener() {
                    @Override
                    public void onSubmitClick(Dialog dlg) {
                        dlg.dismiss();
                        // Request code 10 has no branch in onActivityResult, so coming back from
                        // settings starts nothing and the user picks the image again.
                        startActivityForResult(getAppDetailSettingIntent(), 10);
                    }
                });
                dialog.create();
                dialog.show();
            }
        }
    }


    /**
     * 认证信息提交
     */
    private void Auth() {
        // Validates both steps before building the body and stops at the first failure with a
        // toast. "无" is refused for the name and all three corp fields, and the ID number must be
        // exactly 15 or 18 characters, as in faceShibie().
        if (TextUtils.isEmpty(et_name.getText().toString().trim()) || et_name.getText().toString().trim().equalsIgnoreCase("无")) {
            showToast("姓名不正确");
            return;
        }
        if (TextUtils.isEmpty(et_number.getText().toString().trim())) {
            showToast("身份证格式不正确");
            return;
        }else{
            // 身份证号只接受15位或18位
            if (!(et_number.getText().toString().trim().length() >= 15
                    && et_number.getText().toString().trim().length() <= 18)
                    || 15 < et_number.getText().toString().trim().length()
                    && 18 > et_number.getText().toString().trim().length()){
                showToast("身份证格式不正确");
                return;
            }
        }
        if (TextUtils.isEmpty(et_cname.getText().toString().trim()) || et_cname.getText().toString().trim().equalsIgnoreCase("无")) {
            showToast("企业名称不正确");
            return;
        }
        if (TextUtils.isEmpty(et_code.getText().toString().trim()) || et_code.getText().toString().trim().equalsIgnoreCase("无")) {
            showToast("企业代码不正确");
            return;
        }
        if (TextUtils.isEmpty(et_address.getText().toString().trim()) || et_address.getText().toString().trim().equalsIgnoreCase("无")) {
            showToast("企业地址不正确");
            return;
        }

        // Each put replaces the value from any earlier submit; Phone and UserId come from the
        // session user, not the form.
        User.put("UserName", et_name.getText().toString().trim());
        User.put("IdCard", et_number.getText().toString().trim());
        User.put("Birthday", Birthday);
        User.put("Gender", Gender);
        User.put("Address", UAddress);
        User.put("Nation", Nation);
        User.put("Phone", SessionManager.getInstance().getUser().getPhone());
        User.put("UserId", SessionManager.getInstance().getUser().getUserId()); //用户ID

        // The ID-card entry, type "41", is always added from the current mIdCardPath and
        // mIdCardPhotoId, which hold whatever was loaded or uploaded, null if neither; the face
        // entry follows only after a face upload succeeded while this screen was open.
        List<Map<String, Object>> userImages = new ArrayList<>();
        Map<String, Object> idCardImage = new HashMap<>();
        idCardImage.put("Type", "41");
        idCardImage.put("ImagePath", mIdCardPath);
        idCardImage.put("Id", mIdCardPhotoId);
        userImages.add(idCardImage);
        if (HeadImage.get("Id") != null) {
            userImages.add(HeadImage);
        }
        User.put("Image", userImages);

        Corp.put("CorpName", et_cname.getText().toString().trim());
        Corp.put("OrgCode", et_code.getText().toString().trim());
        Corp.put("Address", et_address.getText().toString().trim());
        Corp.put("Corporation", Corporation);
        Corp.put("CorpNumber", CorpNumber);
        Corp.put("ExpirationDate", ExpirationDate);
        Corp.put("CorpId", SessionManager.getInstance().getUser().getCorpId());

        // The corp side always carries exactly one image entry, type "61", built from mCropPath
        // and mCropPhotoId.
        List<Map<String, Object>> corpImages = new ArrayList<>();
        Map<String, Object> licenceImage = new HashMap<>();
        licenceImage.put("Type", "61");
        licenceImage.put("ImagePath", mCropPath);
        licenceImage.put("Id", mCropPhotoId);
        corpImages.add(licenceImage);
        Corp.put("Image", corpImages);
        // Final body has the shape {"User": ..., "Corp": ...}, posted as JSON. Status 1 leads to
        // syncUserInfo(), which closes the screen; any other status shows the server message and
        // keeps the form.
        Map<String, Object> map = new HashMap<>();
        map.put("User", User);
        map.put("Corp", Corp);
        final LoadingDialog dialog = new LoadingDialog(this, "提交资料中...", false);
        dialog.show();
        XUtil.POSTJSON(UrlBean.AUTH_GETAUTHENTICATE, map, new ResponseCallBack<BaseModel>() {
            @Override
            public void onSuccess(BaseModel result) {
                super.onSuccess(result);
                if (result.getStatus() == 1) {
                    showToast("认证信息已经提交");
                    syncUserInfo(); //资料更新
                } else {
                    showToast(result.getMessage());
                }
                dialog.close();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialog.close();
            }
        });
    }

    /**
     * 资料更新
     */
    private void syncUserInfo() {
        // Fetches the user profile, copies Tk, CorpId and Act from the current session user onto
        // it, saves it through HdcApplication.saveLoginUser, sends the "AUTH_STATE_CHANGE"
        // broadcast and finishes. It is called only after a successful submit, and an error also
        // finishes the screen.
        final LoadingDialog dialog = new LoadingDialog(this, "资料更新中...", false);
        XUtil.GET(UrlBean.USER_GETUSER, null, new ResponseCallBack<DataUserModel>() {
            @Override
            public void onSuccess(DataUserModel result) {
                super.onSuccess(result);
                dialog.close();
                if (result.getStatus() == 1) {
                    if (result.getData() != null) {
                        UserModel userModel = result.getData();
                        userModel.setTk(SessionManager.getInstance().getUser().getTk());
                        userModel.setCorpId(SessionManager.getInstance().getUser().getCorpId());
                        userModel.setAct(SessionManager.getInstance().getUser().getAct());
                        HdcApplication app = (HdcApplication) getApplication();
                        app.saveLoginUser(userModel);
                        MineInFoAuthActivity.this.sendBroadcast(new Intent("AUTH_STATE_CHANGE"));
                        finish();
                    }
                }
                // Checked after the status branch and apart from it, so a getS() of 2 shows
                // InvaliDailog whatever the status.
                if (result.getS() == 2) {
                    InvaliDailog.show(MineInFoAuthActivity.this);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialog.close();
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking, paired with the onPause call.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with ActivityCollector.put in onCreate.
        ActivityCollector.remove(this);
    }

    @Override
    public String getActivityName() {
        // Returns a fixed name that differs from the class name.
        return "InformationAuthActivity";
    }
}
