// Stand-in for the X5 web view SDK: a frame around android.webkit.WebView that passes the calls and the
// callbacks through to the system web view.
package com.tencent.smtt.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.GeolocationPermissions;
import android.widget.FrameLayout;

import java.util.Map;

@SuppressLint("SetJavaScriptEnabled")
public class WebView extends FrameLayout {
    private final android.webkit.WebView view;
    private final WebSettings settings;
    private WebViewClient webViewClient;
    private WebChromeClient webChromeClient;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Unlike the X5 SDK, which can run its own browser core, this frame always holds the
        // system web view.
        view = new android.webkit.WebView(context);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        settings = new WebSettings(view.getSettings());
    }

    public WebSettings getSettings() {
        return settings;
    }

    public void loadUrl(String url) {
        view.loadUrl(url);
    }

    public void loadUrl(String url, Map<String, String> headers) {
        view.loadUrl(url, headers);
    }

    public boolean canGoBack() {
        return view.canGoBack();
    }

    public void goBack() {
        view.goBack();
    }

    public void clearHistory() {
        view.clearHistory();
    }

    public void clearCache(boolean includeDiskFiles) {
        view.clearCache(includeDiskFiles);
    }

    @SuppressLint("JavascriptInterface")
    public void addJavascriptInterface(Object object, String name) {
        view.addJavascriptInterface(object, name);
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        view.setOnLongClickListener(l == null ? null : v -> l.onLongClick(this));
    }

    public WebViewClient getWebViewClient() {
        return webViewClient;
    }

    public void setWebViewClient(WebViewClient client) {
        webViewClient = client;
        // Only URL loading and SSL errors reach the client; unlike in the X5 SDK, page start,
        // finish and load errors never do.
        view.setWebViewClient(client == null ? new android.webkit.WebViewClient() : new android.webkit.WebViewClient() {
            @Override
            @SuppressWarnings("deprecation")
            public boolean shouldOverrideUrlLoading(android.webkit.WebView v, String url) {
                return client.shouldOverrideUrlLoading(WebView.this, url);
            }

            @Override
            public void onReceivedSslError(android.webkit.WebView v, android.webkit.SslErrorHandler handler,
                                           android.net.http.SslError error) {
                client.onReceivedSslError(WebView.this, new com.tencent.smtt.export.external.interfaces.SslErrorHandler() {
                    @Override
                    public void proceed() {
                        handler.proceed();
                    }

                    @Override
                    public void cancel() {
                        handler.cancel();
                    }
                }, error::getPrimaryError);
            }
        });
    }

    public WebChromeClient getWebChromeClient() {
        return webChromeClient;
    }

    public void setWebChromeClient(WebChromeClient client) {
        webChromeClient = client;
        view.setWebChromeClient(client == null ? null : new android.webkit.WebChromeClient() {
            @Override
            public boolean onShowFileChooser(android.webkit.WebView v, android.webkit.ValueCallback<Uri[]> callback,
                                             FileChooserParams params) {
                return client.onShowFileChooser(WebView.this, callback::onReceiveValue,
                        new com.tencent.smtt.sdk.WebChromeClient.FileChooserParams() {
                    @Override
                    public String[] getAcceptTypes() {
                        return params.getAcceptTypes();
                    }
                });
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                client.onGeolocationPermissionsShowPrompt(origin, callback::invoke);
            }
        });
    }
}
