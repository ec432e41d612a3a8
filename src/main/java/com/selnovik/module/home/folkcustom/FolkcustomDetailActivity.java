/*
 * Shows one folk custom in six tabs: six text tabs, plus a frame holding six
 * FolkcustomDetailHolder pages stacked so that only the chosen one is visible. The custom's id and
 * title come from the starting intent, and without a nonzero id the screen closes. Each tab's tag
 * and its holder's type are both its index plus one. That number links a tapped tab to its page
 * and to the section the server is asked for. A page's data is requested the first time its tab is
 * chosen.
 */
package com.selnovik.module.home.folkcustom;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selnovik.R;
import com.selnovik.common.ui.BaseActivity;
import com.selnovik.common.ui.ILoadingState;
import com.selnovik.common.util.InjectUtil;
import com.selnovik.common.util.UIUtil;
import com.selnovik.protocol.base.DefaultCallback;
import com.selnovik.protocol.home.FolkcustomDetailProtocol;

import java.util.ArrayList;
import java.util.List;

public class FolkcustomDetailActivity extends BaseActivity implements View.OnClickListener
{
    @InjectUtil.From(R.id.tv_custom)
    private TextView tv_custom;

    @InjectUtil.From(R.id.tv_special)
    private TextView tv_special;

    @InjectUtil.From(R.id.tv_clothes)
    private TextView tv_clothes;

    @InjectUtil.From(R.id.tv_festival)
    private TextView tv_festival;

    @InjectUtil.From(R.id.tv_faith)
    private TextView tv_faith;

    @InjectUtil.From(R.id.tv_do_dont)
    private TextView tv_do_dont;

    @InjectUtil.From(R.id.fl_content_layout)
    private FrameLayout fl_content_layout;

    /**
     * The tab currently chosen; refreshView colors this one as selected and all the others as
     * plain.
     */
    private View mSelecteView;

    private List<TextView> mItemViews = new ArrayList<>();

    private List<FolkcustomDetailHolder> mHolders = new ArrayList<>();

    private String mTitle;

    /**
     * Id of the custom being shown, sent with every section request; 0 means the intent carried
     * none.
     */
    private long mCustomId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folkcustom_detail);

        // After a failed check the screen closes, and nothing is set up or requested.
        if (!checkData()){
            finish();
            return;
        }

        initView();
        refreshView();
    }

    private boolean checkData()
    {
       mTitle = mBundle.getString("title");
        // A missing id reads as 0 through this default, which the check below rejects; the title
        // is not checked.
        mCustomId = mBundle.getLong("id",0);
        if(mCustomId == 0){
            return false;
        }
        return true;
    }

    private void initView()
    {
        setTitleEnable(true);
        setTitleBackEnable(true);
        setTitleText(mTitle);

        mItemViews.add(tv_custom);
        mItemViews.add(tv_special);
        mItemViews.add(tv_clothes);
        mItemViews.add(tv_festival);
        mItemViews.add(tv_faith);
        mItemViews.add(tv_do_dont);

        // One holder per tab, in the same order as mItemViews, so index i in both lists is the
        // same section.
        mHolders.add(new FolkcustomDetailHolder(this));
        mHolders.add(new FolkcustomDetailHolder(this));
        mHolders.add(new FolkcustomDetailHolder(this));
        mHolders.add(new FolkcustomDetailHolder(this));
        mHolders.add(new FolkcustomDetailHolder(this));
        mHolders.add(new FolkcustomDetailHolder(this));

        for (int i = 0;i<mItemViews.size();i++){
            TextView textView = mItemViews.get(i);
            textView.setOnClickListener(this);
            // Tags run 1 to 6, and onLeftTapClick subtracts one to find the holder: tv_festival
            // gets tag 4 and maps to mHolders index 3, whose type 4 selects the festival fields.
            textView.setTag(i+1);
        }

        for (int i = 0;i<mHolders.size();i++){
            FolkcustomDetailHolder holder = mHolders.get(i);
            holder.setType(i+1);
            // All pages are added to the frame at once; onLeftTapClick shows one and hides the
            // rest instead of swapping views in and out.
            fl_content_layout.addView(holder.getRootView(), ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        }

        // Selects the first tab, so the screen opens on the custom section and requests it.
        onLeftTapClick(tv_custom);
    }


    @Override
    public void onClick(View v)
    {
        if(v == tv_custom){
            onLeftTapClick(tv_custom);
        }else if (v == tv_special){
            onLeftTapClick(tv_special);
        }else if (v == tv_clothes){
            onLeftTapClick(tv_clothes);
        }else if (v == tv_festival){
            onLeftTapClick(tv_festival);
        }else if (v == tv_faith){
            onLeftTapClick(tv_faith);
        }else if (v == tv_do_dont){
            onLeftTapClick(tv_do_dont);
        }
    }

    private void onLeftTapClick(TextView v)
    {
        mSelecteView = v;

        refreshView();

        // The tag was set as a boxed int in initView, so this cast depends on initView having run.
        int type = (int) v.getTag();
        final FolkcustomDetailHolder holder = mHolders.get(type-1);
        /**
         * 加载数据
         */
        if (holder.getData()==null&& holder.getLoadState()==-1){
            requestData(holder);
        }

        for (int i = 0;i<mHolders.size();i++){
            FolkcustomDetailHolder detailHolder = mHolders.get(i);
            detailHolder.getRootView().setVisibility(holder == detailHolder? View.VISIBLE: View.GONE);
        }
    }


    public void refreshView()
    {
        for (int i = 0;i<mItemViews.size();i++){
            TextView textView = mItemViews.get(i);
            if(mSelecteView == textView){
                textView.setTextColor(UIUtil.getColorStateList(R.color.selector_color_text_blue));
                textView.setBackgroundResource(R.color.color_white_normal);
            }else{
                textView.setTextColor(UIUtil.getColorStateList(R.color.selector_color_text_black));
                textView.setBackgroundResource(R.color.color_transparent);
            }
        }
    }


    private void requestData(final FolkcustomDetailHolder holder)
    {
        // 0 = loading, 1 = success, 2 = error, 3 = no data
        holder.setLoadState(ILoadingState.LOAD_STATE_LOADING);
        FolkcustomDetailProtocol.Param param = new FolkcustomDetailProtocol.Param();
        param.id=mCustomId;
        // The holder's type tells the server which of the six sections to return.
        param.type = holder.getType();
        FolkcustomDetailProtocol protocol = new FolkcustomDetailProtocol();
        protocol.setParam(param);
        protocol.send(this, new DefaultCallback<FolkcustomDetailProtocol>() {

            @Override
            public void onSuccess(FolkcustomDetailProtocol protocol) {
                super.onSuccess(protocol);
                if (protocol.getResult().success==true){
                    holder.setLoadState(ILoadingState.LOAD_STATE_SUCCESS);
                    holder.setData(protocol.getResult().data);
                }else {
                    holder.setLoadState(ILoadingState.LOAD_STATE_NO_DATA);
                }
            }

            @Override
            public void onFailure(FolkcustomDetailProtocol protocol) {
                super.onFailure(protocol);
                holder.setLoadState(ILoadingState.LOAD_STATE_NET_FAIL);
            }
        });
    }
}
