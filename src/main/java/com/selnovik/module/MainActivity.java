/*
 * Hosts the app's four main tabs: a ViewPager whose adapter creates one fragment per position and
 * caches it in mFragmentMap, and a TabLayout bound to that pager that shows one icon per tab.
 * onCreate publishes a weak static reference to itself, runs InjectUtil.inject on the annotated
 * view fields, builds the pager and the tabs, then checks for a push flag. onNewIntent repeats
 * that push check. Selecting a page calls onSelected on the cached fragment for that position. The
 * back key first returns to the home tab, and from there needs a second press within two seconds
 * to leave.
 */
package com.selnovik.module;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.selnovik.R;
import com.selnovik.common.ui.BaseActivity;
import com.selnovik.common.ui.BaseFragment;
import com.selnovik.common.ui.widget.ViewPagerCompat;
import com.selnovik.common.util.InjectUtil;
import com.selnovik.common.util.LogUtil;
import com.selnovik.common.util.UIUtil;
import com.selnovik.module.home.HomeFragment;
import com.selnovik.module.home.message.MessageListActivity;
import com.selnovik.module.mine.MineFragment;
import com.selnovik.module.seek.SeekFragment;
import com.selnovik.module.stage.StageFragment;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener{

    public static final int REQUEST_CODE_LOGIN = 100;
    @InjectUtil.From(R.id.vp_layout)
    private ViewPagerCompat vp_layout;
    @InjectUtil.From(R.id.tl_layout)
    private TabLayout tl_layout;

    private boolean mBackPress = false;
    /**
     * The array length sets the page count through getCount, and getPageTitle reads the titles by
     * position, so their order must match TAB_HOME through TAB_MINE (0 to 3).
     */
    public static final String[] mTitles = new String[]{"首页", "驿站", "寻觅", "我的"};
    /**
     * Set in onCreate and cleared in onDestroy, so a reader must check both the field and the
     * result of get() for null.
     */
    public static WeakReference<MainActivity> mInstance;
    /**
     * Keyed by pager position and filled lazily by MainPagerAdapter.getItem, so later getItem
     * calls for a position reuse the same fragment; onPageSelected reads the fragments from here.
     */
    private Map<Integer, BaseFragment> mFragmentMap = new HashMap<Integer, BaseFragment>();
    public static final int TAB_HOME = 0;
    public static final int TAB_STAGE = 1;
    public static final int TAB_FIND = 2;
    public static final int TAB_MINE = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mInstance = new WeakReference<>(this);
        setContentView(R.layout.activity_main);
        // The annotated fields name view ids, so injection follows setContentView; initView uses
        // vp_layout and tl_layout and must run after it.
        InjectUtil.inject(this);
        initView();
        checkPush();
    }

    @Override
    protected void onDestroy()
    {
        mInstance = null;
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        LogUtil.e("onNewIntent");
        checkPush();
    }

    protected void initView()
    {
        initPager();
        initTab();
    }

    private void initPager()
    {
        vp_layout.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        // With four pages, a limit of 4 keeps every created page attached while the user swipes,
        // so no page is recreated on the way back to it.
        vp_layout.setOffscreenPageLimit(4);
        vp_layout.addOnPageChangeListener(this);
    }

    private void initTab()
    {
        // Creates one tab per adapter page, so getTabAt(0..3) returns tabs only after this call;
        // setupTab then replaces each tab's text with an icon view.
        tl_layout.setupWithViewPager(vp_layout);

        TabLayout.Tab tab = tl_layout.getTabAt(TAB_HOME);
        setupTab(tab, R.drawable.selector_ic_home);
        // Page 0 is shown first, so its icon is marked selected by hand to give the selector its
        // selected look from the start.
        tab.getCustomView().setSelected(true);

        tab = tl_layout.getTabAt(TAB_STAGE);
        setupTab(tab, R.drawable.selector_ic_stage);

        tab = tl_layout.getTabAt(TAB_FIND);
        setupTab(tab, R.drawable.selector_ic_find);

        tab = tl_layout.getTabAt(TAB_MINE);
        setupTab(tab, R.drawable.selector_ic_mine);

        // The underline is hidden, so the selected tab is shown only through the icon selectors.
        tl_layout.setSelectedTabIndicatorColor(Color.TRANSPARENT);
    }

    private void setupTab(TabLayout.Tab tab, int resId)
    {
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(resId);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        tab.setCustomView(imageView);
    }

    private void checkPush()
    {
        // The flag is removed before MessageListActivity is started, so a later check, for example
        // from onNewIntent, does not open it again for the same bundle.
        if(mBundle.getBoolean("isPush")) {
            mBundle.remove("isPush");
            Intent intent = new Intent(this, MessageListActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    @Override
    public void onPageSelected(int position)
    {
        // The map holds only fragments that getItem has already created; for example, with
        // positions 0 and 1 created the size is 2, and a selection of position 3 is skipped.
        if (position < mFragmentMap.size()) {
            BaseFragment baseFragment = mFragmentMap.get(position);
            baseFragment.onSelected();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }

    @Override
    public void onBackPressed()
    {
        // On any tab other than home, back scrolls to home instead of leaving.
        if (vp_layout.getCurrentItem() != TAB_HOME) {
            vp_layout.setCurrentItem(TAB_HOME, true);
        } else if(mBackPress){
            super.onBackPressed();
        } else {
            // The first press sets the flag and schedules its reset after 2000 ms. A second press
            // inside that window reaches super.onBackPressed and closes the activity.
            mBackPress = true;
            UIUtil.showShortToast("再按一次退出梵行客");
            UIUtil.postToMain(new Runnable() {
                @Override
                public void run()
                {
                    mBackPress = false;
                }
            }, 2000);
        }
    }

    private class MainPagerAdapter extends FragmentStatePagerAdapter
    {
        public MainPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            BaseFragment fragment = mFragmentMap.get(position);
            if (fragment == null) {
                // getCount limits positions to 0 to 3, and each case builds the fragment for one
                // tab constant.
                switch (position) {
                    case TAB_HOME:
                        fragment = new HomeFragment();
                        break;
                    case TAB_STAGE:
                        fragment = new StageFragment();
                        break;
                    case TAB_FIND:
                        fragment = new SeekFragment();
                        break;
                    case TAB_MINE:
                        fragment = new MineFragment();
                        break;
                }
                // Storing the new fragment makes it visible to onPageSelected and lets later
                // getItem calls reuse it.
                mFragmentMap.put(position, fragment);
            }
            return fragment;
        }

        @Override
        public int getCount()
        {
            return mTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            return mTitles[position];
        }
    }

}
