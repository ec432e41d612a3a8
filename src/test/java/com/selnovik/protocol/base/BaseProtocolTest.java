/*
 * Checks how requests made through the protocol base classes end when the activity that sent them
 * is destroyed. It also checks that UploadPicProtocol sends a file that is not a picture as it is.
 * StubServer is started and Screens is reset before each test. heard counts a callback's
 * successes, failures and ends into a three-slot array, so "[0, 0, 1]" reads as no success, no
 * failure and one end. Editor.hold keeps town/get replies waiting, so the screen can be destroyed
 * while two requests are still open.
 */
package com.selnovik.protocol.base;

import com.selnovik.AppRunner;
import com.selnovik.Screens;
import com.selnovik.module.login.LoginActivity;
import com.selnovik.protocol.location.GetTownProtocol;
import com.selnovik.protocol.other.UploadPicProtocol;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import server.Editor;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A request's life with the screen that sent it, and picture uploads. */
@RunWith(AppRunner.class)
public class BaseProtocolTest {

    @Before
    public void setUp() {
        StubServer.start();
        Screens.fresh();
    }

    /** Counts what the screen's callback hears: successes, failures, ends. */
    private static BaseCallback<GetTownProtocol> heard(final int[] counts) {
        // Each override calls super first so DefaultCallback's own handling still runs. Slot 0
        // counts successes, slot 1 failures and slot 2 ends.
        return new DefaultCallback<GetTownProtocol>() {
            @Override
            public void onSuccess(GetTownProtocol protocol) {
                super.onSuccess(protocol);
                counts[0]++;
            }

            @Override
            public void onFailure(GetTownProtocol protocol) {
                super.onFailure(protocol);
                counts[1]++;
            }

            @Override
            public void onEnd(GetTownProtocol protocol) {
                super.onEnd(protocol);
                counts[2]++;
            }
        };
    }

    @Test
    public void closingTheScreenCancelsItsRequestsInFlightAndEndsEachOnce() {
        // Swaps the route for one that waits up to ten seconds on a latch; running the returned
        // Runnable restores the route and releases waiting requests.
        Runnable reply = Editor.hold("town/get");
        try {
            ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
            int[] first = new int[3];
            int[] second = new int[3];
            new GetTownProtocol().send(screen.get(), heard(first));
            new GetTownProtocol().send(screen.get(), heard(second));
            // Both requests are still held when the screen is destroyed.
            screen.pause().stop().destroy();
            // The replies are released only after destroy, so they arrive for requests whose
            // screen is gone; each must then have ended once, with neither success nor failure.
            reply.run();
            Screens.settle();
            assertEquals("[0, 0, 1]", Arrays.toString(first));
            assertEquals("[0, 0, 1]", Arrays.toString(second));
        } finally {
            // Restores the route even when an assert above fails. A second run does no harm: it
            // puts back the same route, and counting down a latch already at zero does nothing.
            reply.run();
        }
    }

    @Test
    public void aRequestThatHasEndedIsNotEndedAgainWhenItsScreenCloses() {
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        int[] counts = new int[3];
        new GetTownProtocol().send(screen.get(), heard(counts));
        // The reply arrives and the callbacks run before destroy. The later [1, 0, 1] shows that
        // destroy did not end the request a second time.
        Screens.settle();
        screen.pause().stop().destroy();
        Screens.settle();
        assertEquals("[1, 0, 1]", Arrays.toString(counts));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFileThatIsNoPictureIsUploadedAsItIs() throws IOException {
        File notes = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(notes)) {
            // Four CJK characters at three UTF-8 bytes each make a 12-byte file, which is the size
            // the upload must report.
            out.write("不是图片".getBytes(StandardCharsets.UTF_8));
        }
        UploadPicProtocol.Param param = new UploadPicProtocol.Param();
        param.paths = Arrays.asList(notes.getPath());
        UploadPicProtocol upload = new UploadPicProtocol();
        upload.setParam(param);
        Screens.send(upload);
        assertTrue(upload.getResult().success);
        assertEquals(notes.length(), upload.getResult().data.get(0).size);
    }
}
