/*
 * Shows the service agreement text read from the asset file xieyi.txt. The back area closes the
 * screen.
 */
package com.welvitec.enterprise.register;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvitec.enterprise.R;
import com.welvitec.enterprise.application.BaseActivity;
import com.welvitec.enterprise.wheel.util.FileUtils;

/**
 * 协议
 */
public class XieYiActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xie_yi);
        RelativeLayout relative_back = (RelativeLayout)findViewById(R.id.relative_back);
        relative_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_xieyi = (TextView)findViewById(R.id.tv_xieyi);
        // The whole file is loaded through FileUtils.readAssetsFile on the main thread in onCreate
        // and set as the text view's content.
        tv_xieyi.setText(FileUtils.readAssetsFile(this, "xieyi.txt"));
    }

    @Override
    public String getActivityName() {
        return "XieYiActivity";
    }


}
