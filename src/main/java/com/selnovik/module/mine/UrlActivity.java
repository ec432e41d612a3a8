package com.selnovik.module.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selnovik.common.ui.BaseActivity;
import com.selnovik.protocol.base.DefaultCallback;
import com.selnovik.protocol.other.GetLinkUrlProtocol;

/**
 * Web page screen. Shows the "url" extra; without one, asks the server for the address of the
 * "type" extra (1 points rules, 2 registration terms) and shows that.
 */
public class UrlActivity extends BaseActivity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in code and set as the whole content view; no layout file is used.
        mWebView = new WebView(this);
        setContentView(mWebView);
        // The clients are set before the first load, so the first page already stays in this view.
        initView();

        // The url extra wins; an empty string counts as absent.
        String url = mBundle.getString("url");
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        } else {
            // With no type extra, 0 is requested.
            requestUrl(mBundle.getInt("type"));
        }
    }

    private void initView() {
        setTitleEnable(true);
        setTitleBackEnable(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Links open in this WebView rather than in a browser, and the page's title goes to the
        // title bar.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The title bar follows each page's title as it arrives.
                setTitleText(title);
            }
        });
    }

    private void requestUrl(int type) {
        GetLinkUrlProtocol.Param param = new GetLinkUrlProtocol.Param();
        param.type = type;
        GetLinkUrlProtocol protocol = new GetLinkUrlProtocol();
        protocol.setParam(param);
        protocol.send(this, new DefaultCallback<GetLinkUrlProtocol>() {
            @Override
            public void onSuccess(GetLinkUrlProtocol protocol) {
                // Lets DefaultCallback's own handling run before the page loads.
                super.onSuccess(protocol);
                String url = protocol.getResult().data;
                // If the reply failed or the address is empty, nothing is loaded and the view
                // stays blank.
                if (protocol.getResult().success && !TextUtils.isEmpty(url)) {
                    mWebView.loadUrl(url);
                }
            }
        });
    }
}
