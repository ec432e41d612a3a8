/*
 * Help screen that shows the app version and offers two entries. tv_about opens AboutActivity, and
 * tv_integral opens UrlActivity with a "type" extra of 1. The registration terms link passes 2 for
 * the same extra.
 */
package com.selnovik.module.mine;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selnovik.R;
import com.selnovik.common.ui.BaseActivity;
import com.selnovik.common.util.InjectUtil;

public class HelpActivity extends BaseActivity implements View.OnClickListener {

    @InjectUtil.From(R.id.tv_integral)
    private TextView tv_integral;
    @InjectUtil.From(R.id.tv_about)
    private TextView tv_about;
    @InjectUtil.From(R.id.tv_version)
    private TextView tv_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_help);

        InjectUtil.inject(this);
        initView();
    }

    private void initView() {
        setTitleEnable(true);
        setTitleBackEnable(true);
        setTitleText("帮助");

        // Both entries are routed through the single onClick below, which tells them apart by
        // comparing view references.
        tv_about.setOnClickListener(this);
        tv_integral.setOnClickListener(this);

        String version = getVersion();
        if (version != null) {
            tv_version.setText("v" + version);
        }
    }

    @Override
    public void onClick(View v) {
        if (tv_about == v) {
            onAboutClick();
        } else if (tv_integral == v) {
            onIntegralClick();
        }
    }

    private void onAboutClick() {
        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
    }

    private void onIntegralClick() {
        Intent intent = new Intent(this, UrlActivity.class);
        // Passes type 1 here, where RegistActivity's terms link passes type 2 to the same
        // activity.
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    /**
     * Same lookup as AboutActivity.getVersion. A failed lookup returns the empty string. A null
     * versionName makes initView skip setting the label.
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
