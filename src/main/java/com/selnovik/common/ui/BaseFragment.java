package com.selnovik.common.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selnovik.common.util.InjectUtil;

/**
 * Tab fragment whose view is made once by createPersistentView and kept, so its state survives
 * the pager destroying and recreating the fragment's view.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Tied to this fragment instance; it is dropped only together with the fragment.
     */
    private View mPersistentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mPersistentView == null) {
            mPersistentView = createPersistentView(inflater);
            // Injection runs only when the view is first made, because the same view is returned
            // afterwards.
            InjectUtil.inject(this, mPersistentView);
        } else if (mPersistentView.getParent() != null) {
            // The kept view may still hang in the old container; it can only have one parent.
            ((ViewGroup) mPersistentView.getParent()).removeView(mPersistentView);
        }
        return mPersistentView;
    }

    protected abstract View createPersistentView(LayoutInflater inflater);

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    /**
     * 页面被选中时调用
     */
    public void onSelected() {
    }
}
