/*
 * Collects a driver's name, phone and ID number, plus uploaded photos of an ID card, a driving
 * licence and a third certificate that the enable check does not require, and reports readiness to
 * a host through two callbacks. Tapping a photo tile offers gallery or camera. The chosen image is
 * compressed and uploaded, and the returned URL and photo ID are stored in the matching Image. An
 * ID-card upload is also sent for recognition, which can fill the name and ID fields. The Type
 * field carries the tapped tile from the click handler through Take or Photo to onActivityResult,
 * and every edit or upload reruns isEnable.
 */
package com.welvitec.enterprise.personinfo.mycar;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.application.BaseFragment;
import com.welvitec.enterprise.bean.UrlBean;
import com.welvitec.enterprise.dialog.LoadingDialog;
import com.welvitec.enterprise.model.UploadImageModel;
import com.welvitec.enterprise.model.ocr.DataIdcardModel;
import com.welvitec.enterprise.util.HdcUtil;
import com.welvitec.enterprise.util.TextZZ;
import com.welvitec.enterprise.util.camera.CameraActivity;
import com.welvitec.enterprise.util.camera.FileUtil;
import com.welvitec.enterprise.util.request.CommonCallback.ResponseCallBack;
import com.welvitec.enterprise.util.request.CommonCallback.ResponseProgressCallBack;
import com.welvitec.enterprise.util.request.XUtil;
import com.welvitec.enterprise.view.dialog.IDCardChoiceDialog;
import com.welvitec.enterprise.view.dialog.LookBigImageDialog;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_driver)
public class DriverInfoFragment extends BaseFragment {

    @ViewInject(R.id.tv_id_card)
    TextView tv_id_card;
    @ViewInject(R.id.tv_id_card_hint)
    TextView tv_id_card_hint;
    @ViewInject(R.id.image_idcard)
    ImageView image_idcard;
    @ViewInject(R.id.tv_tel)
    TextView tv_tel;
    @ViewInject(R.id.tv_user_tel)
    EditText tv_user_tel;
    @ViewInject(R.id.tv_drivers_license)
    TextView tv_drivers_license;
    @ViewInject(R.id.tv_id_jiashi_hint)
    TextView tv_id_jiashi_hint;
    @ViewInject(R.id.image_jiashizheng)
    ImageView image_jiashizheng;
    @ViewInject(R.id.tv_idcard)
    TextView tv_idcard;
    @ViewInject(R.id.et_idcardno)
    EditText et_idcardno;
    @ViewInject(R.id.tv_Name)
    TextView tv_Name;
    @ViewInject(R.id.et_drivename)
    EditText et_drivename;
    @ViewInject(R.id.tv_id_zige_hint)
    TextView tv_id_zige_hint;
    @ViewInject(R.id.image_zigezheng)
    ImageView image_zigezheng;

    @ViewInject(R.id.btn_commit)
    Button btn_commit;

    /**
     * Request codes that onActivityResult uses to tell a gallery pick from a camera capture.
     */
    private static final  int REQUEST_CODE_PICK_IMAGE = 100;
    private static final  int REQUEST_CODE_PERSONAL_CAMERA = 101;

    /**
     * Request code passed to requestPermissions when Photo lacks read access to external storage.
     */
    private static final  int PERMISSIONS_EXTERNAL_STORAGE = 801; //相册访问权限

    /**
     * Trimmed copies of the three text fields, cached by isEnable. getDriverinfo and the commit
     * handler read these copies, not the EditTexts, so they are only as current as the last
     * isEnable run.
     */
    private String Phone,DriverName,IdCard;
    /**
     * Output file for the camera, set in Take and read back in onActivityResult, because the
     * captured photo is located by this path rather than by the returned Intent.
     */
    private String mIdCardPath;

    /**
     * One Image per document. An empty Id means that document has not been uploaded yet, which
     * isEnable and getDriverinfo both test.
     */
    private Image card,jiashizheng,zigezheng;
    /**
     * Single list reused by every getDriverinfo call and placed in its returned map.
     */
    private ArrayList<Object> images;

    /**
     * Must be set through setNextCallBack before onActivityCreated, because init calls isEnable,
     * which invokes this callback directly.
     */
    private NextCallBack nextCallBack;

    /**
     * Document code of the last tapped tile: 41, 51 or 72, or -1 before any tap. Take reads it to
     * pick the camera content type, and onActivityResult passes it to uploadImage.
     */
    private int Type = -1;

