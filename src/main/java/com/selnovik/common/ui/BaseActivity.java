/*
 * Base activity that wraps each screen's layout in a shared frame with a title bar and records its
 * lifecycle state, telling registered observers at each step. It also routes permission results
 * and activity results to listeners stored by request code. A static list of weak references
 * records the live instances, and a static field remembers the resumed one. Resume and pause each
 * post a five-second delayed check of that field to start or stop location through MapManager.
 * Extras from the launching intent, from later intents and from saved state are merged into
 * mBundle, which is saved again in onSaveInstanceState.
 */
package com.selnovik.common.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selnovik.R;
import com.selnovik.common.manager.MapManager;
import com.selnovik.common.ui.widget.StatusBarCompat;
import com.selnovik.common.util.InjectUtil;
import com.selnovik.common.util.LogUtil;
import com.selnovik.common.util.UIUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends AppCompatActivity {

    private static final String TAG = "BaseActivity";
    /**
     * The values stored in mLifeState and passed to observers. UNKNOWN holds until onCreate, and
     * NEWINTENT marks an onNewIntent call rather than a lifecycle stage.
     */
    public static final int ACTIVITY_STATE_UNKNOWN   = 0;
    public static final int ACTIVITY_STATE_CREATE    = 1;
    public static final int ACTIVITY_STATE_START     = 2;
    public static final int ACTIVITY_STATE_RESUME    = 3;
    public static final int ACTIVITY_STATE_PAUSE     = 4;
    public static final int ACTIVITY_STATE_STOP      = 5;
    public static final int ACTIVITY_STATE_DESTROY   = 6;
    public static final int ACTIVITY_STATE_NEWINTENT = 7;

    /**
     * Added in onCreate and removed in onDestroy; weak references keep the list from holding
     * finished activities in memory.
     */
    private static List<WeakReference<BaseActivity>> mActivitys = new ArrayList<>();
    private int mLifeState = ACTIVITY_STATE_UNKNOWN;
    /**
     * Observers for this instance, guarded by synchronizing on the list itself and cleared in
     * onDestroy.
     */
    private List<ActivityStateChangedObser> mObsers = new ArrayList<>();
    /**
     * Merged screen arguments; after onCreate this is never null.
     */
    protected Bundle mBundle;
    // 请求权限回调集合
    protected SparseArray<PermissionListener> mPermissionListeners = new SparseArray<>();
    // startActivityForResult回调集合
    protected SparseArray<ActivityResultListener> mForResultListeners = new SparseArray<>();
    // 上次前台运行的activity
    private static BaseActivity mOnResumeActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        changeStateFlag(ACTIVITY_STATE_CREATE);
        addActivity(this);
        // Intent extras come first and saved state is merged over them, so after a recreation a
        // saved key wins over an intent key of the same name.
        mBundle = getIntent().getExtras();
        if(mBundle == null){
            mBundle = new Bundle();
        }
        if(savedInstanceState != null){
            mBundle.putAll(savedInstanceState);
        }

        // The shared frame is set before subclasses call setContentView, which later places their
        // view inside it. Transparent screens skip the frame.
        if(!isTransparent()) {
            super.setContentView(R.layout.activity_base);
        }

        if(isCompatStatusBar()){
            StatusBarCompat.compat(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writing the merged bundle into outState lets onCreate restore every argument, including
        // those from onNewIntent, when the activity is recreated.
        if(mBundle != null) {
            outState.putAll(mBundle);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(mBundle == null){
            mBundle = new Bundle();
        }
        // New extras are merged over the existing ones, so a repeated key takes the newest
        // intent's value.
        Bundle bundle = intent.getExtras();
        if(bundle != null) {
            mBundle.putAll(intent.getExtras());
        }
        changeStateFlag(ACTIVITY_STATE_NEWINTENT);
    }

    @Override
    protected void onStart() {
        super.onStart();
        changeStateFlag(ACTIVITY_STATE_START);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        changeStateFlag(ACTIVITY_STATE_RESUME);
        // Five seconds later, location starts only if some BaseActivity is still resumed at that
        // moment.
        mOnResumeActivity = this;
        UIUtil.postToMain(new Runnable() {
            @Override
            public void run() {
                if(mOnResumeActivity != null){
                    MapManager.getInstance().startLocation();
                }
            }
        }, 5* 1000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        changeStateFlag(ACTIVITY_STATE_STOP);
    }

    @Override
    protected void onPause() {
        super.onPause();
        changeStateFlag(ACTIVITY_STATE_PAUSE);
        // Clears the shared field only if this activity still holds it, so a pause that arrives
        // after the next activity's resume does not wipe that activity's entry.
        if(mOnResumeActivity == this){
            mOnResumeActivity = null;
        }
        // Location stops only if nothing resumed during the delay. For example, pausing A and
        // resuming B within five seconds leaves the field set to B, so location keeps running.
        UIUtil.postToMain(new Runnable() {
            @Override
            public void run() {
                if(mOnResumeActivity == null){
                    MapManager.getInstance().stopLocation();
                }
            }
        }, 5* 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        changeStateFlag(ACTIVITY_STATE_DESTROY);
        // Listeners are dropped so pending permission or result callbacks cannot reach a destroyed
        // screen.
        removeActivity(this);
        mObsers.clear();
        mPermissionListeners.clear();
        mForResultListeners.clear();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Funnels layout IDs into the View overload so both paths share the frame and injection
        // logic.
        setContentView(UIUtil.inflate(this, layoutResID));
    }

    @Override
    public void setContentView(View view) {
        if(isTransparent()){
            super.setContentView(view);
        }else {
            // The view fills the frame's content area, and InjectUtil runs only after it is
            // attached, so it sees the subclass's views. Transparent screens skip the injection.
            FrameLayout flContent = (FrameLayout) findViewById(R.id.fl_content);
            flContent.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            InjectUtil.inject(this);
        }
    }

    /**
     * Read once in onCreate; a subclass returns false to skip StatusBarCompat.
     */
    public boolean isCompatStatusBar(){
        return true;
    }

    /**
     * Read in onCreate and setContentView. Returning true drops the shared frame, so the title
     * methods below should only be used when it returns false.
     */
    public boolean isTransparent(){
        return false;
    }

    /**
     * Each title method looks its views up in the shared frame, so it must be called after
     * onCreate.
     */
    public void setTitleEnable(boolean enable){
        findViewById(R.id.fl_title_layout).setVisibility(enable?View.VISIBLE:View.GONE);
    }

    public void setTitleText(String text){
        TextView tvTitle = (TextView) findViewById(R.id.tv_title_text);
        tvTitle.setText(text);
    }

    public void setTitleBackEnable(boolean enable){
        View ivTitle = findViewById(R.id.iv_title_back);
        // INVISIBLE rather than GONE keeps the back button's layout space when it is hidden.
        ivTitle.setVisibility(enable?View.VISIBLE:View.INVISIBLE);
        if(enable){
            ivTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BaseActivity.this.onBackPressed();
                }
            });
        }
    }

    public void setTitleRight(View view){
        // Both sides get the space dimension as padding, and earlier right-side views are removed
        // so only this one is shown.
        view.setPadding(UIUtil.getDimens(R.dimen.space), 0, UIUtil.getDimens(R.dimen.space), 0);
        FrameLayout flTitleRight = (FrameLayout) findViewById(R.id.fl_title_right);
        flTitleRight.removeAllViews();
        flTitleRight.addView(view);
    }

    //----------------------------------------------------------------------
    private static void addActivity(BaseActivity activity) {
        mActivitys.add(new WeakReference<>(activity));
    }

    /**
     * Scans the whole list and removes the last entry whose referent is this activity. Entries
     * whose referent has already been collected stay in the list.
     */
    private static void removeActivity(BaseActivity activity) {
        WeakReference<BaseActivity> ref = null;
        for (int i = 0; i < mActivitys.size(); i++) {
            WeakReference<BaseActivity> entry = mActivitys.get(i);
            if (entry.get() == activity) {
                ref = entry;
            }
        }
        if (ref != null) {
            mActivitys.remove(ref);
        }
    }

    private static int getActivitySize() {
        return mActivitys.size();
    }

    /**
     * Returns the first live, valid entry in insertion order, which is the earliest created
     * activity still running.
     */
    private static BaseActivity getTopActivity() {
        BaseActivity currentActivity = null;
        BaseActivity baseActivity = null;
        for (int i = 0; i < mActivitys.size(); i++) {
            baseActivity = mActivitys.get(i).get();
            if (baseActivity != null && isValid(baseActivity)) {
                currentActivity = baseActivity;
                break;
            }
        }
        return currentActivity;
    }

    /**
     * Every lifecycle step goes through here: the state is stored, observers are told, and the
     * state name is logged under the subclass's simple name.
     */
    private void changeStateFlag(int flag){
        mLifeState = flag;
        notifyStateChanged(flag);
        LogUtil.i(getClass().getSimpleName(), getStringByState(flag));
    }

    /**
     * Turns a state into its constant's name for logging; UNKNOWN and any other value give an
     * empty string.
     */
    private String getStringByState(int state){
        String text = "";
        switch (state){
            case ACTIVITY_STATE_START:
                text = "ACTIVITY_STATE_START";
                break;
            case ACTIVITY_STATE_STOP:
                text = "ACTIVITY_STATE_STOP";
                break;
            case ACTIVITY_STATE_PAUSE:
                text = "ACTIVITY_STATE_PAUSE";
                break;
            case ACTIVITY_STATE_NEWINTENT:
                text = "ACTIVITY_STATE_NEWINTENT";
                break;
            case ACTIVITY_STATE_RESUME:
                text = "ACTIVITY_STATE_RESUME";
                break;
            case ACTIVITY_STATE_CREATE:
                text = "ACTIVITY_STATE_CREATE";
                break;
            case ACTIVITY_STATE_DESTROY:
                text = "ACTIVITY_STATE_DESTROY";
                break;
        }
        return text;
    }


    public int getLifeState(){
        return mLifeState;
    }

    /**
     * contains uses equals, so registering the same observer again is ignored.
     */
    public void registStateChangedObser(ActivityStateChangedObser obser){
        synchronized (mObsers) {
            if (!mObsers.contains(obser)) {
                mObsers.add(obser);
            }
        }
    }

    public void unregistStateChangedObser(ActivityStateChangedObser obser){
        synchronized (mObsers){
            mObsers.remove(obser);
        }
    }

    public void notifyStateChanged(int state){
        synchronized (mObsers) {
            // A copy, because an observer may unregister itself while it is told.
            List<ActivityStateChangedObser> obsers = new ArrayList<>(mObsers);
            // Observers run on the calling thread, in registration order, while the list lock is
            // held; null entries are skipped.
            for (int i = 0; i < obsers.size(); i++) {
                ActivityStateChangedObser obser = obsers.get(i);
                if (obser != null) {
                    obser.onActivityStateChanged(state);
                }
            }
        }
    }

    /**
     * Valid means the activity is non-null and not finishing, is not marked DESTROY if it is a
     * BaseActivity, and from API 17 is not destroyed. An exception from isDestroyed is swallowed,
     * and the activity then counts as valid.
     */
    public static boolean isValid(Activity activity){
        boolean flag = false;
        if(activity != null && !activity.isFinishing()) {
            if (activity instanceof BaseActivity) {
                BaseActivity baseActivity = (BaseActivity) activity;
                if(baseActivity.getLifeState() == ACTIVITY_STATE_DESTROY){
                    return flag;
                }
            }
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
                    return flag;
                }
            }catch (Exception e) {}
            flag = true;
        }
        return flag;
    }

    public interface ActivityStateChangedObser{
        void onActivityStateChanged(int state);
    }

    /**
     * Permissions already held are reported at once, with one listener call per permission
     * carrying PERMISSION_GRANTED; the rest are requested together. For example, asking for camera
     * and location with camera already granted calls the listener now for camera and later for
     * location. Below API 23 every permission counts as held, so nothing is requested.
     */
    public final void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        if (permissions == null || permissions.length == 0) {
            return;
        }
        List<String> lstNotGrant = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (TextUtils.isEmpty(permission)) {
                continue;
            }
            if (!hasPermission(permission)) {
                lstNotGrant.add(permission);
            } else {
                if (null != listener) {
                    listener.onRequestPermissionsResult(requestCode, new String[]{permission}, new int[]{PackageManager.PERMISSION_GRANTED});
                }
            }
        }
        int size = lstNotGrant.size();
        if (size == 0) {
            return;
        }

        // The listener is stored only when something must be requested, and it is not removed
        // after its result arrives.
        mPermissionListeners.put(requestCode, listener);
        String[] requestPermissions = new String[size];
        for (int i = 0; i < size; i++) {
            requestPermissions[i] = lstNotGrant.get(i);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.requestPermissions(requestPermissions, requestCode);
        }
    }

    private boolean hasPermission(String permission) {
        int result = PackageManager.PERMISSION_GRANTED;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result = ContextCompat.checkSelfPermission(this, permission);
        }
        return result == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The code is masked to its low eight bits before lookup, so only listeners stored under 0
        // to 255 are found; for example, a result for 0x0103 is looked up under 3.
        PermissionListener listener = mPermissionListeners.get(0x00ff & requestCode);
        if (null != listener) {
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public interface PermissionListener {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    //----------------------------------------------------------------------
    public interface ActivityResultListener{
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A stored listener receives the result once and is then removed. The superclass handler
        // runs only when no listener is stored for the code.
        ActivityResultListener listener = mForResultListeners.get(requestCode);
        if(listener != null){
            listener.onActivityResult(requestCode, resultCode, data);
            mForResultListeners.remove(requestCode);
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Does nothing when this activity is not valid or the intent is null. A null listener leaves
     * any earlier listener for the same code in place. Below API 16, the options are copied into
     * the intent as extras.
     */
    public void startActivityForResult(Intent intent, int requestCode, Bundle options, ActivityResultListener listener) {
        if(!isValid(this) || intent == null){
            return;
        }
        if(listener != null){
            mForResultListeners.put(requestCode, listener);
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            super.startActivityForResult(intent, requestCode, options);
        }else {
            intent.putExtras(options);
            super.startActivityForResult(intent, requestCode);
        }
    }
}
