/*
 * Shows one picture downloaded from a configurable server, refreshed every five seconds in full
 * screen, and lets the user take a photo with the camera app and upload it to the same server.
 * onCreate wires up the views and starts a repeating Handler post; each run launches an AsyncImg
 * task, whose loadimage call fetches and downsamples the picture off the UI thread, then hands the
 * bitmap to the ImageView. Swipes on the content view slide the bottom controls in or out or open
 * the help dialog, while SystemUiHider and mHideHandler hide the system bars after a delay. The
 * shoot button sends a capture intent that writes to a fixed file; onActivityResult then passes
 * that same file to AsyncUp, which posts it and reads the result from the shared
 * serverResponseCode field. The "PREFERENCE" shared preferences hold the first-run flag and the
 * server address.
 */
package com.solvilio.onepic;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvilio.onepic.util.SystemUiHider;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * A full-screen activity that shows and hides the system UI (i.e.
 * status bar and navigation/system bar) with user interaction.
 *
 * @see SystemUiHider
 */

@SuppressLint("NewApi")
public class FullscreenActivity extends Activity {

    /**
     * Request code for the camera intent; onActivityResult only acts on results carrying this same
     * value.
     */
    static final int REQUEST_TAKE_PHOTO = 1;
    String mCurrentPhotoPath;
    /**
     * Rebuilt from server() on every refresh and read twice per refresh, once for the size probe
     * and once for the real decode.
     */
    URL url;
    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();
    private AdView mAdView;
    private InputStream content;
    /**
     * The picture currently shown; written on the background thread by loadimage, read on the UI
     * thread by its posted Runnable, and recycled in onDestroy.
     */
    private Bitmap bmImg;
    private ImageView img;
    /**
     * Used both as the delay before the first download and as the period between later ones.
     */
    private int FIVE_SECONDS = 5000;
    /**
     * Carries the repeating refresh Runnable; onDestroy clears everything on it to stop the loop.
     */
    private Handler handler = new Handler();
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener; // the refresh's one listener on the picture
    private Button shoot;
    /**
     * Set by postFile on the upload thread and read by AsyncUp.onPostExecute on the UI thread; any
     * value other than 200, including the reset value 0, is shown as a failed upload.
     */
    int serverResponseCode = 0;
    /**
     * Created in AsyncUp.onPreExecute and dismissed in its onPostExecute, so it is only non-null
     * while an upload is running or just after one.
     */
    ProgressDialog dialog = null;

