/*
 * Starts the app from the command line through system properties and prints the screen text, and
 * provides show, which MainActivityTest also uses to launch the activity and wait for its result.
 */
package com.melmemex.shortnews;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app, as the README shows. */
@RunWith(RobolectricTestRunner.class)
public class ShortNews {

    @Test
    public void start() throws Exception {
        Intent intent = new Intent().putExtra("articleUrl", System.getProperty("articleUrl"));
        String newsUrls = System.getProperty("newsUrls");
        if (newsUrls != null) {
            // newsUrls is one comma-separated property, so a source URL cannot itself contain a
            // comma.
            intent.putExtra("newsUrls", newsUrls.split(","));
        }
        System.out.println(show(intent));
    }

    static String show(Intent intent) throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The content view's first child is the TextView that onCreate passed to setContentView.
        TextView screen = (TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        while (screen.getText().toString().equals("Loading")) {
            Thread.sleep(10);
            // idle runs the posted runOnUiThread task on the main looper; without it the text
            // would never leave "Loading".
            shadowOf(Looper.getMainLooper()).idle();
        }
        return screen.getText().toString();
    }
}
