/*
 * Builds the view in code and routes every chrome event through one ChromeClient to whichever
 * FindMethod and Activity the host set last. A null listener means page-loaded, missing-method and
 * custom-view events are dropped, and a null activity means no picker opens. The settings setters
 * only forward to the inner WebView's WebSettings, and the file callbacks are stored by the chrome
 * client and then left to the host to complete and clear.
 */
package com.eldanor.net.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A WebView with a thin loading bar on top. The page's JavaScript reaches the object given to
 * addJavascriptInterface under the fixed name {@link #JS_NAME}. Page events go to the FindMethod
 * listener: the page has loaded, it has no papaBackPageUp() to handle Back, full-screen video starts
 * or ends. A file input opens the system picker through the activity with request code 13421
 * (before Android 5) or 13422, which the host hands back through get/setmUploadMessage(5).
 */
public class LJWebView extends FrameLayout {

    /**
     * Page scripts reach the object registered by addJavascriptInterface as window.ccnet.
     */
    public static final String JS_NAME = "ccnet";
    /**
     * The host's onActivityResult tells the two picker paths apart only by these request codes.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 13421;
    private static final int FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5 = 13422;

    private final WebView webView;
    private final ProgressBar progressBar;
    private Activity activity;
    private FindMethod findMethod;
    /**
     * Each new file request overwrites the stored callback without completing the earlier one.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessage5;

    public LJWebView(Context context) {
        this(context, null);
    }

    public LJWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Adding the WebView first puts it underneath, so the bar added second draws over the page
        // at its top edge.
        webView = new WebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The horizontal style gives a determinate bar, and setMax(100) matches WebView progress,
        // which runs 0 to 100.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Only the chrome client is set here; the WebViewClient stays default until
        // setWebViewClient is called.
        webView.setWebChromeClient(new ChromeClient());
    }

    public interface FindMethod {
        void noMethod();

        void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback, WebChromeClient chromeClient);

        void onHideCustomView();

        void showMainWebview();
    }

    private class ChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar hides and showMainWebview fires; it fires each time progress reaches
            // 100, not once per page.
            progressBar.setProgress(newProgress);
            progressBar.setVisibility(newProgress >= 100 ? GONE : VISIBLE);
            if (newProgress >= 100 && findMethod != null) {
                findMethod.showMainWebview();
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            String message = consoleMessage.message();
            // Both substrings must appear in the console text, as in "papaBackPageUp is not
            // defined"; every message still goes on to super.
            if (findMethod != null && message != null && message.contains("papaBackPageUp") && message.contains("not defined")) {
                findMethod.noMethod();
            }
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            if (findMethod != null) {
                // With no listener the request is dropped and the callback is never invoked.
                findMethod.onShowCustomView(view, callback, this);
            }
        }

        @Override
        public void onHideCustomView() {
            if (findMethod != null) {
                findMethod.onHideCustomView();
            }
        }

        // Called by WebViews before Android 5 (not part of the public API).
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            mUploadMessage = uploadMsg;
            pickFile(FILE_CHOOSER_RESULT_CODE);
        }

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
            mUploadMessage5 = filePathCallback;
            // mUploadMessage5 is stored before the activity check, so it stays set even when
            // pickFile returns false.
            return pickFile(FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5);
        }
    }

    /**
     * Returns false and starts nothing when setActivity was never called; a null chooser title
     * lets the system use its default.
     */
    private boolean pickFile(int requestCode) {
        if (activity == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Always asks for images, whatever accept type or FileChooserParams the page gave.
        intent.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(intent, null), requestCode);
        return true;
    }

    public WebView getWebView() {
        return webView;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void postUrl(String url, byte[] postData) {
        webView.postUrl(url, postData);
    }

    public void addJavascriptInterface(Object object) {
        webView.addJavascriptInterface(object, JS_NAME);
    }

    public void setMethodListenter(FindMethod findMethod) {
        this.findMethod = findMethod;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Relies on the layout params the constructor gave the bar, so it is never null here.
     */
    public void setBarHeight(int height) {
        progressBar.getLayoutParams().height = height;
        progressBar.requestLayout();
    }

    public void setUseWideViewPort(boolean use) {
        webView.getSettings().setUseWideViewPort(use);
    }

    public void setSupportZoom(boolean support) {
        webView.getSettings().setSupportZoom(support);
    }

    public void setBuiltInZoomControls(boolean enabled) {
        webView.getSettings().setBuiltInZoomControls(enabled);
    }

    public void setJavaScriptEnabled(boolean enabled) {
        webView.getSettings().setJavaScriptEnabled(enabled);
    }

    public void setCacheMode(int mode) {
        webView.getSettings().setCacheMode(mode);
    }

    public void setWebViewClient(WebViewClient client) {
        webView.setWebViewClient(client);
    }

    /**
     * The host reads these in onActivityResult, delivers the picked Uri, then clears them through
     * the setters.
     */
    public ValueCallback<Uri> getmUploadMessage() {
        return mUploadMessage;
    }

    public void setmUploadMessage(ValueCallback<Uri> mUploadMessage) {
        this.mUploadMessage = mUploadMessage;
    }

    public ValueCallback<Uri[]> getmUploadMessage5() {
        return mUploadMessage5;
    }

    public void setmUploadMessage5(ValueCallback<Uri[]> mUploadMessage5) {
        this.mUploadMessage5 = mUploadMessage5;
    }
}
