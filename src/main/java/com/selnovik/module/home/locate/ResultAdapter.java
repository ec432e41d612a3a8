/*
 * Shows plain town-name strings as single-line rows, and a tap on any row returns that name to the
 * hosting screen and closes it. The result is sent back under the same "town" extra that the
 * location list's town rows use, so a caller can read both lists the same way.
 */
package com.selnovik.module.home.locate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.selnovik.R;
import com.selnovik.common.ui.BaseActivity;
import com.selnovik.common.ui.recycleview.RecyclerViewAdapter;
import com.selnovik.common.ui.recycleview.RecyclerViewHolder;
import com.selnovik.common.util.InjectUtil;
import com.selnovik.common.util.UIUtil;

public class ResultAdapter extends RecyclerViewAdapter<String> {

    public ResultAdapter(Context ctx, RecyclerView recycler) {
        super(ctx, recycler);
    }

    @Override
    public RecyclerViewHolder onCreateHolder(int type) {
        return new ItemHolder(mContext);
    }

    public class ItemHolder extends RecyclerViewHolder<String> implements View.OnClickListener {

        @InjectUtil.From(R.id.tv_town)
        private TextView tv_town;

        public ItemHolder(Context ctx) {
            super(ctx);
        }

        @Override
        public View initView() {
            View view = UIUtil.inflate(mContext, R.layout.activity_locate_reslut_list_holder);
            InjectUtil.inject(this, view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
            // This replaces the listener set just above, so a tap anywhere on the row, not only on
            // one inner view, reaches onClick.
            view.setOnClickListener(this);
            return view;
        }

        @Override
        public void refreshView() {
            // mInfo is the string itself, so the text shown on the row is exactly the value sent
            // back on tap.
            tv_town.setText(mInfo);
        }

        @Override
        public void onClick(View v) {
            // This requires a BaseActivity context. The result carries this row's string as the
            // "town" extra, and finish delivers it to the caller.
            BaseActivity activity = (BaseActivity) mContext;
            Intent intent = new Intent();
            intent.putExtra("town", mInfo);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }
}
