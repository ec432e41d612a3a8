/*
 * Base view holder that keeps one UIInfo value and redraws through refreshView. The context-only
 * constructor makes a FrameLayout the itemView and adds the view that initView returns. The
 * constructor that takes a view uses that view directly and calls initView only for its side
 * effects. setData stores the value and refreshes only when it is non-null.
 */
package com.selnovik.common.ui.recycleview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class RecyclerViewHolder<UIInfo> extends RecyclerView.ViewHolder {


    protected UIInfo mInfo;
    protected Context mContext;


    public RecyclerViewHolder(Context context) {
        this(new FrameLayout(context));
        // The context must be set before initView runs, so subclasses can use it there.
        this.mContext = context;
        // Here initView must return a non-null view, since its layout params are read next and it
        // is added to the frame.
        View view = initView();
        // RecyclerView params a holder sets on its view (e.g. full width) are the row's: the frame takes them
        if (view.getLayoutParams() instanceof RecyclerView.LayoutParams) {
            itemView.setLayoutParams(view.getLayoutParams());
        }
        ((ViewGroup) itemView).addView(view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    }

    public RecyclerViewHolder(Context context, View view) {
        this(view);
        this.mContext = context;
        // The return value is ignored here, because the given view is already the itemView.
        initView();
    }

    private RecyclerViewHolder(View itemView) {
        super(itemView);
    }


    public abstract View initView();


    public abstract void refreshView();


    public void setData(UIInfo info) {
        this.mInfo = info;
        // A null value is stored, but the view keeps showing the previous content.
        if (mInfo != null) {
            refreshView();
        }
    }

    public UIInfo getData() {
        return mInfo;
    }
}
