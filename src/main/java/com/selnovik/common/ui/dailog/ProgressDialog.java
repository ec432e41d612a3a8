/*
 * Shows a single title-less, non-cancelable progress dialog with a message, looked up in a
 * FragmentManager by a fixed tag. The static showProgress overloads reuse the dialog found by that
 * tag or create one, update its text, and show it only if its own flag says it is not yet showing.
 * dismissProgress finds it the same way, dismisses it and clears the flag. Both helpers first
 * flush pending fragment transactions, so a dialog whose show() was just committed is found.
 * Failures are logged, not thrown.
 */
package com.selnovik.common.ui.dailog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.selnovik.R;
import com.selnovik.common.ui.BaseActivity;
import com.selnovik.common.util.LogUtil;

public class ProgressDialog extends DialogFragment {
    private static final String TAG = "ProgressDialog";

    /**
     * Message used by the overloads that take no text.
     */
    public static final String DEFAULT_MSG = "正在加载...";

    /**
     * Kept so that text set before the view exists is applied in onCreateView.
     */
    private String mMsg;

    private TextView mMsgView;

    /**
     * Changed only by the static helpers, not by the dialog lifecycle; a new instance starts as
     * false.
     */
    private boolean mIsShowing = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_progress, container);
        mMsgView = (TextView) view.findViewById(R.id.tv_msg);
        mMsgView.setText(mMsg);
        // Back presses and outside touches do not close it; only dismissProgress does.
        setCancelable(false);
        return view;
    }

    public void setMsg(String msg) {
        mMsg = msg;
        // Before onCreateView the view is null, so the text is only stored until the view is
        // built.
        if (mMsgView != null) {
            mMsgView.setText(msg);
        }
    }

    public void setShowing(boolean showing) {
        mIsShowing = showing;
    }

    public boolean getShowing() {
        return mIsShowing;
    }

    /**
     * 显示 ProgressDialog
     */
    public static void showProgress(BaseActivity activity) {
        showProgress(activity.getSupportFragmentManager(), DEFAULT_MSG);
    }

    /**
     * 显示 ProgressDialog
     */
    public static void showProgress(BaseActivity activity, String msg) {
        showProgress(activity.getSupportFragmentManager(), msg);
    }

    /**
     * 显示 ProgressDialog
     */
    public static void showProgress(FragmentManager fragmentManager) {
        showProgress(fragmentManager, DEFAULT_MSG);
    }

    /**
     * 显示 ProgressDialog
     */
    public static void showProgress(FragmentManager fragmentManager, String msg) {
        // A show() still pending is carried out first, so the lookup finds its dialog.
        executePending(fragmentManager);
        ProgressDialog progressDialog = (ProgressDialog) fragmentManager.findFragmentByTag(TAG);
        if (progressDialog == null) {
            progressDialog = new ProgressDialog();
            progressDialog.setMsg(msg);
        } else {
            progressDialog.setMsg(msg);
        }
        try {
            // A second showProgress while the flag is true only changes the message. show() throws
            // if the activity state is already saved; the flag then stays false and the error is
            // logged.
            if (!progressDialog.getShowing()) {
                progressDialog.show(fragmentManager, TAG);
                progressDialog.setShowing(true);
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    /**
     * 关闭 ProgressDialog
     */
    public static void dismissProgress(BaseActivity activity) {
        dismissProgress(activity.getSupportFragmentManager());
    }

    /**
     * 关闭 ProgressDialog
     */
    public static void dismissProgress(FragmentManager fragmentManager) {
        executePending(fragmentManager);
        ProgressDialog progressDialog = (ProgressDialog) fragmentManager.findFragmentByTag(TAG);
        if (progressDialog != null) {
            try {
                // The state-loss variant still dismisses after the activity state has been saved.
                progressDialog.dismissAllowingStateLoss();
                // Cleared so that a later showProgress on the same instance shows it again.
                progressDialog.setShowing(false);
            } catch (Exception e) {
                LogUtil.e(e);
            }
        }
    }

    private static void executePending(FragmentManager fragmentManager) {
        try {
            // It can throw while the manager runs its own transactions or is destroyed; the lookup
            // then sees what is committed.
            fragmentManager.executePendingTransactions();
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }
}
