/*
 * Shows one picture of the photo browser full screen with pinch zoom, taking its source from the
 * "picUrl" argument. A value starting with the file separator is decoded directly as a local file.
 * Any other value is treated as a remote address: its file name names a copy in the DynamicPic
 * cache folder, which is downloaded first if it is absent. Both routes end in loadDynamicImg,
 * which decodes a screen-sized bitmap that onDestroy recycles. A single tap closes the hosting
 * activity, and the pager activity reads and toggles the isSelect flag.
 */
package com.welvitec.enterprise.util.PhotoBrowser;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.android.imagezoom.graphics.ImageViewTouch;
import com.android.imagezoom.graphics.ImageViewTouchBase;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.util.BitmapUtil;
import com.welvitec.enterprise.util.FileUtil;
import com.welvitec.enterprise.util.HdcUtil;
import com.welvitec.enterprise.util.SDCardCache;
import com.welvitec.enterprise.util.StringUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class ImageViewFragment extends Fragment {
    private ImageViewTouch dragImgView;
    private ProgressBar progressBar;
    private Bitmap bitmap;
    private Activity activity;
    private File localDir;// 动态的图片存放位置
    /**
     * Starts true, so each picture counts as selected until the pager's select button turns it
     * off.
     */
    private boolean isSelect = true;
    private String picUrl = ""; // 图片地址
    private String picName = ""; // 图片名称
    private String picCachPath; // 图片缓存位置
    /**
     * Never changed here, so it stays the identity matrix and loadDynamicImg passes null in its
     * place.
     */
    private Matrix imageMatrix = new Matrix();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        activity = getActivity();
        View view = inflater.inflate(R.layout.pageritem, null);
        dragImgView = (ImageViewTouch) view.findViewById(R.id.dynamicImgView);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_loading);

        // 设置用户下载图片的缓存路径
        String cachePath = SDCardCache.getCachePath(getActivity());
        // All remote pictures share this folder, created on first use, so a picture downloaded
        // once is found again later without another download.
        picCachPath = cachePath + File.separator + "DynamicPic";
        localDir = new File(picCachPath);
        if (!localDir.exists()) { // 如果不存在，创建文件夹
            localDir.mkdirs();
        }

        // The pager activity sets this argument on each fragment it builds.
        picUrl = getArguments().getString("picUrl");
        if (!StringUtil.isNull(picUrl)) {
            if (File.separatorChar == picUrl.charAt(0)) { // 如果是本地
                loadDynamicImg(picUrl);
            } else {
                // The cache file is named only by the name FileUtil derives from the address, so
                // two addresses giving the same name share one cached file.
                picName = FileUtil.getFileName(picUrl);
                File file = new File(picCachPath, picName);
                if (!file.exists()) {
                    downLoadPic();
                } else {
                    loadDynamicImg(file.getAbsolutePath());
                }
            }
        }
        // A single tap anywhere on the picture ends the whole browser, not just this page, and
        // plays the closing animation.
        dragImgView
                .setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {

                    @Override
                    public void onSingleTapConfirmed() {
                        activity.finish();
                        // 进入退出效果
                        activity.overridePendingTransition(R.anim.empty_anim,
                                R.anim.anim_for_close_big_pic);
                    }
                });
        return view;
    }

    /**
     * Shows the spinner and saves picUrl straight to the cache file that onCreateView checked, so
     * the next opening of this picture finds it there.
     */
    private void downLoadPic() { // 下载图片
        progressBar.setVisibility(View.VISIBLE);
        HttpUtils http = new HttpUtils();
        http.download(picUrl, picCachPath + File.separator + picName,
                new RequestCallBack<File>() {

                    @Override
                    public void onSuccess(ResponseInfo<File> resp) {
                        // The callback can arrive after this fragment's view is gone; in that case
                        // the progress bar and image are left untouched.
                        if (activity == null || getView() == null) {
                            return;
                        }
                        progressBar.setVisibility(View.GONE);
                        // 设置下载成功的图片路径
                        loadDynamicImg(resp.result.getAbsolutePath());
                    }

                    @Override
                    public void onFailure(HttpException e, String info) {
                        // Removes any partly written file first, even when the view is gone, so a
                        // failed download is not taken for a cached picture next time.
                        new File(picCachPath, picName).delete();
                        if (activity == null || getView() == null) {
                            return;
                        }
                        progressBar.setVisibility(View.GONE);
                        // Shows the default placeholder in place of the picture that could not be
                        // fetched.
                        dragImgView.setImageResource(R.mipmap.check_big_pic_default);
                    }
                });
    }

    /**
     * Decodes the file bounded by the screen's pixel size and fits it to the screen; if decoding
     * returns null, the view keeps whatever it showed before.
     */
    private void loadDynamicImg(String absolutePath) {
        int screenWidth = HdcUtil.getWidthPixels(activity);
        int screenHeight = HdcUtil.getHeightPixels(activity);
        bitmap = BitmapUtil.getBitmap(absolutePath, screenWidth, screenHeight);
        if (bitmap != null) {
            dragImgView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
            dragImgView.setImageBitmap(bitmap,
                    imageMatrix.isIdentity() ? null : imageMatrix, -1.0F, -1.0F);
        }

    }

    /**
     * Frees the decoded bitmap's memory; the isRecycled check avoids recycling the same bitmap
     * twice.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The pager reads this when a page is selected and when its select button is clicked.
     */
    public boolean getSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
