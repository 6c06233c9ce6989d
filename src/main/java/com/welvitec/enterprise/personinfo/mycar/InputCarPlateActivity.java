/*
 * Lets the user type a licence plate on an in-app car keyboard instead of the system input method,
 * then hands the plate back to the calling screen. Touching or focusing the plate field hides the
 * system keyboard and opens the CarKeyboardUtil keyboard. A text watcher enables the submit button
 * once the text reaches seven characters. The submit click returns the text under the "carplate"
 * extra with RESULT_OK and finishes. The activity registers itself with ActivityCollector on
 * create and removes itself on destroy.
 */
package com.welvitec.enterprise.personinfo.mycar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welvitec.enterprise.R;
import com.welvitec.enterprise.application.BaseActivity;
import com.welvitec.enterprise.util.ActivityCollector;
import com.welvitec.enterprise.util.CarKeyboardUtil;
import com.umeng.analytics.MobclickAgent;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_input_carplate)
public class InputCarPlateActivity extends BaseActivity implements View.OnTouchListener {

    @ViewInject(R.id.btnSubmit)
    private Button btnSubmit;
    @ViewInject(R.id.et_carplate)
    private EditText et_carplate;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    /**
     * Created in init from this activity and the plate field; the touch and focus listeners call
     * it, so it must exist before they fire.
     */
    private CarKeyboardUtil keyboardUtil;

    @Override
    public String getActivityName() {
        return InputCarPlateActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.put(this);
        init();
    }

    private void init() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        keyboardUtil = new CarKeyboardUtil(this, et_carplate);

        et_carplate.setOnTouchListener(this);
        et_carplate.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String carplate = s.toString();
                // Runs on every edit, deletions included, so the button flips between enabled and
                // disabled each time the length crosses seven.
                checkViewState(carplate);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        et_carplate.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus is handled; losing focus leaves the custom keyboard as it is.
                if (hasFocus) {
                    keyboardUtil.hideSystemKeyBroad();
                    keyboardUtil.hideSoftInputMethod();
                    if (!keyboardUtil.isShow()) {
                        keyboardUtil.showKeyboard();
                    }
                }
            }
        });
    }

    /**
     * Checks length only, not format: six characters keep submit disabled, and seven or more
     * enable it.
     */
    private void checkViewState(String carplate) {
        if (carplate.length() >= 7) {
            btnSubmit.setEnabled(true);
        } else {
            btnSubmit.setEnabled(false);
        }
    }

    @Event(value = {R.id.btnSubmit})
    private void getE(View view) {
        switch (view.getId()) {
            case R.id.btnSubmit:
                // The caller reads the plate from the "carplate" extra; the text is passed as
                // typed, without trimming.
                setResult(RESULT_OK, new Intent().putExtra("carplate", et_carplate.getText().toString()));
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics expects onResume and onPause to be paired per activity to track the page
        // session.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.remove(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.et_carplate) {
            keyboardUtil.hideSystemKeyBroad();
            keyboardUtil.hideSoftInputMethod();
            if (!keyboardUtil.isShow()) {
                keyboardUtil.showKeyboard();
            }
        } else {
            if (keyboardUtil.isShow()) {
                keyboardUtil.hideKeyboard();
            }
        }
        // Returning false leaves the event unconsumed, so the EditText still handles the touch
        // itself, taking focus and placing the cursor.
        return false;
    }
}
