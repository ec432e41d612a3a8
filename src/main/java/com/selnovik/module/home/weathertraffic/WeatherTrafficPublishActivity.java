/*
 * Lets the user publish a weather and traffic report for a road segment near a chosen town, with
 * up to six photos. onCreate wires the views through initView, then requestData fetches the
 * segments for the device location and selected town and fills the spinner, photo slots and town
 * index through refreshView. Submitting runs check(), which validates the form and stores the
 * chosen weather and traffic labels. It then goes through doSumbitSetp1, which uploads photos if
 * there are any, and doSumbitSetp2, which saves the report. Picking a town in the drawer list
 * calls onTownChanged, which reloads the segments for that town.
 */
package com.selnovik.module.home.weathertraffic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnovik.R;
import com.selnovik.common.manager.MapManager;
import com.selnovik.common.manager.StoreManager;
import com.selnovik.common.ui.BaseActivity;
import com.selnovik.common.ui.LoadingStateActivity;
import com.selnovik.common.ui.dailog.DialogUtil;
import com.selnovik.common.ui.dailog.ProgressDialog;
import com.selnovik.common.ui.widget.SwipeLayout;
import com.selnovik.common.util.ArrayUtil;
import com.selnovik.common.util.ImageUtil;
import com.selnovik.common.util.InjectUtil;
import com.selnovik.common.util.JsonUtil;
import com.selnovik.common.util.UIUtil;
import com.selnovik.model.LocationInfo;
import com.selnovik.model.PicInfo;
import com.selnovik.model.SegmentInfo;
import com.selnovik.model.Town;
import com.selnovik.model.UserInfo;
import com.selnovik.module.picture.PictureChooseActivity;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.DefaultCallback;
import com.selnovik.protocol.home.WeatherTrafficGetSegmentProtocol;
import com.selnovik.protocol.home.WeatherTrafficSaveProtocol;
import com.selnovik.protocol.other.UploadPicProtocol;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as the click listener for the submit button, the photo slots and the weather and traffic
 * labels. It also receives town picks from the drawer's town adapter.
 */
