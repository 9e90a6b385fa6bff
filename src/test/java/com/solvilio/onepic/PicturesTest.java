/*
 * Robolectric tests that run the app against an ImageServer started in the test JVM on a free
 * local port. They take a photo through a simulated camera app, then check the upload dialog and
 * the picture shown after the next refresh. They also check the text for an empty server and count
 * background downloads to show that refreshes stop with the activity. MediaScan answers the
 * media-store call the framework makes for the camera's file output. AsyncTask work runs inline on
 * the calling thread, so each step has finished by the time it returns.
 */
package com.solvilio.onepic;

import static com.solvilio.onepic.FullscreenActivityTest.idle;
import static com.solvilio.onepic.FullscreenActivityTest.useServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import imagehub.ImageServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Against the picture server's stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class PicturesTest {

    /**
     * A new server is started before each test and stopped after it, so every test begins with a
     * server that holds no picture.
     */
    private HttpServer server;
    /**
     * Kept so a test can drive the activity through its later lifecycle steps, as
     * refreshStopsWithTheScreen does.
     */
    private ActivityController<FullscreenActivity> screen;
    private FullscreenActivity activity;

    /** The device's media store, which the framework asks to scan a camera's file:// output. */
    public static class MediaScan extends ContentProvider {
        @Override
        public Bundle call(String method, String file, Bundle extras) {
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(file)));
            return scanned;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void startServerAndApp() throws IOException {
        // Registered under MediaStore.AUTHORITY before the activity starts, so calls to the media
        // store reach MediaScan.
        Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
        // Port 0 lets the system pick a free port, which is read back from the server's address
        // for the app's setting.
        server = ImageServer.start(0);
        useServer("http://127.0.0.1:" + server.getAddress().getPort());
        // Background work runs at once, so that each step is done when it returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // setup drives the activity through create, start, resume and becoming visible before the
        // test body runs.
        screen = Robolectric.buildActivity(FullscreenActivity.class).setup();
        activity = screen.get();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String text() {
        return ((TextView) activity.findViewById(R.id.fullscreen_content)).getText().toString();
    }

    private Bitmap picture() {
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) activity.findViewById(R.id.webPic)).getDrawable();
        return shown == null ? null : shown.getBitmap();
    }

    private Intent startCamera() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        // Makes ACTION_IMAGE_CAPTURE resolve to an activity; without it the Shoot click starts
        // nothing, as cancelledShotUploadsNothing shows.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        activity.findViewById(R.id.shoot).performClick();
        // The shadow hands out each started intent once, so a later call sees a later start.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, intent.getAction());
        return intent;
    }

    /** The camera app writes the photo where it was asked to and answers OK. */
    private void shoot(byte[] photo) throws IOException {
        Intent camera = startCamera();
        File output = new File(Environment.getExternalStorageDirectory(), "OnePic.jpg");
        // The app must ask the camera to write to OnePic.jpg in external storage, and the photo is
        // written there before the OK result arrives.
        assertEquals(Uri.fromFile(output), camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        Files.write(output.toPath(), photo);
        // The OK result carries no data intent, so the app has to read the photo from the file it
        // named.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        // Runs the main-looper tasks the result queued, so handling and the inline upload are done
        // before the caller asserts.
        idle(0);
    }

    private static byte[] jpeg(int width, int height) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A new BufferedImage is all black; ImageIO encodes it as JPEG in the JVM.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    @Test
    public void noPicYetWhileTheServerHasNoPicture() {
        // Five seconds reach the first refresh. The empty server answers 404, and the app is
        // expected to show the text and no picture.
        idle(5000);
        assertEquals("NO PIC YET", text());
        assertNull(picture());
    }

    @Test
    public void shotPictureIsUploadedAndShownScaledDown() throws IOException {
        shoot(jpeg(2000, 1600));
        ProgressDialog upload = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Uploading file...", shadowOf(upload).getMessage().toString());
        // The upload ran inline inside shoot, so the progress dialog is already dismissed.
        assertFalse(upload.isShowing());

        idle(5000);
        assertEquals("", text());
        // A 2000x1600 photo is expected back at 1000x800, half of each side, while the 640x480
        // photo after it is shown unchanged.
        assertEquals(1000, picture().getWidth());
        assertEquals(800, picture().getHeight());

        shoot(jpeg(640, 480));
        idle(5000);
        assertEquals(640, picture().getWidth());
        assertEquals(480, picture().getHeight());
    }

    @Test
    public void refreshStopsWithTheScreen() {
        AtomicInteger downloads = new AtomicInteger();
        // Counts each task handed to AsyncTask and then runs it inline.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            downloads.incrementAndGet();
            task.run();
        });
        idle(15000);
        // 15 seconds give three downloads, one for each 5-second refresh.
        assertEquals(3, downloads.get());
        screen.pause().stop().destroy();
        idle(10000);
        // After pause, stop and destroy, ten more seconds bring no further download.
        assertEquals(3, downloads.get());
    }

    @Test
    public void cancelledShotUploadsNothing() {
        activity.findViewById(R.id.shoot).performClick(); // no camera app yet
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // The cancel goes to the intent of a real start, so the shadow can match it to the request
        // code the activity used.
        shadowOf(activity).receiveResult(startCamera(), Activity.RESULT_CANCELED, null);
        assertEquals("Canceled, no picture taken.", ShadowToast.getTextOfLatestToast());
        idle(5000);
        // Nothing was uploaded, so the next refresh still finds no picture.
        assertEquals("NO PIC YET", text());
    }
}
