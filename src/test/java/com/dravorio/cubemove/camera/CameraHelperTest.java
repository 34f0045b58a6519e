/*
 * Drives CameraHelper through a real AppActivity under Robolectric and checks which intents and
 * permission requests it starts. Setup registers a fake camera app so that an image capture intent
 * can resolve. Each test then either grants the permissions or leaves them out, and reads back
 * what the activity started.
 */
package com.dravorio.cubemove.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.dravorio.cubemove.AppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CameraHelperTest {
    private AppActivity activity;
    private ShadowActivity shadow;

    @Before
    public void startWithACameraApp() throws Exception {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        shadow = shadowOf(activity);
        // Adds a fake camera activity whose filter accepts ACTION_IMAGE_CAPTURE in the default
        // category, the category implicit activity starts require, so a capture intent has a
        // target.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        packageManager.addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packageManager.addIntentFilterForActivity(camera, filter);
    }

    private void grantPermissions() {
        // Grants camera and storage permission; the last test skips this to reach the request
        // path.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void captureStartsTheCameraWithAProviderUri() {
        grantPermissions();
        // Storage counts as unmounted unless set here, and the next test shows that the helper
        // then refuses with a toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity.getCameraHelper().captureImage();
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        assertEquals(1000, started.requestCode);
        Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        assertEquals("com.localcard.bapparummy.provider", output.getAuthority());
        // The output is a content URI from the app's provider, whose authority is the package name
        // plus .provider. It sits under takephoto and is named JPEG_, then eight digits, an
        // underscore, six digits and .jpg.
        assertTrue(output.getPath(), output.getPath().matches("/takephoto/JPEG_\\d{8}_\\d{6}\\.jpg"));
    }

    @Test
    public void captureWithoutStorageShowsAToastAndStartsNothing() {
        grantPermissions();
        activity.getCameraHelper().captureImage();
        assertEquals("sdcard state error", ShadowToast.getTextOfLatestToast());
        // The refusal comes before any intent is started.
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void pickStartsThePickerOnExternalImages() {
        grantPermissions();
        activity.getCameraHelper().pickImage();
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, started.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, started.intent.getData());
        assertEquals(2000, started.requestCode);
    }

    @Test
    public void withoutPermissionsCaptureAndPickRequestThemAndStartNothingElse() {
        CameraHelper cameraHelper = activity.getCameraHelper();
        cameraHelper.captureImage();
        assertEquals(1, shadow.getLastRequestedPermission().requestCode);
        // Robolectric records the permission dialog as a started activity with this action, and
        // getNextStartedActivity also removes it from the queue.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());
        cameraHelper.pickImage();
        assertEquals(2, shadow.getLastRequestedPermission().requestCode);
        // The queue was emptied above, so null here means pickImage started neither the picker nor
        // a second permission screen and only recorded request code 2.
        assertNull(shadow.getNextStartedActivity());
    }
}
