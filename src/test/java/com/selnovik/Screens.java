package com.selnovik;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.selnovik.common.http.HttpManager;
import com.selnovik.common.manager.StoreManager;
import com.selnovik.model.UserInfo;
import com.selnovik.module.MainActivity;
import com.selnovik.module.login.LoginActivity;
import com.selnovik.module.picture.PictureChooseActivity;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.DefaultCallback;
import com.selnovik.protocol.login.GetRegisterSmsProtocol;
import com.selnovik.protocol.login.RegisterProtocol;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

/** What the job tests share: the server, waiting for its replies, and following the screens. */
public final class Screens {

    /**
     * Holds static helpers only.
     */
    private Screens() {
    }

    /**
     * A fresh start, as after a new install: the server's data reloaded with no sessions, and
     * StoreManager's cache (it outlives a test's application) dropped.
     */
    public static void fresh() {
        StubServer.reset();
        try {
            // Depends on StoreManager's private field name; if it is renamed, every test fails
            // here.
            Field instance = StoreManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Idles the main looper until the condition holds, ten seconds at most. */
    public static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                // Idling each round runs the callbacks posted since the last round, replies
                // included.
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                // Checked after the condition, so a condition that holds at the deadline still
                // passes.
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting for the screen");
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the activity and waits until its requests are answered. */
    public static <T extends Activity> T open(Class<T> clazz, Intent intent) {
        // setup takes the activity through create, start, resume and visible before settling.
        ActivityController<T> controller = Robolectric.buildActivity(clazz, intent).setup();
        settle();
        return controller.get();
    }

    /** Opens the activity that the given one started last (the one it is of the given class). */
    public static <T extends Activity> T next(Activity from, Class<T> clazz) {
        // This takes the intent off Robolectric's list, so the next call will not return it again.
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was opened", intent);
        if (!clazz.getName().equals(intent.getComponent().getClassName())) {
            fail("opened " + intent.getComponent().getClassName() + ", not " + clazz.getName());
        }
        return open(clazz, intent);
    }

    /** Lets pending replies arrive: idles until no request is in flight for a short while. */
    public static void settle() {
        // The looper counts as quiet once no OkHttp call has run for over 150 ms, checked every 20
        // ms; a running call restarts the clock. After ten seconds it stops without failing.
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 10000;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (client().dispatcher().runningCallsCount() > 0) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 150) {
                break;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs the callbacks posted by the last replies.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pulls the list down as a user does: the spinner shows and the layout's listener is told; then waits for the replies. */
    public static void pull(SwipeRefreshLayout layout) {
        // setRefreshing alone never calls the listener, so the listener is called by hand.
        layout.setRefreshing(true);
        try {
            // Depends on the support library's private field name. A layout with no listener fails
            // with NullPointerException.
            Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
            field.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) field.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        settle();
    }

    /** Waits, without running the main looper, until every request is answered; the replies then wait on the looper. */
    public static void answered() {
        long end = System.currentTimeMillis() + 10000;
        // Does not idle the looper, so the replies stay queued for the test to run when it
        // chooses. After ten seconds it gives up silently.
        while (client().dispatcher().runningCallsCount() > 0 && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static OkHttpClient client() {
        try {
            // Reads the app's own client, so the dispatcher watched here is the one the requests
            // run on.
            Field field = HttpManager.class.getDeclaredField("mClient");
            field.setAccessible(true);
            return (OkHttpClient) field.get(HttpManager.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Registers the phone with the server's SMS code, through the app's protocols; the app is then logged in. */
    public static UserInfo login(String phone) {
        GetRegisterSmsProtocol sms = new GetRegisterSmsProtocol();
        GetRegisterSmsProtocol.Param smsParam = new GetRegisterSmsProtocol.Param();
        smsParam.phone = phone;
        sms.setParam(smsParam);
        send(sms);
        RegisterProtocol.Param param = new RegisterProtocol.Param();
        param.phone = phone;
        param.password = "secret1";
        // Read from the server after send(sms), since the code comes from that request.
        param.smsCode = StubServer.smsCode(phone);
        RegisterProtocol register = new RegisterProtocol();
        register.setParam(param);
        send(register);
        UserInfo user = ((RegisterProtocol.Result) register.getResult()).data;
        StoreManager.getInstance().put("USER_INFO", user);
        return user;
    }

    /** Logs a seeded user (password 123456) in through the login screen; the app then holds the user and wallet. */
    public static void signIn(String phone) {
        // With a null intent, Robolectric builds a default one.
        LoginActivity login = open(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_pwd)).setText("123456");
        // click settles, so the login reply has been handled when this returns.
        click(login, R.id.bt_login);
    }

    /** Sends the protocol from no screen and waits for its answer. */
    public static void send(final BaseProtocol protocol) {
        // An array, so the anonymous callback can set it.
        final boolean[] done = new boolean[1];
        protocol.send(null, new DefaultCallback() {
            @Override
            public void onEnd(BaseProtocol p) {
                done[0] = true;
            }
        });
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0];
            }
        });
    }

    /** Shows the main screen's tab at the position and gives its view, once its requests are answered. */
    public static View tab(MainActivity main, int position) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_layout);
        // false switches pages at once, without a scroll animation.
        pager.setCurrentItem(position, false);
        settle();
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
        settle();
    }

    /** The view of a list row (inside its holder's frame) of the screen's rv_list, laid out tall enough to show it. */
    public static View row(Activity activity, int position) {
        RecyclerView rv = (RecyclerView) activity.findViewById(R.id.rv_list);
        rv.scrollToPosition(position);
        // A 4000 px height lays out enough rows for the holder to exist. A row not laid out gives
        // a null holder and a NullPointerException.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        // Child 0 of the holder's frame is the row's own view.
        return ((ViewGroup) rv.findViewHolderForAdapterPosition(position).itemView).getChildAt(0);
    }

    /** Taps the letter in a town index, lays the town list out 100 high and gives the key its top row shows. */
    public static String tapIndex(ViewGroup index, String letter, RecyclerView towns) {
        // Every child must be a TextView. Each one with the letter is clicked.
        for (int i = 0; i < index.getChildCount(); i++) {
            if (letter.equals(((TextView) index.getChildAt(i)).getText().toString())) {
                index.getChildAt(i).performClick();
            }
        }
        // At 100 px high only the first rows are laid out, so child 0 is the row the tap scrolled
        // to the top.
        towns.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        towns.layout(0, 0, 480, 100);
        return ((TextView) towns.getChildAt(0).findViewById(R.id.tv_key)).getText().toString();
    }

    /** Writes a small real PNG into the app's cache dir, as a picture to pick and upload; returns its path. */
    public static String picture(String name) {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        // A real 8 x 8 PNG, so code that decodes the picked file gets a valid image.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file.getPath();
    }

    /** Picks pictures for a slot of a publishing screen: its album entry, then the chooser's answer. */
    public static void pick(Activity publish, int slot, String... paths) {
        publish.findViewById(slot).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent chooser = Shadows.shadowOf(publish).getNextStartedActivity();
        assertEquals(PictureChooseActivity.class.getName(), chooser.getComponent().getClassName());
        // Delivered to onActivityResult under the chooser's request code; the publish screen reads
        // the paths from the pictures extra.
        Shadows.shadowOf(publish).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("pictures", new ArrayList<String>(Arrays.asList(paths))));
    }
}
