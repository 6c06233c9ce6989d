/*
 * Test screen for face liveness capture. On creation it adds Eye to the app-wide liveness list if
 * needed, initializes the face SDK and binds an empty bitmap list to the ListView. Pressing the
 * button pushes a fixed FaceConfig to the SDK and opens FaceLivenessExpActivity with request code
 * 100. Bitmaps returned under "list" are appended to the shown list, so each run adds rows rather
 * than replacing earlier ones.
 */
package com.welvitec.enterprise;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.welvitec.enterprise.application.BaseActivity;
import com.welvitec.enterprise.application.HdcApplication;
import com.welvitec.enterprise.util.face.FaceLivenessExpActivity;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_test)
public class TestFaceActivity extends BaseActivity {

    @ViewInject(R.id.listview)
    ListView listview;
    @ViewInject(R.id.btn_face)
    Button btn_face;

    MyAdapter myAdapter;
    ArrayList<Bitmap> mList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init(){
        // The list lives on the application, so Eye is added only when it is not already in it.
        if (!HdcApplication.livenessList.contains(LivenessTypeEnum.Eye)) {
            HdcApplication.livenessList.add(LivenessTypeEnum.Eye);
        }
        // The license id and license file name go straight to the SDK singleton. This runs on
        // every creation of the activity.
        FaceSDKManager.getInstance().initialize(this, "Hdchuozhu-face-android", "idl-license.face-android");
        mList = new ArrayList<>();
        // The adapter holds this same list object, so an addAll on mList followed by
        // notifyDataSetChanged is enough to show new images.
        myAdapter = new MyAdapter(mList);
        listview.setAdapter(myAdapter);
        btn_face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The config is written to the SDK singleton before the liveness screen is
                // launched.
                setFaceConfig();
                Intent intent = new Intent(TestFaceActivity.this,FaceLivenessExpActivity.class);
                TestFaceActivity.this.startActivityForResult(intent,100);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked. Any result for request 100 that carries data is read.
        if (requestCode == 100 && data != null){
            // Unchecked cast of the "list" extra. A missing extra gives null, which the next check
            // skips.
            ArrayList<Bitmap> list = (ArrayList<Bitmap>) data.getSerializableExtra("list");

            if (list != null) {
                mList.addAll(list);
                myAdapter.notifyDataSetChanged();
            }
        }

    }

    private void setFaceConfig() {
        // Changes the SDK's current config object and hands it back to the SDK at the end of the
        // method.
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
        // 设置活体动作
        config.setLivenessTypeList(HdcApplication.livenessList);

        // Whether the liveness actions run in random order comes from the application-wide flag.
        config.setLivenessRandom(HdcApplication.isLivenessRandom);

        // 设置人脸遮挡阀值
        config.setOcclusionValue(0.5f);
        // 模糊度范围 (0-1) 推荐小于0.7
        config.setBlurnessValue(0.5f);
        // 光照范围 (0-255) 推荐大于40
        config.setBrightnessValue(40);
        // 裁剪人脸大小
        config.setCropFaceValue(400);
        // 人脸Pitch角度
        config.setHeadPitchValue(10);
        // 人脸Roll角度
        config.setHeadRollValue(10);
        // 人脸Yaw角度
        config.setHeadYawValue(10);
        // 最小检测人脸(在图片人脸能够被检测到最小值)
        config.setMinFaceSize(200);
        // 人脸检测阀值
        config.setNotFaceValue(0.6f);
        // 设置是否开启质量检测
        config.setCheckFaceQuality(true);
        // 人脸特征提取线程
        config.setFaceDecodeNumberOfThreads(2);
        // Stores the changed config so later SDK use picks it up.
        FaceSDKManager.getInstance().setFaceConfig(config);
    }

    @Override
    public String getActivityName() {
        return "TestFaceActivity";
    }

    /**
     * Shows each bitmap of the shared list in its own ImageView. getItem returns the position, not
     * the bitmap.
     */
    public class MyAdapter extends BaseAdapter {

        private ArrayList<Bitmap> mList;

        public MyAdapter(ArrayList<Bitmap> mList) {
            this.mList = mList;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored, so a new ImageView is built on every call.
            ImageView imageView = new ImageView(TestFaceActivity.this);
            imageView.setImageBitmap(mList.get(position));

            return imageView;
        }
    }
}
