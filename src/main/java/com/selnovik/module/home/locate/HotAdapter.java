/*
 * A grid adapter for hot towns. Each item is a centred, rounded text view showing the town's name.
 * Tapping an item ends the hosting activity with RESULT_OK and the town name under the "town"
 * extra.
 */
package com.selnovik.module.home.locate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.selnovik.R;
import com.selnovik.common.ui.BaseActivity;
import com.selnovik.common.ui.recycleview.BaseViewHolder;
import com.selnovik.common.ui.recycleview.LinearAdapter;
import com.selnovik.common.util.UIUtil;
import com.selnovik.model.Town;

public class HotAdapter extends LinearAdapter<Town> {

	public HotAdapter(Context context) {
		super(context);
	}
	
	@Override
	public BaseViewHolder<Town> getItemHolder() {
		return new ItemHolder(mContext);
	}
	
	public static class ItemHolder extends BaseViewHolder<Town> implements View.OnClickListener {
		
		private TextView mTv;
		
		public ItemHolder(Context context) {
			super(context);
		}

		@Override
		public View initView() {
			mTv = new TextView(mContext);
			mTv.setBackgroundResource(R.drawable.selector_sp_white_gray_radius);
			// The minimum height is 34 dp, converted to pixels.
			mTv.setMinHeight(UIUtil.dip2px(34));
			mTv.setGravity(Gravity.CENTER);
			mTv.setOnClickListener(this);
			return mTv;
		}

		@Override
		public void refreshView() {
			mTv.setText(mInfo.town);
		}

		@Override
		public void onClick(View v) {
			// The holder's context must be a BaseActivity or this cast throws; LocateActivity
			// builds the adapter with itself as context.
			BaseActivity activity = (BaseActivity) mContext;
			
			Intent intent = new Intent();
			intent.putExtra("town", mInfo.town);
			activity.setResult(Activity.RESULT_OK, intent);
			
			activity.finish();
		}
	}

}
