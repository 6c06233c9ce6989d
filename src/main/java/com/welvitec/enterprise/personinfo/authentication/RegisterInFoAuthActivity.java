/*
 * Runs the identity-authentication form, which collects a personal ID card and a company business
 * licence. The user photographs or picks each image; uploadFaceImage compresses and uploads it,
 * and a second request returns recognised data that fills the form fields. A face liveness capture
 * is also uploaded and stored as a head image. The int field type is shared state that routes
 * every upload result: 1 for the ID card, 2 for the licence, 121 for the face image, and it is set
 * just before the camera, gallery or face screen starts. Auth validates the fields, builds nested
 * User and Corp maps with their image entries, posts them as JSON and, on success, marks the
 * session user as submitted and restarts into the main screen.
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
import com.welvitec.enterprise.dialog.LoadingDialog;
import com.welvitec.enterprise.main.MainActivity;
import com.welvitec.enterprise.model.BaseModel;
import com.welvitec.enterprise.model.UploadImageModel;
import com.welvitec.enterprise.model.ocr.DataIdcardModel;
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
 * 认证信息
 */
@ContentView(R.layout.activity_registerinfoauth)
public class RegisterInFoAuthActivity extends BaseActivity {

    @ViewInject(R.id.toolbar)
    Toolbar toolbar;

    @ViewInject(R.id.tv_geren_auth)
    TextView tv_geren_auth;

    @ViewInject(R.id.tv_qiye_auth)
    TextView tv_qiye_auth;

    @ViewInject(R.id.tv_icon1)
    TextView tv_icon1;

    @ViewInject(R.id.tv_icon2)
    TextView tv_icon2;

    @ViewInject(R.id.view_1)
    View view_1;

    @ViewInject(R.id.view_2)
    View view_2;

    @ViewInject(R.id.tv_upload_prompt)
    TextView tv_upload_prompt;

    @ViewInject(R.id.tv_yingyezhizhao)
    TextView tv_yingyezhizhao;

    @ViewInject(R.id.image_idcard)
    ImageView image_idcard;

    @ViewInject(R.id.image_yingyezhizhao)
    ImageView image_yingyezhizhao;

    @ViewInject(R.id.et_name)
    EditText et_name;

    @ViewInject(R.id.et_number)
    EditText et_number;

    @ViewInject(R.id.et_cname)
    EditText et_cname;

    @ViewInject(R.id.et_code)
    EditText et_code;

    @ViewInject(R.id.et_address)
    EditText et_address;

    @ViewInject(R.id.layout_personal)
    LinearLayout layout_personal;

    @ViewInject(R.id.layout_corp)
    LinearLayout layout_corp;

    @ViewInject(R.id.btn_face)
    Button btn_face;

    @ViewInject(R.id.btn_commit)
    Button btn_commit;

    /**
     * These request codes let onActivityResult tell apart results from the gallery, the camera and
     * the face screen. The two permission codes are matched in onRequestPermissionsResult, which
     * has a branch only for 801.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 100;     // 图库选取图片标识请求码
    private static final int REQUEST_CODE_PERSONAL_CAMERA = 101;     // 相机拍照的请求码
    private static final int PERSONAL_FACE_CALLBACK = 301;     // 人脸识别的请求码
    private static final int PERMISSIONS_REQUEST_CAMERA = 800;
    private static final int PERMISSIONS_EXTERNAL_STORAGE = 801;

    /**
     * Holds the local file path that Take() gives the camera as its output. After a successful
     * upload it is replaced by the server image URL with its query string removed, and getIdCard
     * and Auth both read that URL.
     */
    private String mIdCardPath;    // 身份证图片的地址
    /**
     * Handled like mIdCardPath but for the business licence. Take() sets it when type is 2, and
     * the type-2 upload success branch replaces it with the stripped server URL.
     */
    private String mCropPath; // 营业执照图片的地址
    /**
     * Set only when a type-1 upload succeeds. Until then isfaceEnable keeps the face button
     * disabled, and tapping the ID card area opens the choice dialog instead of the preview.
     */
    private String mIdCardPhotoId;    // 身份证图片的ID
    /**
     * Set only when a type-2 upload succeeds. isEnable needs it, along with the three company
     * fields, before it enables the commit button.
     */
    private String mCropPhotoId; // 营业执照图片的ID

