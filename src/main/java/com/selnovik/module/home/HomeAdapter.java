/*
 * Binds home page entries (PageData) to list rows for a load-more RecyclerView. Every view type
 * gets an ItemHolder. The holder inflates its row layout and binds its annotated views through
 * InjectUtil. On refresh it splits the entry's moreData at semicolons into a title line and a
 * content line, then loads the entry's image. Tapping a row maps the entry's sourceType to an
 * Activity class and opens it with the entry's sourceId as the "id" extra.
 */
package com.selnovik.module.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnovik.R;
import com.selnovik.common.ui.recycleview.LoadMoreAdapter;
import com.selnovik.common.ui.recycleview.RecyclerViewHolder;
import com.selnovik.common.util.ConvertUtils;
import com.selnovik.common.util.ImageUtil;
import com.selnovik.common.util.InjectUtil;
import com.selnovik.common.util.UIUtil;
import com.selnovik.model.PageData;

public class HomeAdapter extends LoadMoreAdapter<PageData> {

    public HomeAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);

    }

    @Override
    public RecyclerViewHolder onCreateHolder(int viewType) {
        return new ItemHolder(mContext);
    }

    public class TitleHolder extends RecyclerViewHolder<String> {

        public TitleHolder(Context context) {
            super(context);
        }

        @Override
        public View initView() {
            View layout = UIUtil.inflate(mContext, R.layout.fragment_home_list_title);
            InjectUtil.inject(this, layout);
            return layout;
        }

        @Override
        public void refreshView() {

        }

    }

    public class ItemHolder extends RecyclerViewHolder<PageData>
            implements View.OnClickListener {

        @InjectUtil.From(R.id.iv_icon)
        private ImageView iv_icon;

        @InjectUtil.From(R.id.tv_title)
        private TextView tv_title;

        @InjectUtil.From(R.id.tv_content)
        private TextView tv_content;

        public ItemHolder(Context context) {
            super(context);
        }

        @Override
        public View initView() {
            View layout = UIUtil.inflate(mContext, R.layout.fragment_home_list_holder);
            // Fields marked @InjectUtil.From are filled from this layout here, so refreshView
            // depends on initView having run first.
            InjectUtil.inject(this, layout);
            layout.setOnClickListener(this);
            return layout;
        }

        @Override
        public void refreshView() {
            // Both texts are cleared first because holders are reused; an entry with empty
            // moreData would otherwise keep the previous row's text.
            tv_title.setText("");
            tv_content.setText("");
            if (!TextUtils.isEmpty(mInfo.moreData)) {
                // Example: "Lake;Open daily;extra" gives title "Lake" and content "Open daily",
                // and the third part is ignored. "Lake" alone leaves the content empty.
                String[] datas = mInfo.moreData.split(";");
                if (datas != null && datas.length > 0) {
                    tv_title.setText(datas[0]);
                    if (datas.length > 1) {
                        tv_content.setText(datas[1]);
                    }
                }
            }

            ImageUtil.load(mContext, iv_icon, mInfo.imageUrlCdn);
        }

        @Override
        public void onClick(View v) {
            // When no Activity class comes back for the source type, the tap does nothing.
            Class<? extends Activity> aClass = ConvertUtils.convertTypeToActivityClass(mInfo.sourceType);
            if (aClass != null) {
                Intent intent = new Intent(mContext, aClass);
                intent.putExtra("id", mInfo.sourceId);
                mContext.startActivity(intent);
            }
        }

    }

}
