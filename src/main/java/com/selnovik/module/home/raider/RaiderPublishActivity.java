/*
 * Screen for writing and publishing a guide, with a title, a body, a required cover image and up
 * to nine extra pictures. Pictures come either from PictureChooseActivity or from the camera,
 * which writes a JPEG named by timestamp into the public DCIM folder. Extra picture paths live in
 * mImagePaths, with camera shots also kept in mPhotos, and the cover path lives in mGuidePath.
 * Submitting runs three network steps, each started from the previous step's success callback:
 * upload the cover, upload the extra pictures, then send AddRaiderProtocol with the returned URLs
 * and the current location. One progress dialog stays up for the whole chain.
 */
package com.selnovik.module.home.raider;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnovik.R;
import com.selnovik.common.manager.MapManager;
import com.selnovik.common.ui.BaseActivity;
import com.selnovik.common.ui.dailog.DialogUtil;
import com.selnovik.common.ui.dailog.ProgressDialog;
import com.selnovik.common.util.ArrayUtil;
import com.selnovik.common.util.ImageUtil;
import com.selnovik.common.util.InjectUtil;
import com.selnovik.common.util.UIUtil;
import com.selnovik.model.LocationInfo;
import com.selnovik.model.PicInfo;
import com.selnovik.module.picture.PictureChooseActivity;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.DefaultCallback;
import com.selnovik.protocol.home.AddRaiderProtocol;
import com.selnovik.protocol.other.UploadPicProtocol;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 发表页面
 */

public class RaiderPublishActivity extends BaseActivity implements View.OnClickListener {
    /**
     * All four picture launches use this same code, and each registers its own
     * ActivityResultListener that checks it.
     */
    private static final int REQUEST_CODE_PIC = 99;

    @InjectUtil.From(R.id.iv_bg_guide)
    private ImageView iv_bg_guide;
    @InjectUtil.From(R.id.et_guide_title)
    private EditText et_guide_title;
    @InjectUtil.From(R.id.et_guide_content)
    private EditText et_guide_content;

