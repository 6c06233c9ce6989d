// Stand-in for AndFix (com.alipay.euler.andfix), not served by any registry: keeps the list of added patch files;
// no patch code is ever loaded.
package com.alipay.euler.andfix.patch;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PatchManager {
    private final List<File> patches = new ArrayList<>();

    public PatchManager(Context context) {
    }

    public void addPatch(String path) throws IOException {
        File patch = new File(path);
        if (!patch.exists()) throw new FileNotFoundException(path);
        patches.add(patch);
    }

    public void removeAllPatch() {
        patches.clear();
    }
}
