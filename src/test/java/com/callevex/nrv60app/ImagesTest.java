/*
 * Covers the image gallery reached from the fifth bottom-bar item: paging that wraps between image
 * 1 and 54, saving the shown image to the external cache and sharing it through a chooser, the
 * direct share when its target app is absent, and the permission request when storage access is
 * not granted. Images load through Glide on background threads, so checks poll the view's pixels.
 */
package com.callevex.nrv60app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import app.ui.ImagesFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Map;

public class ImagesTest extends AppTestBase {

    @Before
    public void forgetEarlierTestsFolders() {
        // FileProvider keeps the paths it resolved in a static cache; each test has its own folders
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /**
     * Storage permissions are granted only when asked for; otherwise the buttons take the app's
     * permission-request path.
     */
    private ImagesFragment openGallery(boolean permitted) {
        Application app = RuntimeEnvironment.getApplication();
        if (permitted) {
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        start();
        tapBottomBar(4);
        return (ImagesFragment) shown();
    }

    private static int colour(ImageView image) {
        // Samples pixel (1,1) as a fingerprint of the shown picture; 0 means no bitmap is shown
        // yet.
        return image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(1, 1) : 0;
    }

    /** Waits for Glide, which decodes on its own threads, to show the drawable. */
    private void assertShows(int drawable) throws InterruptedException {
        int expected = BitmapFactory.decodeResource(activity.getResources(), drawable).getPixel(1, 1);
        ImageView image = view(R.id.webImage);
        // Polls at most 400 times with 25 ms sleeps, about ten seconds, idling the main looper so
        // Glide's result can be delivered.
        for (int i = 0; i < 400 && colour(image) != expected; i++) {
            Thread.sleep(25);
            idle();
        }
        assertEquals(expected, colour(image));
    }

    @Test
    public void pagingWrapsAtBothEnds() throws InterruptedException {
        ImagesFragment gallery = openGallery(false);
        assertEquals("Imágenes Cristianas", subtitle());
        assertEquals(View.GONE, view(R.id.bottomNavigationView).getVisibility());
        assertEquals(1, gallery.currentImage);
        assertShows(R.drawable.a1);
        // From image 1, back wraps to 54; later, two taps on next go 53 to 54 and then wrap to 1.
        click(view(R.id.backBtn));
        assertEquals(54, gallery.currentImage);
        assertShows(R.drawable.a54);
        click(view(R.id.backBtn));
        assertEquals(53, gallery.currentImage);
        click(view(R.id.nextBtn));
        click(view(R.id.nextBtn));
        assertEquals(1, gallery.currentImage);
        click(view(R.id.nextBtn));
        assertEquals(2, gallery.currentImage);
    }

    @Test
    public void downloadSharesTheShownImageFileThroughAChooser() {
        openGallery(true);
        // Moves to image 2 so the shared file is a2.jpg rather than the first image.
        click(view(R.id.nextBtn));
        click(view(R.id.downloadButton));
        Intent sent = chosen();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.callevex.nrv60app.provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/a2.jpg"));
        // The image must have been written, non-empty, to the external cache directory.
        assertTrue(new File(activity.getExternalCacheDir(), "a2.jpg").length() > 0);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains(activity.getPackageName()));
    }

    @Test
    public void directShareWithoutTheAppSaysSo() {
        openGallery(true);
        // Makes Robolectric resolve only registered activities, so the share target is missing and
        // the app shows its toast exactly once.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(view(R.id.shareButton));
        assertTrue(ShadowToast.showedToast("El dispositivo no tiene instalado WhatsApp"));
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void withoutPermissionsTheButtonsOnlyAskForThem() {
        openGallery(false);
        click(view(R.id.downloadButton));
        // The test expects this request code; no image file may be written before permission is
        // given.
        assertEquals(1020, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(!new File(activity.getExternalCacheDir(), "a1.jpg").exists());
    }
}