    /**
     * Lazily creates one tracker per enum key and caches it, so repeated calls with the same key
     * return the same Tracker; synchronized so two threads cannot both miss the cache and create
     * two trackers.
     */
    synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            // Every key gets a tracker for the same PROPERTY_ID; only the cache entry differs.
            Tracker t = analytics.newTracker(PROPERTY_ID);
            mTrackers.put(trackerId, t);

        }
        return mTrackers.get(trackerId);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // On newer versions, re-apply the immersive system UI flags.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().getDecorView().setSystemUiVisibility(HIDER_FLAGS);
        }
    }

    @Override
    protected void onDestroy() {
        if (bmImg != null) { // we don't want memory leaks
            bmImg.recycle();
        }
        handler.removeCallbacksAndMessages(null); // stops the 5-s refresh
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tracker t = getTracker(TrackerName.APP_TRACKER);
        t.enableAutoActivityTracking(true);
        t.enableAdvertisingIdCollection(true);

        // Missing key defaults to true, so a fresh install sees the quickstart dialog.
        boolean firstrun = getSharedPreferences("PREFERENCE", MODE_PRIVATE)
                .getBoolean("firstrun", true);
        if (firstrun) {
            new AlertDialog.Builder(this)
                    .setTitle("QUICKSTART")
                    .setMessage(
                            "To uplad a pic swipe up[wards] and a button will be shown, to hide it swipe down[wards].\n"  +
                                    "Swipe left to see Help&Credits\n\n " +
                                    "By using this app you uderstand and agree to the Terms Of Service and the Privacy Policy stated at\n"
                                    +
                                    "http://imagehub.example/TermsOfService.txt \n"
                                    +
                                    "If you do not agree you must quit and uninstall the application now.")
                    .setPositiveButton(android.R.string.yes,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                }
                            }).show();
            // Written right after show() rather than in the button handler, so the dialog appears
            // once even if the user leaves without pressing the button; commit writes
            // synchronously.
            getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit()
                    .putBoolean("firstrun", false).commit();
        }
        // makes us fullscreen
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN
                && Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }

        // Lifts all thread-policy checks for the UI thread.
        StrictMode.ThreadPolicy policy = new
                StrictMode.ThreadPolicy.Builder().permitAll()
                .build();
        StrictMode.setThreadPolicy(policy);

        setContentView(R.layout.activity_fullscreen);


        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();


        mAdView.loadAd(adRequest);
        final View controlsView = findViewById(R.id.fullscreen_content_controls);
        final View contentView = findViewById(R.id.fullscreen_content);

        img = findViewById(R.id.webPic);
        // Starts the refresh loop; the first download only begins after FIVE_SECONDS, so the
        // screen is empty until then.
        scheduleImage(); // begin periodic image loading

        shoot = findViewById(R.id.shoot);
        shoot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dispatchTakePictureIntent();
                Log.w("REACHED", "dispathPicIntent");
            }
        });
        // Touching the controls puts the auto-hide off.
        shoot.setOnTouchListener(mDelayHideTouchListener);

        // Set up an instance of SystemUiHider to control the system UI for
        // this activity.
        mSystemUiHider = SystemUiHider.getInstance(this, contentView,
                HIDER_FLAGS);

        mSystemUiHider.setup();
        mSystemUiHider
                .setOnVisibilityChangeListener(new SystemUiHider.OnVisibilityChangeListener() {
                    // Cached values.
                    int mControlsHeight;
                    // Zero means not yet read; both values are fetched on first use because the
                    // controls have no height before layout.
                    int mShortAnimTime;

                    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
                    @Override
                    public void onVisibilityChange(boolean visible) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                            // If the ViewPropertyAnimator API is available
                            // (Honeycomb MR2 and later), use it to animate the
                            // in-layout UI controls at the bottom of the
                            // screen.
                            if (mControlsHeight == 0) {
                                mControlsHeight = controlsView.getHeight();
                            }
                            if (mShortAnimTime == 0) {
                                mShortAnimTime = getResources().getInteger(
                                        android.R.integer.config_shortAnimTime);
                            }
                            controlsView
                                    .animate()
                                    .translationY(visible ? 0 : mControlsHeight)
                                    .setDuration(mShortAnimTime);
                        } else {
                            // If the ViewPropertyAnimator APIs aren't
                            // available, simply show or hide the in-layout UI
                            // controls.
                            controlsView
                                    .setVisibility(visible ? View.VISIBLE : View.GONE);
                        }

                        // Every show schedules a hide, so the system UI never stays visible longer
                        // than AUTO_HIDE_DELAY_MILLIS unless touches keep postponing it.
                        if (visible && AUTO_HIDE) {
                            // Schedule a hide().
                            delayedHide(AUTO_HIDE_DELAY_MILLIS);
                        }
                    }
                });

        // Set up the user interaction to manually show or hide the system UI.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TOGGLE_ON_CLICK) {
                    mSystemUiHider.toggle();
                } else {
                    mSystemUiHider.show();
                }
            }
        });

        // Replaces no earlier touch listener on this view, so swipes are handled here while the
        // click listener above still toggles the system UI.
        findViewById(R.id.fullscreen_content).setOnTouchListener(new OnSwipeTouchListener(getBaseContext()) {

            public void onSwipeTop() {
                // Mirrors onSwipeBottom: animate back to 0 on HONEYCOMB_MR2 and later, otherwise
                // just make the controls visible.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                    controlsView.animate()
                            .translationY(0)
                            .setDuration(200);
                } else {
                    controlsView.setVisibility(View.VISIBLE);
                }
            }

            public void onSwipeRight() {
            }

            public void onSwipeLeft() {

                new AlertDialog.Builder(FullscreenActivity.this)
                        .setTitle("Help & Credits")
                        .setMessage(
                                "To uplad a pic swipe up[wards] and a button will be shown, to hide it swipe down[wards].\n\nTip: images can be heavy, prefer WiFi connection for long time usage!\n\nThanks to ExampleCoder")
                        .setPositiveButton(android.R.string.yes,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                    }
                                }).show();

            }

            public void onSwipeBottom() {
                // Read at swipe time rather than cached, so the slide distance follows the current
                // height of the controls.
                int mControlsHeight = controlsView.getHeight();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                    controlsView.animate()
                            .translationY(mControlsHeight)
                            .setDuration(800);
                } else {
                    // Older devices use INVISIBLE here, keeping the controls' space in the layout,
                    // whereas onVisibilityChange uses GONE.
                    controlsView.setVisibility(View.INVISIBLE);
                }
            }

        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Trigger the initial hide() shortly after the activity has been
        // created, to briefly hint to the user that UI controls
        // are available.
        Toast.makeText(this, "Swipe Up -> share a picture \n Swipe Left -> Help ", Toast.LENGTH_LONG).show();
        // Shorter than AUTO_HIDE_DELAY_MILLIS so the bars vanish soon after start while the toast
        // is still up.
        delayedHide(1200);
    }

    private static final boolean AUTO_HIDE = true;

    private static final int AUTO_HIDE_DELAY_MILLIS = 3000;

    /**
     * Layout flags keep content under the bars so it does not jump when they show or hide;
     * IMMERSIVE keeps the bars hidden while the user interacts with the content.
     */
    private static final int HIDER_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE;

    /**
     * When true a tap on the content toggles the system UI; when false a tap can only show it.
     */
    private static final boolean TOGGLE_ON_CLICK = true;

    private static final String PROPERTY_ID = "UA-00000000-0";


    private SystemUiHider mSystemUiHider;

    private View mDecorView;

    /**
     * Any touch on a control restarts the hide countdown, so the bars stay up while the user is
     * using the controls.
     */
    View.OnTouchListener mDelayHideTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (AUTO_HIDE) {
                delayedHide(AUTO_HIDE_DELAY_MILLIS);
            }
            return false;
        }
    };

    Handler mHideHandler = new Handler();
    Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            mSystemUiHider.hide();
        }
    };

    /**
     * Removing the pending Runnable first means only one hide is ever queued, and the latest call
     * sets the deadline; three touches one second apart hide the UI three seconds after the last
     * one.
     */
    private void delayedHide(int delayMillis) {
        mHideHandler.removeCallbacks(mHideRunnable);
        mHideHandler.postDelayed(mHideRunnable, delayMillis);
    }

    // The picture server's address, set under "server" in the preferences.
    private String server() {
        // Falls back to the built-in address when no "server" preference has been saved.
        return getSharedPreferences("PREFERENCE", MODE_PRIVATE).getString("server", "http://imagehub.example");
    }

    /**
     * Runs on the AsyncImg worker thread; network reads and decoding happen here, and only the
     * view update is posted to the UI thread.
     */
    private void loadimage() {
        try {
            url = new URL(server() + "/image.php");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        content = null;
        try {
            // On a network error content stays null and the scaling block is skipped, so the UI
            // step shows the "NO PIC YET" text when bmImg is null.
            content = (InputStream) this.url.getContent();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (content == null) {
            Log.w("warn", "content null");
        }
        if (this.img == null) {
            Log.w("warn", "img null");
        }


        // --------------------- COMPUTE SCALING -----------------------------------

        if (content != null) { // we have image
            BitmapFactory.Options o = new BitmapFactory.Options(); // options object
            o.inJustDecodeBounds = true; // read dimensions only, no pixel data
            // With inJustDecodeBounds only outWidth and outHeight are filled in, and this read
            // uses up the stream, which is why the URL is opened a second time below.
            bmImg = BitmapFactory.decodeStream(content, null, o); // decode metadata for scaling compute
            try {
                content.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            content = null;

            // re-retrieve stream
            try {
                content = (InputStream) this.url.getContent();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (content == null) {
                Log.w("warn", "content null");
            }
            if (this.img == null) {
                Log.w("warn", "img null");
            }
            // ----- compute sampleSize for memory optimization
            // arbitrary optimum image dimension targeted to 0.8 MPixel
            double optimalImageDimension = 800000;

            int scale = 1;
            // Finds the smallest integer scale whose pixel count divided by scale squared is at
            // most 800000. For 2000x1500 (3,000,000 pixels): scale 1 gives 3,000,000, scale 2
            // gives 750,000, so the loop stops at 2.
            while (o.outWidth * o.outHeight * (1 / Math.pow(scale, 2)) > optimalImageDimension) {
                scale++;
            }
            Log.d("BITMAP", "scale = " + scale + ", orig-width: " + o.outWidth + ",height " + o.outHeight);


            // The decrement makes the sample size one step smaller than the loop found, so the
            // decoded bitmap is at least the target size and the exact resize below shrinks it;
            // the 2000x1500 example goes back to scale 1 and is decoded in full.
            if (scale > 1) {
                scale--;

                // inSampleSize helps Android to save memory avoiding to load too big bitmaps

                BitmapFactory.Options o1 = new BitmapFactory.Options();
                o1.inSampleSize = scale;
                Bitmap b = BitmapFactory.decodeStream(content, null, o1);

                if (b != null) {

                    int height = b.getHeight();
                    int width = b.getWidth();
                    Log.d("BITMAP", "1th scale operation dimenions - width: " + width + "," + height + " height");

                    // target dimensions with the optimal pixel count, keeping the aspect ratio
                    double y = Math.sqrt(optimalImageDimension / (((double) width) / height));
                    double x = (y / height) * width;

                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(b, (int) x, (int) y, true);

                    // The intermediate bitmap is freed at once so that only the scaled copy stays
                    // in memory.
                    b.recycle();

                    this.bmImg = scaledBitmap;
                }
                System.gc();
            } else {
                // Small pictures that already fit the pixel budget are decoded as they are,
                // without resizing.
                this.bmImg = BitmapFactory.decodeStream(content);
            }
        }

        if (content != null) {
            try {
                content.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        content = null;
        // Views may only be touched on the UI thread, so the bitmap is handed over through
        // runOnUiThread.
        runOnUiThread(new Runnable() {
            // UPDATE UI where we have our bitmapped image
            public void run() {
                if (bmImg == null) {
                    ((TextView) findViewById(R.id.fullscreen_content)).setText("NO PIC YET");
                    Log.w("warn", "d null");
                }

                try {
                    img.setImageBitmap(bmImg);
                    if (bmImg != null) ((TextView) findViewById(R.id.fullscreen_content)).setText("");

                    ViewTreeObserver vto = img.getViewTreeObserver();
                    // Removes the listener added on the previous refresh before adding a new one,
                    // so only one stays attached however many refreshes run.
                    vto.removeGlobalOnLayoutListener(layoutListener);
                    vto.addOnGlobalLayoutListener(layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {

                        }

                    });

                } catch (NullPointerException e) {
                }
            }
        });
    }


    /**
     * Each run starts a new download task and re-posts itself, so a download begins every
     * FIVE_SECONDS whether or not the previous one has finished; the loop runs until onDestroy
     * clears the handler.
     */
    public void scheduleImage() {
        handler.postDelayed(new Runnable() {

            public void run() {
                AsyncImg task = new AsyncImg();
                task.execute();
                handler.postDelayed(this, FIVE_SECONDS);
            }
        }, FIVE_SECONDS);
    }

    /**
     * Only moves loadimage off the UI thread; the Integer result is always 1 and is only logged.
     */
    private class AsyncImg extends AsyncTask<Integer, Integer, Integer>{

        @Override
        protected void onPreExecute() {
            Log.d("AsyncImg","About to start...");
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            loadimage();
            return 1;
        }

        @Override
        protected void onPostExecute(Integer result){
            Log.d("AsyncImg","Download finished");
        }
    }

    /**
     * Always returns the same path on external storage without creating the file, so each new
     * photo replaces the last one; onActivityResult calls it again to find the photo the camera
     * just wrote.
     */
    private File createImageFile() throws IOException {

        String path = Environment.getExternalStorageDirectory() + "/OnePic.jpg";
        File image = new File(path);
        return image;
    }

    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            Log.w("camera", "exists");
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                Log.w("camera", "file error");
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                Log.w("camera", "file exists");
                // EXTRA_OUTPUT tells the camera app to write the full photo to this file instead
                // of returning a thumbnail in the result intent.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(photoFile));
                Log.w("camera", "intent built");
                startActivityForResult(takePictureIntent,
                        REQUEST_TAKE_PHOTO);
                Log.w("camera", "intent sent");
            }
        }
    }

    /**
     * Sends the file as a multipart POST with the part name "file" to the up.php path of the
     * server, blocking until the reply arrives; it must run off the UI thread, which AsyncUp
     * provides.
     */
    private void postFile(File file) {

        // Reset first, so if any step below throws before a reply arrives the code stays 0 and the
        // upload is reported as failed.
        serverResponseCode = 0;
        try {
            String postReceiverUrl = server() + "/up.php";
            String TAG = "UPLOAD";
            Log.v(TAG, "postURL: " + postReceiverUrl);

            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(postReceiverUrl);
            FileBody fileBody = new FileBody(file);
            MultipartEntity reqEntity = new MultipartEntity(
                    HttpMultipartMode.BROWSER_COMPATIBLE);
            reqEntity.addPart("file", fileBody);
            httpPost.setEntity(reqEntity);

            HttpResponse response = httpClient.execute(httpPost);
            serverResponseCode = response.getStatusLine().getStatusCode();
            HttpEntity resEntity = response.getEntity();

            if (resEntity != null) {
                // The response body is only logged; success is judged by the status code alone.
                String responseStr = EntityUtils.toString(resEntity).trim();
                Log.v(TAG, "Response: " + responseStr);
            }
            // Releases the connections of this one-off client, since a new client is built for
            // every upload.
            httpClient.getConnectionManager().shutdown();

        } catch (NullPointerException e) {
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("INTENT", "CALLBACK");
        // Results with any other request code, or any other result code, are ignored.
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_CANCELED) { // Check which request we're responding to
            Toast toast = Toast.makeText(this, "Canceled, no picture taken.", Toast.LENGTH_SHORT);
            toast.show();
        } else if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) {
            Log.i("INTENT", "picture taken, starting async up");

            AsyncUp task = new AsyncUp();
            try {
                // Re-derives the fixed capture path instead of carrying it in the intent, relying
                // on createImageFile returning the same file each time.
                task.execute(createImageFile());
            } catch (IOException e) {
                Toast toast = Toast.makeText(this, "Canceled, no picture taken.", Toast.LENGTH_SHORT);
                toast.show();
                e.printStackTrace();
            }


        }
    }


    /**
     * Shows a progress dialog around one upload and reports failure from serverResponseCode once
     * postFile has returned.
     */
    private class AsyncUp extends AsyncTask<File, Integer, Integer>{

        @Override
        protected void onPreExecute() {
            Log.d("async","About to start...");
            dialog = ProgressDialog.show(
                    FullscreenActivity.this, "",
                    "Uploading file...", true);
        }

        @Override
        protected Integer doInBackground(File... params) {
            // Only the first file is uploaded; onActivityResult always passes exactly one.
            File file = params[0];

            postFile(file);
            return 1;
        }

        @Override
        protected void onPostExecute(Integer result){
            Log.d("async","Upload finished");
            dialog.dismiss();
            // Only a 200 reply counts as success; any other status or 0 from a failed request
            // shows the failure toast.
            if (serverResponseCode != 200) {
                Toast.makeText(FullscreenActivity.this, "Upload failed.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Enum used to identify the tracker that needs to be used for tracking.
     * <p/>
     * A single tracker is usually enough for most purposes. In case you do need multiple trackers,
     * storing them all in Application object helps ensure that they are created only once per
     * application instance.
     */
    public enum TrackerName {
        APP_TRACKER, // Tracker used only in this app.
    }
}
