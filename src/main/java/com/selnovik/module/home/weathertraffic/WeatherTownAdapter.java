/*
 * Binds Town.TownWrapper entries to rows of a RecyclerView. Each row shows exactly one of three
 * views, chosen by the entry's type: 0 gives a key header, 1 a city label, 2 a clickable town
 * label. initView inflates and wires a row, and refreshView later fills it from the holder's
 * mInfo. A tap on a town label passes that entry's name to the listener registered through
 * setOnTownChangedListener.
 */
package com.selnovik.module.home.weathertraffic;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selnovik.R;
import com.selnovik.common.ui.recycleview.RecyclerViewAdapter;
import com.selnovik.common.ui.recycleview.RecyclerViewHolder;
import com.selnovik.common.util.InjectUtil;
import com.selnovik.common.util.UIUtil;
import com.selnovik.model.Town;

public class WeatherTownAdapter extends RecyclerViewAdapter<Town.TownWrapper> {

    /**
     * Optional listener: while it is null, taps on town labels are ignored.
     */
    private OnTownChangedListener mOnTownChangedListener;

    public WeatherTownAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
    }

	@Override
	public RecyclerViewHolder onCreateHolder(int viewType) {
		return new ItemHolder(mContext);
	}
    
    public void setOnTownChangedListener(OnTownChangedListener listener) {
        this.mOnTownChangedListener = listener;
    }

    /**
     * One row holder. Its fields are filled by injection in initView, and refreshView shows the
     * view that matches the bound entry.
     */
    public class ItemHolder extends RecyclerViewHolder<Town.TownWrapper> implements View.OnClickListener {
    	
    	@InjectUtil.From(R.id.fl_key)
    	private FrameLayout fl_key;
    	@InjectUtil.From(R.id.tv_key)
    	private TextView tv_key;
    	@InjectUtil.From(R.id.tv_city)
    	private TextView tv_city;
    	@InjectUtil.From(R.id.tv_town)
    	private TextView tv_town;

    	public ItemHolder(Context context) {
    		super(context);
    	}

    	@Override
    	public View initView() {
    		View view = UIUtil.inflate(mContext, R.layout.activity_weathertraffic_town_holder);

    		// Fills the @InjectUtil.From fields from the inflated view. tv_town is used below, so
    		// this call must come first.
    		InjectUtil.inject(this, view);
    		
    		view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 消费点击
                }
            });
    		// The row takes the full list width and wraps its content's height.
    		view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
    		
    		// Only the town label reacts to taps. Key and city rows just display text.
    		tv_town.setOnClickListener(this);
    		
    		return view;
    	}

    	@Override
    	public void refreshView() {
    	    // Every view is hidden first because holders are reused. Otherwise a holder that last
    	    // showed a town, then rebound to a city, would show both labels.
    	    fl_key.setVisibility(View.GONE);
            tv_city.setVisibility(View.GONE);
            tv_town.setVisibility(View.GONE);
            
    		// A type other than 0, 1 or 2 leaves the row with nothing visible.
    		if (mInfo.type == 0) {
    		    fl_key.setVisibility(View.VISIBLE);
    		    tv_key.setText(mInfo.name);
    		} else if (mInfo.type == 1) {
    		    tv_city.setVisibility(View.VISIBLE);
                tv_city.setText(mInfo.name);
    		} else if (mInfo.type == 2) {
    		    tv_town.setVisibility(View.VISIBLE);
    		    tv_town.setText(mInfo.name);
    		}
    	}

        @Override
        public void onClick(View view) {
            if (mOnTownChangedListener != null) {
                // Passes the entry's name string, not the wrapper, to the listener.
                mOnTownChangedListener.onTownChanged(mInfo.name);
            }
        }
    }
    
    public static interface OnTownChangedListener {
        public void onTownChanged(String town);
    }
}
