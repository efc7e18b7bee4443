/*
 * Loads a page in an offscreen WebView and hands its rendered HTML back through OnResultListener.
 * getSourceCode starts the load and arms a 10-second timeout on mHandler. When the page reaches
 * 100 percent with no timeout, the chrome client waits 2 seconds and passes the html element's
 * innerHTML to the getSource interface. GetSource forwards it as message 1, which reports success,
 * while message 0 reports an error. error and done are never reset, so after one success or
 * timeout an instance delivers no further page.
 */
package com.zc.shortvideo.helper.js;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zz.utils.DLog;

public class WebViewUtils {

    private String TAG="WebViewUtils";

    private WebView webView;
    private String shouldOverrideUrl;
    private int progress=0;
    private  boolean error;
    private  boolean done=false;
    private Context mContext;
    private OnResultListener onResultListener;

    /**
     * This must run on a Looper thread, normally the main thread, because the mHandler field
     * initializer binds a Handler to the current thread.
     */
    public WebViewUtils(Context context,OnResultListener _onResultListener){
        mContext=context;
        onResultListener=_onResultListener;
        initWebView();
    }

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    private void initWebView(){
        // The view is built on the application context, so it keeps no Activity alive. It is never
        // attached to a layout and only serves as a loader.
        webView =new WebView(mContext.getApplicationContext());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);                                  // 打开js支持
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);          // 支持通过JS打开新窗口
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);                     // 默认缓存模式
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 适应屏幕宽度
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // 设置编码
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);                      // 设置可以访问文件
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(true);      // 是否允许通过file url加载的Javascript读取其他的本地文件
            webSettings.setAllowUniversalAccessFromFileURLs(true); // 是否允许通过file url加载的Javascript可以访问其他的源(包括http、https等源)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        //开启application Cache功能
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int _progress) {
                super.onProgressChanged(view, _progress);
                DLog.d(TAG,"onProgressChanged: "+_progress);
                progress=_progress;
                // The error check stops extraction once the timeout has fired. Progress can reach
                // 100 more than once, and each time schedules another read, which done filters
                // out.
                if (progress == 100 &&!error) {
                    // 页面加载完成后延时读取整页html
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Calls the interface registered below as getSource. The innerHTML of
                            // the html element omits the html tag itself.
                            webView.loadUrl("javascript:window.getSource.showSource(document.getElementsByTagName('html')[0].innerHTML);");
                        }
                    }, 2000);

                }
            }
        });
        webView.setWebViewClient(new MyWebViewClient());
        // This name must match window.getSource in the injected script above.
        webView.addJavascriptInterface(new GetSource(),"getSource");
    }


    /**
     * Removing any pending message 0 first restarts the 10-second window, so only one timeout is
     * ever queued.
     */
    public void getSourceCode(String url){
        shouldOverrideUrl=url;
        webView.loadUrl(url);
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0,10*1000);
    }

    public interface OnResultListener{
        void onGetSourceSucceed(String source);
        void  onGetSourceError();
    }



    /**
     * Message 0 is the timeout and sets error. Message 1 carries the HTML string in obj. Both
     * clear the pending timeout before notifying the listener.
     */
    Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    error=true;
                    mHandler.removeMessages(0);
                    if(onResultListener!=null)
                        onResultListener.onGetSourceError();
                    break;
                case 1:
                    mHandler.removeMessages(0);
                    if(onResultListener!=null)
                        onResultListener.onGetSourceSucceed((String) msg.obj);
                    break;
            }
        }
    };

    private class MyWebViewClient extends WebViewClient{

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            DLog.d(TAG,"shouldOverrideUrlLoading: "+url);
            // http and https links load inside this same view and are stored in shouldOverrideUrl.
            // Any other scheme is swallowed by returning true without loading it.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                shouldOverrideUrl=url;
                view.loadUrl(url);
                return true;
            } else {
                return true;
            }
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            DLog.d(TAG,"onPageFinished: "+url);
        }
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            DLog.d(TAG,"onReceivedError:"+errorCode+"_"+description+"_"+failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }
    }

    public final class GetSource {
        @JavascriptInterface
        public void showSource(String html) {
            DLog.d(TAG,"GetSource showSource");
            // done makes delivery one-shot: the first call at full progress wins, and later calls
            // from repeated progress events or fetches are ignored.
            if(progress == 100&&!done) {
                done=true;
                mHandler.removeMessages(0);
                Message message=new Message();
                message.what=1;
                message.obj=html;
                mHandler.sendMessage(message);
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.stopLoading();
                    }
                });
            }
        }
    }
}
