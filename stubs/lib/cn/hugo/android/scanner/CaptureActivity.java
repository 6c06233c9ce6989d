// Stand-in for the QR scanner library (cn.hugo.android.scanner), not served by any registry: scanning needs the
// camera device, so this screen only says so; back closes it.
package cn.hugo.android.scanner;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("扫码需要相机，当前无法使用。请按返回键退出。");
        setContentView(text);
    }
}
