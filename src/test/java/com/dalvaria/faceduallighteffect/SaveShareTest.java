/*
 * Checks what a save produces and what the share screen sends. The save helper opens the editor on
 * a blue photo, adds the second gallery sticker and clicks save. It then follows every output of
 * the save: the ShareActivity start, the editor finishing, the file in a D-Light folder on
 * external storage, the media scan, a 320x320 image holding both photo and sticker, and
 * notification 911. That notification views the same picture through a content URI. Other tests
 * cover a save whose folder can't be made and a share target that isn't installed.
 */
package com.dalvaria.faceduallighteffect;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvaria.faceduallighteffect.Activity.MainActivity;
import com.dalvaria.faceduallighteffect.Activity.ShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SaveShareTest {
    private static String save() throws Exception {
        MainActivity main = Editor.open(Color.rgb(40, 90, 200));
        main.findViewById(R.id.btn_sticker).performClick();
        ((Gallery) main.findViewById(R.id.stickerGallery)).performItemClick(null, 1, 1);
        // Sampled before saving at 5,5, a corner the centred sticker doesn't cover.
        int photo = Editor.preview(main).getPixel(5, 5);
        // The centre pixel of emotion_2 is the colour expected at the centre of the saved square,
        // where a new sticker is placed.
        int sticker = BitmapFactory.decodeResource(main.getResources(), R.drawable.emotion_2).getPixel(32, 32);

        main.findViewById(R.id.btn_save).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(main.isFinishing());
        String path = share.getStringExtra("ImageUri");
        // Only the folder is fixed; the file name inside D-Light is not checked.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "D-Light").getPath(), new File(path).getParent());
        // Exactly one path, the saved file, must have been passed to the media scanner.
        assertArrayEquals(new String[]{path}, ShadowMediaScannerConnection.getSavedPaths().toArray());

        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(320, saved.getWidth());
        assertEquals(320, saved.getHeight());
        // Pixels are compared with a tolerance of 8 rather than exactly.
        Editor.assertNear(photo, saved.getPixel(5, 5), 8);
        Editor.assertNear(sticker, saved.getPixel(160, 160), 8);

        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getNotification(911);
        Intent view = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
        // The content URI must be readable through the content resolver, and sameAs compares its
        // decoded pixels with the saved file.
        try (InputStream in = main.getContentResolver().openInputStream(view.getData())) {
            assertTrue(BitmapFactory.decodeStream(in).sameAs(saved));
        }
        return path;
    }

    @Test
    public void saveWritesThePreviewSquareNotifiesAndOpensShare() throws Exception {
        String path = save();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class,
                new Intent().putExtra("ImageUri", path)).setup().get();
        assertEquals(path, ((TextView) share.findViewById(R.id.url_tv)).getText().toString());
        assertNotNull(((ImageView) share.findViewById(R.id.mainLayout)).getDrawable());

        // null stands for the Other button, whose send intent names no package.
        String[] packages = {"com.facebook.katana", "com.whatsapp", "com.instagram.android", null};
        int[] ids = {R.id.btn_facebook, R.id.btn_whatsapp, R.id.btn_instagram, R.id.btn_other};
        // ids and packages are indexed together, so each button is matched to its expected target
        // package.
        for (int i = 0; i < ids.length; i++) {
            share.findViewById(ids[i]).performClick();
            Intent chooser = shadowOf(share).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/*", send.getType());
            assertEquals(packages[i], send.getPackage());
            // EXTRA_STREAM is Uri.parse of the plain path, not a file: or content: URI.
            assertEquals(Uri.parse(path), send.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        share.findViewById(R.id.ad_collage_maker).performClick();
        Intent store = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is checked only by its ending, so the host and scheme may vary.
        assertTrue(store.getDataString().endsWith("id=com.dalvaria.collage.maker"));
        share.findViewById(R.id.back).performClick();
        assertTrue(share.isFinishing());
    }

    @Test
    public void aSaveThatCannotWriteSaysSoAndStaysInTheEditor() throws Exception {
        MainActivity main = Editor.open(Color.BLUE);
        // A plain file named D-Light in the cache dir takes the folder's name. Once external
        // storage points at the cache dir, the save can't use that folder.
        assertTrue(new File(main.getCacheDir(), "D-Light").createNewFile());
        ShadowEnvironment.setExternalStorageDirectory(main.getCacheDir().toPath());
        main.findViewById(R.id.btn_save).performClick();
        // No share screen is started, the editor stays open, and the error toast is shown.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
        assertEquals(main.getString(R.string.error_occured), ShadowToast.getTextOfLatestToast());
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 911 must not be posted when the save fails.
        assertNull(shadowOf(notifications).getNotification(911));
    }

    @Test
    public void aShareTargetThatIsNotInstalledGivesItsToast() throws Exception {
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class,
                new Intent().putExtra("ImageUri", Editor.photo(10, 10, Color.RED).getPath())).setup().get();
        // Set after setup, so building the share screen is unaffected. From here startActivity
        // throws ActivityNotFoundException when nothing resolves, and WhatsApp is not installed
        // under Robolectric.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        share.findViewById(R.id.btn_whatsapp).performClick();
        assertNull(shadowOf(share).getNextStartedActivity());
        // The exact toast text is asserted, so any wording change breaks this test.
        assertEquals("whatsapp is not installed in your device !", ShadowToast.getTextOfLatestToast());
    }
}