    /**
     * The nine photo slots are put in order into mImageViews by initView.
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
    @InjectUtil.From(R.id.iv_photo7)
    private ImageView iv_photo7;
    @InjectUtil.From(R.id.iv_photo8)
    private ImageView iv_photo8;
    @InjectUtil.From(R.id.iv_photo9)
    private ImageView iv_photo9;

    /**
     * Slots in display order. Index i shows mImagePaths.get(i), and the slot at index
     * mImagePaths.size() serves as the add button.
     */
    private List<ImageView> mImageViews = new ArrayList<>();
    private List<String> mImagePaths = new ArrayList<>(); // 用户选择的图片
    /**
     * Camera shots, which are also in mImagePaths; they are handed to PictureChooseActivity under
     * "photos".
     */
    private List<String> mPhotos = new ArrayList<>(); // 拍照得到的图片
    /**
     * Cover image path; check() refuses to submit while it is empty.
     */
    private String mGuidePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_raider_publish);
        InjectUtil.inject(this);
        initView();
        // initView must run first, because it fills mImageViews, which refreshView iterates.
        refreshView();
    }

    private void initView() {
        setTitleEnable(true);
        setTitleBackEnable(true);
        setTitleText("发表攻略");

        // 确定
        TextView tv_submit = new TextView(this);
        tv_submit.setText("确定");
        tv_submit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        tv_submit.setTextColor(UIUtil.getColorStateList(R.color.selector_color_text_white));
        tv_submit.setGravity(Gravity.CENTER);
        setTitleRight(tv_submit);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSubmitClick();
            }
        });

        mImageViews.add(iv_photo1);
        mImageViews.add(iv_photo2);
        mImageViews.add(iv_photo3);
        mImageViews.add(iv_photo4);
        mImageViews.add(iv_photo5);
        mImageViews.add(iv_photo6);
        mImageViews.add(iv_photo7);
        mImageViews.add(iv_photo8);
        mImageViews.add(iv_photo9);
        // Every slot starts hidden, and refreshView later makes the next free one visible.
        for (int i = 0; i < mImageViews.size(); i++) {
            mImageViews.get(i).setOnClickListener(this);
            mImageViews.get(i).setVisibility(View.GONE);
        }

        iv_bg_guide.setOnClickListener(this);
    }

    /**
     * Shows the add-picture icon in the slot at index mImagePaths.size(). For example, with 2
     * paths, index 2 (the third slot) becomes visible with the select icon. With 9 paths no index
     * matches, so no add slot appears. This method only ever makes a slot visible and never hides
     * one.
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
    }

    @Override
    public void onClick(View v) {
        // A tap on a filled slot (index below mImagePaths.size()) does nothing. For example, with
        // 3 paths, indexes 0 to 2 are ignored and index 3 opens the chooser.
        if (mImageViews.contains(v)) {
            int index = mImageViews.indexOf(v);
            if (index >= mImagePaths.size()) {
                onPhotoClick();
            }
        } else if (v == iv_bg_guide) {
            onPhotoClick2();
        }
    }

    private void onSubmitClick() {
        // check() returns an empty string when the form is complete.
        String checkMsg = check();
        if (!TextUtils.isEmpty(checkMsg)) {
            UIUtil.showShortToast(checkMsg);
        } else {
            doSumbitSetp1();
        }

    }

    /**
     * Tests the title, then the content, then the cover, and returns the message for the first one
     * that is missing. Whitespace-only text counts as present, because TextUtils.isEmpty only
     * tests for null or zero length.
     */
    private String check() {
        return TextUtils.isEmpty(et_guide_title.getText().toString()) ? "请为您的攻略游记添加一个标题" :
                TextUtils.isEmpty(et_guide_content.getText().toString()) ? "请详细描述一下您的攻略游记" :
                        TextUtils.isEmpty(mGuidePath) ? "请为您的攻略游记添加封面" : "";
    }

    /**
     * Step 1 uploads the cover on its own, which keeps its result list separate from the extra
     * pictures' list; step 3 takes coverImage from it. check() has already required mGuidePath, so
     * paths holds exactly one entry.
     */
    private void doSumbitSetp1() {
        List<String> paths = new ArrayList<>();
        if (!TextUtils.isEmpty(mGuidePath)) {
            paths.add(mGuidePath);
        }

        // The dialog opened here stays up through steps 2 and 3. It is dismissed in each failure
        // branch and in step 3's onEnd.
        ProgressDialog.showProgress(this, "正在提交...");
        UploadPicProtocol.Param param = new UploadPicProtocol.Param();
        param.paths = paths;
        UploadPicProtocol protocol = new UploadPicProtocol();
        protocol.setParam(param);
        protocol.send(this, new DefaultCallback<UploadPicProtocol>() {

            @Override
            public void onSuccess(UploadPicProtocol protocol) {
                // A response with success false stops the chain here and tells the user that
                // publishing failed.
                if (protocol.getResult().success) {
                    doSumbitSetp2(protocol.getResult().data);
                } else {
                    ProgressDialog.dismissProgress(RaiderPublishActivity.this);
                    UIUtil.showShortToast("发表失败");
                }
            }

            @Override
            public void onFailure(UploadPicProtocol protocol) {
                ProgressDialog.dismissProgress(RaiderPublishActivity.this);
                // The dialog is closed first, then the call falls through to DefaultCallback's own
                // failure handling.
                super.onFailure(protocol);
            }
        });
    }

    /**
     * Step 2 copies mImagePaths, so picks made while uploading do not change the list being sent.
     * With no extra pictures it skips straight to step 3, passing null.
     */
    private void doSumbitSetp2(final List<PicInfo> coverInfos) {
        List<String> paths = new ArrayList<>(mImagePaths);
        if (ArrayUtil.isEmpty(paths)) {
            doSumbitSetp3(coverInfos, null);
        } else {
            UploadPicProtocol.Param param = new UploadPicProtocol.Param();
            param.paths = paths;
            UploadPicProtocol protocol = new UploadPicProtocol();
            protocol.setParam(param);
            protocol.send(this, new DefaultCallback<UploadPicProtocol>() {

                @Override
                public void onSuccess(UploadPicProtocol protocol) {
                    if (protocol.getResult().success) {
                        doSumbitSetp3(coverInfos, protocol.getResult().data);
                    } else {
                        ProgressDialog.dismissProgress(RaiderPublishActivity.this);
                        UIUtil.showShortToast("发表失败");
                    }
                }

                @Override
                public void onFailure(UploadPicProtocol protocol) {
                    ProgressDialog.dismissProgress(RaiderPublishActivity.this);
                    super.onFailure(protocol);
                }
            });
        }
    }

    /**
     * Step 3 builds the publish request from the location held by MapManager, the two text fields,
     * the first cover URL and all extra picture URLs.
     */
    private void doSumbitSetp3(List<PicInfo> coverInfos, List<PicInfo> pictureInfos) {
        LocationInfo locationInfo = MapManager.getInstance().getLocationInfo();

        AddRaiderProtocol.Param param = new AddRaiderProtocol.Param();

        param.lat = locationInfo.lat;
        param.lon = locationInfo.lon;
        param.province = locationInfo.province;
        param.city = locationInfo.city;
        param.town = locationInfo.town;
        param.selectedTown = locationInfo.selectedTown;
        param.title = et_guide_title.getText().toString();
        param.content = et_guide_content.getText().toString();
        if (!ArrayUtil.isEmpty(coverInfos)) {
            param.coverImage = coverInfos.get(0).url;
        }
        if (!ArrayUtil.isEmpty(pictureInfos)) {
            StringBuilder sb = new StringBuilder();
            // Joins the URLs with ";" and no trailing separator; for example, URLs a, b and c
            // become "a;b;c".
            for (int i = 0; i < pictureInfos.size(); i++) {
                if (i != 0) {
                    sb.append(";");
                }
                sb.append(pictureInfos.get(i).url);
            }
            param.picture = sb.toString();
        }

        AddRaiderProtocol protocol = new AddRaiderProtocol();
        protocol.setOnNeedLogin(BaseProtocol.GOTO_LOGIN);
        protocol.setParam(param);
        protocol.send(this, new DefaultCallback<AddRaiderProtocol>() {

            @Override
            public void onSuccess(AddRaiderProtocol protocol) {
                if (protocol.getResult().success) {
                    UIUtil.showShortToast("发表成功");
                    // RESULT_OK tells the launching screen that a guide was published.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    UIUtil.showShortToast("发表失败");
                }
            }

            @Override
            public void onEnd(AddRaiderProtocol protocol) {
                super.onEnd(protocol);
                ProgressDialog.dismissProgress(RaiderPublishActivity.this);
            }
        });
    }

    private void onPhotoClick() {
        // The choice is matched by its label text. "从相册选择" opens the album and any other value
        // opens the camera, so a changed label must be changed here too.
        DialogUtil.showChoose(this, "选择图片", new String[]{"拍照", "从相册选择"}, 0, new DialogUtil.OnChooseDialogListener() {
            @Override
            public void onChoosed(String value) {
                if (value.equals("从相册选择")) {
                    startTakePicture();
                } else {
                    startTakePhoto();
                }
            }
        });
    }

    /**
     * Passes the current selections and a cap of 9. The chooser's result then replaces mImagePaths
     * as a whole.
     */
    private void startTakePicture() {
        Intent intent = new Intent(this, PictureChooseActivity.class);
        intent.putStringArrayListExtra("photos", (ArrayList<String>) mPhotos);
        intent.putStringArrayListExtra("pictures", (ArrayList<String>) mImagePaths);
        intent.putExtra("max", 9);
        startActivityForResult(intent, REQUEST_CODE_PIC, null, new ActivityResultListener() {

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (requestCode == REQUEST_CODE_PIC && resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        List<String> pictures = data.getStringArrayListExtra("pictures");

                        // Pictures deselected in the chooser are dropped, because its list
                        // replaces the current one outright.
                        mImagePaths = pictures;
                        // Fills the slots from the paths in order.
                        ImageUtil.loadFile(RaiderPublishActivity.this, mImageViews, mImagePaths);
                        refreshView();
                    }
                }
            }
        });
    }

    /**
     * The file name is the current time to the second. If a file with that name already exists, it
     * is deleted and recreated.
     */
    private void startTakePhoto() {
        // 照片的命名，目标文件夹下，以当前时间数字串为名称
        SimpleDateFormat timeStampFormat = new SimpleDateFormat(
                "yyyyMMddHHmmss");
        Date date = new Date(System.currentTimeMillis());
        String filename = timeStampFormat.format(date);
        File outputImage = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                filename + ".jpg");
        try {
            if (outputImage.exists()) {
                outputImage.delete();
            }
            // An empty file is created at the target path. An IOException is only printed, and the
            // camera is launched anyway.
            outputImage.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        final Uri uri = Uri.fromFile(outputImage);

        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // 根据用户拍照结果进行显示。
        startActivityForResult(intent, REQUEST_CODE_PIC, null, new ActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (requestCode == REQUEST_CODE_PIC
                        && resultCode == Activity.RESULT_OK) {
                    // The path comes from the Uri fixed before launch, not from data.
                    String picturePath = uri.getPath();
                    // A path that is already present, such as one with a repeated same-second
                    // name, is not added twice.
                    if (!mImagePaths.contains(picturePath)) {
                        mImagePaths.add(picturePath);
                        mPhotos.add(picturePath);
                    }
                    ImageUtil.loadFile(RaiderPublishActivity.this, mImageViews, mImagePaths);
                    refreshView();
                }
            }
        });
    }

    /**
     * Same choice dialog as onPhotoClick, but the result goes to the cover image.
     */
    private void onPhotoClick2() {
        DialogUtil.showChoose(this, "选择图片", new String[]{"拍照", "从相册选择"}, 0, new DialogUtil.OnChooseDialogListener() {
            @Override
            public void onChoosed(String value) {
                if (value.equals("从相册选择")) {
                    startTakePicture2();
                } else {
                    startTakePhoto2();
                }
            }
        });
    }

    private void startTakePicture2() {
        Intent intent = new Intent(this, PictureChooseActivity.class);
        // A cap of 1 and no current selection, since only the first returned picture is used.
        intent.putExtra("max", 1);
        startActivityForResult(intent, REQUEST_CODE_PIC, null, new ActivityResultListener() {

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (requestCode == REQUEST_CODE_PIC && resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        List<String> pictures = data.getStringArrayListExtra("pictures");
                        // A missing or empty result leaves the current cover unchanged.
                        if (!ArrayUtil.isEmpty(pictures)) {
                            mGuidePath = pictures.get(0);
                            ImageUtil.loadFile(RaiderPublishActivity.this, iv_bg_guide, mGuidePath);
                            // mImagePaths is unchanged, so this call only redraws the add slot.
                            refreshView();
                        }
                    }
                }
            }
        });
    }

    /**
     * Uses the same file naming as startTakePhoto, but the shot becomes mGuidePath and is not
     * added to mImagePaths or mPhotos.
     */
    private void startTakePhoto2() {
        // 照片的命名，目标文件夹下，以当前时间数字串为名称
        SimpleDateFormat timeStampFormat = new SimpleDateFormat(
                "yyyyMMddHHmmss");
        Date date = new Date(System.currentTimeMillis());
        String filename = timeStampFormat.format(date);
        File outputImage = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                filename + ".jpg");
        try {
            if (outputImage.exists()) {
                outputImage.delete();
            }
            outputImage.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        final Uri uri = Uri.fromFile(outputImage);

        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // 根据用户拍照结果进行显示。
        startActivityForResult(intent, REQUEST_CODE_PIC, null, new ActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (requestCode == REQUEST_CODE_PIC
                        && resultCode == Activity.RESULT_OK) {
                    // The cover is replaced as soon as the camera reports RESULT_OK, before the
                    // empty check.
                    mGuidePath = uri.getPath();
                    if (!TextUtils.isEmpty(mGuidePath)) {
                        ImageUtil.loadFile(RaiderPublishActivity.this, iv_bg_guide, mGuidePath);
                        refreshView();
                    }
                }
            }
        });
    }
}
