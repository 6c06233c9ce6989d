/*
 * Collects a vehicle's details and up to four document or vehicle photos, then hands off to the
 * host through a callback once the required ones are filled in. Taps on labels open sub-screens,
 * input dialogs or a picker, and the values that come back are stored in string fields. A photo
 * tile sets Type, offers camera or gallery, and the chosen file is compressed, uploaded, and
 * stored in the matching Image slot; the xingshizheng upload also asks the server to read the
 * plate number off the image. After every change isEnable recomputes whether the commit button is
 * active, and getCarInfo packs the current state into a map.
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
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.application.BaseFragment;
import com.welvitec.enterprise.bean.UrlBean;
import com.welvitec.enterprise.dialog.LoadingDialog;
import com.welvitec.enterprise.main.VehicleLeaderChoiceActivity;
import com.welvitec.enterprise.model.UploadImageModel;
import com.welvitec.enterprise.model.ocr.DataIdcardModel;
import com.welvitec.enterprise.model.vehicleleader.Model;
import com.welvitec.enterprise.util.HdcUtil;
import com.welvitec.enterprise.util.camera.CameraActivity;
import com.welvitec.enterprise.util.camera.FileUtil;
import com.welvitec.enterprise.util.request.CommonCallback.ResponseCallBack;
import com.welvitec.enterprise.util.request.CommonCallback.ResponseProgressCallBack;
import com.welvitec.enterprise.util.request.XUtil;
import com.welvitec.enterprise.view.dialog.DefaultDialog;
import com.welvitec.enterprise.view.dialog.IDCardChoiceDialog;
import com.welvitec.enterprise.view.dialog.InputDialog;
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

@ContentView(R.layout.fragment_carinfo)
public class CarInfoFragment extends BaseFragment {
    /**
     * Starts disabled in init and is switched on and off only by isEnable.
     */
    @ViewInject(R.id.btn_commit)
    Button btn_commit;
    @ViewInject(R.id.tv_carplate)//车牌号
            TextView tv_carplate;
    @ViewInject(R.id.tv_VehicleLength)//车长车型
            TextView tv_VehicleLength;
    @ViewInject(R.id.tv_Structure)//车辆结构
            TextView tv_Structure;
    @ViewInject(R.id.tv_Weight)//载重
            TextView tv_Weight;
    @ViewInject(R.id.tv_tiji)//容积（立方米）
            TextView tv_tiji;
    @ViewInject(R.id.tv_jointype)//加盟类型
            TextView tv_jointype;
    /**
     * These hint views are hidden once the matching upload succeeds, while the surrounding hint
     * layouts stay registered as click targets in getE.
     */
    @ViewInject(R.id.tv_xingshizheng_hint)//行驶证提示
            TextView tv_xingshizheng_hint;
    @ViewInject(R.id.tv_xuke_hint)//许可证提示
            TextView tv_xuke_hint;
    @ViewInject(R.id.image_xingshizheng)//行驶证
            ImageView image_xingshizheng;
    @ViewInject(R.id.image_xukezheng)//许可证
            ImageView image_xukezheng;
    /**
     * Clicking either this layout or the image opens the same flow, since both ids share one case
     * in getE.
     */
    @ViewInject(R.id.layout_xingshizheng_hint)//行驶证提示
            LinearLayout layout_xingshizheng_hint;
    @ViewInject(R.id.layout_xuke_hint)//许可证提示
            LinearLayout layout_xuke_hint;
    /**
     * This label and the six below it are only restyled in init, with part of the text coloured
     * red.
     */
    @ViewInject(R.id.tv_carnum)
            TextView tv_carnum;
    @ViewInject(R.id.tv_Drivinglicense)//行驶证
            TextView tv_Drivinglicense;
    @ViewInject(R.id.tv_Transportationlicense)//公路运输证
            TextView tv_Transportationlicense;
    @ViewInject(R.id.tv_Vehicleleader)//车长车型
            TextView tv_Vehicleleader;
    @ViewInject(R.id.tv_Load)//载重
            TextView tv_Load;
    @ViewInject(R.id.tv_volume)//体积
            TextView tv_volume;
    @ViewInject(R.id.tv_hezuoxingshi)//合作形式
            TextView tv_hezuoxingshi;
    /**
     * Made GONE when the vehicle photo upload succeeds, at the same moment the image view is made
     * VISIBLE.
     */
    @ViewInject(R.id.tv_car_hint)//车照片提示
            TextView tv_car_hint;
    @ViewInject(R.id.tv_baoxian_hint)//保险提示
            TextView tv_baoxian_hint;
    @ViewInject(R.id.layout_car_hint)//车照片提示
            LinearLayout layout_car_hint;
    @ViewInject(R.id.layout_baoxian_hint)//保险提示
            LinearLayout layout_baoxian_hint;
    @ViewInject(R.id.image_carimg)//车照片
            ImageView image_carimg;
    @ViewInject(R.id.image_baoxianimg)//保险
            ImageView image_baoxianimg;


    /**
     * These hold server-side values, not the display text; the TextViews show names while these
     * keep the matching values. They stay null until chosen, so getCarInfo can put nulls in the
     * map. Structure is included in getCarInfo but isEnable does not check it.
     */
    private String VehicleNo, VehicleLength, VehicleType, Weight, Volume, Structure, JoinType;
    /**
     * onActivityResult and onRequestPermissionsResult dispatch on these codes, so they must stay
     * distinct. Support-library fragments also require request codes to fit in the lower 16 bits;
     * 0x2000, 0x1000 and 0x1100 fit.
     */
    private static final int PERMISSIONS_EXTERNAL_STORAGE = 801;
    private static final int REQUEST_CODE_PERSONAL_CAMERA = 201;
    private static final int REQUEST_CODE_PICK_IMAGE = 200;
    public static final int REQUEST_CODE_CARPLATE = 0x2000;
    public int REQUEST_CODE_FOR_VEHICELEADER = 0x1000;
    public int REQUEST_CODE_FOR_STRUCTURE = 0x1100;

    /**
     * Tag of the photo slot last tapped; it stays -1 until a tile is tapped. It is written before
     * the camera or gallery is opened and read when the result comes back, so its value must not
     * change between those two points.
     */
    private int Type = -1;

    /**
     * Reused by getCarInfo for the map's "Image" entry.
     */
    private ArrayList<Object> images = new ArrayList<>();

    /**
     * Called after every value change. The commit button is enabled only when the plate, length,
     * type, weight, volume and join type are non-empty and both xingshizheng and xukezheng have a
     * server id. carimg and baoxianimg do not block it. Needs init to have run, since it
     * dereferences the Image slots.
     */
    private void isEnable() {

        if (TextUtils.isEmpty(VehicleNo)
                || TextUtils.isEmpty(VehicleLength)
                || TextUtils.isEmpty(VehicleType)
                || TextUtils.isEmpty(Weight)
                || TextUtils.isEmpty(Volume)
                || TextUtils.isEmpty(JoinType)
                || TextUtils.isEmpty(xingshizheng.getId())
                || TextUtils.isEmpty(xukezheng.getId())) {
            btn_commit.setEnabled(false);

        } else {
            btn_commit.setEnabled(true);
        }
    }

    /**
     * Four upload slots created in init. An empty id means no successful upload yet, and an empty
     * image path decides whether tapping the tile picks a new image or previews the current one.
     */
    private Image xingshizheng;
    private Image xukezheng;
    private Image carimg;
    private Image baoxianimg;

    /**
     * Supplied by the host through setCarDataCallBack; getE calls it directly on commit, so it
     * must be set before the user can press the button.
     */
    private CarDataCallBack carDataCallBack;

    /**
     * The Image slots are created here, so isEnable and getCarInfo cannot be used before this
     * runs.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    /**
     * Creates fresh, empty Image slots, colours the required-field labels, and leaves the button
     * disabled until the first valid state.
     */
    private void init() {
        xingshizheng = new Image();
        xukezheng = new Image();
        carimg = new Image();
        baoxianimg = new Image();

        // Each label gets its own start offset (3, 5, 4 or 2) while the end is the string length
        // minus one, so rewording a string resource can mean changing its offset here too.
        String str_carnum = getString(R.string.car_number_must_load_colon);
        com.welvitec.enterprise.util.TextUtils.TextColor(str_carnum, 3, str_carnum.length() - 1, Color.parseColor("#FF0000"), tv_carnum);

        String str_Drivinglicense = getString(R.string.Drivinglicense_must_load_colon);
        com.welvitec.enterprise.util.TextUtils.TextColor(str_Drivinglicense, 3, str_Drivinglicense.length() - 1, Color.parseColor("#FF0000"), tv_Drivinglicense);

        String str_Transportationlicense = getString(R.string.Transportationlicense_must_load_colon);
        com.welvitec.enterprise.util.TextUtils.TextColor(str_Transportationlicense, 5, str_Transportationlicense.length() - 1, Color.parseColor("#FF0000"), tv_Transportationlicense);

        String str_Vehicleleader = getString(R.string.Vehicleleader_must_load_colon);
        com.welvitec.enterprise.util.TextUtils.TextColor(str_Vehicleleader, 4, str_Vehicleleader.length() - 1, Color.parseColor("#FF0000"), tv_Vehicleleader);

        String str_Load = getString(R.string.Load_must_load_colon);
        com.welvitec.enterprise.util.TextUtils.TextColor(str_Load, 2, str_Load.length() - 1, Color.parseColor("#FF0000"), tv_Load);

        String str_volume = getString(R.string.volume_must_load_colon);
        com.welvitec.enterprise.util.TextUtils.TextColor(str_volume, 2, str_volume.length() - 1, Color.parseColor("#FF0000"), tv_volume);

        String str_hezuoxingshi = getString(R.string.volume_must_hezuoxingshi_colon);
        com.welvitec.enterprise.util.TextUtils.TextColor(str_hezuoxingshi, 4, str_hezuoxingshi.length() - 1, Color.parseColor("#FF0000"), tv_hezuoxingshi);

        // Every field is empty at this point, so disabled matches what isEnable would compute.
        btn_commit.setEnabled(false);
        btn_commit.setText(getString(R.string.Complete));

    }

    @Override
    protected void loadData() {

    }

    /**
     * Builds the submission map from the current fields, using the key names the map's consumer
     * reads. Unset values appear as null rather than being left out.
     */
    public Map<String, Object> getCarInfo() {

        Map<String, Object> map = new HashMap<>();

        map.put("VehicleNo", VehicleNo);
        map.put("VehicleLength", VehicleLength);
        map.put("VehicleType", VehicleType);
        map.put("Weight", Weight);
        map.put("Volume", Volume);
        map.put("Structure", Structure);
        map.put("JoinType", JoinType);

        // The same list object is reused on every call, so a map returned earlier changes when this
        // method runs again.
        images.clear();

        // Slots are added in a fixed order: xingshizheng, xukezheng, carimg, baoxianimg. For
        // example, if only xingshizheng and carimg were uploaded, the list holds those two in that
        // order.
        if (!TextUtils.isEmpty(xingshizheng.getId())) {
            images.add(xingshizheng);
        }
        if (!TextUtils.isEmpty(xukezheng.getId())) {
            images.add(xukezheng);
        }
        if (!TextUtils.isEmpty(carimg.getId())) {
            images.add(carimg);
        }
        if (!TextUtils.isEmpty(baoxianimg.getId())) {
            images.add(baoxianimg);
        }

        map.put("Image", images);

        return map;
    }

    /**
     * xUtils routes clicks on any of these ids to getE; an id missing from this list gets no
     * handler even if it has a case below.
     */
    @Event({R.id.image_xingshizheng,  //行驶证图片
            R.id.image_xukezheng,
            R.id.image_carimg,
            R.id.image_baoxianimg,
            R.id.layout_xingshizheng_hint,//行驶证提示
            R.id.layout_xuke_hint,
            R.id.tv_VehicleLength, //车型/车长
            R.id.tv_Structure, //车辆结构
            R.id.tv_carplate, //车牌号
            R.id.tv_jointype, //加盟类型
            R.id.tv_tiji, //体积
            R.id.tv_Weight,//载重
            R.id.layout_car_hint,
            R.id.layout_baoxian_hint,
            R.id.btn_commit

    })
    private void getE(View view) {

        // The four photo cases share one pattern: set Type to the slot's tag, then either offer a
        // new image or preview the existing one.
        switch (view.getId()) {
            // Type is set before any dialog opens because the upload that follows reads it when
            // the camera or gallery returns.
            case R.id.image_xingshizheng:
            case R.id.layout_xingshizheng_hint:
                //行驶证
                Type = 11;
                // An empty path means nothing has been uploaded for this slot yet, so the
                // camera/gallery chooser opens directly.
                if (TextUtils.isEmpty(xingshizheng.getImagePath())) {
                    showDialog(R.drawable.icon_xingshizheng_image);
                } else {
                    LookBigImageDialog lookBigImageDialog = new LookBigImageDialog(getActivity());
                    lookBigImageDialog.setCancelable(true);
                    lookBigImageDialog.setCanceledOnTouchOutside(true);
                    lookBigImageDialog.setImagePath(xingshizheng.getImagePath());
                    // Choosing to replace from the preview reopens the chooser; Type is already
                    // set to this slot, so the new upload replaces the same image.
                    lookBigImageDialog.setReCallBack(new LookBigImageDialog.ReCallBack() {
                        @Override
                        public void onReCallBack(Dialog dialog) {
                            dialog.dismiss();
                            showDialog(R.drawable.icon_xingshizheng_image);
                        }
                    });
                    lookBigImageDialog.create();
                    lookBigImageDialog.show();
                }
                break;
            case R.id.image_xukezheng:
            case R.id.layout_xuke_hint:
                //许可证
                Type = 71;
                if (TextUtils.isEmpty(xukezheng.getImagePath())) {
                    showDialog(R.drawable.icon_xukezheng_image);
                } else {
                    LookBigImageDialog lookBigImageDialog = new LookBigImageDialog(getActivity());
                    lookBigImageDialog.setCancelable(true);
                    lookBigImageDialog.setCanceledOnTouchOutside(true);
                    lookBigImageDialog.setImagePath(xukezheng.getImagePath());
                    lookBigImageDialog.setReCallBack(new LookBigImageDialog.ReCallBack() {
                        @Override
                        public void onReCallBack(Dialog dialog) {
                            dialog.dismiss();
                            showDialog(R.drawable.icon_xukezheng_image);
                        }
                    });
                    lookBigImageDialog.create();
                    lookBigImageDialog.show();
                }
                break;
            // Uses tag 1 and its own sample image; this slot is optional for isEnable.
            case R.id.image_carimg:
            case R.id.layout_car_hint:
                //车照片
                Type = 1;
                if (TextUtils.isEmpty(carimg.getImagePath())) {
                    showDialog(R.drawable.icon_carimg_image);
                } else {
                    LookBigImageDialog lookBigImageDialog = new LookBigImageDialog(getActivity());
                    lookBigImageDialog.setCancelable(true);
                    lookBigImageDialog.setCanceledOnTouchOutside(true);
                    lookBigImageDialog.setImagePath(carimg.getImagePath());
                    lookBigImageDialog.setReCallBack(new LookBigImageDialog.ReCallBack() {
                        @Override
                        public void onReCallBack(Dialog dialog) {
                            dialog.dismiss();
                            showDialog(R.drawable.icon_carimg_image);
                        }
                    });
                    lookBigImageDialog.create();
                    lookBigImageDialog.show();
                }
                break;
            // Uses tag 74; this slot is optional for isEnable.
            case R.id.image_baoxianimg:
            case R.id.layout_baoxian_hint:
                //保险
                Type = 74;
                if (TextUtils.isEmpty(baoxianimg.getImagePath())) {
                    // Passes -1 instead of a drawable id, unlike the other three slots, so
                    // IDCardChoiceDialog receives no sample image resource for this slot.
                    showDialog(-1);
                } else {
                    LookBigImageDialog lookBigImageDialog = new LookBigImageDialog(getActivity());
                    lookBigImageDialog.setCancelable(true);
                    lookBigImageDialog.setCanceledOnTouchOutside(true);
                    lookBigImageDialog.setImagePath(baoxianimg.getImagePath());
                    lookBigImageDialog.setReCallBack(new LookBigImageDialog.ReCallBack() {
                        @Override
                        public void onReCallBack(Dialog dialog) {
                            dialog.dismiss();
                            showDialog(-1);
                        }
                    });
                    lookBigImageDialog.create();
                    lookBigImageDialog.show();
                }
                break;
            // The plate comes back in the "carplate" extra and is handled in onActivityResult.
            case R.id.tv_carplate:
                //车牌号
                startActivityForResult(new Intent(getActivity(), InputCarPlateActivity.class), REQUEST_CODE_CARPLATE);
                break;
            // The "isAddCar" flag is passed to the chooser, and its result returns "lenghtmodel"
            // and "typemodel" extras handled in onActivityResult.
            case R.id.tv_VehicleLength:
                //车型
                startActivityForResult(new Intent(getContext(), VehicleLeaderChoiceActivity.class).putExtra("isAddCar", true), REQUEST_CODE_FOR_VEHICELEADER);
                break;
            // The result returns a "model" extra, which fills Structure.
            case R.id.tv_Structure:
                //车辆结构
                startActivityForResult(new Intent(getActivity(), StructureActivity.class), REQUEST_CODE_FOR_STRUCTURE);
                break;
            // The dialog is prefilled with the current label text so reopening it edits the
            // previous value; the entered amount is stored as given, with no numeric check here.
            case R.id.tv_Weight:
                //载重
                InputDialog inputDialog_Weight = new InputDialog(getActivity(), "载重", "吨");
                inputDialog_Weight.setAmount(tv_Weight.getText().toString());
                inputDialog_Weight.setCancelable(true);
                inputDialog_Weight.setHint("请输入载重");
                inputDialog_Weight.setCanceledOnTouchOutside(true);
                inputDialog_Weight.setSureOnClick(new InputDialog.SureOnClick() {
                    @Override
                    public void OnChoicePlace(Dialog dialog, String amount) {
                        Weight = amount;
                        tv_Weight.setText(Weight);
                        dialog.dismiss();
                        isEnable();
                    }
                });
                inputDialog_Weight.create();
                inputDialog_Weight.show();
                break;
            // Same flow as weight, writing to Volume and tv_tiji.
            case R.id.tv_tiji:
                InputDialog inputDialog = new InputDialog(getActivity(), "体积", "方");
                inputDialog.setAmount(tv_tiji.getText().toString());
                inputDialog.setCancelable(true);
                inputDialog.setHint("请输入体积");
                inputDialog.setCanceledOnTouchOutside(true);
                inputDialog.setSureOnClick(new InputDialog.SureOnClick() {
                    @Override
                    public void OnChoicePlace(Dialog dialog, String amount) {
                        Volume = amount;
                        tv_tiji.setText(Volume);
                        dialog.dismiss();
                        isEnable();
                    }
                });
                inputDialog.create();
                inputDialog.show();
                break;
            // Reads the join-type list from AddCarActivity's static accessor, so that list must
            // already be filled before the tap. options1 indexes that list: its name goes to the
            // label and its value to JoinType. setSelectOptions(0) preselects the first entry each
            // time, and taps outside do not cancel.
            case R.id.tv_jointype:
                //加盟类型
                OptionsPickerView pvOptions = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        tv_jointype.setText(AddCarActivity.getmJoinTypeList().get(options1).getName());
                        JoinType = AddCarActivity.getmJoinTypeList().get(options1).getValue();
                        isEnable();
                    }
                }).setSelectOptions(0).setOutSideCancelable(false).build();
                pvOptions.setPicker(AddCarActivity.getmJoinTypeList());
                pvOptions.show();
                break;
            // Only signals the host; the data itself is read through getCarInfo.
            case R.id.btn_commit:
                carDataCallBack.onCarDataCallBack();
                break;
        }

    }

    /**
     * Written by Take just before the camera starts and read when the camera result arrives.
     * Gallery picks do not use it.
     */
    private String mIdCardPath;

    /**
     * The argument is handed to IDCardChoiceDialog as its type; the two choices dismiss the dialog
     * and continue to Take or Photo.
     */
    private void showDialog(int idcardtype) {
        IDCardChoiceDialog choiceDialog = new IDCardChoiceDialog(getActivity());
        choiceDialog.setCancelable(false);
        choiceDialog.setCanceledOnTouchOutside(true);
        choiceDialog.setType(idcardtype);
        choiceDialog.setChoicePlaceOnClick(new IDCardChoiceDialog.IDCardChoiceOnLick() {
            @Override
            public void onIDCardChoiceCamera(Dialog dialog) {
                dialog.dismiss();
                Take();
            }

            @Override
            public void onIDCardChoicePhoto(Dialog dialog) {
                dialog.dismiss();
                Photo();
            }
        });
        choiceDialog.create();
        choiceDialog.show();
    }

    /**
     * Reserves an output file through FileUtil and has CameraActivity write the photo there. The
     * path is kept in mIdCardPath because the result intent is not read for it.
     */
    private void Take() {
        mIdCardPath = FileUtil.getSaveFile(getActivity().getApplication()).getAbsolutePath();
        Intent intent = new Intent(getActivity(), CameraActivity.class);
        intent.putExtra("outputFilePath", mIdCardPath);
        intent.putExtra("contentType", "general");
        startActivityForResult(intent, REQUEST_CODE_PERSONAL_CAMERA);
    }

    /**
     * Opens the gallery at once when read access is already granted. Otherwise it requests the
     * permission, and the flow continues in onRequestPermissionsResult.
     */
    private void Photo() {
        int mPermissionCheckResult = ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);

        if (mPermissionCheckResult == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSIONS_EXTERNAL_STORAGE);
            shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    /**
     * Only handles the storage request code. On a grant it re-issues the same gallery intent Photo
     * would have sent. On a denial it offers the app's settings screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSIONS_EXTERNAL_STORAGE) {
            // Android delivers empty result arrays when the request is interrupted, so the length
            // check keeps that case on the denial path.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
            } else {
                DefaultDialog dialog = new DefaultDialog(getActivity());
                dialog.setTitle("授权失败");
                dialog.setMsg("权限授权失败，前往设置页面进行设置");
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setOnCancelClickListener(getString(R.string.cancel), new DefaultDialog.OnCancelClickListener() {
                    @Override
                    public void onCancelClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
                dialog.setOnSubmitClickListener(getString(R.string.ok), new DefaultDialog.OnSubmitClickListener() {
                    @Override
                    public void onSubmitClick(Dialog dialog) {
                        dialog.dismiss();
                        // Request code 10 matches no branch in onActivityResult, so returning from
                        // settings does nothing; the user has to tap the tile again.
                        startActivityForResult(getAppDetailSettingIntent(), 10);
                    }
                });
                dialog.create();
                dialog.show();
            }
        }
    }

    /**
     * The checks are independent ifs rather than else-ifs; each one tests its own request code, so
     * at most one matches a given result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The same "carplate" extra fills both the label and VehicleNo.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_CARPLATE) {
            tv_carplate.setText(data.getStringExtra("carplate"));
            VehicleNo = data.getStringExtra("carplate");
            isEnable();
        }

        // The photo is taken from mIdCardPath, not from the intent; the intent only has to be
        // non-null for the upload to start.
        if (requestCode == REQUEST_CODE_PERSONAL_CAMERA && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                uploadImage(mIdCardPath, Type);
            }
        }
        // The returned content Uri is turned into a file path because the compressor and upload
        // work on File objects.
        if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == Activity.RESULT_OK) {
            uploadImage(getRealPathFromURI(data.getData()), Type);
        }

        // The label shows the type name, a tab, then the length name, while the two values are
        // stored separately in VehicleType and VehicleLength.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_FOR_VEHICELEADER && data != null) {
            Model lengthModel = (Model) data.getSerializableExtra("lenghtmodel");
            Model typeModel = (Model) data.getSerializableExtra("typemodel");
            tv_VehicleLength.setText(typeModel.getName() + "\t" + lengthModel.getName());

            VehicleLength = lengthModel.getValue();
            VehicleType = typeModel.getValue();
            isEnable();

        }
        // Only the name is shown; the value goes to Structure.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_FOR_STRUCTURE && data != null) {
            Model typeModel = (Model) data.getSerializableExtra("model");
            tv_Structure.setText(typeModel.getName());
            Structure = typeModel.getValue();
            isEnable();
        }

    }

    /**
     * Compresses the image, then posts it as a multipart upload. imagetype is captured as a final
     * parameter, so the response lands in the slot that was tapped even if Type changes before the
     * server answers.
     */
    private void uploadImage(String Path, final int imagetype) {

        File newFile = null;

        try {
            // If compression fails, a toast is shown and no request is sent, so the slot keeps its
            // previous image.
            newFile = new Compressor(getActivity()).compressToFile(new File(Path));
        } catch (IOException e) {
            e.printStackTrace();
            showToast("上传失败，请重新上传");
            return;
        }


        RequestParams params = new RequestParams(UrlBean.IMAGE_UPLOAD);
        params.addBodyParameter("userID", "0");
        params.addBodyParameter("userType", "0");
        params.addBodyParameter("vc", String.valueOf(HdcUtil.getVersionCode()));
        params.addBodyParameter("photoType", String.valueOf(1));
        params.addBodyParameter("apptp", String.valueOf(0));
        params.addBodyParameter("file", newFile);
        // Shown in Started and closed in Success, onError and onFinished, so it closes whichever
        // way the request ends.
        final LoadingDialog loadingDialog = new LoadingDialog(getActivity(), "上传中...", false);
        XUtil.POSTParams(params, new ResponseProgressCallBack<UploadImageModel>() {
            @Override
            public void Started() {
                loadingDialog.show();
            }

            @Override
            public void Loading(long totla, long current, boolean isSuccess) {
            }

            // A null body counts as a failure. Otherwise the slot matching imagetype gets its
            // path, server id and thumbnail, and its hint text is hidden. A tag with no case, such
            // as -1, fills no slot, but isEnable still runs.
            @Override
            public void Success(UploadImageModel modelData) {
                loadingDialog.close();
                if (modelData != null) {
                    switch (imagetype) {
                        case 11:
                            //行驶证
                            xingshizheng.setType(imagetype);
                            xingshizheng.setImagePath(modelData.getImgurl());
                            xingshizheng.setId(modelData.getPhotoID().toString());
                            Glide.with(getActivity()).load(modelData.getImgurl()).into(image_xingshizheng);
                            tv_xingshizheng_hint.setVisibility(View.GONE);
                            image_xingshizheng.setVisibility(View.VISIBLE);

                            // Only the xingshizheng upload triggers plate recognition.
                            getIdCard(modelData.getImgurl(), modelData.getPhotoID().toString());

                            break;
                        case 71:
                            //许可证
                            xukezheng.setType(imagetype);
                            xukezheng.setImagePath(modelData.getImgurl());
                            xukezheng.setId(modelData.getPhotoID().toString());
                            Glide.with(getActivity()).load(modelData.getImgurl()).into(image_xukezheng);
                            tv_xuke_hint.setVisibility(View.GONE);
                            image_xukezheng.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            //车
                            carimg.setType(imagetype);
                            carimg.setImagePath(modelData.getImgurl());
                            carimg.setId(modelData.getPhotoID().toString());
                            Glide.with(getActivity()).load(modelData.getImgurl()).into(image_carimg);
                            image_carimg.setVisibility(View.VISIBLE);
                            tv_car_hint.setVisibility(View.GONE);
                            break;
                        case 74:
                            //保险
                            baoxianimg.setType(imagetype);
                            baoxianimg.setImagePath(modelData.getImgurl());
                            baoxianimg.setId(modelData.getPhotoID().toString());
                            Glide.with(getActivity()).load(modelData.getImgurl()).into(image_baoxianimg);
                            image_baoxianimg.setVisibility(View.VISIBLE);
                            tv_baoxian_hint.setVisibility(View.GONE);
                            break;
                    }
                    isEnable();
                } else {
                    showToast("上传失败，请重新上传");
                }
            }

            // Drops any query string before sending, so "photo.jpg?x=1" becomes "photo.jpg". When
            // the status is 1, the user is asked to check the result, and the recognised plate
            // overwrites both the label and VehicleNo. Any other status shows the server's
            // message. Only the plate number is taken from the recognition data.
            private void getIdCard(String imgurl, String PhotoID) {
                if (TextUtils.isEmpty(imgurl)) {
                    showToast("图片地址不正确");
                    return;
                }

                if (imgurl.contains("?")) {
                    imgurl = imgurl.substring(0, imgurl.indexOf("?"));
                }

                Map<String, Object> params = new HashMap<>();
                params.put("ImagePath", imgurl);
                params.put("PhotoId", PhotoID);
                final LoadingDialog loadingDialog = new LoadingDialog(getActivity(), "识别信息中...", false);
                loadingDialog.show();
                XUtil.GET(UrlBean.CORP_GETVEHICLELICENSE, params, new ResponseCallBack<DataIdcardModel>() {

                    @Override
                    public void onSuccess(DataIdcardModel dataIdcardModel) {
                        super.onSuccess(dataIdcardModel);
                        if (dataIdcardModel.getStatus() == 1) {
                            showToast("请确认识别信息是否正确");
                            if (dataIdcardModel.getData() != null) {
                                String VehicleNo = dataIdcardModel.getData().getVehicleNo();

                                tv_carplate.setText(VehicleNo);
                                // The local variable shadows the field, so the qualified name is
                                // needed to write to the fragment's VehicleNo.
                                CarInfoFragment.this.VehicleNo = VehicleNo;
                                isEnable();

                            }
                        } else {
                            showToast(dataIdcardModel.getMessage());
                        }
                        // Closed after both the success and the status-error branches; onError
                        // closes it for transport failures.
                        loadingDialog.close();
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        loadingDialog.close();
                    }
                });
            }

            // The slot is left unchanged, and the user is told to upload again.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                loadingDialog.close();
                showToast("上传失败，请重新上传");
            }

            @Override
            public void onFinished() {
                super.onFinished();
                loadingDialog.close();
            }

        });
    }

    /**
     * Asks the content resolver for the image's DATA column and falls back to the Uri's own path
     * when the query throws, returns no cursor, has no rows, or lacks that column. The cursor is
     * closed in finally even if reading it fails.
     */
    private String getRealPathFromURI(Uri uri) {

        Cursor cursor = null;
        String path = null;

        try {

            cursor = getActivity().getContentResolver().query(uri, null, null,
                    null, null);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        if (cursor == null) {
            path = uri.getPath();
        } else {
            try {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index >= 0) {
                        path = cursor.getString(index);
                    }
                }
            } finally {
                cursor.close();
            }
            if (path == null) {
                path = uri.getPath();
            }
        }

        return path;
    }

    /**
     * Must be called before the user can press commit.
     */
    public void setCarDataCallBack(CarDataCallBack carDataCallBack) {
        this.carDataCallBack = carDataCallBack;
    }

    /**
     * Carries no data; the values it stands for are read through getCarInfo.
     */
    public interface CarDataCallBack {
        void onCarDataCallBack();
    }

}
