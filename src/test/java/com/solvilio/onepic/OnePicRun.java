/*
 * Runs the app under Robolectric and prints what its screen shows. It points the app at the server
 * from the server system property, starts the activity, and for each refresh moves the main looper
 * forward five seconds, waits one real second for the background download, and runs the looper
 * again. It then prints the text view's content and the picture's size, and asserts nothing.
 */
package com.solvilio.onepic;

import static com.solvilio.onepic.FullscreenActivityTest.idle;
import static com.solvilio.onepic.FullscreenActivityTest.useServer;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts OnePic in Robolectric, the Android host here, and prints what its screen shows at each
 * 5-s refresh: mvn -q test -Dtest=OnePicRun [-Dserver=http://127.0.0.1:8080] [-Drefreshes=3]
 */
@RunWith(RobolectricTestRunner.class)
public class OnePicRun {

    @Test
    public void run() throws InterruptedException {
        String server = System.getProperty("server");
        // Without -Dserver the server setting is not written here.
        if (server != null) {
            useServer(server);
        }
        FullscreenActivity activity = Robolectric.setupActivity(FullscreenActivity.class);
        System.out.println("OnePic started; hint: " + ShadowToast.getTextOfLatestToast());
        TextView text = activity.findViewById(R.id.fullscreen_content);
        ImageView picture = activity.findViewById(R.id.webPic);
        // Integer.getInteger gives 3 when the property is missing or is not a number, so a bad
        // value still runs three rounds.
        for (int i = 1; i <= Integer.getInteger("refreshes", 3); i++) {
            idle(5000);
            Thread.sleep(1000); // the picture loads on a background thread
            // idle(0) runs only tasks already due, such as results the background thread posted
            // during the sleep.
            idle(0);
            BitmapDrawable drawable = (BitmapDrawable) picture.getDrawable();
            Bitmap shown = drawable == null ? null : drawable.getBitmap();
            System.out.println("refresh " + i + ": text \"" + text.getText() + "\", picture "
                    + (shown == null ? "none" : shown.getWidth() + "x" + shown.getHeight()));
        }
    }
}
