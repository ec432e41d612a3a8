/*
 * Shows one message fetched by id, either as plain text or as a web page inside a WebView.
 * onCreate reads the id from the launch bundle, sets up the title bar and the WebView, and then
 * requests the record. A successful response stores the record and redraws the screen, and the
 * record's type decides which of the two views is shown.
 */
package com.selnovik.module.home.message;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.selnovik.R;
import com.selnovik.common.ui.LoadingStateActivity;
import com.selnovik.common.util.InjectUtil;
import com.selnovik.common.util.UIUtil;
import com.selnovik.model.MessageInfo;
import com.selnovik.protocol.base.DefaultCallback;
import com.selnovik.protocol.home.MessageDetailProtocol;

public class MessageDetailActivity extends LoadingStateActivity {

    @InjectUtil.From(R.id.tv_content)
    private TextView tv_content;

    @InjectUtil.From(R.id.wv_content)
    private WebView wv_content;

    /**
     * Message id taken from the launch bundle; 0 means no id was given.
     */
    private long mId;

    /**
     * Stays null until a successful response arrives.
     */
    private MessageInfo mData;

    @Override
    protected View createSuccessView() {
        return UIUtil.inflate(this, R.layout.activity_message_detail);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!checkData()) {
            // Without an id the screen closes, and nothing is set up or requested.
            finish();
            return;
        }
        initView();
        requestData();
    }

    private boolean checkData() {
        // A missing "id" and an explicit 0 both give 0, so either one makes checkData fail.
        mId = mBundle.getLong("id", 0);
        if (mId == 0) {
            return false;
        }
        return true;
    }

    private void initView() {
        setTitleEnable(true);
        setTitleBackEnable(true);
        WebSettings settings = wv_content.getSettings();
        // Zoom controls and the wide view port are turned off. JavaScript is turned on, and an
        // exception while enabling it is caught so that setup goes on.
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(false);
        try {
            wv_content.getSettings().setJavaScriptEnabled(true);
        } catch (Exception e) {

        }
    }

    private void refreshView() {
        // The screen stays blank until data arrives; a failed result leaves mData null and nothing
        // is drawn.
        if (mData != null) {
            setTitleText(mData.title);
            // Type 5 hides the text and loads the record's link in the WebView; any other type
            // hides the WebView and shows content as plain text.
            if (mData.type == 5) {
                //web
                tv_content.setVisibility(View.GONE);
                wv_content.setVisibility(View.VISIBLE);
                wv_content.loadUrl(mData.link);
            } else {
                tv_content.setVisibility(View.VISIBLE);
                wv_content.setVisibility(View.GONE);
                tv_content.setText(mData.content);
            }
        }
    }

    @Override
    protected void requestData() {
        MessageDetailProtocol.Param param = new MessageDetailProtocol.Param();
        param.id = mId;
        MessageDetailProtocol protocol = new MessageDetailProtocol();
        protocol.setParam(param);
        protocol.send(this, new DefaultCallback<MessageDetailProtocol>(this) {
            @Override
            public void onSuccess(MessageDetailProtocol protocol) {
                super.onSuccess(protocol);
                // mData is replaced only when the response reaches onSuccess and its result also
                // reports success.
                if (protocol.getResult().success) {
                    mData = protocol.getResult().data;
                    refreshView();
                }
            }
        });
    }
}