    /**
     * Both maps are created in init() and filled only in Auth() just before posting. Because they
     * are fields, a second submit overwrites the same keys.
     */
    private Map<String, Object> User;
    private Map<String, Object> Corp;
    /**
     * These personal details have no input fields. They come only from a successful ID card
     * recognition, so they stay null, and are sent as null, if recognition returned no data.
     */
    private String Birthday;
    private String Gender;
    private String Nation;
    private String UAddress;

    /**
     * These licence details come only from getYingYeZhiZhao. If recognition returned no data they
     * stay null when Auth puts them in the Corp map.
     */
    private String ExpirationDate;
    private String CorpNumber;
    private String Corporation;

    /**
     * Written by the choice dialogs (1 or 2) and by the face result (121). It is read both when a
     * camera or gallery result arrives and later when the upload response arrives, so it decides
     * where that response is stored.
     */
    private int type;//1:个人  2：企业  121:人脸

    /**
     * 头像
     */
    Map<String, Object> HeadImage = new HashMap<>();
    /**
     * 是否人脸识别后
     */
    private boolean isFaceSuccess = false;
    int t = 0;

    /**
     * Registers this screen with ActivityCollector; onDestroy removes it again.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.put(this);

        init();

    }

    /**
     * Binds the toolbar back arrow to finish(), prepares the face SDK, creates the two payload
     * maps and attaches the text watchers that keep the two buttons' enabled state current.
     */
    private void init() {

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 读取 license 信息
        HdcApplication.livenessList.add(LivenessTypeEnum.Eye);
        // The SDK must be initialised here before setFaceConfig calls getFaceConfig and before
        // FaceLivenessExpActivity is started.
        FaceSDKManager.getInstance().initialize(this, "YOUR_FACE_LICENSE_ID", "idl-license.face-android");

        User = new HashMap<String, Object>();
        Corp = new HashMap<String, Object>();

        // Edits to the name or ID number re-run isfaceEnable. setText calls in getIdCard also fire
        // these watchers, so filling the fields from recognition updates the face button on its
        // own.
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

        // Edits to the company name, code or address re-run isEnable. The setText calls in
        // getYingYeZhiZhao trigger these watchers too.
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
     * 1：个人  2：企业
     *
     * @param type
     */
    private void select(int type) {
        // Type 1 highlights the personal step and shows the personal layout; type 2 highlights the
        // company step and shows the company layout. Any other value leaves the view unchanged.
        if (type == 1) {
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
        } else if (type == 2) {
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
     * 设置人脸识别参数
     */
    private void setFaceConfig() {
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
        // 设置活体动作
        config.setLivenessTypeList(HdcApplication.livenessList);
        // 设置动作活体是否随机
        config.setLivenessRandom(HdcApplication.isLivenessRandom);
        // 设置模糊阈值
        config.setBlurnessValue(0.5f);
        // 设置亮度阈值
        config.setBrightnessValue(40.0f);
        config.setCropFaceValue(400);
        config.setHeadPitchValue(10);
        config.setHeadRollValue(10);
        config.setHeadYawValue(10);
        config.setMinFaceSize(200);
        config.setNotFaceValue(0.6f);
        // 设置遮挡阈值
        config.setOcclusionValue(0.5f);
        // 设置是否开启质量检测
        config.setCheckFaceQuality(true);
        config.setFaceDecodeNumberOfThreads(2);
        FaceSDKManager.getInstance().setFaceConfig(config);

    }

    /**
     * xUtils routes clicks on the listed view ids to this method. The company tab switches only
     * after a face upload has succeeded, and btn_face works as "next" once isFaceSuccess is true.
     */
    @Event(value = {R.id.relayout_personal, R.id.relayout_company, R.id.layout_yingyezhizhao, R.id.layout_idcard, R.id.btn_commit, R.id.btn_face})
    private void getE(View v) {
        switch (v.getId()) {
            case R.id.relayout_personal:
                select(1);
                break;
            case R.id.relayout_company:
                if (isFaceSuccess) {
                    select(2);
                }
                break;
            case R.id.btn_face:
                if (isFaceSuccess) {
                    select(2);
                } else {
                    faceShibie();
                }
                break;
            case R.id.btn_commit:
                Auth();
                break;
            // When an ID card has already been uploaded, both its URL and its photo id are set, so
            // a large preview opens whose re-upload callback leads to the choice dialog. Otherwise
            // the choice dialog opens directly.
            case R.id.layout_idcard:
                if (!TextUtils.isEmpty(mIdCardPath) && !TextUtils.isEmpty(mIdCardPhotoId)) {
                    LookBigImageDialog dialog = new LookBigImageDialog(this);
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setImagePath(mIdCardPath);
                    dialog.setReCallBack(new LookBigImageDialog.ReCallBack() {
                        @Override
                        public void onReCallBack(Dialog dialog) {
                            dialog.dismiss();
                            showDialogIdCard();
                        }
                    });
                    dialog.create();
                    dialog.show();
                } else {
                    showDialogIdCard();
                }
                break;
            // Mirrors the ID card case using the licence URL and id, reopening showDialogCrop for
            // re-upload.
            case R.id.layout_yingyezhizhao:
                if (!TextUtils.isEmpty(mCropPath) && !TextUtils.isEmpty(mCropPhotoId)) {
                    LookBigImageDialog dialog = new LookBigImageDialog(this);
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setImagePath(mCropPath);
                    dialog.setReCallBack(new LookBigImageDialog.ReCallBack() {
                        @Override
                        public void onReCallBack(Dialog dialog) {
                            dialog.dismiss();
                            showDialogCrop();
                        }
                    });
                    dialog.create();
                    dialog.show();
                } else {
                    showDialogCrop();
                }
                break;
        }
    }

    /**
     * 人脸识别 先识别身份证
     */
    private void faceShibie() {
        // The name must be non-empty and not the literal "无". The trimmed ID number must pass the
        // same length test as in Auth, and only then is the camera permission checked.
        if (!TextUtils.isEmpty(et_name.getText().toString().trim()) && !et_name.getText().toString().trim().equalsIgnoreCase("无")) {
            if (TextUtils.isEmpty(et_number.getText().toString().trim())) {
                showToast("身份证格式不正确");
            } else {
                // Taken together, the three length clauses accept only 15 or 18 characters. A
                // length of 16 passes the first two clauses but fails the third, because 16 is
                // neither at most 15 nor at least 18.
                if (et_number.getText().toString().trim().length() >= 15 && et_number.getText().toString().trim().length() <= 18 && (et_number.getText().toString().trim().length() <= 15 || 18 <= et_number.getText().toString().trim().length())) {
                    //打开人脸识别
                    if (ActivityCompat.checkSelfPermission(RegisterInFoAuthActivity.this, Manifest.permission
                            .CAMERA) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES
                            .JELLY_BEAN) {
                        // 申请一个（或多个）权限，并提供用于回调返回的获取码（用户定义）
                        ActivityCompat.requestPermissions(
                                RegisterInFoAuthActivity.this,
                                new String[]{Manifest.permission.CAMERA},
                                PERMISSIONS_REQUEST_CAMERA);
                    } else {
                        // The thresholds are applied right before launch, so the liveness screen
                        // runs with this configuration.
                        setFaceConfig();
                        startActivityForResult(new Intent(this, FaceLivenessExpActivity.class), PERSONAL_FACE_CALLBACK);
                    }


                } else {
                    showToast("身份证格式不正确");
                }
            }

        } else {
            showToast("姓名不正确");
        }
    }

    /**
     * 展示上传身份证dialog
     */
    private void showDialogIdCard() {
        // Shows the camera-or-gallery chooser with the ID card sample image. Both choices set type
        // to 1 before starting, so the later result and upload response are treated as the ID
        // card.
        IDCardChoiceDialog idCardChoiceDialog = new IDCardChoiceDialog(this);
        idCardChoiceDialog.setCancelable(false);
        idCardChoiceDialog.setCanceledOnTouchOutside(true);
        idCardChoiceDialog.setType(R.drawable.icon_idcard_image);
        idCardChoiceDialog.setChoicePlaceOnClick(new IDCardChoiceDialog.IDCardChoiceOnLick() {
            @Override
            public void onIDCardChoiceCamera(Dialog d) {
                type = 1;
                Take();
                d.dismiss();
            }

            @Override
            public void onIDCardChoicePhoto(Dialog d) {
                type = 1;
                Photo();
                d.dismiss();
            }
        });
        idCardChoiceDialog.create();
        idCardChoiceDialog.show();
    }

    /**
     * 展示上传营业执照dialog
     */
    private void showDialogCrop() {
        // Does the same as showDialogIdCard for the business licence, setting type to 2 so results
        // route to the licence fields.
        IDCardChoiceDialog idCardChoiceDialog = new IDCardChoiceDialog(this);
        idCardChoiceDialog.setCancelable(false);
        idCardChoiceDialog.setCanceledOnTouchOutside(true);
        idCardChoiceDialog.setType(R.mipmap.yinyezhizhao);
        idCardChoiceDialog.setChoicePlaceOnClick(new IDCardChoiceDialog.IDCardChoiceOnLick() {
            @Override
            public void onIDCardChoiceCamera(Dialog d) {
                type = 2;
                Take();
                d.dismiss();
            }

            @Override
            public void onIDCardChoicePhoto(Dialog d) {
                type = 2;
                Photo();
                d.dismiss();
            }
        });
        idCardChoiceDialog.create();
        idCardChoiceDialog.show();
    }

    /**
     * 相机
     */
    private void Take() {
        // Both branches use the same request code, so type alone tells onActivityResult which
        // image came back. The ID card branch asks the camera for front-of-card framing, while the
        // licence branch uses general framing.
        if (type == 1) {
            mIdCardPath = FileUtil.getSaveFile(getApplication()).getAbsolutePath();

            Intent intent = new Intent(this, CameraActivity.class);
            intent.putExtra("outputFilePath", mIdCardPath);
            intent.putExtra("contentType", "IDCardFront");
            startActivityForResult(intent, REQUEST_CODE_PERSONAL_CAMERA);
        } else {
            mCropPath = FileUtil.getSaveFile(getApplication()).getAbsolutePath();

            Intent intent = new Intent(this, CameraActivity.class);
            intent.putExtra("outputFilePath", mCropPath);
            intent.putExtra("contentType", "general");
            startActivityForResult(intent, REQUEST_CODE_PERSONAL_CAMERA);
        }

    }

    /**
     * 选取图册
     */
    private void Photo() {
        // With read permission, the system picker opens at once. Without it, permission is
        // requested and onRequestPermissionsResult opens the picker if granted. type has already
        // been set by the chooser, so routing still works.
        if (ActivityCompat.checkSelfPermission(RegisterInFoAuthActivity.this, Manifest.permission
                .READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(Intent.ACTION_PICK);            // 激活系统图库，选择一张图片
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
        } else {
            ActivityCompat.requestPermissions(
                    RegisterInFoAuthActivity.this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    PERMISSIONS_EXTERNAL_STORAGE);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The three result checks are separate if blocks rather than else-ifs, and each one
        // matches only its own request code.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PERSONAL_FACE_CALLBACK) {//人脸识别
            if (resultCode == Activity.RESULT_OK && data != null) {
                if (TextUtils.isEmpty(data.getStringExtra("path"))) {
                    return;
                }
                // This local variable shadows the field, so the face image path never replaces the
                // stored ID card URL. Setting type to 121 makes the upload success store the
                // result as the head image.
                String mIdCardPath = data.getStringExtra("path");
                type = 121;
                uploadFaceImage(mIdCardPath);
            }
        }

        // 判断是否是拍照返回
        if (requestCode == REQUEST_CODE_PERSONAL_CAMERA && resultCode == Activity.RESULT_OK && data != null) {
            if (type == 1) {

                // A new ID card photo clears isFaceSuccess and resets the button label, so the
                // face step must be repeated before the company tab opens again.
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

        // 判断是否是从图库返回
        if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == Activity.RESULT_OK) {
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

    /**
     * 压缩并上传图片
     *
     * @param paths 需要压缩的图像地址
     */
    private void uploadFaceImage(String paths) {


        // If compression throws an IOException, a message is shown and no request is sent.
        File f = null;
        // Compression produces a new file, and the upload uses that file rather than the original.
        // An IOException shows a toast and ends the method before any request is built.
        try {
            f = new Compressor(this).compressToFile(new File(paths));
        } catch (IOException e) {
            e.printStackTrace();
            showToast("图片处理失败");
            return;
        }
        // The body sends fixed values for the user id, user type, photo type and app type, plus
        // the app version code and the compressed file.
        RequestParams p = new RequestParams(UrlBean.IMAGE_UPLOAD);
        p.addBodyParameter("userID", "0");
        p.addBodyParameter("userType", "0");
        p.addBodyParameter("vc", String.valueOf(HdcUtil.getVersionCode()));
        p.addBodyParameter("photoType", "1");
        p.addBodyParameter("apptp", "0");
        p.addBodyParameter("file", f);
        final LoadingDialog loadingDialog = new LoadingDialog(this, "上传中...", false);

        // The loading dialog opens in Started. It is closed in Success, onError and onFinished, so
        // it is dismissed whichever way the request ends.
        XUtil.POSTParams(p, new ResponseProgressCallBack<UploadImageModel>() {
            @Override
            public void Started() {

                //开始提交，打开进度条
                loadingDialog.show();
            }

            @Override
            public void Success(UploadImageModel result) {

                //成功之后关闭进度条
                loadingDialog.close();
                // type is read when the response arrives, not when the upload began. The branch
                // that runs is decided by whichever chooser or face result set type last.
                if (type == 1) {
                    // After saving the stripped URL and photo id and showing the image with Glide,
                    // the ID card branch immediately requests recognition for the same photo id.
                    mIdCardPath = stripQuery(result.getImgurl());
                    mIdCardPhotoId = result.getPhotoID().toString();
                    Glide.with(RegisterInFoAuthActivity.this)
                            .load(mIdCardPath)
                            .error(R.drawable.icon_image_loading)
                            .placeholder(R.drawable.icon_image_loading)
                            .fallback(R.drawable.icon_image_loading)
                            .into(image_idcard);
                    getIdCard(result.getPhotoID().toString());
                }
                if (type == 2) {
                    // The licence branch stores its URL and id, shows the image and starts licence
                    // recognition.
                    mCropPath = stripQuery(result.getImgurl());
                    mCropPhotoId = result.getPhotoID().toString();
                    Glide.with(RegisterInFoAuthActivity.this)
                            .load(mCropPath)
                            .error(R.drawable.icon_image_loading)
                            .placeholder(R.drawable.icon_image_loading)
                            .fallback(R.drawable.icon_image_loading)
                            .into(image_yingyezhizhao);
                    getYingYeZhiZhao(result.getPhotoID().toString());
                }
                // The face branch fills HeadImage, tagged Type 121, with the stripped URL and
                // photo id. Auth adds it to the personal images only when its Id key is set.
                if (type == 121) {
                    HeadImage.put("Type", "121");
                    HeadImage.put("ImagePath", stripQuery(result.getImgurl()));
                    HeadImage.put("Id", result.getPhotoID().toString());

                    isFaceSuccess = true;
                    // When the session user's corp status is 1 or 2, the personal view stays open
                    // and the button text changes. For any other status the button reads "next"
                    // and the company step opens.
                    if (SessionManager.getInstance().getUser().getCorpStatus() == 2
                            || SessionManager.getInstance().getUser().getCorpStatus() == 1) {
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

            @Override
            public void Loading(long total, long current, boolean isUploading) {

            }
        });
    }

    /**
     * Drops everything from the first '?' onward. For example, "a/b.jpg?v=2" becomes "a/b.jpg",
     * and a string without '?' is returned unchanged.
     */
    private static String stripQuery(String url) {
        int i = url.indexOf("?");
        return i < 0 ? url : url.substring(0, i);
    }

    /**
     * Maps a content Uri to a file path through the MediaStore data column. If the query throws or
     * returns null, if the cursor is empty, or if the column is missing (index -1), it falls back
     * to the Uri's own path. The finally block closes the cursor on both return paths.
     */
    private String getRealPathFromURI(Uri contentUri) {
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
                int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (!cursor.moveToFirst() || column_index < 0) {
                    return contentUri.getPath();
                }
                return cursor.getString(column_index);
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * 身份证识别
     */
    private void getIdCard(String photoId) {

        // By this point mIdCardPath holds the server URL set in the upload success, so recognition
        // runs on the uploaded copy. The empty check stops the request and shows a toast.
        if (TextUtils.isEmpty(mIdCardPath)) {
            showToast("图片地址不正确");
            return;
        }

        Map<String, Object> Post = new HashMap<>();
        Post.put("ImagePath", mIdCardPath);
        Post.put("PhotoId", photoId);
        final LoadingDialog loadingDialog = new LoadingDialog(this, "识别信息中...", false);
        loadingDialog.show();
        XUtil.GET(UrlBean.USER_GETIDCARD, Post, new ResponseCallBack<DataIdcardModel>() {
            @Override
            public void onSuccess(DataIdcardModel result) {
                super.onSuccess(result);
                // Status 1 fills the name and ID number, which fires their watchers, and stores
                // the hidden personal details. Any other status shows the server message. The
                // dialog closes in both cases and in onError.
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

                    //是否可以人脸识别
                    isfaceEnable();
                } else {
                    showToast(result.getMessage());
                }
                loadingDialog.close();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                loadingDialog.close();
            }
        });
    }

    /**
     * 营业执照识别
     */
    private void getYingYeZhiZhao(String photoId) {

        // Works like getIdCard but posts the licence URL and photo id. A status other than 1 only
        // closes the dialog, without a message.
        if (TextUtils.isEmpty(mCropPath)) {
            showToast("图片地址不正确");
            return;
        }

        Map<String, Object> Post = new HashMap<>();
        Post.put("ImagePath", mCropPath);
        Post.put("PhotoId", photoId);
        final LoadingDialog loadingDialog = new LoadingDialog(this, "企业识别信息中...", false);
        loadingDialog.show();
        XUtil.GET(UrlBean.CORP_GETCORPBUSINESSLICENCE, Post, new ResponseCallBack<DataIdcardModel>() {
            @Override
            public void onSuccess(DataIdcardModel result) {
                super.onSuccess(result);
                if (result.getStatus() == 1) {
                    showToast("请确认识别信息是否正确");
                    // Filling the three company fields fires their watchers. The expiration date,
                    // corp number and corporation fields have no inputs and are kept for Auth.
                    if (result.getData() != null) {
                        et_cname.setText(result.getData().getCorpName());
                        et_code.setText(result.getData().getOrgCode());
                        et_address.setText(result.getData().getAddress());
                        ExpirationDate = result.getData().getExpirationDate();
                        CorpNumber = result.getData().getCorpNumber();
                        Corporation = result.getData().getCorporation();
                    }

                    //是否可以提交
                    isEnable();
                }
                loadingDialog.close();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                loadingDialog.close();
            }
        });
    }

    /**
     * 判断人脸是否可点
     */
    private boolean isfaceEnable() {
        // Enables the face button only when the name, the ID number and the uploaded ID card photo
        // id are all non-empty, and returns that same decision.
        String name = et_name.getText().toString().trim();
        String number = et_number.getText().toString().trim();

        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(number)
                && !TextUtils.isEmpty(mIdCardPhotoId)) {
            btn_face.setEnabled(true);
            return true;
        } else {
            btn_face.setEnabled(false);
            return false;
        }

    }

    /**
     * 判断提交是否可点
     */
    private void isEnable() {

        // Enables commit only when the company name, code and address are non-empty and a licence
        // photo id exists.
        String name = et_cname.getText().toString().trim();
        String number = et_code.getText().toString().trim();
        String address = et_address.getText().toString().trim();

        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(number) && !TextUtils.isEmpty(address)
                && !TextUtils.isEmpty(mCropPhotoId)) {
            btn_commit.setEnabled(true);
        } else {
            btn_commit.setEnabled(false);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only the storage request is handled here. grantResults[0] is checked because exactly one
        // permission was requested. When granted, the gallery opens just as Photo() would.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSIONS_EXTERNAL_STORAGE) {
            // 鉴权结果回调：grantResults数组与请求的权限数组对应，结果值对应授权结果。
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_PICK);            // 激活系统图库，选择一张图片
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
            } else {
                // On denial, a dialog offers to open the app's detail settings screen. It uses
                // request code 10, which onActivityResult does not check.
                DefaultDialog dialog = new DefaultDialog(this);
                dialog.setTitle("授权失败");
                dialog.setMsg("权限授权失败，前往设置页面进行设置");
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setOnCancelClickListener(getString(R.string.cancel),
                        new DefaultDialog.OnCancelClickListener() {
                            @Override
                            public void onCancelClick(Dialog d) {
                                d.dismiss();
                            }
                        });
                dialog.setOnSubmitClickListener(getString(R.string.ok),
                        new DefaultDialog.OnSubmitClickListener() {
                            @Override
                            public void onSubmitClick(Dialog d) {
                                d.dismiss();
                                startActivityForResult(getAppDetailSettingIntent(), 10);
                            }
                        });
                dialog.create();
                dialog.show();
            }
        }
    }

    /**
     * 提交
     */
    private void Auth() {

        // Re-runs the name and ID number checks from faceShibie, where only lengths 15 or 18 pass.
        // Then the company name, code and address must each be non-empty and not "无", and the
        // first failure shows a toast and stops the submit.
        if (!TextUtils.isEmpty(et_name.getText().toString().trim()) &&
                !et_name.getText().toString().trim().equalsIgnoreCase("无")) {
            if (TextUtils.isEmpty(et_number.getText().toString().trim())) {
                showToast("身份证格式不正确");
                return;
            } else {
                if (et_number.getText().toString().trim().length() >= 15 &&
                        et_number.getText().toString().trim().length() <= 18 &&
                        (et_number.getText().toString().trim().length() <= 15 ||
                                18 <= et_number.getText().toString().trim().length())) {

                } else {
                    showToast("身份证格式不正确");
                    return;
                }
            }

        } else {
            showToast("姓名不正确");
            return;
        }


        if (!TextUtils.isEmpty(et_cname.getText().toString().trim()) &&
                !et_cname.getText().toString().trim().equalsIgnoreCase("无")) {

        } else {
            showToast("企业名称不正确");
            return;
        }

        if (!TextUtils.isEmpty(et_code.getText().toString().trim()) &&
                !et_code.getText().toString().trim().equalsIgnoreCase("无")) {

        } else {
            showToast("企业代码不正确");
            return;
        }

        if (!TextUtils.isEmpty(et_address.getText().toString().trim()) &&
                !et_address.getText().toString().trim().equalsIgnoreCase("无")) {

        } else {
            showToast("企业地址不正确");
            return;
        }

        // Phone and user id come from the session user, while the birthday, gender, address and
        // nation come from ID card recognition.
        User.put("UserName", et_name.getText().toString().trim());
        User.put("IdCard", et_number.getText().toString().trim());
        User.put("Birthday", Birthday);
        User.put("Gender", Gender);
        User.put("Address", UAddress);
        User.put("Nation", Nation);
        User.put("Phone", SessionManager.getInstance().getUser().getPhone());
        User.put("UserId", SessionManager.getInstance().getUser().getUserId());

        // The personal image list always carries the ID card entry tagged Type 41. The face entry
        // from HeadImage is added only after a successful face upload.
        List<Map<String, Object>> Imagepersonal = new ArrayList<>();
        Map<String, Object> UserImage = new HashMap<>();
        UserImage.put("Type", "41");
        UserImage.put("ImagePath", mIdCardPath);
        UserImage.put("Id", mIdCardPhotoId);
        Imagepersonal.add(UserImage);
        if (HeadImage.get("Id") != null) {//可能有
            Imagepersonal.add(HeadImage);
        }
        User.put("Image", Imagepersonal);

        //-----------
        Corp.put("CorpName", et_cname.getText().toString().trim());
        Corp.put("OrgCode", et_code.getText().toString().trim());
        Corp.put("Address", et_address.getText().toString().trim());
        Corp.put("Corporation", Corporation);
        Corp.put("CorpNumber", CorpNumber);
        Corp.put("ExpirationDate", ExpirationDate);
        Corp.put("CorpId", SessionManager.getInstance().getUser().getCorpId());

        // The corporate image list holds the licence entry tagged Type 61, with its stripped URL
        // and photo id.
        List<Map<String, Object>> Imagecorp = new ArrayList<>();
        Map<String, Object> CorpImage = new HashMap<>();
        CorpImage.put("Type", "61");
        CorpImage.put("ImagePath", mCropPath);
        CorpImage.put("Id", mCropPhotoId);
        Imagecorp.add(CorpImage);

        Corp.put("Image", Imagecorp);

        // The request body has exactly two keys, User and Corp, and is sent as JSON.
        Map<String, Object> Post = new HashMap<>();
        Post.put("User", User);
        Post.put("Corp", Corp);
        final LoadingDialog loadingDialog = new LoadingDialog(this, "提交资料中...", false);
        loadingDialog.show();
        XUtil.POSTJSON(UrlBean.AUTH_GETAUTHENTICATE, Post, new ResponseCallBack<BaseModel>() {
            @Override
            public void onSuccess(BaseModel result) {
                super.onSuccess(result);
                // On status 1 the cached session user gets corp and user status 1 and is saved.
                // Then MainActivity starts with NEW_TASK and CLEAR_TASK, which clears the existing
                // task stack, and this screen finishes. Any other status shows the server message.
                if (result.getStatus() == 1) {
                    showToast("认证信息已经提交");
                    UserModel user = SessionManager.getInstance().getUser();
                    if (user != null) {
                        user.setCorpStatus(1);
                        user.setUserStatus(1);
                        ((HdcApplication) getApplication()).saveLoginUser(user);
                    }
                    Intent intent = new Intent(RegisterInFoAuthActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    showToast(result.getMessage());
                }
                loadingDialog.close();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                loadingDialog.close();
            }
        });
    }

    @Override
    public String getActivityName() {
        return "InformationAuthActivity";
    }

    /**
     * Analytics session tracking is paired across onResume and onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }



    /**
     * Removes the entry that onCreate added to ActivityCollector.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.remove(this);
    }
}
