/*
 * Lets a logged-in user edit avatar, nickname and gender, and log out. The edits are made on a
 * clone of the stored USER_INFO (mUserInfo), plus a local avatar path (mAvatar) from the album
 * picker or the camera, and refreshView redraws from these after each change. The title's confirm
 * button runs the submit chain: isSame, then check, then step 1, which uploads a new avatar if
 * there is one, then step 2, which sends UpdateUserProtocol and stores the returned user. Logout
 * clears the stored user and wallet only after the server reports success.
 */
package com.selnovik.module.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnovik.R;
import com.selnovik.common.manager.StoreManager;
import com.selnovik.common.ui.BaseActivity;
import com.selnovik.common.ui.dailog.DialogUtil;
import com.selnovik.common.ui.dailog.ProgressDialog;
import com.selnovik.common.util.ArrayUtil;
import com.selnovik.common.util.ImageUtil;
import com.selnovik.common.util.InjectUtil;
import com.selnovik.common.util.UIUtil;
import com.selnovik.model.PicInfo;
import com.selnovik.model.UserInfo;
import com.selnovik.module.login.LoginActivity;
import com.selnovik.module.picture.PictureChooseActivity;
import com.selnovik.protocol.base.DefaultCallback;
import com.selnovik.protocol.login.LogoutProtocol;
import com.selnovik.protocol.login.UpdateUserProtocol;
import com.selnovik.protocol.other.UploadPicProtocol;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    
    /**
     * One request code serves both the album picker and the camera. Each launch passes its own
     * result listener, which also checks this code.
     */
    private static final int REQUEST_CODE_PIC = 99;
    
    @InjectUtil.From(R.id.ll_avatar)
    private LinearLayout ll_avatar;
    
    @InjectUtil.From(R.id.iv_avatar)
    private ImageView iv_avatar;
    
    @InjectUtil.From(R.id.ll_name)
    private LinearLayout ll_name;
    
    @InjectUtil.From(R.id.tv_name)
    private TextView tv_name;
    
    @InjectUtil.From(R.id.ll_sex)
    private LinearLayout ll_sex;
    
    @InjectUtil.From(R.id.tv_sex)
    private TextView tv_sex;
    
    @InjectUtil.From(R.id.tv_logout)
    private TextView tv_logout;
    
    /**
     * The working copy that the dialogs edit. isSame compares it against a fresh read of
     * USER_INFO.
     */
    private UserInfo mUserInfo;
    
    // 头像缓存
    private String mAvatar = "";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_setting);
        
        // 数据校验
        if (!checkData()) {
            finish();
        }
        
        // 初始化
        initView();
        
        // 填充数据
        refreshView();
        
    }
    
    /**
     * 权限检查
     */
    private boolean checkData() {
        // A missing user, or one whose id is 0, counts as logged out. In that case the login
        // screen is opened and false is returned, so onCreate finishes this screen.
        UserInfo userInfo = StoreManager.getInstance().get("USER_INFO",
            UserInfo.class);
        if (userInfo == null || userInfo.id == 0L) {
            UIUtil.showShortToast("请先登录");
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            return false;
        }
        // The screen edits the result of clone() rather than the instance read from the store.
        mUserInfo = userInfo.clone();
        return true;
    }
    
    /**
     * 初始化页面
     */
    private void initView() {
        // 标题
        setTitleEnable(true);
        setTitleBackEnable(true);
        setTitleText("设置");
        
        // 点击事件
        ll_avatar.setOnClickListener(this);
        ll_name.setOnClickListener(this);
        ll_sex.setOnClickListener(this);
        tv_logout.setOnClickListener(this);
        
        // 赋值
        TextView titleRight = new TextView(this);
        // Builds the title's right-hand confirm text button, which starts onSubmitClick.
        titleRight.setText("确定");
        titleRight.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleRight.setTextColor(UIUtil.getColorStateList(R.color.selector_color_text_white));
        titleRight.setGravity(Gravity.CENTER);
        setTitleRight(titleRight);
        titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmitClick();
            }
        });
        
    }
    
    /**
     * 刷新页面
     */
    private void refreshView() {
        // Returns without touching any view when there is no usable user.
        if (mUserInfo == null || mUserInfo.id == 0L) {
            return;
        }
        
        // 昵称
        if (!TextUtils.isEmpty(mUserInfo.nickName)) {
            tv_name.setText(mUserInfo.nickName);
            tv_name.setHint("");
        } else {
            tv_name.setText("");
            tv_name.setHint("请输入昵称");
        }
        
        // 性别
        if ("male".equals(mUserInfo.gender)) {
            tv_sex.setText("男");
            tv_sex.setHint("");
        } else if ("female".equals(mUserInfo.gender)) {
            tv_sex.setText("女");
            tv_sex.setHint("");
        } else {
            tv_sex.setText("");
            tv_sex.setHint("请选择性别");
        }
        
        // 头像
        if (TextUtils.isEmpty(mAvatar)) {
            ImageUtil.load(this, iv_avatar, mUserInfo.avatarCdn, true);
        } else {
            ImageUtil.loadFile(this, iv_avatar, mAvatar, true);
        }
        
    }
    
    @Override
    public void onClick(View v) {
        // Dispatch compares view identity with the injected fields rather than view ids.
        if (ll_avatar == v) {
            onAvatorClick();
        } else if (ll_name == v) {
            onNameClick();
        } else if (ll_sex == v) {
            onSexClick();
        } else if (tv_logout == v) {
            onLogoutClick();
        }
    }
    
    private void onLogoutClick() {
        // Only the confirm button of the dialog leads to doLogout. The other listener is null.
        DialogUtil.showSupport(this, "提示", "确定要退出吗?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                doLogout();
            }
        }, null);
        
    }
    
    private void doLogout() {
        LogoutProtocol.Param param = new LogoutProtocol.Param();
        LogoutProtocol protocol = new LogoutProtocol();
        protocol.setParam(param);
        protocol.setLoadingMsg("正在退出...");
        protocol.send(this, new DefaultCallback<LogoutProtocol>(){
            @Override
            public void onSuccess(LogoutProtocol protocol) {
                super.onSuccess(protocol);
                if (protocol.getResult().success) {
                    UIUtil.showShortToast("退出成功!");
                    // Removing USER_INFO and its WALLET_INFO logs out locally only after the
                    // server reports success; on failure the server's message is shown and the
                    // screen stays.
                    StoreManager.getInstance().remove("USER_INFO");
                    StoreManager.getInstance().remove("WALLET_INFO");
                    finish();
                } else {
                    UIUtil.showShortToast(protocol.getResult().desc);
                }
            }
        });
    }
    
    /**
     * 点击了头像
     */
    private void onAvatorClick() {
        // Item 0 ("拍照") is preselected. Only "从相册选择" opens the picker, and any other choice goes
        // to the camera.
        DialogUtil.showChoose(this, "选择图片", new String[] {
            "拍照", "从相册选择"
        }, 0, new DialogUtil.OnChooseDialogListener() {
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
    
    private void startTakePicture() {
        Intent intent = new Intent(this, PictureChooseActivity.class);
        // The picker is limited to one picture. Its result list "pictures" is read and its first
        // entry becomes mAvatar.
        intent.putExtra("max", 1);
        startActivityForResult(intent, REQUEST_CODE_PIC, null, new ActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (requestCode == REQUEST_CODE_PIC && resultCode == RESULT_OK && data != null) {
                    List<String> pictures = data.getStringArrayListExtra("pictures");
                    if (!ArrayUtil.isEmpty(pictures)) {
                        mAvatar = pictures.get(0);
                        ImageUtil.loadFile(SettingActivity.this, iv_avatar, mAvatar);
                        refreshView();
                    }
                }
            }
        });
    }
    
    private void startTakePhoto() {
        // 文件名
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date(System.currentTimeMillis());
        String filename = format.format(date);
        
        // URI
        File file = new File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), filename
                + ".jpg");
        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        final Uri uri = Uri.fromFile(file);
        
        // 跳转
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_CODE_PIC, null, new ActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // The camera writes to the URI given in EXTRA_OUTPUT, so the result intent is not
                // needed; only the file's path is stored.
                if (requestCode == REQUEST_CODE_PIC && resultCode == RESULT_OK) {
                    mAvatar = uri.getPath();
                    if (!TextUtils.isEmpty(mAvatar)) {
                        ImageUtil.loadFile(SettingActivity.this, iv_avatar, mAvatar);
                        refreshView();
                    }
                }
                
            }
        });
        
    }
    
    private void onNameClick() {
        // Any input, even empty, is stored as the nickname. check() catches an empty name at
        // submit time.
        DialogUtil.showInput(this, "修改用户昵称", -1, new DialogUtil.OnInputDialogListener() {
            @Override
            public void onTextInput(String input) {
                mUserInfo.nickName = input;
                refreshView();
            }
        });
    }
    
    private void onSexClick() {
        // Preselects "女" only for "female"; otherwise "男" is selected.
        int index = 0;
        if ("female".equals(mUserInfo.gender)) {
            index = 1;
        }
        DialogUtil.showChoose(this, "修改用户性别", new String[] {
            "男", "女"
        }, index, new DialogUtil.OnChooseDialogListener() {
            @Override
            public void onChoosed(String itemName) {
                // Any other item name leaves the gender unchanged, but the view is still
                // refreshed.
                if ("男".equals(itemName)) {
                    mUserInfo.gender = "male";
                } else if ("女".equals(itemName)) {
                    mUserInfo.gender = "female";
                }
                refreshView();
            }
        });
    }
    
    private void onSubmitClick() {
        // 检查是否有修改
        if (isSame()) {
            finish();
            return;
        }
        
        // 数据校验
        String error = check();
        if (!TextUtils.isEmpty(error)) {
            UIUtil.showShortToast(error);
            return;
        }
        
        // 执行步骤1，提交图片
        doSumbitSetp1();
        
    }
    
    /**
     * Any new avatar counts as a change; nickname and gender are compared null-safely.
     */
    private boolean isSame() {
        // Any picked avatar counts as a change. Nickname and gender are compared with
        // TextUtils.equals, so a null stored name against an edited "" counts as different.
        if (TextUtils.isEmpty(mAvatar) == false) {
            return false;
        }
        UserInfo userInfo = StoreManager.getInstance().get("USER_INFO",
            UserInfo.class);
        if (!TextUtils.equals(mUserInfo.nickName, userInfo.nickName)) {
            return false;
        }
        if (!TextUtils.equals(mUserInfo.gender, userInfo.gender)) {
            return false;
        }
        return true;
    }
    
    private String check() {
        // 头像
        if (TextUtils.isEmpty(mAvatar) && TextUtils.isEmpty(mUserInfo.avatar)) {
            return "请选择头像";
        }
        // 名字
        if (TextUtils.isEmpty(mUserInfo.nickName)) {
            return "请选择昵称";
        }
        // 性别
        if ("male".equals(mUserInfo.gender) || "female".equals(mUserInfo.gender)) {
            
        } else {
            return "请选择性别";
        }
        
        return "";
    }
    
    private void doSumbitSetp1() {
        // The progress dialog is opened once here. It is dismissed by the upload's failure paths
        // or by step 2's onEnd.
        List<String> paths = new ArrayList<String>();
        if (!TextUtils.isEmpty(mAvatar)) {
            paths.add(mAvatar);
        }
        
        // 显示进度条
        ProgressDialog.showProgress(this, "正在提交...");
        
        // 没有图片
        if (ArrayUtil.isEmpty(paths)) {
            // With no new avatar the upload is skipped, and step 2 keeps the current server
            // avatar.
            doSumbitSetp2(null);
            return;
        }
        
        // 上传图片
        UploadPicProtocol.Param param = new UploadPicProtocol.Param();
        param.paths = paths;
        UploadPicProtocol protocol = new UploadPicProtocol();
        protocol.setParam(param);
        protocol.send(this, new DefaultCallback<UploadPicProtocol>(){
            @Override
            public void onSuccess(UploadPicProtocol protocol) {
                // On success the dialog stays open while step 2 runs. A non-success result
                // dismisses it here and ends the chain.
                if (protocol.getResult().success) {
                    doSumbitSetp2(protocol.getResult().data);
                } else {
                    ProgressDialog.dismissProgress(SettingActivity.this);
                    UIUtil.showShortToast("发表失败");
                }
            }
            
            @Override
            public void onFailure(UploadPicProtocol protocol) {
                // Dismisses the progress opened in step 1 before the callback's default failure
                // handling.
                ProgressDialog.dismissProgress(SettingActivity.this);
                super.onFailure(protocol);
            }
        });
        
    }
    
    private void doSumbitSetp2(List<PicInfo> picInfos) {
        // 参数封装
        UpdateUserProtocol.Param param = new UpdateUserProtocol.Param();
        param.id = mUserInfo.id;
        param.nickName = mUserInfo.nickName;
        param.gender = mUserInfo.gender;
        // An empty or null upload result keeps mUserInfo.avatar. Otherwise the first uploaded
        // picture's url becomes the new avatar.
        if (ArrayUtil.isEmpty(picInfos)) {
            param.avatar = mUserInfo.avatar;
        } else {
            param.avatar = picInfos.get(0).url;
        }
        
        // 发送请求
        UpdateUserProtocol protocol = new UpdateUserProtocol();
        protocol.setParam(param);
        protocol.send(this, new DefaultCallback<UpdateUserProtocol>(){
            @Override
            public void onSuccess(UpdateUserProtocol protocol) {
                if (protocol.getResult().success) {
                    // The server's returned user replaces the stored USER_INFO, so later reads,
                    // such as isSame and checkData, see the update.
                    StoreManager.getInstance().put("USER_INFO", protocol.getResult().data);
                    UIUtil.showShortToast("修改成功");
                    finish();
                } else {
                    UIUtil.showShortToast(protocol.getResult().desc);
                }
                
            }
            
            @Override
            public void onEnd(UpdateUserProtocol protocol) {
                // Closes the progress dialog opened in step 1 as this request ends. A non-success
                // result therefore leaves the screen open without the dialog.
                super.onEnd(protocol);
                ProgressDialog.dismissProgress(SettingActivity.this);
            }
        });
    }
    
}
