/*
 * Shows an "About us" screen whose title bar has a back button and whose version label shows the
 * app's version name, prefixed with "v".
 */
package com.selnovik.module.mine;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selnovik.R;
import com.selnovik.common.ui.BaseActivity;
import com.selnovik.common.util.InjectUtil;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @InjectUtil.From(R.id.tv_about)
    private TextView tv_about;
    @InjectUtil.From(R.id.tv_version)
    private TextView tv_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_about);

        InjectUtil.inject(this);
        initView();
    }

    private void initView() {
        setTitleEnable(true);
        setTitleBackEnable(true);
        setTitleText("关于我们");

        String version = getVersion();
        if (version != null) {
            tv_version.setText("v" + version);
        }
    }

    @Override
    public void onClick(View v) {
        if (tv_about == v) {
            onAboutClick();
        }
    }

    private void onAboutClick() {

    }

    /**
     * Reads versionName from this app's PackageInfo. Any exception during the lookup is swallowed
     * and leaves the empty string, which initView shows as "v" alone. A null versionName is
     * returned as null, and initView then leaves the label unchanged.
     */
    public String getVersion() {
        String version = "";
        try {
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            version = pi.versionName;
        } catch (Exception e) {
        }

        return version;
    }
}
