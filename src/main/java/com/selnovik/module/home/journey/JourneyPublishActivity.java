/*
 * Lets the user write a short description, attach up to nine pictures, and publish them as a post.
 * Nine image slots start hidden. refreshView reveals the slot just after the chosen pictures as an
 * add button. Tapping that slot offers camera capture or the picture chooser, and either one
 * updates mImagePaths and reloads the thumbnails. Submitting checks that the description is not
 * empty and shows a progress dialog. It then uploads the pictures through UploadPicProtocol and
 * sends their URLs, the text and the current location through AddJourneyListProtocol. The second
 * request starts only after the upload succeeds, or at once when no picture is chosen.
 */
package com.selnovik.module.home.journey;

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
import com.selnovik.protocol.home.AddJourneyListProtocol;
import com.selnovik.protocol.other.UploadPicProtocol;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class JourneyPublishActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The nine slots are filled by InjectUtil.inject in onCreate and are null before that call.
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
	
	@InjectUtil.From(R.id.et_guide_title)
	private EditText et_guide_title;
	
	/**
	 * The camera and the chooser share this code. Each startActivityForResult call gets its own
	 * listener, so both listeners check the code again.
	 */
	private static final int REQUEST_CODE_PIC = 99;
	
	/**
	 * Slot views in display order; slot i shows the picture at index i of mImagePaths.
	 */
	private List<ImageView> mImageViews = new ArrayList<>();
	/**
	 * Chosen picture paths in display order. Once it holds nine paths, refreshView finds no free
	 * slot, so no add button is shown.
	 */
	private List<String> mImagePaths = new ArrayList<>();
	/**
	 * Paths captured with the camera, kept apart from album picks and passed to the chooser under
	 * the "photos" extra.
	 */
	private List<String> mPhotos = new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_journey_publish);

		// Injection must follow setContentView so the views exist, and must precede initView,
		// which uses them.
		InjectUtil.inject(this);
		initView();
		refreshView();
	}

	private void initView() {
		setTitleEnable(true);
		setTitleBackEnable(true);
		setTitleText("\u53d1\u8868\u968f\u62cd");
		
		// A plain text view placed on the right of the title bar acts as the submit button.
		TextView right = new TextView(this);
		right.setText("\u786e\u5b9a");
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
		
		mImageViews.add(iv_photo1);
		mImageViews.add(iv_photo2);
		mImageViews.add(iv_photo3);
		mImageViews.add(iv_photo4);
		mImageViews.add(iv_photo5);
		mImageViews.add(iv_photo6);
		mImageViews.add(iv_photo7);
		mImageViews.add(iv_photo8);
		mImageViews.add(iv_photo9);
		
		// Every slot starts hidden with this activity as its click listener; refreshView then
		// reveals only the next free one.
		for (int i = 0; i < mImageViews.size(); i++) {
			mImageViews.get(i).setOnClickListener(this);
			mImageViews.get(i).setVisibility(View.GONE);
		}
	}
	
	// Shows the "add picture" button in the first slot after the chosen pictures
	private void refreshView() {
		// With three paths, only slot index 3 gets the add icon; the slots before it are left to
		// ImageUtil.loadFile. With nine paths no index equals 9, so nothing is revealed.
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
		// Only a tap on a slot at or past the picture count opens the picker; taps on filled slots
		// do nothing.
		if (mImageViews.contains(v)) {
			int index = mImageViews.indexOf(v);
			if (index >= mImagePaths.size()) {
				onPhotoClick();
			}
		}
	}

	private void onPhotoClick() {
		DialogUtil.showChoose(this, "\u9009\u62e9\u56fe\u7247", new String[]{"\u62cd\u7167", "\u4ece\u76f8\u518c\u9009\u62e9"}, 0, new DialogUtil.OnChooseDialogListener() {
			
			@Override
			public void onChoosed(String itemName) {
				// The second option opens the picture chooser; any other choice starts the camera.
				if (itemName.equals("\u4ece\u76f8\u518c\u9009\u62e9")) {
					startTakePicture();
				} else {
					startTakePhoto();
				}
			}
		});
	}
	
	private void startTakePicture() {
		Intent intent = new Intent(this, PictureChooseActivity.class);
		// Both casts hold because the fields are ArrayList instances, including a list that
		// replaced mImagePaths after an earlier chooser result.
		intent.putStringArrayListExtra("photos", (ArrayList<String>) mPhotos);
		intent.putStringArrayListExtra("pictures", (ArrayList<String>) mImagePaths);
		// The limit of nine matches the number of slots.
		intent.putExtra("max", 9);
		startActivityForResult(intent, REQUEST_CODE_PIC, null, new BaseActivity.ActivityResultListener() {
			
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				if (requestCode == REQUEST_CODE_PIC && resultCode == RESULT_OK) {
					if (data != null) {
						List<String> pictures = data.getStringArrayListExtra("pictures");
						
						// The returned list replaces the whole selection rather than being
						// appended, so it has to carry every path the user keeps.
						mImagePaths = pictures;
						
						ImageUtil.loadFile(JourneyPublishActivity.this, mImageViews, mImagePaths);
						
						refreshView();
					}
				}
			}
		});
	}
	
	private void startTakePhoto() {
		File file = null;
		// The file name is the current time down to the second, fourteen digits, with ".jpg"
		// added.
		SimpleDateFormat format = new SimpleDateFormat( "yyyyMMddHHmmss");
		Date date = new java.util.Date(System.currentTimeMillis());
		String filename = format.format(date);
		file = new File(Environment .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), (filename + ".jpg"));
		try {
			// A file with the same name is deleted first so the capture starts from a fresh empty
			// file. An IOException is only printed and the capture still starts with this Uri.
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The camera writes to this Uri, so the result reads the path from it and ignores the
		// returned Intent.
		final Uri uri = Uri.fromFile(file);
		Intent intent = new Intent();
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, REQUEST_CODE_PIC, null, new BaseActivity.ActivityResultListener() {

			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent intent) {
				if (requestCode == REQUEST_CODE_PIC && resultCode == RESULT_OK) {
					
					String picturePath = uri.getPath();
					// A repeated path is skipped. A new one goes into both lists so later chooser
					// calls receive it under "photos".
					if (!mImagePaths.contains(picturePath)) {
						mImagePaths.add(picturePath);
						mPhotos.add(picturePath);
					}
					
					ImageUtil.loadFile(JourneyPublishActivity.this, mImageViews, mImagePaths);
					
					refreshView();
				}
			}
		});
	}
	
	private void onSubmitClick() {
		// check returns an empty string when the input is valid and a message to toast otherwise.
		String checkMsg = check();
		if (!TextUtils.isEmpty(checkMsg)) {
			UIUtil.showShortToast(checkMsg);
			return;
		}
		
		doSumbitSetp1();
	}

	private String check() {
		// The description is the only required field; pictures are optional.
		if (TextUtils.isEmpty(et_guide_title.getText().toString())) {
			return "\u8bf7\u4e3a\u60a8\u7684\u968f\u62cd\u6dfb\u52a0\u4e00\u4e2a\u5fc3\u60c5\u63cf\u8ff0";
		}
		
		return "";
	}

	/**
	 * Uploads the chosen pictures first, then publishes the post.
	 */
	private void doSumbitSetp1() {
		// The copy means later changes to mImagePaths cannot alter the list being uploaded.
		List<String> paths = new ArrayList<>(mImagePaths);
		// The dialog is opened before branching. It is closed by the failure handlers here or by
		// onEnd of the publish request.
		ProgressDialog.showProgress(this, "\u6b63\u5728\u63d0\u4ea4...");
		if (ArrayUtil.isEmpty(paths)) {
			// With no pictures the upload is skipped, and step 2 leaves param.picture unset.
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
						// The dialog stays open while the uploaded pictures' info is handed on to
						// the publish request.
						doSumbitSetp2(protocol.getResult().data);
					} else {
						ProgressDialog.dismissProgress(JourneyPublishActivity.this);
						UIUtil.showShortToast("\u53d1\u8868\u5931\u8d25");
					}
				}
				
				@Override
				public void onFailure(UploadPicProtocol protocol) {
					ProgressDialog.dismissProgress(JourneyPublishActivity.this);
					super.onFailure(protocol);
				}
			});
		}
	}

	/**
	 * @param picInfos uploaded pictures, or null when there are none
	 */
	private void doSumbitSetp2(List<PicInfo> picInfos) {
		// The location is read at submit time, not when the screen opened.
		LocationInfo locationInfo = MapManager.getInstance().getLocationInfo();
		
		AddJourneyListProtocol.Param param = new AddJourneyListProtocol.Param();
		param.lat = locationInfo.lat;
		param.lon = locationInfo.lon;
		param.province = locationInfo.province;
		param.city = locationInfo.city;
		param.town = locationInfo.town;
		param.selectedTown = locationInfo.selectedTown;
		param.content = et_guide_title.getText().toString();
		
		// Uploaded URLs are joined with ";": for URLs a, b and c the picture field becomes
		// "a;b;c".
		if (!ArrayUtil.isEmpty(picInfos)) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < picInfos.size(); i++) {
				if (i != 0) {
					sb.append(";");
				}
				sb.append(picInfos.get(i).url);
			}
			param.picture = sb.toString();
		}
		
		AddJourneyListProtocol protocol = new AddJourneyListProtocol();
		protocol.setOnNeedLogin(BaseProtocol.GOTO_LOGIN);
		protocol.setParam(param);
		protocol.send(this, new DefaultCallback<AddJourneyListProtocol>() {

			@Override
			public void onSuccess(AddJourneyListProtocol protocol) {
				if (protocol.getResult().success) {
					UIUtil.showShortToast("\u53d1\u8868\u6210\u529f");
					// The screen closes only on success. On failure it stays open, and the next
					// submit uploads the pictures again.
					finish();
				} else {
					UIUtil.showShortToast("\u53d1\u8868\u5931\u8d25");
				}
			}
			
			@Override
			public void onEnd(AddJourneyListProtocol protocol) {
				// The dialog is dismissed here rather than in onSuccess, so closing it after this
				// request depends on onEnd.
				super.onEnd(protocol);
				ProgressDialog.dismissProgress(JourneyPublishActivity.this);
			}
		});
	}

}
