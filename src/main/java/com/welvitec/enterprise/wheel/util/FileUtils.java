package com.welvitec.enterprise.wheel.util;

import android.content.Context;

import com.welvitec.enterprise.util.FileUtil;

import java.io.IOException;

public class FileUtils {

    /**
     * Reads a file from assets as UTF-8 text. Returns "" when it cannot be read.
     */
    public static String readAssetsFile(Context context, String fileName) {
        try {
            return FileUtil.readText(context.getAssets().open(fileName));
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
