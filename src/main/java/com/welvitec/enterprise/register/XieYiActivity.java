package com.welvitec.enterprise.register;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvitec.enterprise.R;
import com.welvitec.enterprise.application.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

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
        InputStream is = null;
        try {
            is = getAssets().open("xieyi.txt");
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] data = new byte[1024*4];
            int len = 0;
            while((len = is.read(data)) != -1){
                baos.write(data,0,len);
            }
            String res = baos.toString("utf-8");
            tv_xieyi.setText(res);
        }catch (Exception ex){
            ex.printStackTrace();
        }finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public String getActivityName() {
        return "XieYiActivity";
    }


}
