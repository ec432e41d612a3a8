/*
 * Binds message records into a paged list and opens the matching screen when one is tapped. Each
 * row shows a title, a time, the message text, an image and an unread dot. A tap marks the record
 * read locally, redraws the row, routes by message type to an article detail, a web page or the
 * wallet, and then tells the server the message was read. Paging itself comes from the
 * LoadMoreAdapter base.
 */
package com.selnovik.module.home.message;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnovik.R;
import com.selnovik.common.ui.recycleview.LoadMoreAdapter;
import com.selnovik.common.ui.recycleview.RecyclerViewHolder;
import com.selnovik.common.util.DateUtil;
import com.selnovik.common.util.ImageUtil;
import com.selnovik.common.util.InjectUtil;
import com.selnovik.common.util.UIUtil;
import com.selnovik.model.MessageInfo;
import com.selnovik.module.home.raider.RaiderDetailActivity;
import com.selnovik.module.mine.MyWalletActivity;
import com.selnovik.module.mine.UrlActivity;
import com.selnovik.protocol.base.DefaultCallback;
import com.selnovik.protocol.home.MessageDetailProtocol;

public class MessageAdapter extends LoadMoreAdapter<MessageInfo> {

    public MessageAdapter(Context ctx, RecyclerView recycler) {
        super(ctx, recycler);
    }

    @Override
    public RecyclerViewHolder onCreateHolder(int type) {
        return new ItemHolder(mContext);
    }

    public class ItemHolder extends RecyclerViewHolder<MessageInfo> implements View.OnClickListener {

        @InjectUtil.From(R.id.v_message_status)
        private View v_message_status;

        @InjectUtil.From(R.id.iv_icon)
        private ImageView iv_icon;

        @InjectUtil.From(R.id.tv_name)
        private TextView tv_name;

        @InjectUtil.From(R.id.tv_time)
        private TextView tv_time;

        @InjectUtil.From(R.id.tv_content)
        private TextView tv_content;

        public ItemHolder(Context ctx) {
            super(ctx);
        }

        @Override
        public View initView() {
            View view = UIUtil.inflate(mContext, R.layout.activity_message_list_holder);
            InjectUtil.inject(this, view);
            // The whole row is the tap target, and this holder handles the tap.
            view.setOnClickListener(this);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
            return view;
        }

        @Override
        public void refreshView() {
            tv_name.setText(mInfo.title);
            // createTime is a long formatted with the pattern yyyy-MM-dd H:mm. A single H prints
            // the hour without a leading zero, so a morning time shows as 7:09 and not 07:09.
            tv_time.setText(DateUtil.longToStr(mInfo.createTime, "yyyy-MM-dd H:mm"));
            tv_content.setText(mInfo.content);
            ImageUtil.load(mContext, iv_icon, mInfo.imageUrlCdn);
            // Status 0 means unread, and the dot shows only in that case; onClick sets 1 to clear
            // it.
            v_message_status.setVisibility(mInfo.status == 0 ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            // Setting status on the bound record and then calling refreshView hides the dot at
            // once, without waiting for the server.
            mInfo.status = 1;
            refreshView();
            // Type 4 opens the detail screen with targetId passed as "id", and type 5 opens the
            // record's link in UrlActivity. Every other type, including unknown ones, goes to the
            // wallet.
            if (mInfo.type == 4) {
                Intent intent = new Intent(mContext, RaiderDetailActivity.class);
                intent.putExtra("id", mInfo.targetId);
                mContext.startActivity(intent);
            } else if (mInfo.type == 5) {
                Intent intent = new Intent(mContext, UrlActivity.class);
                intent.putExtra("url", mInfo.link);
                mContext.startActivity(intent);
            } else {
                Intent intent = new Intent(mContext, MyWalletActivity.class);
                mContext.startActivity(intent);
            }
            // mark the message as read on the server
            MessageDetailProtocol.Param param = new MessageDetailProtocol.Param();
            param.id = mInfo.id;
            MessageDetailProtocol protocol = new MessageDetailProtocol();
            protocol.setParam(param);
            // No handler is overridden on this callback, so the row keeps its local read state
            // whatever the server answers.
            protocol.send(null, new DefaultCallback<MessageDetailProtocol>() {
            });
        }
    }
}
