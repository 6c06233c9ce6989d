// Stand-in for the Baidu face SDK (com.baidu.idl.face.platform), not served by any registry. Its licence check
// stays in force: initialize() looks for the licence file in the app's assets and refuses without it (logged);
// isInitialized() then stays false, and a face screen must not run a check.
package com.baidu.idl.face.platform;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class FaceSDKManager {
    private static final FaceSDKManager INSTANCE = new FaceSDKManager();
    private FaceConfig faceConfig = new FaceConfig();
    private boolean initialized;

    public static FaceSDKManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, String licenseId, String licenseFileName) {
        try (InputStream in = context.getAssets().open(licenseFileName)) {
            initialized = true;
        } catch (IOException e) {
            initialized = false;
            Log.e("FaceSDK", "licence " + licenseId + " refused: assets/" + licenseFileName + " not found");
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public FaceConfig getFaceConfig() {
        return faceConfig;
    }

    public void setFaceConfig(FaceConfig faceConfig) {
        this.faceConfig = faceConfig;
    }
}
