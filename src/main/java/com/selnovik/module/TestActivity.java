/*
 * A panel of buttons that each send one request through the protocol layer: a user lookup by id,
 * logout, a nickname update, login, an SMS request, and a picture upload after an image is picked
 * from the gallery. Two more buttons open SplashActivity and the TestLoadMore list screen.
 * onCreate binds the eight annotated buttons, and onClick compares the clicked view by reference
 * to send it to the matching private method. Each request builds a Param, attaches it to a new
 * protocol instance and sends it with a DefaultCallback. The SMS callback also shows the result's
 * desc in a toast.
 */
package com.selnovik.module;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

import com.selnovik.R;
import com.selnovik.common.ui.BaseActivity;
import com.selnovik.common.util.InjectUtil;
import com.selnovik.common.util.LogUtil;
import com.selnovik.common.util.UIUtil;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.DefaultCallback;
import com.selnovik.protocol.login.GetRetrieveSmsProtocol;
import com.selnovik.protocol.login.GetUserByIdProtocol;
import com.selnovik.protocol.login.LoginProtocol;
import com.selnovik.protocol.login.LogoutProtocol;
import com.selnovik.protocol.login.UpdateUserProtocol;
import com.selnovik.protocol.other.UploadPicProtocol;

import java.util.ArrayList;
import java.util.List;

public class TestActivity extends BaseActivity implements View.OnClickListener
{
    @InjectUtil.From(R.id.gotoMain)
    private Button gotoMain;
    @InjectUtil.From(R.id.find)
    private Button find;
    @InjectUtil.From(R.id.logout)
    private Button logout;
    @InjectUtil.From(R.id.update)
    private Button update;
    @InjectUtil.From(R.id.login)
    private Button login;
    @InjectUtil.From(R.id.getSms)
    private Button getSms;
    @InjectUtil.From(R.id.choosePic)
    private Button choosePic;
    @InjectUtil.From(R.id.loadmore)
    private Button loadmore;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        InjectUtil.inject(this);
        mock();
        // Listeners are set only after inject, because the button fields are null until then.
        gotoMain.setOnClickListener(this);
        find.setOnClickListener(this);
        logout.setOnClickListener(this);
        update.setOnClickListener(this);
        login.setOnClickListener(this);
        getSms.setOnClickListener(this);
        choosePic.setOnClickListener(this);
        loadmore.setOnClickListener(this);
    }

    private void mock()
    {
    }

    @Override
    public void onClick(View v)
    {
        // Matching is by reference against the injected fields, so a view not among the eight
        // buttons falls through and does nothing.
        if(v == gotoMain) {
            gotoSplash();
        } else if(v == find) {
            find();
        } else if(v == logout) {
            logout();
        } else if(v == update) {
            update();
        } else if(v == login) {
            login();
        } else if(v == getSms) {
            getSms();
        } else if(v == choosePic) {
            choosePic();
        } else if(v == loadmore) {
            onLoadMoreClick();
        }
    }

    private void gotoSplash()
    {
        // finish() closes this screen, so back from the splash does not return here.
        // SplashActivity then moves on to MainActivity by itself.
        if(isValid(this)) {
            Intent intent = new Intent(this, SplashActivity.class);
            startActivity(intent);
            finish();
        }
    }

    private void find()
    {
        GetUserByIdProtocol.Param param = new GetUserByIdProtocol.Param();
        // Always looks up the same fixed id, 11.
        param.id = 11L;
        GetUserByIdProtocol protocol = new GetUserByIdProtocol();
        protocol.setParam(param);
        protocol.send(this, new DefaultCallback<GetUserByIdProtocol>() {
            @Override
            public void onSuccess(GetUserByIdProtocol protocol)
            {
                super.onSuccess(protocol);
            }
        });
    }

    private void logout()
    {
        LogoutProtocol.Param param = new LogoutProtocol.Param();
        LogoutProtocol protocol = new LogoutProtocol();
        protocol.setParam(param);
        protocol.send(this, new DefaultCallback<LogoutProtocol>() {
            @Override
            public void onSuccess(LogoutProtocol protocol)
            {
                super.onSuccess(protocol);
            }
        });
    }

    private void update()
    {
        UpdateUserProtocol.Param param = new UpdateUserProtocol.Param();
        // Sends only nickName in the update; the other Param fields keep their defaults.
        param.nickName = "Test User";
        UpdateUserProtocol protocol = new UpdateUserProtocol();
        protocol.setParam(param);
        protocol.send(this, new DefaultCallback<UpdateUserProtocol>() {
            @Override
            public void onSuccess(UpdateUserProtocol protocol)
            {
                super.onSuccess(protocol);
            }
        });
    }

    private void login()
    {
        LoginProtocol.Param param = new LoginProtocol.Param();
        param.phone = "13800000000";
        param.password = "PASSWORD_PLACEHOLDER";
        LoginProtocol protocol = new LoginProtocol();
        protocol.setParam(param);
        // Uses the raw DefaultCallback type. Its onSuccess is empty and does not call super, so
        // the base success handling that the other requests get does not run here.
        protocol.send(this, new DefaultCallback() {
            @Override
            public void onSuccess(BaseProtocol protocol)
            {
            }
        });
    }

    private void getSms()
    {
        GetRetrieveSmsProtocol.Param param = new GetRetrieveSmsProtocol.Param();
        // Uses the same phone number as login.
        param.phone = "13800000000";
        GetRetrieveSmsProtocol protocol = new GetRetrieveSmsProtocol();
        protocol.setParam(param);
        protocol.send(this, new DefaultCallback<GetRetrieveSmsProtocol>() {
            @Override
            public void onSuccess(GetRetrieveSmsProtocol protocol)
            {
                super.onSuccess(protocol);
                // Shows the result's desc text whatever the outcome the result reports.
                UIUtil.showShortToast(protocol.getResult().desc);
            }
        });
    }

    private void choosePic()
    {
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 99 is the value onActivityResult checks to recognise this pick.
        startActivityForResult(intent, 99);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick with result data is handled; a cancelled pick or any other
        // request code is ignored.
        if (requestCode == 99 && resultCode == RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA };
            // Reads the file path from the DATA column of the first matching row; with no cursor,
            // row or path nothing is sent.
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            if (cursor == null) {
                return;
            }
            String picturePath = null;
            try {
                // getColumnIndex returns -1 when the column is absent, which is why the index is
                // checked before getString.
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                if (cursor.moveToFirst() && columnIndex >= 0) {
                    picturePath = cursor.getString(columnIndex);
                }
            } finally {
                // Closes the cursor even if reading the row throws.
                cursor.close();
            }
            if (picturePath == null) {
                return;
            }
            // The protocol takes a list of paths; this sends a list with one entry.
            List<String> paths = new ArrayList<String>();
            paths.add(picturePath);
            UploadPicProtocol.Param param = new UploadPicProtocol.Param();
            param.paths = paths;
            UploadPicProtocol protocol = new UploadPicProtocol();
            protocol.setParam(param);
            protocol.send(this, new DefaultCallback<UploadPicProtocol>() {
                @Override
                public void onSuccess(UploadPicProtocol protocol)
                {
                    super.onSuccess(protocol);
                }
            });
            // Logs the chosen path right after the send, not in the callback, so it is written
            // whatever the upload result.
            LogUtil.e("xxxx", "picturePath:" + picturePath);
        }
    }

    private void onLoadMoreClick()
    {
        // Unlike gotoSplash this does not call finish, so back from the list returns to this
        // panel.
        Intent intent = new Intent(this, TestLoadMore.class);
        startActivity(intent);
    }

}
