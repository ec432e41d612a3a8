/*
 * Binds a data item to a reusable view: the root view is built once and tagged with its holder,
 * and setData redraws it.
 */
package com.selnovik.common.ui;

import android.content.Context;
import android.view.View;

public abstract class BaseHolder<UIInfo> {

    protected Context mContext;
    protected View mRootView;
    protected UIInfo mInfo;

    public BaseHolder(Context context){
        mContext = context;
        // initView runs inside the base constructor, before subclass fields are initialised, so it
        // must not depend on them.
        mRootView = initView();
        mRootView.setTag(this);
    }

    public final void setData(UIInfo info){
        mInfo = info;
        // A null item is stored but causes no redraw.
        if(mInfo != null) {
            refreshView();
        }
    }

    public UIInfo getData(){
        return mInfo;
    }
    protected abstract View initView();

    public abstract void refreshView();

    public View getRootView(){
        return mRootView;
    }
}