public class WeatherTrafficPublishActivity extends LoadingStateActivity implements View.OnClickListener,
        WeatherTownAdapter.OnTownChangedListener {
    /**
     * Both the gallery chooser and the camera launch use this code; each launch passes its own
     * result listener, and each listener checks the code again before acting.
     */
    private static final int REQUEST_CODE_PIC = 99;
    /**
     * Six photo slots; slot i shows mImagePaths.get(i), and the slot right after the last image
     * acts as the add-photo button.
     */
    @InjectUtil.From(R.id.iv_photo1)
    private ImageView iv_photo1;
    @InjectUtil.From(R.id.iv_photo2)
    private ImageView iv_photo2;
    @InjectUtil.From(R.id.iv_photo3)
    private ImageView iv_photo3;
    @InjectUtil.From(R.id.iv_photo4)
    private ImageView iv_photo4;
    @InjectUtil.From(R.id.iv_photo5)
    private ImageView iv_photo5;
    @InjectUtil.From(R.id.iv_photo6)
    private ImageView iv_photo6;
    @InjectUtil.From(R.id.bt_submit)
    private Button bt_submit;
    @InjectUtil.From(R.id.acs_segment)
    private AppCompatSpinner acs_segment;
    /**
     * Ten single-choice weather labels; the text of the selected one becomes the weather value
     * that is sent.
     */
    @InjectUtil.From(R.id.tv_weather_1)
    private TextView tv_weather_1;
    @InjectUtil.From(R.id.tv_weather_2)
    private TextView tv_weather_2;
    @InjectUtil.From(R.id.tv_weather_3)
    private TextView tv_weather_3;
    @InjectUtil.From(R.id.tv_weather_4)
    private TextView tv_weather_4;
    @InjectUtil.From(R.id.tv_weather_5)
    private TextView tv_weather_5;
    @InjectUtil.From(R.id.tv_weather_6)
    private TextView tv_weather_6;
    @InjectUtil.From(R.id.tv_weather_7)
    private TextView tv_weather_7;
    @InjectUtil.From(R.id.tv_weather_8)
    private TextView tv_weather_8;
    @InjectUtil.From(R.id.tv_weather_9)
    private TextView tv_weather_9;
    @InjectUtil.From(R.id.tv_weather_10)
    private TextView tv_weather_10;
    /**
     * Five single-choice traffic labels; the text of the selected one becomes the traffic value
     * that is sent.
     */
    @InjectUtil.From(R.id.tv_traffic_1)
    private TextView tv_traffic_1;
    @InjectUtil.From(R.id.tv_traffic_2)
    private TextView tv_traffic_2;
    @InjectUtil.From(R.id.tv_traffic_3)
    private TextView tv_traffic_3;
    @InjectUtil.From(R.id.tv_traffic_4)
    private TextView tv_traffic_4;
    @InjectUtil.From(R.id.tv_traffic_5)
    private TextView tv_traffic_5;
    @InjectUtil.From(R.id.tv_segment)
    private TextView tv_segment;
    @InjectUtil.From(R.id.et_temperature)
    private EditText et_temperature;
    @InjectUtil.From(R.id.et_weather_des)
    private EditText et_weather_des;
    @InjectUtil.From(R.id.et_traffic_des)
    private EditText et_traffic_des;
    @InjectUtil.From(R.id.sl_layout)
    private SwipeLayout sl_layout;
    @InjectUtil.From(R.id.ll_city)
    private LinearLayout ll_city;
    @InjectUtil.From(R.id.rv_list_twon)
    private RecyclerView rv_list_twon;
    @InjectUtil.From(R.id.ll_photo_layout1)
    private LinearLayout ll_photo_layout1;
    @InjectUtil.From(R.id.ll_photo_layout2)
    private LinearLayout ll_photo_layout2;
    private WeatherTownAdapter mTownAdapter;
    /**
     * Town named in the title and sent as selectedTown in the segment request; it starts from the
     * "town" extra and is replaced by onTownChanged.
     */
    private String mSelectedTown;
    /**
     * Parallel lists rebuilt together in requestData: index i holds the name and the id of the
     * same segment. Ids are kept as strings and turned back into an int in doSumbitSetp2.
     */
    private List<String> mSegments = new ArrayList<>();
    private List<String> mSegmentIds = new ArrayList<>();
    /**
     * Spinner position into mSegments/mSegmentIds, or -1 when the spinner reports no selection;
     * check() rejects any value outside the id list.
     */
    private int mSelectedSegmentIndex = 0;
    private List<ImageView> mImageViews = new ArrayList<>();
    private List<TextView> mWeatherView = new ArrayList<>();
    private List<TextView> mTrafficView = new ArrayList<>();
    /**
     * Paths of every image to upload, from both the gallery chooser and the camera, in slot order.
     */
    private List<String> mImagePaths = new ArrayList<>();//已选择图片
    /**
     * Only the camera shots, passed to the chooser so it can offer them alongside gallery images.
     */
    private List<String> mPhotos = new ArrayList<>();//已拍摄照片
    private TextView tv_selected_town;
    /**
     * Set by check() and read by doSumbitSetp2, so check() must pass before the save request is
     * built.
     */
    private String mWeather;
    private String mTraffic;
    /**
     * Pool of index labels that refreshView draws from before it creates new TextViews.
     */
    private List<TextView> mCache = new ArrayList<>();

    @Override
    protected View createSuccessView() {
        return UIUtil.inflate(this, R.layout.activity_weathertraffic_publish);
    }

    /**
     * Town list decoded from the "allTown" JSON extra; it feeds the drawer adapter and, for
     * wrappers with type 0, the side index.
     */
    private List<Town.TownWrapper> mAllTown = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must come first: the segment callback reaches refreshView, which uses the
        // adapter and views that initView creates.
        initView();
        requestData();
    }

    private void initView() {
        setTitleEnable(true);
        setTitleBackEnable(true);
        mSelectedTown = mBundle.getString("town");
        String allTown = mBundle.getString("allTown");
        mAllTown = JsonUtil.toList(allTown, Town.TownWrapper.class);
        // Title-bar button that toggles the town drawer. The button is disabled until the toggle's
        // completion runnable re-enables it, so repeated taps cannot start overlapping toggles.
        final TextView right = new TextView(this);
        Drawable drawable = UIUtil.getDrawable(R.mipmap.ic_traffic_change_town);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        right.setCompoundDrawables(null, null, drawable, null);
        right.setText("切换");
        right.setTextColor(Color.WHITE);
        right.setGravity(Gravity.CENTER);
        right.setCompoundDrawablePadding(UIUtil.dip2px(4));
        setTitleRight(right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                right.setEnabled(false);
                sl_layout.toggle(new Runnable() {
                    @Override
                    public void run() {
                        right.setEnabled(true);
                    }
                });
            }
        });
        setTitleText(mSelectedTown + " - 路况发布");
        mImageViews.add(iv_photo1);
        mImageViews.add(iv_photo2);
        mImageViews.add(iv_photo3);
        mImageViews.add(iv_photo4);
        mImageViews.add(iv_photo5);
        mImageViews.add(iv_photo6);
        // All slots start hidden; refreshView reveals only the add-photo slot, and the image
        // loader fills the slots with chosen images.
        for (int i = 0; i < mImageViews.size(); i++) {
            mImageViews.get(i).setOnClickListener(this);
            mImageViews.get(i).setVisibility(View.GONE);
        }
        mWeatherView.add(tv_weather_1);
        mWeatherView.add(tv_weather_2);
        mWeatherView.add(tv_weather_3);
        mWeatherView.add(tv_weather_4);
        mWeatherView.add(tv_weather_5);
        mWeatherView.add(tv_weather_6);
        mWeatherView.add(tv_weather_7);
        mWeatherView.add(tv_weather_8);
        mWeatherView.add(tv_weather_9);
        mWeatherView.add(tv_weather_10);
        for (int i = 0; i < mWeatherView.size(); i++) {
            mWeatherView.get(i).setOnClickListener(this);
        }
        // Preselecting the first weather label and the first traffic label means check() finds a
        // selection unless the user changes nothing.
        mWeatherView.get(0).setSelected(true);
        mTrafficView.add(tv_traffic_1);
        mTrafficView.add(tv_traffic_2);
        mTrafficView.add(tv_traffic_3);
        mTrafficView.add(tv_traffic_4);
        mTrafficView.add(tv_traffic_5);
        for (int i = 0; i < mTrafficView.size(); i++) {
            mTrafficView.get(i).setOnClickListener(this);
        }
        mTrafficView.get(0).setSelected(true);
        // Keeps tv_segment and mSelectedSegmentIndex in step with the spinner. The position is
        // valid for mSegments because the spinner's adapter is built over that same list.
        acs_segment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                tv_segment.setText(mSegments.get(position));
                mSelectedSegmentIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                tv_segment.setText("");
                mSelectedSegmentIndex=-1;
            }
        });
        bt_submit.setOnClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        rv_list_twon.setLayoutManager(linearLayoutManager);
        // The header shows the current town through tv_selected_town, which onTownChanged updates.
        mTownAdapter = new WeatherTownAdapter(this, rv_list_twon);
        mTownAdapter.setOnTownChangedListener(this);
        View view = UIUtil.inflate(this, R.layout.activity_weathertraffic_town_header);
        tv_selected_town = (TextView) view.findViewById(R.id.tv_selected_town);
        mTownAdapter.setHeaderView(view);
        rv_list_twon.setAdapter(mTownAdapter);
    }

    /**
     * Runs after each successful segment load and each photo change. It reveals the add-photo slot
     * and rebuilds the spinner adapter and the side index. For example, with 2 images the loop
     * stops at i == 2 and shows slot 3 with the picker icon. With 6 images i never reaches 6, so
     * no add slot appears.
     */
    private void refreshView() {
        for (int i = 0; i < mImageViews.size(); i++) {
            if (i == mImagePaths.size()) {
                ImageView imageView = mImageViews.get(i);
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.mipmap.ic_traffic_pic_select);
                break;
            }
        }
        // A new adapter over mSegments is set each time, so the spinner shows the list just
        // rebuilt in requestData.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, mSegments);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        acs_segment.setAdapter(adapter);
        acs_segment.setDropDownVerticalOffset(UIUtil.dip2px(50));
        mTownAdapter.setData(mAllTown);
        ll_city.removeAllViews();
        // Only wrappers of type 0 get an entry in the side index. A tap scrolls the town list to
        // that wrapper's row, its position in mAllTown after the adapter's header.
        for (int i = 0; i < mAllTown.size(); i++) {
            Town.TownWrapper wrapper = mAllTown.get(i);
            if (wrapper.type == 0) {
                TextView textView = null;
                // Reuses a pooled label when one is available, which keeps its earlier colour,
                // size and padding; otherwise it creates and styles a new one.
                if (mCache.size() > 0) {
                    textView = mCache.remove(0);
                } else {
                    textView = new TextView(this);
                    textView.setTextColor(UIUtil.getColorStateList(R.color
                            .selector_color_text_white));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    textView.setGravity(Gravity.CENTER);
                    int padding = UIUtil.dip2px(10);
                    textView.setPadding(0, padding, 0, padding);

                }
                textView.setText(wrapper.name);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                        (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                                .WRAP_CONTENT);
                ll_city.addView(textView, params);
                final int position = i + 1;
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LinearLayoutManager manager = (LinearLayoutManager) rv_list_twon
                                .getLayoutManager();
                        manager.scrollToPositionWithOffset(position, 0);
                    }
                });
            }
        }
    }

    @Override
    protected void requestData() {
        // The request combines the current device location from MapManager with the town the user
        // selected.
        LocationInfo locationInfo = MapManager.getInstance().getLocationInfo();
        WeatherTrafficGetSegmentProtocol.Param param = new WeatherTrafficGetSegmentProtocol.Param();
        param.lat = locationInfo.lat;
        param.lon = locationInfo.lon;
        param.province = locationInfo.province;
        param.city = locationInfo.city;
        param.town = locationInfo.town;
        param.selectedTown = mSelectedTown;
        // The blocking progress dialog is shown only in the success state; other states rely on
        // the base activity's loading view.
        if (getLoadState() == LOAD_STATE_SUCCESS) {
            ProgressDialog.showProgress(this, "正在加载...");
        }
        WeatherTrafficGetSegmentProtocol protocol = new WeatherTrafficGetSegmentProtocol();
        protocol.setParam(param);
        protocol.send(this, new DefaultCallback<WeatherTrafficGetSegmentProtocol>(this) {
            @Override
            public void onSuccess(WeatherTrafficGetSegmentProtocol protocol) {
                super.onSuccess(protocol);
                // Both lists are cleared and refilled in the same loop, which keeps their indices
                // aligned. The view is refreshed only when the result reports success, but the
                // progress dialog is dismissed either way.
                if (protocol.getResult().success) {
                    mSegments.clear();
                    mSegmentIds.clear();
                    for (int i = 0; i < protocol.getResult().data.size(); i++) {
                        SegmentInfo segmentInfo = protocol.getResult().data.get(i);
                        mSegmentIds.add(segmentInfo.id + "");
                        mSegments.add(segmentInfo.name);
                    }
                    refreshView();
                }
                ProgressDialog.dismissProgress(WeatherTrafficPublishActivity.this);
            }

            @Override
            public void onFailure(WeatherTrafficGetSegmentProtocol protocol) {
                super.onFailure(protocol);
                ProgressDialog.dismissProgress(WeatherTrafficPublishActivity.this);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Tapping a photo slot opens the source dialog only when its index is at or past the image
        // count, which is the add-photo slot; tapping a filled slot does nothing.
        if (v == bt_submit) {
            onSubmitClick();
        } else if (mImageViews.contains(v)) {
            int index = mImageViews.indexOf(v);
            if (index >= mImagePaths.size()) {
                onPhotoClick();
            }
        } else if (mWeatherView.contains(v)) {
            onWeatherClick(v);
        } else if (mTrafficView.contains(v)) {
            onTrafficClick(v);
        }
    }

    /**
     * Asks for a photo source: the gallery option goes to startTakePicture (the chooser), and any
     * other choice goes to startTakePhoto (the camera).
     */
    private void onPhotoClick() {
        DialogUtil.showChoose(this, "选择图片", new String[]{"拍照", "从相册选择"}, 0, new
                DialogUtil.OnChooseDialogListener() {
                    @Override
                    public void onChoosed(String itemName) {
                        if (itemName.equals("从相册选择")) {
                            startTakePicture();
                        } else {
                            startTakePhoto();
                        }
                    }
                });
    }

    /**
     * Single-choice selection: every label is deselected before the tapped one is selected, so
     * check() finds exactly one.
     */
    private void onWeatherClick(View v) {
        for (TextView tv : mWeatherView) {
            if (tv.isSelected()) {
                tv.setSelected(false);
            }
        }
        v.setSelected(true);
    }

    private void onTrafficClick(View v) {
        for (TextView tv : mTrafficView) {
            if (tv.isSelected()) {
                tv.setSelected(false);
            }
        }
        v.setSelected(true);
    }

    /**
     * Opens the chooser with the current camera shots and chosen images and a limit of 6, which
     * matches the six slots. On success the returned list replaces mImagePaths as a whole, so the
     * chooser decides the full selection.
     */
    private void startTakePicture() {
        Intent intent = new Intent(this, PictureChooseActivity.class);
        intent.putStringArrayListExtra("photos", (ArrayList<String>) mPhotos);
        intent.putStringArrayListExtra("pictures", (ArrayList<String>) mImagePaths);
        intent.putExtra("max", 6);
        startActivityForResult(intent, REQUEST_CODE_PIC, null, new BaseActivity.ActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (requestCode == REQUEST_CODE_PIC && resultCode == Activity.RESULT_OK && data !=
                        null) {
                    List<String> pictures = data.getStringArrayListExtra("pictures");
                    mImagePaths = pictures;
                    ImageUtil.loadFile(WeatherTrafficPublishActivity.this, mImageViews, mImagePaths);
                    refreshView();
                }
            }
        });
    }

    /**
     * Names the capture after the current time to the second, as a 14-digit .jpg in the public
     * DCIM folder. An existing file of that name is deleted and created again before the camera
     * writes to it.
     */
    private void startTakePhoto() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date(System.currentTimeMillis());
        String filename = format.format(date);
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        final File file = new File(path, filename + ".jpg");
        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        final Uri uri = Uri.fromFile(file);
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_CODE_PIC, null, new BaseActivity.ActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // The result intent is not read because the camera writes to the preset URI. The
                // path is added to both lists only if it is not already among the chosen images,
                // so a repeated name is not listed twice.
                if (requestCode == REQUEST_CODE_PIC && resultCode == Activity.RESULT_OK) {
                    String picturePath = uri.getPath();
                    if (!mImagePaths.contains(picturePath)) {
                        mImagePaths.add(picturePath);
                        mPhotos.add(picturePath);
                    }
                    ImageUtil.loadFile(WeatherTrafficPublishActivity.this, mImageViews, mImagePaths);
                    refreshView();
                }
            }
        });
    }

    /**
     * check() returns the message for the first failed rule, or an empty string when everything
     * passes.
     */
    private void onSubmitClick() {
        String check = check();
        if (!TextUtils.isEmpty(check)) {
            UIUtil.showShortToast(check);
        } else {
            doSumbitSetp1();
        }
    }

    /**
     * Rules are checked in this order: segment, weather, temperature, weather description,
     * traffic, traffic description. The first failure's prompt is returned. As a side effect it
     * fills mWeather and mTraffic for the save step.
     */
    private String check() {
        if (mSelectedSegmentIndex >= 0 && mSelectedSegmentIndex < mSegmentIds.size()) {
            mWeather = "";
            for (TextView tv : mWeatherView) {
                if (tv.isSelected()) {
                    mWeather = tv.getText().toString();
                    break;
                }
            }
            if (TextUtils.isEmpty(mWeather)) {
                return "请选择天气";
            } else {
                String temperature = et_temperature.getText().toString();
                if (TextUtils.isEmpty(temperature)) {
                    return "请输入温度";
                } else {
                    Integer temp = null;
                    try {
                        temp = Integer.valueOf(temperature);
                    } catch (Exception e) {
                    }
                    // A text that does not parse leaves temp null and fails; otherwise the allowed
                    // range is -100 to 100 inclusive. For example, "35" passes, while "101" and
                    // "abc" fail.
                    if (temp == null || (temp != null && (temp < -100 || temp > 100))) {
                        return "请输入合法的温度";
                    } else {
                        String weatherDes = et_weather_des.getText().toString();
                        // The description needs at least 25 characters, so a 24-character text is
                        // rejected.
                        if (TextUtils.isEmpty(weatherDes) || weatherDes.length() < 25) {
                            return "天气描述至少需要25字";
                        } else {
                            mTraffic = "";
                            for (TextView tv : mTrafficView) {
                                if (tv.isSelected()) {
                                    mTraffic = tv.getText().toString();
                                    break;
                                }
                            }
                            if (TextUtils.isEmpty(mTraffic)) {
                                return "请选择路况";
                            } else {
                                String trafficDes = et_traffic_des.getText().toString();
                                if (TextUtils.isEmpty(trafficDes) || trafficDes.length() < 25) {
                                    return "路况描述至少需要25字";
                                }
                            }
                        }
                    }
                }
            }
        } else {
            return "请选择路段";
        }
        return "";
    }

    private void doSumbitSetp1() {
        // Works on a copy of the chosen paths, so the upload list does not change if mImagePaths
        // changes while the upload runs.
        List<String> paths = new ArrayList<>(mImagePaths);
        // This dialog stays up through step 2 and is dismissed in step 2's onEnd, or here on an
        // upload failure.
        ProgressDialog.showProgress(this, "正在提交...");
        if (ArrayUtil.isEmpty(paths)) {
            // With no images, step 2 runs at once with null, and trafficPicture is left unset.
            doSumbitSetp2(null);
        } else {
            UploadPicProtocol.Param param = new UploadPicProtocol.Param();
            param.paths = paths;
            UploadPicProtocol protocol = new UploadPicProtocol();
            protocol.setParam(param);
            protocol.send(this, new DefaultCallback<UploadPicProtocol>() {
                @Override
                public void onSuccess(UploadPicProtocol protocol) {
                    if (protocol.getResult().success) {
                        doSumbitSetp2(protocol.getResult().data);
                    } else {
                        ProgressDialog.dismissProgress(WeatherTrafficPublishActivity.this);
                        UIUtil.showShortToast("发布失败");
                    }
                }

                @Override
                public void onFailure(UploadPicProtocol protocol) {
                    ProgressDialog.dismissProgress(WeatherTrafficPublishActivity.this);
                    super.onFailure(protocol);
                }
            });
        }
    }

    /**
     * Builds the save request from the values check() validated and the uploaded picture URLs. The
     * URLs are joined with ";" in upload order: for example, URLs a, b and c become "a;b;c".
     */
    private void doSumbitSetp2(List<PicInfo> picInfos) {
        UserInfo info = StoreManager.getInstance().get("USER_INFO", UserInfo.class);
        WeatherTrafficSaveProtocol.Param param = new WeatherTrafficSaveProtocol.Param();
        // The id stored as a string is parsed back to an int; the index is the one check()
        // confirmed to lie within the list.
        param.segmentId = Integer.valueOf(mSegmentIds.get(mSelectedSegmentIndex));
        param.weatherGeneral = mWeather;
        param.temperature = et_temperature.getText().toString();
        param.weatherDescription = et_weather_des.getText().toString();
        param.trafficGeneral = mTraffic;
        param.trafficDescription = et_traffic_des.getText().toString();
        if (!ArrayUtil.isEmpty(picInfos)) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < picInfos.size(); i++) {
                if (i != 0) {
                    sb.append(";");
                }
                sb.append(picInfos.get(i).url);
            }
            param.trafficPicture = sb.toString();
        }
        WeatherTrafficSaveProtocol protocol = new WeatherTrafficSaveProtocol();
        protocol.setOnNeedLogin(BaseProtocol.GOTO_LOGIN);
        protocol.setParam(param);
        protocol.send(this, new DefaultCallback<WeatherTrafficSaveProtocol>() {
            @Override
            public void onSuccess(WeatherTrafficSaveProtocol protocol) {
                if (protocol.getResult().success) {
                    UIUtil.showShortToast("发布成功");
                    // Reports success to the calling screen before this screen closes.
                    WeatherTrafficPublishActivity.this.setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    UIUtil.showShortToast("发布失败");
                }
            }

            @Override
            public void onEnd(WeatherTrafficSaveProtocol protocol) {
                super.onEnd(protocol);
                // Dismisses the dialog opened in doSumbitSetp1 for this request's outcome.
                ProgressDialog.dismissProgress(WeatherTrafficPublishActivity.this);
            }
        });
    }

    @Override
    public void onTownChanged(String town) {
        if (!TextUtils.isEmpty(town) && !town.equals(mSelectedTown)) {
            mSelectedTown = town;
            tv_selected_town.setText(mSelectedTown);
            setTitleText(mSelectedTown + " - 路况发布");
            sl_layout.close(new Runnable() {
                @Override
                public void run() {
                    requestData();
                }
            });
        }
    }
}
