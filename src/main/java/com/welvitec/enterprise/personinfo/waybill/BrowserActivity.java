/*
 * Shows one web page, given by the "webUrl" and "title" intent extras, in a WebView with a
 * JavaScript bridge named "HDC". Pages on the same host as UrlBean's base URL stay in this
 * WebView. Links and bridge calls to any other host are passed to the system as an ACTION_VIEW
 * intent. Through the bridge a page can change the toolbar title, share a web page through
 * ShareToWx, open the dialer, or open a new instance of this activity. The activity registers with
 * ActivityCollector in onCreate, and onDestroy removes it again and tears down the WebView.
 */
package com.welvitec.enterprise.personinfo.waybill;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.application.BaseActivity;
import com.welvitec.enterprise.bean.UrlBean;
import com.welvitec.enterprise.util.ActivityCollector;
import com.welvitec.enterprise.util.NetworkUtil;
import com.welvitec.enterprise.wxapi.ShareToWx;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_browser)
public class BrowserActivity extends BaseActivity {
    @ViewInject(R.id.toolbar)
    Toolbar toolbar;
    @ViewInject(R.id.webview)
    WebView webview;
    @ViewInject(R.id.tv_title)
    TextView tv_title;

    /**
     * Both fields are copied from the intent extras in onCreate. Either one is null if its extra
     * is absent.
     */
    private String title;
    private String url;
    private WebSettings settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.put(this);
        // A missing or empty "webUrl" is allowed. init then skips loading and the page stays
        // blank.
        url = getIntent().getStringExtra("webUrl");
        title = getIntent().getStringExtra("title");
        init();
    }

    /**
     * Expects toolbar, webview and tv_title to be injected already, because it uses all three
     * straight away.
     */
    private void init() {
        tv_title.setText(title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);// 设置可以运行JS脚本
        settings.setAllowFileAccess(true);
        settings.setSupportZoom(true);//设置支持缩放
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);//设置渲染优先级
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存：
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//排版适应屏幕
        settings.setUseWideViewPort(true);//将图片调整到适合webview的大小
        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        settings.setSavePassword(true);//保存密码
        settings.setSaveFormData(true);//保存表单数据
        settings.setGeolocationEnabled(true);//启动地理定位
        settings.setGeolocationDatabasePath("/data/data/com.e6gps.gps/databases/");//设置数据库路径
        settings.setDomStorageEnabled(true);//开启本地DOM存储

        // Lets the WebView take focus, so that input fields in the page can receive typing.
        webview.requestFocusFromTouch();
        webview.setFocusable(true);
        webview.requestFocus();
        webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webview.setWebViewClient(new MyWebViewClient());
        // Page scripts reach the inner class below as the global object HDC, for example
        // HDC.SetTitle(...). Every page loaded in this view gets the bridge, which is why
        // shouldOverrideUrlLoading keeps other hosts out of the view.
        webview.addJavascriptInterface(new JavaScriptInterface(), "HDC");  //注册JS接口

        // The load is tried once only. If the network check fails, nothing retries it later.
        if (!TextUtils.isEmpty(url) && NetworkUtil.isNetworkOk())
            webview.loadUrl(url);

    }

    /**
     * mIsLoadResource records whether any subresource was requested after the page started, or
     * whether a navigation was just handed to loadUrl.
     */
    class MyWebViewClient extends WebViewClient {
        boolean mIsLoadResource;  //判断是否加载资源

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mIsLoadResource = false;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // If a page finishes without setting the flag, loading is stopped explicitly. The flag
            // is then cleared for the next page either way.
            if (!mIsLoadResource) {
                view.stopLoading();
            }
            mIsLoadResource = false;

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any URL containing "tel:" is swallowed: the method returns true and does nothing.
            // With base host H, a link to H stays in this view, and a link to another host is sent
            // to the system. The page is not navigated in either of those two cases.
            if (!url.contains("tel:")) {
                if (!isOwnPage(url)) {//外部网站交给系统浏览器，不带HDC接口
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                // The result of super is ignored, and the method always returns true.
                super.shouldOverrideUrlLoading(view, url);//默认处理方式
                // Set before loadUrl, so that this navigation counts as loading a resource.
                mIsLoadResource = true;
                view.loadUrl(url);//全部交给webview处理
            }
            return true;//自己处理方式
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Stops the load and clears the view, so the failed page's content does not stay on
            // screen.
            view.stopLoading();
            view.clearView();
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            mIsLoadResource = true;
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            // Leaves the default handling in place, which cancels the authentication request.
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }

    }

    /**
     * Bridge methods are called on a WebView background thread. That is why any work on views or
     * Glide is posted with runOnUiThread.
     */
    class JavaScriptInterface {

        public JavaScriptInterface() {
        }

        /*设置标题*/
        @JavascriptInterface
        public void SetTitle(final String title) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tv_title.setText(title);
                }
            });
        }

        /*分享*/
        @JavascriptInterface
        public void showShareDialog(final String shareTitle, final String shareContent, final String shareUrl, final String imgUrl)  //必须为final
        {
            // With no image URL, the page is shared at once without a thumbnail. Otherwise Glide
            // loads the image as a Bitmap, and the share happens in onResourceReady. If the image
            // never loads, that callback never runs and nothing is shared.
            if (TextUtils.isEmpty(imgUrl)) {
                ShareToWx instence = ShareToWx.getInstence();
                instence.regToWx(BrowserActivity.this);
                instence.webpageToWx(shareUrl, shareTitle, shareContent, null, 1);
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.with(BrowserActivity.this)
                                .load(imgUrl)
                                .asBitmap()
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        ShareToWx instence = ShareToWx.getInstence();
                                        instence.regToWx(BrowserActivity.this);
                                        instence.webpageToWx(shareUrl, shareTitle, shareContent, resource, 1);
                                    }
                                });
                    }
                });
            }


        }

        /*拨打电话*/
        @JavascriptInterface
        public void CallPhone(String phonecode) {
            // Strips every character that is not a digit. For example, "(010) 1234-5678" becomes
            // "01012345678".
            Pattern p = Pattern.compile("[^0-9]");
            Matcher m = p.matcher(phonecode);
            String rep = m.replaceAll("");
            // An empty number shows a toast on the UI thread and returns without starting the
            // dialer.
            if(TextUtils.isEmpty(phonecode)){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("电话号码为空，请联系客服");
                    }
                });
                return;
            }
            // ACTION_DIAL only opens the dialer with the number filled in. The user still has to
            // place the call.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + rep));
            startActivity(intent);
        }

        @JavascriptInterface
        public void GotoH5(String url, String title) {
            Intent intent = new Intent(BrowserActivity.this, BrowserActivity.class);
            intent.putExtra("webUrl", UrlBean.getBaseUrl() + url);
            intent.putExtra("title", title);
            startActivity(intent);

        }

        @JavascriptInterface
        public void GotoH5FullUrl(String url, String title) {
            if (!isOwnPage(url)) {//外部网站交给系统浏览器
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return;
            }
            Intent intent = new Intent(BrowserActivity.this, BrowserActivity.class);
            intent.putExtra("webUrl", url);
            intent.putExtra("title", title);
            startActivity(intent);

        }
    }


    /*只有本站页面在带HDC接口的webview中打开*/
    private boolean isOwnPage(String url) {
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(UrlBean.getBaseUrl()).getHost());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics resume and pause calls are paired across onResume and onPause.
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
        // The null check and the reset to null stop the WebView from being used again after
        // destroy. clearCache(false) clears only the in-memory cache. stopLoading runs before
        // destroy.
        if (webview != null) {
            webview.clearFormData();
            webview.clearCache(false);
            webview.clearHistory();
            webview.stopLoading();
            webview.destroy();
            webview = null;
        }

    }

    @Override
    public String getActivityName() {
        // The fixed name this activity reports through BaseActivity.
        return "BrowserActivity";
    }
}
