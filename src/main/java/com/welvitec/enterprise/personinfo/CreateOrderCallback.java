/*
 * Handles the string reply of the order request for DirectlySendCarActivity. The reply is parsed
 * with fastjson and branches on field s: "2" shows InvaliDailog and any other value toasts m.
 * Parse errors and network failures both end in a toast. Every path closes the activity's
 * loadingDialog.
 */
package com.welvitec.enterprise.personinfo;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.dialog.InvaliDailog;
import com.welvitec.enterprise.publishgoods.PushResultActivity;
import com.welvitec.enterprise.util.ToastUtil;

/**
 * Reply of /Order/CreateReqNew sent by DirectlySendCarActivity: "1" opens the directly-send result page.
 */
public class CreateOrderCallback extends RequestCallBack<String> {

    /**
     * Holds the sending activity until the request ends, and uses its loadingDialog field and its
     * start and finish calls.
     */
    private final DirectlySendCarActivity activity;

    public CreateOrderCallback(DirectlySendCarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        try {
            JSONObject jo = JSONObject.parseObject(responseInfo.result);
            // fastjson's getString turns a numeric 1 into "1" as well, so a numeric or a text s
            // both match.
            if ("1".equals(jo.getString("s"))) {
                // If the reply has no "d" object, getJSONObject returns null and the chained
                // getString throws. The catch below handles that.
                activity.startActivity(new Intent(activity, PushResultActivity.class).putExtra("type", "directlySendCar")
                        .putExtra("id", jo.getJSONObject("d").getString("id")));
                // Finishes the form activity, so the result page replaces it on the back stack.
                activity.finish();
            } else if ("2".equals(jo.getString("s"))) {
                InvaliDailog.show(activity);
            } else {
                ToastUtil.showShortToast(jo.getString("m"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showShortToast("数据解析失败");
        } finally {
            // In finally, so the loading dialog closes on every onSuccess path, including
            // exceptions.
            activity.loadingDialog.close();
        }
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        // A network failure shows the server-exception string resource. This path closes the
        // dialog itself, because it has no finally.
        ToastUtil.showShortToast(R.string.server_exception);
        activity.loadingDialog.close();
    }
}
