/*
 * Joins two lifecycles: onResume opens the camera once permission is granted and onPause releases
 * it, while the preview surface comes and goes through the SurfaceHolder callbacks. startPreview
 * needs both camera and holder, so openCamera and surfaceCreated both call it and the later of the
 * two starts the preview. A tap asks for one picture; its callback writes the bytes to the output
 * path and closes the activity, with or without a result.
 */
package com.welvitec.enterprise.util.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.welvitec.enterprise.R;
import com.welvitec.enterprise.util.ToastUtil;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes one photo with the device camera and writes the JPEG to the "outputFilePath" extra, then
 * returns RESULT_OK. "contentType" is "IDCardFront" for the front of an ID card, else "general".
 * Without the CAMERA permission it asks for it first; on refusal it says so and closes.
 */
public class CameraActivity extends Activity implements SurfaceHolder.Callback {
    private Camera camera;
    private SurfaceHolder holder;
    private String outputFilePath;
    /**
     * onResume can run again before the permission answer arrives; this flag stops a second
     * request.
     */
    private boolean askingForCamera;
    private static final int REQUEST_CAMERA = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        // The caller must supply this path, since onPictureTaken opens it for writing.
        outputFilePath = getIntent().getStringExtra("outputFilePath");
        ((TextView) findViewById(R.id.tv_camera_hint)).setText("IDCardFront".equals(getIntent().getStringExtra("contentType"))
                ? "请将身份证正面置于取景框内" : "请对准拍摄内容");
        ((SurfaceView) findViewById(R.id.surface_camera)).getHolder().addCallback(this);
        findViewById(R.id.btn_take_picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else if (!askingForCamera) {
            askingForCamera = true;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, as when the request is interrupted, counts as a refusal.
        askingForCamera = false;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            ToastUtil.showShortToast("未获得相机权限，无法拍照");
            finish();
        }
    }

    private void openCamera() {
        // Both onResume and the permission result may call this, so an open camera is kept rather
        // than opened twice.
        if (camera != null) {
            return;
        }
        try {
            // Camera.open() gives the first back-facing camera, null when there is none, and
            // throws when the camera cannot be used; both end in the same toast and finish.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            ToastUtil.showShortToast("无法打开相机");
            finish();
            return;
        }
        startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing on each pause frees the camera; onResume opens it again, and the preview
        // restarts once a surface holder is present.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void startPreview() {
        // Returns until both parts exist, so only the later of openCamera and surfaceCreated gets
        // through.
        if (camera == null || holder == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void takePicture() {
        if (camera == null) {
            return;
        }
        // The button is disabled until the photo is written, so one tap takes one picture.
        findViewById(R.id.btn_take_picture).setEnabled(false);
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera c) {
                // try-with-resources closes the file even when the write fails.
                try (FileOutputStream out = new FileOutputStream(outputFilePath)) {
                    out.write(data);
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast("照片保存失败");
                    // Closing without setResult leaves the default RESULT_CANCELED for the caller.
                    finish();
                    return;
                }
                // The photo is only at outputFilePath; the intent is empty, and RESULT_OK alone
                // tells the caller the file is ready.
                setResult(RESULT_OK, new Intent());
                finish();
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // With no holder, startPreview skips until a new surface is created.
        this.holder = null;
    }
}
