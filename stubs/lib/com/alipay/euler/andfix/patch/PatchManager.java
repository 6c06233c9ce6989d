// Stand-in for AndFix (com.alipay.euler.andfix), not served by any registry: keeps added patch files in the
// app's files dir and takes them back at the next start; no patch code is ever loaded.
package com.alipay.euler.andfix.patch;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PatchManager {
    private final List<File> patches = new ArrayList<>();
    private final File dir;
    private final SharedPreferences prefs;

    public PatchManager(Context context) {
        dir = new File(context.getFilesDir(), "apatch");
        prefs = context.getSharedPreferences("_andfix_", Context.MODE_PRIVATE);
    }

    /** Patches are made for one app version: those kept for another version are dropped. */
    public void init(String appVersion) {
        dir.mkdirs();
        if (!String.valueOf(appVersion).equals(prefs.getString("version", null))) {
            removeAllPatch();
            prefs.edit().putString("version", String.valueOf(appVersion)).apply();
        }
    }

    /** Takes back the patches kept in the patch folder. */
    public void loadPatch() {
        patches.clear();
        File[] kept = dir.listFiles();
        if (kept != null) {
            Arrays.sort(kept);
            patches.addAll(Arrays.asList(kept));
        }
    }

    public void addPatch(String path) throws IOException {
        File patch = new File(path);
        if (!patch.exists()) throw new FileNotFoundException(path);
        File kept = new File(dir, patch.getName());
        Files.copy(patch.toPath(), kept.toPath(), StandardCopyOption.REPLACE_EXISTING);
        patches.add(kept);
    }

    public void removeAllPatch() {
        File[] kept = dir.listFiles();
        if (kept != null) {
            for (File f : kept) f.delete();
        }
        patches.clear();
    }
}
