// Stand-in for Android-PickerView (com.bigkoo.pickerview), not served by any registry: receives the confirmed
// option indexes (a single-list picker reports 0 for options2 and options3).
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
