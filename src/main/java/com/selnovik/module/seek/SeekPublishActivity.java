/*
 * Runs the form for publishing a seek post whose kind comes from the "type" bundle value; type 5
 * hides the departure time, trip days and cost rows. Each picker or input dialog stores its raw
 * answer as the tag of the matching TextView and then calls refreshView, which validates every
 * tag, clears bad ones with a toast and redraws the labels. The tags are therefore the form state
 * that check and the submit steps read. Submitting first uploads any chosen pictures and then
 * sends the post with the returned URLs, keeping one progress dialog open across both requests.
 */
package com.selnovik.module.seek;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnovik.R;
import com.selnovik.common.ui.BaseActivity;
import com.selnovik.common.ui.dailog.DialogUtil;
import com.selnovik.common.ui.dailog.DialogUtil.OnChooseDialogListener;
import com.selnovik.common.ui.dailog.DialogUtil.OnDateDialogListener;
import com.selnovik.common.ui.dailog.DialogUtil.OnInputDialogListener;
import com.selnovik.common.ui.dailog.ProgressDialog;
import com.selnovik.common.util.ArrayUtil;
import com.selnovik.common.util.CheckUtil;
import com.selnovik.common.util.DateUtil;
import com.selnovik.common.util.ImageUtil;
import com.selnovik.common.util.InjectUtil.From;
import com.selnovik.common.util.UIUtil;
import com.selnovik.model.PicInfo;
import com.selnovik.module.picture.PictureChooseActivity;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.DefaultCallback;
import com.selnovik.protocol.other.UploadPicProtocol;
import com.selnovik.protocol.seek.AddSeekProtocol;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SeekPublishActivity extends BaseActivity implements OnClickListener {

    /**
     * One request code serves both the gallery chooser and the camera; each launch passes its own
     * listener, so the two results are handled separately.
     */
    private static final int REQUEST_CODE_PIC = 99;

    /**
     * Zero means no type was supplied. Five selects the short form without trip fields.
     */
    private int                    mType;
    /**
     * Holds the three picture slots in display order, so index i shows mImagePaths.get(i).
     */
    private List<ImageView>        mImageViews = new ArrayList<>();
    /**
     * Local paths of the selected pictures. Its size is also the index of the slot that acts as
     * the add button.
     */
    private List<String>           mImagePaths = new ArrayList<>();
    /**
     * Paths taken with the camera, passed to the chooser under "photos" together with the full
     * selection.
     */
    private List<String>           mPhotos     = new ArrayList<>();

    @From(R.id.et_seek_title)
    private EditText               et_seek_title;

    @From(R.id.et_seek_content)
    private EditText               et_seek_content;

    @From(R.id.ll_need_gone)
    private LinearLayout           ll_need_gone;

    /**
     * The tag holds the chosen Calendar and the text only shows it.
     */
    @From(R.id.tv_time)
    private TextView               tv_time;
    @From(R.id.ll_time)
    private LinearLayout           ll_time;

    /**
     * The tag holds the raw day count text from the input dialog.
     */
    @From(R.id.tv_day)
    private TextView               tv_day;
    @From(R.id.ll_day)
    private LinearLayout           ll_day;

    /**
     * The tag holds the raw cost text from the input dialog.
     */
    @From(R.id.tv_cost)
    private TextView               tv_cost;
    @From(R.id.ll_cost)
    private LinearLayout           ll_cost;

    /**
     * The tag holds the raw contact text, which refreshView checks with CheckUtil.checkPhone.
     */
    @From(R.id.tv_contact)
    private TextView               tv_contact;
    @From(R.id.ll_contact)
    private LinearLayout           ll_contact;

    @From(R.id.iv_photo1)
    private ImageView              iv_photo1;

    @From(R.id.iv_photo2)
    private ImageView              iv_photo2;

    @From(R.id.iv_photo3)
    private ImageView              iv_photo3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seek_publish);
        // A missing or zero type ends the screen.
        if (!checkData()) {
            finish();
        }
        initView();
        refreshView();
    }

    private boolean checkData() {
        // mBundle comes from BaseActivity, and a missing "type" key reads as 0.
        mType = mBundle.getInt("type", 0);
        return mType != 0;
    }

    @SuppressWarnings("deprecation")
    private void initView() {
        setTitleEnable(true);
        setTitleBackEnable(true);
        setTitleText("发起寻觅");

        // Builds the confirm button on the right of the title bar, which starts the submit flow.
        TextView tvTitle = new TextView(this);
        tvTitle.setText("确定");
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        tvTitle.setTextColor(UIUtil.getColorStateList(R.color.selector_color_text_white));
        tvTitle.setGravity(Gravity.CENTER);
        setTitleRight(tvTitle);
        tvTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmitClick();
            }
        });

        mImageViews.add(iv_photo1);
        mImageViews.add(iv_photo2);
        mImageViews.add(iv_photo3);
        // Hides all slots here. refreshView then shows the first empty one as the add button.
        for (int i = 0; i < mImageViews.size(); i++) {
            mImageViews.get(i).setOnClickListener(this);
            mImageViews.get(i).setVisibility(View.GONE);
        }

        ll_day.setOnClickListener(this);
        ll_cost.setOnClickListener(this);
        ll_contact.setOnClickListener(this);
        ll_time.setOnClickListener(this);
    }

    /**
     * Redraws the form from the view tags. A tag that fails its check is set back to null and a
     * toast asks for new input, so any tag still set afterwards has passed. For example, a day tag
     * of "0" parses to 0, is cleared and the placeholder text returns, while "3" is shown as "3天".
     */
    private void refreshView() {
        if (mType != 5) {
            ll_need_gone.setVisibility(View.VISIBLE);
            tv_time.setText("");
            // Each label is cleared first, so it shows either the accepted value or the
            // placeholder, never an old value.
            if (tv_time.getTag() != null && tv_time.getTag() instanceof Calendar) {
                Calendar time = (Calendar) tv_time.getTag();
                Calendar now = Calendar.getInstance();
                DateUtil.cleanCalendarTime(time);
                DateUtil.cleanCalendarTime(now);
                // A departure date that compares earlier than now after both pass through
                // cleanCalendarTime is rejected.
                if (time.compareTo(now) < 0) {
                    UIUtil.showShortToast("您输入的出发时间不符合要求,请重新输入");
                    tv_time.setTag(null);
                } else {
                    tv_time.setText(DateUtil.longToStr(time.getTimeInMillis(), "yyyy-MM-dd"));
                }
            }
            if (TextUtils.isEmpty(tv_time.getText())) {
                tv_time.setText("请输入出发时间");
            }

            tv_day.setText("");
            if (tv_day.getTag() != null && tv_day.getTag() instanceof String) {
                String str = (String) tv_day.getTag();
                int day = 0;
                // Text that is not a number or is too large for an int throws here, leaving day at
                // 0, so it is rejected like zero or a negative value.
                try {
                    day = Integer.valueOf(str);
                } catch (Exception e) {
                }
                if (day <= 0) {
                    UIUtil.showShortToast("您输入的行程天数不符合要求,请重新输入");
                    tv_day.setTag(null);
                } else {
                    tv_day.setText(day + "天");
                }
            }
            if (TextUtils.isEmpty(tv_day.getText())) {
                tv_day.setText("请输入行程天数");
            }

            tv_cost.setText("");
            if (tv_cost.getTag() != null && tv_cost.getTag() instanceof String) {
                String str = (String) tv_cost.getTag();
                int cost = 0;
                try {
                    // Cost is checked the same way as the day count: it must parse to an int above
                    // zero.
                    cost = Integer.valueOf(str);
                } catch (Exception e) {
                }
                if (cost <= 0) {
                    UIUtil.showShortToast("您输入的预估费用不符合要求,请重新输入");
                    tv_cost.setTag(null);
                } else {
                    tv_cost.setText(cost + "元/人 AA制");
                }
            }
            if (TextUtils.isEmpty(tv_cost.getText())) {
                tv_cost.setText("请输入预估费用");
            }
        } else {
            // The short form hides the trip rows and uses hints that ask about a need instead of a
            // trip.
            ll_need_gone.setVisibility(View.GONE);
            et_seek_title.setHint("为您的需求添加一个标题吧");
            et_seek_content.setHint("详细描述一下您的需求吧");
        }

        tv_contact.setText("");
        if (tv_contact.getTag() != null && tv_contact.getTag() instanceof String) {
            String str = (String) tv_contact.getTag();
            String error = CheckUtil.checkPhone(str);
            // checkPhone returns an error message, and an empty result means the contact is
            // accepted.
            if (!TextUtils.isEmpty(error)) {
                UIUtil.showShortToast("您输入的联系方式不符合要求,请重新输入");
                tv_contact.setTag(null);
            } else {
                tv_contact.setText(str);
            }
        }
        if (TextUtils.isEmpty(tv_contact.getText())) {
            tv_contact.setText("请输入联系方式");
        }

        // 在第一个空位显示添加图片按钮
        for (int i = 0; i < mImageViews.size(); i++) {
            if (i == mImagePaths.size()) {
                ImageView iv = mImageViews.get(i);
                iv.setVisibility(View.VISIBLE);
                iv.setImageResource(R.mipmap.ic_traffic_pic_select);
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A slot opens the picture dialog only when it has no picture yet, so clicks on filled
        // slots do nothing.
        if (mImageViews.contains(v)) {
            int index = mImageViews.indexOf(v);
            if (index >= mImagePaths.size()) {
                onPhotoClick();
            }
        } else if (v == ll_time) {
            onTimeClick();
        } else if (v == ll_day) {
            onDayClick();
        } else if (v == ll_cost) {
            onCostClick();
        } else if (v == ll_contact) {
            onContactClick();
        }
    }

    private void onTimeClick() {
        // Departure can be picked from tomorrow up to ten years from now.
        Calendar end = Calendar.getInstance();
        Calendar begin = Calendar.getInstance();
        begin.add(Calendar.DAY_OF_YEAR, 1);
        end.add(Calendar.YEAR, 10);
        DialogUtil.showDate(this, "请输入出发时间", begin, end, new OnDateDialogListener() {
            @Override
            public void onDatePicker(Calendar calendar) {
                tv_time.setTag(calendar);
                refreshView();
            }
        });
    }

    private void onDayClick() {
        // Stores the raw text without checking it. The check happens in refreshView.
        DialogUtil.showInput(this, "请输入行程天数", InputType.TYPE_CLASS_NUMBER, new OnInputDialogListener() {
            @Override
            public void onTextInput(String text) {
                tv_day.setTag(text);
                refreshView();
            }
        });
    }

    private void onCostClick() {
        DialogUtil.showInput(this, "请输入预估费用", InputType.TYPE_CLASS_NUMBER, new OnInputDialogListener() {
            @Override
            public void onTextInput(String text) {
                tv_cost.setTag(text);
                refreshView();
            }
        });
    }

    private void onContactClick() {
        // Contact input uses the number keyboard, matching the phone check in refreshView.
        DialogUtil.showInput(this, "请输入联系方式", InputType.TYPE_CLASS_NUMBER, new OnInputDialogListener() {
            @Override
            public void onTextInput(String text) {
                tv_contact.setTag(text);
                refreshView();
            }
        });
    }

    private void onPhotoClick() {
        // Any choice other than the album item, including the first item, opens the camera.
        DialogUtil.showChoose(this, "选择图片", new String[] { "拍照", "从相册选择" }, 0, new OnChooseDialogListener() {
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
     * Opens the in-app chooser with the current selection and a limit of three. On success the
     * returned "pictures" list replaces mImagePaths and the slots are reloaded.
     */
    private void startTakePicture() {
        Intent intent = new Intent(this, PictureChooseActivity.class);
        intent.putStringArrayListExtra("photos", (ArrayList<String>) mPhotos);
        intent.putStringArrayListExtra("pictures", (ArrayList<String>) mImagePaths);
        intent.putExtra("max", 3);
        startActivityForResult(intent, REQUEST_CODE_PIC, null, new ActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent intent) {
                if (requestCode == REQUEST_CODE_PIC && resultCode == RESULT_OK && intent != null) {
                    List<String> pictures = intent.getStringArrayListExtra("pictures");
                    mImagePaths = pictures;
                    ImageUtil.loadFile(SeekPublishActivity.this, mImageViews, mImagePaths);
                    refreshView();
                }
            }
        });
    }

    /**
     * Creates an empty file in the public DCIM folder named by the current time as a 14-digit
     * yyyyMMddHHmmss string plus ".jpg", then asks the camera app to write the photo into it. An
     * existing file with that name is deleted first, and an IOException is only printed.
     */
    private void startTakePhoto() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date(System.currentTimeMillis());
        String filename = format.format(date);
        // 用当前时间给取得的图片命名
        File outimage = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), filename
                + ".jpg");
        try {
            if (outimage.exists()) {
                outimage.delete();
            }
            outimage.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 将File对象转换为Uri并启动照相程序
        Uri uri = Uri.fromFile(outimage);
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE); // 照相
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri); // 指定图片输出地址
        startActivityForResult(intent, REQUEST_CODE_PIC, null, new ActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent intent) {
                // The path comes from the captured uri and not from the result intent. It is added
                // only once, to both the selection and the camera list.
                if (requestCode == REQUEST_CODE_PIC && resultCode == RESULT_OK) {
                    String picturePath = uri.getPath();
                    if (!mImagePaths.contains(picturePath)) {
                        mImagePaths.add(picturePath);
                        mPhotos.add(picturePath);
                    }
                    ImageUtil.loadFile(SeekPublishActivity.this, mImageViews, mImagePaths);
                    refreshView();
                }
            }
        });
    }

    /**
     * Does nothing except show a toast when check reports a problem.
     */
    private void onSubmitClick() {
        String error = check();
        if (!TextUtils.isEmpty(error)) {
            UIUtil.showShortToast(error);
            return;
        }
        doSumbitSetp1();
    }

    /**
     * Fields are checked in the order title, content, then time, days and cost for types other
     * than 5, then contact, and the first failure's message is returned. An empty string means the
     * form can be sent. The tag checks rely on refreshView having already nulled invalid values.
     */
    private String check() {
        String error = "";
        if (TextUtils.isEmpty(et_seek_title.getText().toString())) {
            error = "请为您的行程添加一个标题";
        } else if (TextUtils.isEmpty(et_seek_content.getText().toString())) {
            error = "请详细描述一下您的行程";
        } else {
            if (mType != 5) {
                if (tv_time.getTag() == null) {
                    return "请输入出发行程";
                }
                if (tv_day.getTag() == null) {
                    return "请输入行程天数";
                }
                if (tv_cost.getTag() == null) {
                    return "请输入预估费用";
                }
            }
            if (tv_contact.getTag() == null) {
                return "请输入联系方式";
            }
        }
        return error;
    }

    // 上传图片
    private void doSumbitSetp1() {
        List<String> data = new ArrayList<>();
        data.addAll(mImagePaths);
        ProgressDialog.showProgress(this, "正在提交...");
        if (ArrayUtil.isEmpty(data)) {
            doSumbitSetp2(null);
        } else {
            UploadPicProtocol.Param param = new UploadPicProtocol.Param();
            param.paths = data;
            UploadPicProtocol protocol = new UploadPicProtocol();
            protocol.setParam(param);
            protocol.send(this, new DefaultCallback<UploadPicProtocol>() {
                @Override
                public void onSuccess(UploadPicProtocol protocol) {
                    if (protocol.getResult().success) {
                        doSumbitSetp2(protocol.getResult().data);
                    } else {
                        ProgressDialog.dismissProgress(SeekPublishActivity.this);
                        UIUtil.showShortToast("发布失败");
                    }
                }

                @Override
                public void onFailure(UploadPicProtocol protocol) {
                    ProgressDialog.dismissProgress(SeekPublishActivity.this);
                    super.onFailure(protocol);
                }
            });
        }
    }

    // 提交寻觅
    private void doSumbitSetp2(List<PicInfo> images) {
        AddSeekProtocol.Param param = new AddSeekProtocol.Param();
        param.title = et_seek_title.getText().toString();
        param.content = et_seek_content.getText().toString();
        param.contact = (String) tv_contact.getTag();
        if (mType != 5) {
            param.beginTime = ((Calendar) tv_time.getTag()).getTimeInMillis();
            param.tripDay = Integer.valueOf((String) tv_day.getTag());
            param.cost = Integer.valueOf((String) tv_cost.getTag());
            param.payType = "AA制";
        }
        param.type = mType;
        // Joins the uploaded URLs with ";", so images a and b give "a;b". A null or empty list
        // leaves the image field unset.
        if (!ArrayUtil.isEmpty(images)) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < images.size(); i++) {
                if (i != 0) {
                    sb.append(";");
                }
                sb.append(images.get(i).url);
            }
            param.image = sb.toString();
        }

        AddSeekProtocol protocol = new AddSeekProtocol();
        // Sets BaseProtocol.GOTO_LOGIN as the need-login handling for this request.
        protocol.setOnNeedLogin(BaseProtocol.GOTO_LOGIN);
        protocol.setParam(param);
        protocol.send(this, new DefaultCallback<AddSeekProtocol>() {
            @Override
            public void onSuccess(AddSeekProtocol protocol) {
                if (protocol.getResult().success) {
                    UIUtil.showShortToast("发布成功");
                    // Returns RESULT_OK to the caller and closes the screen only when the server
                    // reports success.
                    setResult(RESULT_OK);
                    SeekPublishActivity.this.finish();
                } else {
                    UIUtil.showShortToast("发布失败");
                }
            }

            @Override
            public void onEnd(AddSeekProtocol protocol) {
                super.onEnd(protocol);
                ProgressDialog.dismissProgress(SeekPublishActivity.this);
            }
        });
    }

}
