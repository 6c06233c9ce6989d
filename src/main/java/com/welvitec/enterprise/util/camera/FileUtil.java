package com.welvitec.enterprise.util.camera;

import android.content.Context;

import java.io.File;

public class FileUtil {

    /**
     * The file CameraActivity writes its photo to, in the app's files dir.
     */
    public static File getSaveFile(Context context) {
        return new File(context.getFilesDir(), "pic.jpg");
    }
}
