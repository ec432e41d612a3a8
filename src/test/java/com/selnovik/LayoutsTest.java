/*
 * Inflates every app layout in R.layout under the app theme, and fails on the first one that
 * throws, naming its field.
 */
package com.selnovik;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutOfTheAppInflates() throws Exception {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        int count = 0;
        for (Field field : R.layout.class.getFields()) {
            // the support libraries' own layouts share R.layout; only the app's are checked
            if (field.getName().matches("(abc|design|notification|select_dialog|support_simple|tooltip).*")) {
                continue;
            }
            try {
                // getInt(null) reads the static id. The FrameLayout only supplies layout params,
                // and false keeps the view detached from it.
                inflater.inflate(field.getInt(null), new FrameLayout(context), false);
            } catch (RuntimeException e) {
                throw new AssertionError("R.layout." + field.getName(), e);
            }
            count++;
        }
        // A lower bound on the number of layouts checked, so a name filter that skips too much
        // also fails the test.
        assertTrue(count >= 106);
    }
}
