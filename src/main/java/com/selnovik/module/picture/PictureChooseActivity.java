/*
 * Lets the user pick images from the device's external media store and returns the chosen file
 * paths to the caller. onCreate reads a maximum count, the already chosen paths and extra photo
 * paths from the launch bundle, and hands them to a PictureChooseAdapter shown in a four-column
 * grid. It then starts a cursor loader over the images table. When the loader delivers a cursor,
 * the adapter is filled and the screen switches to its success state. The title-bar confirm button
 * puts the adapter's selection into the result intent under "pictures" and closes the screen.
 */
package com.selnovik.module.picture;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.selnovik.R;
import com.selnovik.common.ui.LoadingStateActivity;
import com.selnovik.common.util.ArrayUtil;
import com.selnovik.common.util.InjectUtil;
import com.selnovik.common.util.UIUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The LoaderManager calls back into this activity to create the images query and to deliver or
 * reset its cursor.
 */
public class PictureChooseActivity extends LoadingStateActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    @InjectUtil.From(R.id.rv_list)
    private RecyclerView rv_list;
    private PictureChooseAdapter mChooseAdapter;
    private int maxCount;
    private List<String> mPictureList; // 已选的图片列表

    /**
     * Columns requested from the media store; the adapter reads only the DATA column, the file
     * path.
     */
    private static final String[] STORE_IMAGES = new String[]{MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.MINI_THUMB_MAGIC};
    /**
     * Extra paths passed in under "photos"; the adapter shows them ahead of the gallery images.
     */
    private List<String> mPhotos;

    @Override
    protected View createSuccessView() {
        return UIUtil.inflate(this, R.layout.activity_picture_choose);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!checkData()) {
            finish();
        }

        initView();
        requestData();
    }

    private boolean checkData() {
        // Defaults to one picture when the caller passes no "max"; the adapter refuses additions
        // once the selection reaches this count.
        maxCount = mBundle.getInt("max", 1);
        mPictureList = mBundle.getStringArrayList("pictures");
        mPhotos = mBundle.getStringArrayList("photos");
        // Missing lists become empty ones, so the adapter setters and the submit path never
        // receive null.
        if (mPictureList == null) {
            mPictureList = new ArrayList<String>();
        }
        if (mPhotos == null) {
            mPhotos = new ArrayList<String>();
        }
        return true;
    }

    private void initView() {
        setTitleEnable(true);
        setTitleBackEnable(true);
        setTitleText("图片选择");

        TextView right = new TextView(this);
        right.setText("确定");
        right.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        right.setTextColor(UIUtil.getColorStateList(R.color.selector_color_text_white));
        right.setGravity(Gravity.CENTER);
        setTitleRight(right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmitClick();
            }
        });

        // Loader id 0 with no arguments; onCreateLoader ignores both and always queries the
        // external images table.
        getSupportLoaderManager().initLoader(0, null, this);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        rv_list.setLayoutManager(gridLayoutManager);
        mChooseAdapter = new PictureChooseAdapter(this, rv_list);
        mChooseAdapter.setMaxCount(maxCount);
        // The adapter keeps this same list object when it is non-empty, so toggling cells edits
        // mPictureList directly.
        mChooseAdapter.setSelected(mPictureList);
        mChooseAdapter.setPhotos(mPhotos);
        rv_list.setAdapter(mChooseAdapter);
        rv_list.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Five dip on every side of each cell, so neighbouring cells end up ten dip apart.
                int padding = UIUtil.dip2px(5);
                outRect.set(padding, padding, padding, padding);
            }
        });
    }

    /**
     * Left empty because the data comes from the loader started in initView.
     */
    @Override
    protected void requestData() {
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // No selection, arguments or sort order are given; the adapter reverses the row order
        // itself.
        return new CursorLoader(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                STORE_IMAGES, null, null, null);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Passing null only clears the adapter's path list and redraws the grid.
        mChooseAdapter.setData(null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // With no cursor there is nothing to show, so the screen closes without setting a result.
        if (cursor == null) {
            finish();
        } else {
            setLoadingState(LOAD_STATE_SUCCESS);
            mChooseAdapter.setData(cursor);
        }
    }

    private void onSubmitClick() {
        if (mChooseAdapter != null) {
            // This is the adapter's live list. The cast below holds for both the adapter's own
            // ArrayList and a list read from the bundle.
            List<String> selected = mChooseAdapter.getSelected();
            // An empty selection only shows a hint toast; the steps below still run and return the
            // empty list.
            if (ArrayUtil.isEmpty(selected)) {
                UIUtil.showShortToast("请选择相片");
            }

            Intent intent = new Intent();
            intent.putStringArrayListExtra("pictures", (ArrayList<String>) selected);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
