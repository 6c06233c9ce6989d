package com.welvitec.enterprise.util.face;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.welvitec.enterprise.util.ToastUtil;
import com.welvitec.enterprise.util.camera.CameraActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Face capture for identity checks. It runs only when the Baidu face SDK accepted its licence;
 * otherwise it shows the failure and returns RESULT_CANCELED without a face image. On success the
 * result carries the image file in "path". "list" (face bitmaps for TestFaceActivity) is always
 * present and empty, since bitmaps cannot travel as a Serializable extra.
 */
public class FaceLivenessExpActivity extends Activity {
    private static final int REQUEST_FACE_CAMERA = 1;
    private File faceFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!FaceSDKManager.getInstance().isInitialized()) {
            ToastUtil.showShortToast("人脸识别授权失败，无法进行人脸检测");
            setResult(RESULT_CANCELED, result());
            finish();
            return;
        }
        faceFile = new File(getFilesDir(), "face.jpg");
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(this, CameraActivity.class)
                    .putExtra("outputFilePath", faceFile.getAbsolutePath())
                    .putExtra("contentType", "general"), REQUEST_FACE_CAMERA);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, result().putExtra("path", faceFile.getAbsolutePath()));
        } else {
            setResult(RESULT_CANCELED, result());
        }
        finish();
    }

    private Intent result() {
        return new Intent().putExtra("list", new ArrayList<Bitmap>());
    }
}
