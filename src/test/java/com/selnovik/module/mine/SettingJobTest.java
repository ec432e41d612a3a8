/*
 * Edits the signed-in user's profile through SettingActivity and checks what is stored and shown.
 * The first test reaches settings from the Mine tab. There it changes the nickname through a text
 * dialog and the gender and avatar through list dialogs, answering the picture chooser with a
 * small PNG written to the cache directory. It saves through the title bar's right button, then
 * logs out and checks that the tab's figures fall back to defaults. The second test clears a
 * stored nickname before opening settings and checks that a new one is saved.
 */
package com.selnovik.module.mine;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selnovik.AppRunner;
import com.selnovik.R;
import com.selnovik.Screens;
import com.selnovik.common.manager.StoreManager;
import com.selnovik.model.UserInfo;
import com.selnovik.module.MainActivity;
import com.selnovik.module.picture.PictureChooseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode lets Bitmap compression write real PNG bytes to the avatar file.
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingJobTest {

    @Before
    public void setUp() {
        Screens.fresh();
    }

    /** From the Mine tab: new nickname, gender and avatar saved; then logging out leaves Mine logged out. */
    @Test
    public void editProfileThenLogOut() throws Exception {
        Screens.signIn("13800000001");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewPager) main.get().findViewById(R.id.vp_layout)).setCurrentItem(MainActivity.TAB_MINE, false);
        // The pager is switched to the Mine tab without animation and settled, so openSetting
        // clicks an rl_setting that is in place.
        Screens.settle();
        SettingActivity setting = openSetting(main.get());

        Screens.click(setting, R.id.ll_name);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The name EditText is expected as the first child of the dialog's custom container.
        ViewGroup custom = (ViewGroup) dialog.findViewById(android.support.v7.appcompat.R.id.custom);
        ((EditText) custom.getChildAt(0)).setText("雪域行者");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.click(setting, R.id.ll_sex);
        // choose(1) picks the second entry of the latest list dialog. For gender, that is the one
        // stored as female, as checked below.
        choose(1);
        Screens.click(setting, R.id.ll_avatar);
        choose(1);
        ShadowActivity.IntentForResult pick = shadowOf(setting).getNextStartedActivityForResult();
        // The avatar's list entry must start PictureChooseActivity for a result.
        assertEquals(PictureChooseActivity.class.getName(), pick.intent.getComponent().getClassName());
        File file = new File(setting.getCacheDir(), "avatar.png");
        // An 8 by 8 red bitmap is compressed to PNG in the cache directory and returned as the
        // chosen picture.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ArrayList<String> pictures = new ArrayList<String>();
        pictures.add(file.getPath());
        // The chooser's answer is delivered by hand as RESULT_OK, with a pictures list holding
        // that one path.
        shadowOf(setting).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("pictures", pictures));
        ((ViewGroup) setting.findViewById(R.id.fl_title_right)).getChildAt(0).performClick();
        Screens.settle();

        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(setting.isFinishing());
        UserInfo user = StoreManager.getInstance().get("USER_INFO", UserInfo.class);
        assertEquals("雪域行者", user.nickName);
        assertEquals("female", user.gender);
        // The stored avatar must be an upload path, not the local file. The value is used as the
        // message so a failure shows it.
        assertTrue(user.avatar, user.avatar.contains("/pic/upload/"));
        main.pause().resume();
        // mineTitle reads the title only after pause and resume, the point where the new nickname
        // is expected.
        assertEquals("雪域行者", mineTitle(main.get()));

        setting = openSetting(main.get());
        Screens.click(setting, R.id.tv_logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Settled after confirming logout, so the toast and the empty store are checked once the
        // logout has run.
        Screens.settle();
        assertEquals("退出成功!", ShadowToast.getTextOfLatestToast());
        assertNull(StoreManager.getInstance().get("USER_INFO", UserInfo.class));
        main.pause().resume();
        assertEquals("未登录", mineTitle(main.get()));
        // the wallet goes with the user
        View mine = Screens.tab(main.get(), MainActivity.TAB_MINE);
        // After logout, the balance is back to the guest form with two decimals.
        assertEquals("余额: 0.00", ((TextView) mine.findViewById(R.id.tv_balance)).getText().toString());
        assertEquals("积分: 0", ((TextView) mine.findViewById(R.id.tv_integral)).getText().toString());
        assertEquals("代金券: 0张", ((TextView) mine.findViewById(R.id.tv_voucher_count)).getText().toString());
    }

    /** A user the server gave no nickname enters one and confirms: it is saved. */
    @Test
    public void aFirstNicknameIsSaved() {
        Screens.signIn("13800000002");
        UserInfo user = StoreManager.getInstance().get("USER_INFO", UserInfo.class);
        // The nickname is cleared and written back before settings opens, so the screen starts
        // from a user with no name.
        user.nickName = null;
        StoreManager.getInstance().put("USER_INFO", user);
        SettingActivity setting = Screens.open(SettingActivity.class, null);
        Screens.click(setting, R.id.ll_name);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ViewGroup custom = (ViewGroup) dialog.findViewById(android.support.v7.appcompat.R.id.custom);
        ((EditText) custom.getChildAt(0)).setText("格桑花");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Settled after the dialog's confirm, before the save button is pressed.
        Screens.settle();
        ((ViewGroup) setting.findViewById(R.id.fl_title_right)).getChildAt(0).performClick();
        Screens.settle();

        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("格桑花", StoreManager.getInstance().get("USER_INFO", UserInfo.class).nickName);
    }

    private static SettingActivity openSetting(MainActivity main) {
        Screens.click(main, R.id.rl_setting);
        return Screens.next(main, SettingActivity.class);
    }

    /**
     * Clicks list position item, also passed as the id. No row view is passed, so the listener
     * gets null for it.
     */
    private static void choose(int item) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
    }

    private static String mineTitle(MainActivity main) {
        // String.valueOf turns a null title into the text null instead of throwing.
        return String.valueOf(((CollapsingToolbarLayout) main.findViewById(R.id.cl_layout)).getTitle());
    }
}
