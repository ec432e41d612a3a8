/*
 * Image carousel built on LooperView: each item is a string that ImageUtil.load puts into an
 * ImageView, and clicks report the view and that string to an optional listener. Holders wrap the
 * ImageView in a FrameLayout; LooperView creates, binds and recycles them.
 */
package com.selnovik.common.ui.loopview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selnovik.common.ui.BaseHolder;
import com.selnovik.common.util.ImageUtil;

public class ImageLooperView extends LooperView<String, ImageLooperView.ImageHolder> {
    /**
     * May stay null, in which case clicks do nothing; it is read at click time, so setting it
     * after the holders exist still works.
     */
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(View v, String info);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public ImageLooperView(Context context) {
        super(context);
    }

    @Override
    public ImageHolder newHolder(ViewGroup container) {
        // The container is not used; every call builds a new holder, and LooperView reuses them
        // through its cache.
        return new ImageHolder(getContext());
    }

    public class ImageHolder extends BaseHolder<String> {

        private ImageView mImageView;

        public ImageHolder(Context context) {
            super(context);
        }

        @Override
        protected View initView() {
            FrameLayout frameLayout = new FrameLayout(mContext);
            mImageView = new ImageView(mContext);
            frameLayout.addView(mImageView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mListener) {
                        // mInfo is read when the click happens, so a recycled holder reports the
                        // item it currently shows.
                        mListener.onItemClick(mImageView, mInfo);
                    }
                }
            });
            return frameLayout;
        }

        @Override
        public void refreshView() {
            // Called to rebind whenever the holder receives new data.
            ImageUtil.load(mContext, mImageView, mInfo);
        }
    }
}