    @Override
    protected void loadData() {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    /**
     * Creates empty Image holders, colours the bracketed required markers red, labels the button
     * and evaluates the initial state. The three text watchers then rerun isEnable after every
     * edit, so the button and NextCallBack track the fields.
     */
    private void init(){
        card = new Image();
        jiashizheng = new Image();
        zigezheng = new Image();
        images = new ArrayList<>();

        // Start is the index of the opening full-width bracket and end is the index of the
        // trailing colon. For 身份证（必传）： that is 3 and 8 - 1 = 7; the two-character labels use start
        // 2 and the four-character ones use 4.
        com.welvitec.enterprise.util.TextUtils.TextColor("身份证（必传）：", 3, "身份证（必传）：".length() - 1, Color.parseColor("#FF0000"), tv_id_card);
        com.welvitec.enterprise.util.TextUtils.TextColor("电话号码（必填）：", 4, "电话号码（必填）：".length() - 1, Color.parseColor("#FF0000"), tv_tel);
        com.welvitec.enterprise.util.TextUtils.TextColor("驾驶证（必传）：", 3, "驾驶证（必传）：".length() - 1, Color.parseColor("#FF0000"), tv_drivers_license);
        com.welvitec.enterprise.util.TextUtils.TextColor("身份证号（必填）：", 4, "身份证号（必填）：".length() - 1, Color.parseColor("#FF0000"), tv_idcard);
        com.welvitec.enterprise.util.TextUtils.TextColor("姓名（必填）：", 2, "姓名（必填）：".length() - 1, Color.parseColor("#FF0000"), tv_Name);

        btn_commit.setText(getString(R.string.Next_step));

        // Runs before the watchers are attached and while every field is empty, so the button
        // starts disabled and NextCallBack first receives false.
        isEnable(); //根据判断处理按钮的状态

        et_drivename.addTextChangedListener(new TextWatcher() {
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

        et_idcardno.addTextChangedListener(new TextWatcher() {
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

        tv_user_tel.addTextChangedListener(new TextWatcher() {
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
     * Notified when the commit button passes the phone and ID checks; it is set through
     * setDriverDataCallBack.
     */
    private DriverDataCallBack driverDataCallBack;

    public interface DriverDataCallBack{
        void onDriverDataCallBack();
    }

    /**
     * Re-reads the three fields into the cached strings. The button is enabled when the name, ID
     * number and phone are non-empty and both the ID card and licence have an Id; the third
     * certificate is not required. NextCallBack gets true only if, in addition, the ID number has
     * a valid length. This means the button can be enabled while NextCallBack reports false.
     */
    private void isEnable(){
        DriverName = et_drivename.getText().toString().trim();
        IdCard = et_idcardno.getText().toString().trim();
        Phone = tv_user_tel.getText().toString().trim();

        if(!TextUtils.isEmpty(DriverName) && !TextUtils.isEmpty(IdCard) && !TextUtils.isEmpty(Phone)
                && !TextUtils.isEmpty(card.getId()) && !TextUtils.isEmpty(jiashizheng.getId())){
            btn_commit.setEnabled(true);
            // Only lengths 15 and 18 pass. For example, 14 fails the first test, 16 fails the
            // middle-range test, 19 fails the second test, and 18 passes all three.
            if(IdCard.length() < 15 || IdCard.length() > 18 || (IdCard.length()>15 && 18 > IdCard.length())){
                nextCallBack.onNextCallBack(false);
            }else {
                nextCallBack.onNextCallBack(true);
            }
        }else{
            btn_commit.setEnabled(false);
            nextCallBack.onNextCallBack(false);
        }
    }

    public interface NextCallBack{
        void onNextCallBack(boolean isenable);
    }

    /**
     * Builds the payload from the cached strings rather than the EditTexts. Returns null only when
     * the ID number length is not 15 or 18.
     */
    public Map<String, Object> getDriverinfo(){
        if(TextUtils.isEmpty(DriverName)){
            showToast("姓名不正确");
        }
        // A blank name or a phone that is not 11 characters only shows a toast; the method still
        // goes on to the ID check and can return a map.
        if(Phone.length() != 11){
            showToast("手机号不正确");
        }
        if(IdCard.length() < 15 || IdCard.length() > 18 || (IdCard.length()>15 && 18 > IdCard.length())){
            showToast("身份证格式不正确");
            return null;
        }else {
            Map<String,Object> map = new HashMap<>();
            map.put("DriverName",DriverName);
            map.put("IdCard",IdCard);
            map.put("Phone",Phone);

            // The same list object is cleared and refilled on each call, so a map returned earlier
            // sees the new contents.
            images.clear();

            // Images are added in a fixed order, ID card then licence then third certificate, and
            // any document without an Id is skipped.
            if(!TextUtils.isEmpty(card.getId())){
                images.add(card);
            }

            if(!TextUtils.isEmpty(jiashizheng.getId())){
                images.add(jiashizheng);
            }

            if(!TextUtils.isEmpty(zigezheng.getId())){
                images.add(zigezheng);
            }

            map.put("Image", images);
            return map;
        }
    }

    /**
     * Click handler bound by xUtils to the commit button and to both the tile and the image view
     * of each document. The tile and image cases share one branch per document.
     */
    @Event({R.id.btn_commit,R.id.layout_idcard,R.id.image_idcard,R.id.layout_jiashi_hint,R.id.image_jiashizheng,R.id.layout_zige_hint,R.id.image_zigezheng})
    private void getE(View v){
        switch (v.getId()){
            case R.id.btn_commit: //下一步
                // The checks run in order: mobile format, empty ID, then ID length. The first
                // failure shows a toast and returns without notifying the host.
                if(!TextZZ.isMobile(Phone)){
                    showToast("手机号错误");
                    return ;
                }
                if(TextUtils.isEmpty(IdCard)){
                    showToast("身份证号错误");
                    return ;
                }
                if( IdCard.length() < 15 || IdCard.length() > 18 || (IdCard.length()>15 && 18 > IdCard.length())){
                    showToast("身份证号错误");
                    return ;
                }else {
                    // driverDataCallBack is invoked directly, so setDriverDataCallBack must have
                    // been called before the button can be tapped.
                    driverDataCallBack.onDriverDataCallBack();
                }
                break;
            case R.id.image_idcard:      //身份证
            case R.id.layout_idcard:
                // Type is set before any dialog opens, so that Take and the later upload know
                // which document the image belongs to.
                Type = 41;
                // With no uploaded image, the choice dialog opens straight away. Otherwise the
                // uploaded image is shown large, and its re-upload callback closes the preview and
                // opens the choice dialog.
                if(TextUtils.isEmpty(card.getImagePath())){
                    showDialog(R.drawable.icon_idcard_image);
                }else {
                    LookBigImageDialog lookBigImageDialog = new LookBigImageDialog(getActivity());
                    lookBigImageDialog.setCancelable(true);
                    lookBigImageDialog.setCanceledOnTouchOutside(true);
                    lookBigImageDialog.setImagePath(card.getImagePath());
                    lookBigImageDialog.setReCallBack(new LookBigImageDialog.ReCallBack() {
                        @Override
                        public void onReCallBack(Dialog dialog) {
                            dialog.dismiss();
                            showDialog(R.drawable.icon_idcard_image);
                        }
                    });
                    lookBigImageDialog.create();
                    lookBigImageDialog.show();
                }
                break;
            case R.id.image_jiashizheng:  //驾驶证
            case R.id.layout_jiashi_hint:
                Type = 51;
                if(TextUtils.isEmpty(jiashizheng.getImagePath())){
                    showDialog(R.drawable.icon_jiashizheng_image);
                }else {
                    LookBigImageDialog lookBigImageDialog = new LookBigImageDialog(getActivity());
                    lookBigImageDialog.setCancelable(true);
                    lookBigImageDialog.setCanceledOnTouchOutside(true);
                    lookBigImageDialog.setImagePath(jiashizheng.getImagePath());
                    lookBigImageDialog.setReCallBack(new LookBigImageDialog.ReCallBack() {
                        @Override
                        public void onReCallBack(Dialog dialog) {
                            dialog.dismiss();
                            showDialog(R.drawable.icon_jiashizheng_image);
                        }
                    });
                    lookBigImageDialog.create();
                    lookBigImageDialog.show();
                }
                break;
            case R.id.image_zigezheng:  //从业资格
            case R.id.layout_zige_hint:
                Type = 72;
                if(TextUtils.isEmpty(zigezheng.getImagePath())){
                    showDialog(R.drawable.icon_zigezheng_image);
                }else {
                    LookBigImageDialog lookBigImageDialog = new LookBigImageDialog(getActivity());
                    lookBigImageDialog.setCancelable(true);
                    lookBigImageDialog.setCanceledOnTouchOutside(true);
                    lookBigImageDialog.setImagePath(zigezheng.getImagePath());
                    lookBigImageDialog.setReCallBack(new LookBigImageDialog.ReCallBack() {
                        @Override
                        public void onReCallBack(Dialog dialog) {
                            dialog.dismiss();
                            showDialog(R.drawable.icon_zigezheng_image);
                        }
                    });
                    lookBigImageDialog.create();
                    lookBigImageDialog.show();
                }
                break;
        }
    }

    /**
     * Shows a gallery-or-camera chooser illustrated with src. Each choice dismisses the dialog
     * before starting Photo or Take, so only one of them runs per chooser.
     */
    private void showDialog(int src){
        IDCardChoiceDialog choiceDialog = new IDCardChoiceDialog(getActivity());
        choiceDialog.setCancelable(false);
        choiceDialog.setCanceledOnTouchOutside(true);
        choiceDialog.setType(src);
        choiceDialog.setChoicePlaceOnClick(new IDCardChoiceDialog.IDCardChoiceOnLick() {
            @Override
            public void onIDCardChoicePhoto(Dialog dialog) {
                dialog.dismiss();
                Photo();//打开相册
            }

            @Override
            public void onIDCardChoiceCamera(Dialog dialog) {
                dialog.dismiss();
                Take();  //打开相机
            }
        });
        choiceDialog.create();
        choiceDialog.show();
    }

    private void Take(){
        // Each capture gets a fresh save-file path from FileUtil, and onActivityResult later
        // uploads from that path.
        mIdCardPath = FileUtil.getSaveFile(getActivity().getApplication()).getAbsolutePath();
        Intent intent = new Intent(getActivity(), CameraActivity.class);
        intent.putExtra("outputFilePath", mIdCardPath);
        // Only the ID-card tile asks CameraActivity for the IDCardFront content type. The other
        // two send general, and a Type of -1 adds no contentType extra.
        if(Type == 41){
            intent.putExtra("contentType", "IDCardFront");
        }else if(Type == 51){
            intent.putExtra("contentType", "general");
        }else if(Type == 72){
            intent.putExtra("contentType", "general");
        }
        startActivityForResult(intent, REQUEST_CODE_PERSONAL_CAMERA);
    }

    private void Photo(){
        // The gallery picker opens only when read access to storage is already granted. Otherwise
        // this call requests the permission and opens nothing.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(
                    intent,
                    REQUEST_CODE_PICK_IMAGE);
        }else{
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSIONS_EXTERNAL_STORAGE);
            shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    //activity回掉
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The camera photo is read from mIdCardPath rather than from data, but a null data still
        // skips the upload.
        if(requestCode == REQUEST_CODE_PERSONAL_CAMERA && resultCode == Activity.RESULT_OK){
            if(data != null){
                uploadImage(mIdCardPath,Type);
            }
        }

        if(requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == Activity.RESULT_OK){   //相册的
            // The returned content URI is turned into a file path because uploadImage compresses a
            // File.
            String path = getRealPathFromURI(data.getData());
            if (TextUtils.isEmpty(path)) {
                showToast("图片地址不正确");
            } else {
                uploadImage(path,Type);
            }
        }

    }

    //获取真实路径
    private String getRealPathFromURI(Uri uri) {
        // Resolves a content URI through the MediaStore DATA column. If the query throws or
        // returns null, or the cursor is empty, or the column is absent, it falls back to the
        // URI's own path. An opened cursor is closed in the finally block on every return.
        Cursor cursor = null;
        try {
            cursor = getActivity().getContentResolver().query(uri, null,
                    null, null, null);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        if (cursor == null) {
            return uri.getPath();
        } else {
            try {
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                if (!cursor.moveToFirst() || idx < 0) {
                    return uri.getPath();
                }
                return cursor.getString(idx);
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Compresses the image with Compressor and POSTs it to UrlBean.IMAGE_UPLOAD with a progress
     * dialog. On success, type selects which Image and which views receive the returned URL and
     * photo ID.
     */
    private void uploadImage(String path, final int type){
        File file = null;
        try {
            // The image is compressed before upload. If compression throws, the upload is
            // abandoned.
            file = new Compressor(getActivity()).compressToFile(new File(path));
        } catch (IOException e) {
            e.printStackTrace();
            showToast("上传失败，请重新上传");
            return;
        }
        RequestParams params = new RequestParams(UrlBean.IMAGE_UPLOAD);
        // Fixed form fields sent with every upload, together with the app version code from
        // HdcUtil.
        params.addBodyParameter("userID", "0");
        params.addBodyParameter("userType", "0");
        params.addBodyParameter("vc", String.valueOf(HdcUtil.getVersionCode()));
        params.addBodyParameter("photoType", "1");
        params.addBodyParameter("apptp", "0");
        params.addBodyParameter("file", file);
        // Shown in Started and closed by Success, onError and onFinished.
        final LoadingDialog loadingDialog = new LoadingDialog(getActivity(), "上传中...", false);
        XUtil.POSTParams(params, new ResponseProgressCallBack<UploadImageModel>() {
            @Override
            public void Loading(long total, long current, boolean isUploading) {

            }

            @Override
            public void Started() {loadingDialog.show();}

            @Override
            public void Success(UploadImageModel uploadImageModel) {
                loadingDialog.close();
                if (uploadImageModel != null) {
                    // type is the value captured when the upload began, so a tile tapped during
                    // the upload does not change where this result is stored.
                    switch (type) {
                        case 41: //身份证
                            card.setType(type);
                            card.setImagePath(uploadImageModel.getImgurl());
                            card.setId(uploadImageModel.getPhotoID().toString());
                            Glide.with(getActivity()).load(uploadImageModel.getImgurl()).into(image_idcard);
                            tv_id_card_hint.setVisibility(View.GONE);
                            image_idcard.setVisibility(View.VISIBLE);
                            // Only the ID card triggers recognition, which may overwrite the name
                            // and ID fields.
                            getIdCard(uploadImageModel.getImgurl(),uploadImageModel.getPhotoID().toString());
                            break;
                        case 51: //驾驶证
                            jiashizheng.setType(type);
                            jiashizheng.setImagePath(uploadImageModel.getImgurl());
                            jiashizheng.setId(uploadImageModel.getPhotoID().toString());
                            Glide.with(getActivity()).load(uploadImageModel.getImgurl()).into(image_jiashizheng);
                            tv_id_jiashi_hint.setVisibility(View.GONE);
                            image_jiashizheng.setVisibility(View.VISIBLE);
                            break;
                        case 72: //从业资格证
                            zigezheng.setType(type);
                            zigezheng.setImagePath(uploadImageModel.getImgurl());
                            zigezheng.setId(uploadImageModel.getPhotoID().toString());
                            Glide.with(getActivity()).load(uploadImageModel.getImgurl()).into(image_zigezheng);
                            tv_id_zige_hint.setVisibility(View.GONE);
                            image_zigezheng.setVisibility(View.VISIBLE);
                            break;
                    }
                    // Rerun after storing the Id, because a newly uploaded ID card or licence can
                    // satisfy the enable check.
                    isEnable();
                } else {
                    showToast("上传失败，请重新上传");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                loadingDialog.close();
                showToast("上传失败，请重新上传");
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Runs after both success and error, so the dialog closes on either path.
                loadingDialog.close();
            }
        });

    }


    /**
     * Sends the uploaded image URL and photo ID to UrlBean.USER_GETIDCARD behind a loading dialog.
     * An empty path shows a toast and sends nothing.
     */
    private void getIdCard(final String path, final String PhoteId) { //请求OCR
        if (!TextUtils.isEmpty(path)) {
            Map<String, Object> map = new HashMap<>();
            map.put("ImagePath", path);
            map.put("PhotoId", PhoteId);
            final LoadingDialog dialog = new LoadingDialog(getActivity(), "识别信息中...", false);
            dialog.show();
            XUtil.GET(UrlBean.USER_GETIDCARD, map, new ResponseCallBack<DataIdcardModel>() {
                @Override
                public void onSuccess(DataIdcardModel dataIdCard) {
                    super.onSuccess(dataIdCard);
                    // Status 1 fills the name and ID fields. setText fires their watchers, so
                    // isEnable reruns with the recognised values. Any other status shows the
                    // server's message.
                    if (dataIdCard.getStatus() == 1) {
                        showToast("请确认识别信息是否正确");
                        if(dataIdCard.getData() != null){
                            et_drivename.setText(dataIdCard.getData().getName());
                            et_idcardno.setText(dataIdCard.getData().getIdnumber());
                        }
                    } else {
                        showToast(dataIdCard.getMessage());
                    }
                    dialog.close();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    dialog.close();
                }
            });
        }else{
            showToast("图片地址不正确");
        }
    }


    /**
     * Registers the host notified when the commit checks pass.
     */
    public void setDriverDataCallBack(DriverDataCallBack driverDataCallBack) {
        this.driverDataCallBack = driverDataCallBack;
    }

    /**
     * Must be called before onActivityCreated, because init already reports through this callback.
     */
    public void setNextCallBack(NextCallBack nextCallBack) {
        this.nextCallBack = nextCallBack;
    }
}
