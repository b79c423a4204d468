/*
 * Runs a photo editing screen. It loads the image named in the launching intent and crops it to a
 * square as wide as the screen. It keeps a colour copy and a grayscale copy of that square, and
 * composites a selectable overlay image onto one of them with a selectable Porter-Duff mode. Tool
 * buttons either show an in-place gallery (stickers, watermark backgrounds, blend modes) or start
 * another activity for cutting, text or overlay choice. The cut result (request 11) and the
 * overlay choice (request 2) update the shared bitmaps and indices, and updatePreview then
 * redraws. Saving captures the whole square layout as a JPEG, posts a notification, opens
 * ShareActivity and finishes this activity.
 */
package com.dalvaria.faceduallighteffect.Activity;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.transition.Fade;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.dalvaria.faceduallighteffect.R;
import com.dalvaria.faceduallighteffect.Eraser.EraserActivity;
import com.dalvaria.faceduallighteffect.Sticker.DeleteIconEvent;
import com.dalvaria.faceduallighteffect.Sticker.DrawableSticker;
import com.dalvaria.faceduallighteffect.Sticker.FlipIconEvent;
import com.dalvaria.faceduallighteffect.Sticker.ScaleIconEvent;
import com.dalvaria.faceduallighteffect.Sticker.StickerIcon;
import com.dalvaria.faceduallighteffect.Sticker.StickerItem;
import com.dalvaria.faceduallighteffect.Sticker.StickerView;
import com.dalvaria.faceduallighteffect.Text.TextActivity;
import com.facebook.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The activity is its own click listener, so the seven tool buttons registered in onCreate all go
 * through the single onClick switch on view id.
 */
public class MainActivity extends AppCompatActivity implements OnClickListener {


    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Static so the static addSticker can reach it without an instance; it holds the sticker view
     * of the most recently created MainActivity and stays null until onCreate assigns it.
     */
    private static StickerView stickerView;
    /**
     * Starts at 720, but onCreate overwrites it with the screen height before any Uri load, so
     * loadBitmapFromUri downsamples against the screen height.
     */
    private static int maxImageSize = 720;
    /**
     * The current overlay, decoded from blandImages[blandIndex] and cropped to a screenWidth
     * square on each preview update.
     */
    private Bitmap overlayBitmap;
    /**
     * The colour photo, always cropped to a screenWidth by screenWidth square before use; replaced
     * when the cut activity returns an image.
     */
    private Bitmap sourceBitmap;
    /**
     * Grayscale copy of sourceBitmap, rebuilt each time sourceBitmap changes so the two always
     * show the same image.
     */
    private Bitmap filteredBitmap;
    /**
     * Its background resource is swapped by the watermark gallery, and it is saved with the rest
     * of the layout.
     */
    ImageView waterMarkImage;
    private Uri imageUri;
    /**
     * The square container that saveImage renders to a bitmap, so everything inside it (photo,
     * watermark, stickers) ends up in the saved file.
     */
    RelativeLayout mainLayout;
    /**
     * Shows the blended bitmap as its background; updatePreview replaces that background on each
     * change.
     */
    ImageView finalImage;
    private Display display;
    private Point screenSize;
    /**
     * Side length of every square bitmap built here and of mainLayout's layout params.
     */
    private int screenWidth;
    /**
     * Read only to seed maxImageSize.
     */
    private int screenHeight;
    private InterstitialAd interstitialAd;

    /**
     * The sticker gallery's click position is used directly as an index here, so the gallery must
     * list items in the same order and count as this array.
     */
    static Integer emotionIcons[] = new Integer[]{
            R.drawable.emotion_1, R.drawable.emotion_2, R.drawable.emotion_3, R.drawable.emotion_4, R.drawable.emotion_5, R.drawable.emotion_6, R.drawable.emotion_7, R.drawable.emotion_8, R.drawable.emotion_9,
            R.drawable.emotion_10, R.drawable.emotion_11, R.drawable.emotion_12, R.drawable.emotion_13, R.drawable.emotion_14, R.drawable.emotion_15, R.drawable.emotion_16, R.drawable.emotion_17, R.drawable.emotion_18, R.drawable.emotion_19,
            R.drawable.emotion_20, R.drawable.emotion_21, R.drawable.emotion_22, R.drawable.emotion_23, R.drawable.emotion_24, R.drawable.emotion_25, R.drawable.emotion_26, R.drawable.emotion_27, R.drawable.emotion_28,
            R.drawable.emotion_29, R.drawable.emotion_30, R.drawable.emotion_31, R.drawable.emotion_32, R.drawable.emotion_33, R.drawable.emotion_34, R.drawable.emotion_35, R.drawable.emotion_36, R.drawable.emotion_37,
            R.drawable.emotion_38, R.drawable.emotion_39, R.drawable.emotion_40, R.drawable.emotion_41, R.drawable.emotion_42, R.drawable.emotion_43, R.drawable.emotion_44, R.drawable.emotion_45, R.drawable.emotion_46,
            R.drawable.emotion_47, R.drawable.emotion_48, R.drawable.emotion_49, R.drawable.emotion_50, R.drawable.emotion_51, R.drawable.emotion_52, R.drawable.emotion_53, R.drawable.emotion_54, R.drawable.emotion_55,
            R.drawable.emotion_56, R.drawable.emotion_57, R.drawable.emotion_58, R.drawable.emotion_59, R.drawable.emotion_60, R.drawable.emotion_61, R.drawable.emotion_62, R.drawable.emotion_63, R.drawable.emotion_64,
            R.drawable.emotion_65, R.drawable.emotion_66, R.drawable.emotion_67, R.drawable.emotion_68, R.drawable.emotion_69, R.drawable.emotion_70, R.drawable.emotion_71, R.drawable.emotion_72, R.drawable.emotion_73,
            R.drawable.emotion_74, R.drawable.emotion_75, R.drawable.emotion_76, R.drawable.emotion_77, R.drawable.emotion_78, R.drawable.emotion_79, R.drawable.cm_sticker_1, R.drawable.cm_sticker_2, R.drawable.cm_sticker_3,
            R.drawable.cm_sticker_4, R.drawable.cm_sticker_5, R.drawable.cm_sticker_6, R.drawable.cm_sticker_7, R.drawable.cm_sticker_8, R.drawable.cm_sticker_9, R.drawable.cm_sticker_10, R.drawable.cm_sticker_11,
            R.drawable.cm_sticker_12, R.drawable.cm_sticker_13, R.drawable.cm_sticker_14, R.drawable.cm_sticker_15, R.drawable.cm_sticker_16, R.drawable.cm_sticker_17, R.drawable.cm_sticker_18, R.drawable.cm_sticker_19,
            R.drawable.cm_sticker_20, R.drawable.cm_sticker_21, R.drawable.cm_sticker_22, R.drawable.cm_sticker_23, R.drawable.cm_sticker_24, R.drawable.cm_sticker_25, R.drawable.cm_sticker_26, R.drawable.cm_sticker_27,
            R.drawable.cm_sticker_28, R.drawable.cm_sticker_29, R.drawable.cm_sticker_30, R.drawable.cm_sticker_31, R.drawable.cm_sticker_32, R.drawable.cm_sticker_33, R.drawable.cm_sticker_34, R.drawable.cm_sticker_35,
            R.drawable.cm_sticker_36, R.drawable.cm_sticker_37, R.drawable.cm_sticker_38, R.drawable.cm_sticker_39, R.drawable.cm_sticker_40, R.drawable.cm_sticker_41, R.drawable.cm_sticker_42, R.drawable.cm_sticker_43,
            R.drawable.cm_sticker_44, R.drawable.cm_sticker_45, R.drawable.cm_sticker_46, R.drawable.cm_sticker_47, R.drawable.cm_sticker_48, R.drawable.cm_sticker_49, R.drawable.cm_sticker_50, R.drawable.cm_sticker_51,
            R.drawable.cm_sticker_52, R.drawable.cm_sticker_53, R.drawable.cm_sticker_54, R.drawable.cm_sticker_55, R.drawable.cm_sticker_56, R.drawable.cm_sticker_57, R.drawable.cm_sticker_58, R.drawable.cm_sticker_59,
            R.drawable.cm_sticker_60, R.drawable.cm_sticker_61, R.drawable.cm_sticker_62, R.drawable.cm_sticker_63, R.drawable.cm_sticker_64, R.drawable.cm_sticker_65, R.drawable.cm_sticker_66, R.drawable.cm_sticker_67,
            R.drawable.cm_sticker_68, R.drawable.cm_sticker_69, R.drawable.cm_sticker_70, R.drawable.cm_sticker_70, R.drawable.cm_sticker_71, R.drawable.cm_sticker_72, R.drawable.cm_sticker_73, R.drawable.cm_sticker_74,
            R.drawable.cm_sticker_75, R.drawable.cm_sticker_76};

    /**
     * Indexed by the watermark gallery's click position and applied as the background of
     * waterMarkImage.
     */
    static Integer backgroundImages[] = new Integer[]{
            R.drawable.transprant, R.drawable.water_mark_1, R.drawable.water_mark_2, R.drawable.water_mark_3, R.drawable.water_mark_4, R.drawable.water_mark_5,
            R.drawable.water_mark_6, R.drawable.water_mark_7, R.drawable.water_mark_8, R.drawable.water_mark_9};

    /**
     * Overlay images indexed by blandIndex, which comes back as the "result" extra from the
     * overlay chooser (request 2).
     */
    static Integer blandImages[] = new Integer[]{
            R.drawable.light_0, R.drawable.light_1, R.drawable.light_2, R.drawable.light_3, R.drawable.light_4, R.drawable.light_5,
            R.drawable.light_6, R.drawable.light_7, R.drawable.light_8, R.drawable.light_9, R.drawable.light_10, R.drawable.light_11,
            R.drawable.light_12, R.drawable.light_13, R.drawable.light_14, R.drawable.light_15, R.drawable.light_16, R.drawable.light_17,
            R.drawable.light_18, R.drawable.light_19, R.drawable.light_20, R.drawable.light_21, R.drawable.light_22, R.drawable.light_23,
            R.drawable.light_24, R.drawable.light_25, R.drawable.light_26, R.drawable.light_27, R.drawable.light_28, R.drawable.light_29,
            R.drawable.light_30, R.drawable.light_31, R.drawable.light_32, R.drawable.light_33, R.drawable.light_34, R.drawable.light_35,
            R.drawable.bg_pattern_transprant, R.drawable.bg_gradient_1, R.drawable.bg_gradient_2, R.drawable.bg_gradient_3, R.drawable.bg_gradient_4, R.drawable.bg_gradient_5,
            R.drawable.bg_gradient_6, R.drawable.bg_gradient_7, R.drawable.bg_gradient_8, R.drawable.bg_gradient_9, R.drawable.bg_gradient_10, R.drawable.bg_gradient_11,
            R.drawable.bg_gradient_12, R.drawable.bg_gradient_13, R.drawable.bg_gradient_14, R.drawable.bg_gradient_15, R.drawable.bg_gradient_16, R.drawable.bg_gradient_17,
            R.drawable.bg_gradient_18, R.drawable.bg_gradient_19, R.drawable.bg_gradient_20, R.drawable.bg_gradient_21, R.drawable.bg_gradient_22, R.drawable.bg_gradient_23,
            R.drawable.bg_gradient_24, R.drawable.bg_gradient_25, R.drawable.bg_gradient_26, R.drawable.bg_gradient_27, R.drawable.bg_gradient_28, R.drawable.bg_gradient_29,
            R.drawable.bg_gradient_30, R.drawable.bg_gradient_31, R.drawable.bg_gradient_32, R.drawable.bg_gradient_33, R.drawable.bg_gradient_34, R.drawable.bg_gradient_35,
            R.drawable.bg_gradient_36, R.drawable.bg_gradient_37, R.drawable.gradient_1, R.drawable.gradient_2, R.drawable.gradient_3,
            R.drawable.gradient_4, R.drawable.gradient_5, R.drawable.gradient_6, R.drawable.gradient_7, R.drawable.gradient_8, R.drawable.gradient_9, R.drawable.gradient_10,
            R.drawable.gradient_11, R.drawable.gradient_12, R.drawable.gradient_13, R.drawable.gradient_14, R.drawable.gradient_15, R.drawable.gradient_16,
            R.drawable.gradient_17, R.drawable.gradient_18, R.drawable.gradient_19, R.drawable.gradient_20, R.drawable.gradient_21, R.drawable.gradient_22,
            R.drawable.gradient_23, R.drawable.gradient_24, R.drawable.gradient_25, R.drawable.gradient_26, R.drawable.gradient_27, R.drawable.gradient_28,
            R.drawable.gradient_29, R.drawable.gradient_30, R.drawable.gradient_31, R.drawable.gradient_32, R.drawable.gradient_33};
    /**
     * Set by saveImage to either the external-storage file or the internal fallback, then passed
     * to the notification and to ShareActivity.
     */
    public File savedFile = null;
    /**
     * Index into blandImages; 0 until the overlay chooser returns a value.
     */
    private int blandIndex = 0;
    /**
     * true blends the colour sourceBitmap, false blends the grayscale filteredBitmap; onCreate's
     * first preview uses the colour copy, which matches the initial true.
     */
    private boolean bwEnabled = true;
    /**
     * Gallery position from the blend mode gallery, mapped to a Porter-Duff mode in blendBitmaps;
     * values above 6 draw with the default paint.
     */
    private int blendMode = 0;

    /**
     * Turns the chosen thumbnail into a drawable and adds it to the shared sticker view.
     */
    AdapterView.OnItemClickListener stickerClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            addSticker(ContextCompat.getDrawable(MainActivity.this, emotionIcons[position]));
        }
    };

    AdapterView.OnItemClickListener backgroundClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // Only the watermark view changes, so the preview bitmap is not rebuilt here.
            waterMarkImage.setBackgroundResource(backgroundImages[position]);
        }
    };

    /**
     * Only the mode changes here; the overlay image stays whatever blandIndex selects.
     */
    AdapterView.OnItemClickListener blandClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            blendMode = position;
            updatePreview();
        }
    };

    /**
     * Rebuilds the preview from the shared state: it decodes the overlay for blandIndex, crops it
     * to the screen-width square, picks the base bitmap from bwEnabled, and blends with the
     * current blendMode. Each call allocates fresh overlay and result bitmaps.
     */
    private void updatePreview() {
        overlayBitmap = BitmapFactory.decodeResource(getResources(), blandImages[blandIndex]);
        overlayBitmap = ThumbnailUtils.extractThumbnail(overlayBitmap, screenWidth, screenWidth);
        Bitmap blended = bwEnabled ? blendBitmaps(sourceBitmap, overlayBitmap) : blendBitmaps(filteredBitmap, overlayBitmap);
        finalImage.setBackgroundDrawable(new BitmapDrawable(blended));
    }

    /**
     * Draws the background at the origin, then the overlay over it through a paint that carries
     * the Porter-Duff mode. Neither bitmap is scaled, so both are expected to be screenWidth
     * squares already; larger input is clipped at the right and bottom edges, and smaller input
     * leaves the rest transparent.
     */
    private Bitmap blendBitmaps(Bitmap aBackgroundBitmap, Bitmap aOverlayBitmap) {
        Config returnBitmapConfig = aBackgroundBitmap.getConfig();
        // getConfig can return null for formats without a public Config, and createBitmap needs a
        // real one, so ARGB_8888 is used then.
        if (returnBitmapConfig == null) {
            returnBitmapConfig = Config.ARGB_8888;
        }
        Bitmap returnBitmap = Bitmap.createBitmap(screenWidth, screenWidth, returnBitmapConfig);
        Canvas canvas = new Canvas(returnBitmap);
        canvas.drawBitmap(aBackgroundBitmap, 0, 0, null);

        Paint blendPaint = new Paint();

        // Positions 0 to 6 map to OVERLAY, SCREEN, MULTIPLY, LIGHTEN, DARKEN, ADD and SRC_OVER;
        // any other value leaves the paint without a transfer mode, which draws like SRC_OVER.
        switch (blendMode) {
            case 0:
                blendPaint.setXfermode(new PorterDuffXfermode(Mode.OVERLAY));
                break;
            case 1:
                blendPaint.setXfermode(new PorterDuffXfermode(Mode.SCREEN));
                break;
            case 2:
                blendPaint.setXfermode(new PorterDuffXfermode(Mode.MULTIPLY));
                break;
            case 3:
                blendPaint.setXfermode(new PorterDuffXfermode(Mode.LIGHTEN));
                break;
            case 4:
                blendPaint.setXfermode(new PorterDuffXfermode(Mode.DARKEN));
                break;
            case 5:
                blendPaint.setXfermode(new PorterDuffXfermode(Mode.ADD));
                break;
            case 6:
                // SRC_OVER draws the overlay over the photo, blended only by the overlay's alpha.
                blendPaint.setXfermode(new PorterDuffXfermode(Mode.SRC_OVER));
                break;
            default:
                break;
        }
        canvas.drawBitmap(aOverlayBitmap, 0, 0, blendPaint);

        return returnBitmap;
    }

    /**
     * Restores the normal background on six tool buttons and hides all three galleries. The
     * colour/grayscale button is not touched, so its toggle state survives switching tools.
     */
    private void resetButtonStates() {
        findViewById(R.id.btn_cut).setBackgroundResource(R.drawable.btn_cutter_normal);
        findViewById(R.id.btn_bland).setBackgroundResource(R.drawable.btn_mode_normal);
        findViewById(R.id.btn_light).setBackgroundResource(R.drawable.btn_light_normal);
        findViewById(R.id.btn_sticker).setBackgroundResource(R.drawable.btn_sticker_normal);
        findViewById(R.id.btn_watermark).setBackgroundResource(R.drawable.btn_watermark_normal);
        findViewById(R.id.btn_text).setBackgroundResource(R.drawable.btn_text_normal);
        findViewById(R.id.stickerGallery).setVisibility(View.GONE);
        findViewById(R.id.backgroundGallery).setVisibility(View.GONE);
        findViewById(R.id.blandGallery).setVisibility(View.GONE);
    }

    /**
     * Shows the ad only if it has finished loading and has not been invalidated; otherwise it does
     * nothing and the caller goes on.
     */
    private void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            if (interstitialAd.isAdInvalidated()) {
                return;
            }
            interstitialAd.show();
        }
    }

    /**
     * Treats the string as a file-system path. The returned bitmap uses sample size 1, so it is
     * full resolution, and the caller crops it to the screen-width square.
     */
    private Bitmap loadBitmapFromPath(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Decodes in two passes: a bounds-only pass to read the size, then a real decode with a sample
     * size. The stream is closed and reopened between passes because the first decode has consumed
     * it. Returns null when either open gives no stream or when the size cannot be read.
     */
    private Bitmap loadBitmapFromUri(Uri uri) throws IOException {
        InputStream is = getContentResolver().openInputStream(uri);
        if (is == null) {
            return null;
        }

        BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
        onlyBoundsOptions.inJustDecodeBounds = true;
        onlyBoundsOptions.inDither = true;//optional
        onlyBoundsOptions.inPreferredConfig = Config.ARGB_8888;//optional
        BitmapFactory.decodeStream(is, null, onlyBoundsOptions);
        is.close();

        // The bounds pass reports -1 for the width and height when the data is not a decodable
        // image.
        if ((onlyBoundsOptions.outWidth == -1) || (onlyBoundsOptions.outHeight == -1)) {
            return null;
        }

        // The longer side decides the scale; for a 4000x3000 image it is 4000.
        double originalSizeBig = (onlyBoundsOptions.outHeight > onlyBoundsOptions.outWidth) ? onlyBoundsOptions.outHeight : onlyBoundsOptions.outWidth;

        // Example: with maxImageSize 1280, 4000 / 1280 = 3.125. Images already within the limit
        // get 1.0, which means no downsampling.
        double ratio = (originalSizeBig > maxImageSize) ? (originalSizeBig / maxImageSize) : 1.0;

        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inSampleSize = calculateSampleSize(ratio);
        bitmapOptions.inDither = true; //optional
        bitmapOptions.inPreferredConfig = Config.ARGB_8888;//optional
        is = getContentResolver().openInputStream(uri);
        if (is == null) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, bitmapOptions);
        is.close();

        return bitmap;
    }

    /**
     * Rounds the ratio down to a power of two, as inSampleSize works in powers of two. 3.125
     * floors to 3, and the highest one bit of 3 is 2, so a 4000x3000 image decodes at 2000x1500. A
     * ratio below 1 floors to 0, and the zero check turns that into 1.
     */
    private static int calculateSampleSize(double i_ratio) {
        int retval = Integer.highestOneBit((int) Math.floor(i_ratio));
        return (retval == 0) ? 1 : retval;
    }

    /**
     * Static and reliant on the static stickerView, so calling it before any MainActivity has run
     * onCreate finds no view to add to.
     */
    public static void addSticker(Drawable currentStickerDrawable) {
        DrawableSticker drawableSticker = new DrawableSticker(currentStickerDrawable);
        stickerView.addSticker(drawableSticker);
    }

    /**
     * Posts a notification that opens the saved image in a viewer through a FileProvider Uri, so
     * the file itself is never exposed by path.
     */
    private void showSaveNotification(File imageFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = FileProvider.getUriForFile(this, getString(R.string.file_provider_authorities), imageFile);
        intent.setDataAndType(uri, "image/*");

        // Every activity that can handle the view intent gets read and write permission on the Uri
        // up front, because the notification launches the intent later without a grant flag on it.
        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder.setContentTitle(getString(R.string.app_name));
        notificationBuilder.setContentText(getString(R.string.notification_image_saved_click_to_preview));
        notificationBuilder.setTicker(getString(R.string.notification_image_saved));
        notificationBuilder.setSmallIcon(R.drawable.ic_done);
        notificationBuilder.setOngoing(false);
        // Request code 0 and no flags, so a later save produces the same PendingIntent identity,
        // and the system may reuse the earlier intent in place of the new file's.
        notificationBuilder.setContentIntent(PendingIntent.getActivity(this, 0, intent, 0));
        notificationBuilder.setAutoCancel(true);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Fixed id 911, so each new save replaces the previous save notification and they do not
        // stack.
        notificationManager.notify(911, notificationBuilder.build());
    }


    /**
     * Draws the source through a color matrix with saturation 0 onto a new ARGB_8888 bitmap of the
     * same size; the source bitmap is left unchanged.
     */
    public static Bitmap toGrayscale(Bitmap bmpOriginal) {
        int width, height;
        height = bmpOriginal.getHeight();
        width = bmpOriginal.getWidth();

        Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Config.ARGB_8888);
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(bmpOriginal, 0, 0, paint);
        return bmpGrayscale;
    }

    /**
     * Renders mainLayout to a bitmap, writes it as JPEG, starts a media scan, posts the
     * notification, opens ShareActivity and finishes. The save button locks the sticker view
     * first; on a write failure this method unlocks it and stays in the editor.
     */
    @SuppressLint("NewApi")
    protected void saveImage() {
        // The timestamp goes down to the second, so two saves within the same second get the same
        // name and the second overwrites the first.
        String imagedate = new SimpleDateFormat("HH_mm_ss_dd_MM_yyyy").format(new Date());
        String savedPath = "PEraser" + imagedate + ".jpg";
        String storagePath = Environment.getExternalStorageDirectory().toString();

        File dir = new File(storagePath + "/" + getString(R.string.app_name));
        // The return value is ignored; if the directory already exists, mkdir returns false and
        // the save goes on.
        dir.mkdir();

        // With external storage mounted, an empty file is created at once. Otherwise the image
        // goes to a fixed name in app-private storage, so each save there overwrites the last one.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            savedFile = new File(storagePath + "/" + getString(R.string.app_name) + "/" + savedPath + ".png");
            try {
                new FileOutputStream(savedFile).close();
            } catch (IOException e) {
                e.printStackTrace();

            }
        } else {

            savedFile = new File(getFilesDir(), "File_");
        }

        // The drawing cache must be enabled before getDrawingCache can return a rendered bitmap of
        // the layout.
        mainLayout.setDrawingCacheEnabled(true);

        int width = mainLayout.getMeasuredWidth();
        int height = mainLayout.getMeasuredHeight();

        // Lays the view out at the origin at its measured size so the cache renders the full
        // square. The centred layout params are set again further down.
        mainLayout.layout(0, 0, width, height);

        Bitmap bitmap = mainLayout.getDrawingCache(true);

        try {
            // JPEG at quality 90; any transparent pixels in the capture carry no alpha in this
            // format.
            FileOutputStream out = new FileOutputStream(savedFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            // Nothing was saved: say so and stay in the editor with the stickers editable again.
            mainLayout.setDrawingCacheEnabled(false);
            stickerView.setLocked(false);
            Toast.makeText(getApplicationContext(), R.string.error_occured, Toast.LENGTH_LONG).show();
            return;
        }
        // Disabling the cache again releases the captured bitmap's cache ownership once the file
        // is written.
        mainLayout.setDrawingCacheEnabled(false);
        try {
            // Registers the file with the media scanner so gallery apps can list it; the
            // completion callback is empty, so nothing waits for the scan.
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{savedFile.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {

                }
            });
        } catch (Exception e) {
            Log.i("inCathc Block", "Hello welcome in catch blocke");
            System.out.println("error is==" + e);
        }

        // Re-applies the centred screen-width square params, which requests a fresh layout after
        // the layout call made for the capture.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mainLayout.setLayoutParams(params);

        /* creating notification */
        showSaveNotification(savedFile);

        //creating new intent
        Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
        // ShareActivity gets the absolute file path under "ImageUri", not a content Uri.
        intent.putExtra("ImageUri", savedFile.getAbsolutePath());

        /*Shared Transition*/

        startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(this, mainLayout, "profile").toBundle());
        // The ad is shown after ShareActivity is started, and this activity then finishes, so back
        // navigation does not return to the editor.
        showInterstitialAd();

        finish();
    }

    /**
     * Only two request codes change state: 11 (cut image) and 2 (overlay index). Any other code,
     * including 1 from the text button, hits the default branch and returns before the preview is
     * redrawn.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results leave the preview unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 11: {
                    // The cut activity returns a Uri string under "ImageUri", which is opened
                    // through the content resolver rather than as a path.
                    String imageUrl = data.getExtras().getString("ImageUri");
                    Uri resultUri = Uri.parse(imageUrl);
                    try {
                        // If loading throws, sourceBitmap is not assigned and keeps its previous
                        // value, so the crop and grayscale below rebuild from the old image.
                        sourceBitmap = loadBitmapFromUri(resultUri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Cropped back to the screen-width square because blendBitmaps draws without
                    // scaling; the grayscale copy is rebuilt so the two stay in step.
                    sourceBitmap = ThumbnailUtils.extractThumbnail(sourceBitmap, screenWidth, screenWidth);
                    filteredBitmap = toGrayscale(sourceBitmap);
                    break;
                }
                case 2: {
                    Bundle bundle = data.getExtras();
                    // The returned int becomes the index into blandImages that updatePreview
                    // decodes next.
                    blandIndex = bundle.getInt("result");
                    break;
                }
                default:
                    return;
            }
            updatePreview();
        }
    }

    /**
     * Order matters here: the window feature must be requested before setContentView, and the
     * screen size must be read before any bitmap is cropped, because screenWidth sets every
     * square's size.
     */
    @Override
    @SuppressLint({"SetTextI18n", "NewApi", "WrongConstant"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        // Loading starts now so the ad may be ready by the time saveImage calls
        // showInterstitialAd.
        interstitialAd = new InterstitialAd(this, getString(R.string.FB_INTRESTITIAL_ADUNIT_ID));
        // Load a new interstitial ad
        interstitialAd.loadAd();

        // The same fade is used for entry and exit, with the save bar excluded so it does not fade
        // during the shared-element transition into ShareActivity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Fade fade = new Fade();
            View decor = getWindow().getDecorView();
            fade.excludeTarget(decor.findViewById(R.id.statusbar_save), true);
            getWindow().setExitTransition(fade);
            getWindow().setEnterTransition(fade);
        }

        // Replaces the action bar content with a custom layout; the back and save buttons found
        // below come from that layout.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar_save);

        findViewById(R.id.back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.btn_save).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Locking the sticker view before capture keeps the sticker handles and icons out
                // of the saved image.
                stickerView.setLocked(true);
                saveImage();
            }
        });

        // The extra is parsed as a Uri but then used as a file path by loadBitmapFromPath, and
        // passed on as a string to the cut activity.
        imageUri = Uri.parse(getIntent().getStringExtra("image_uri"));

        display = ((WindowManager) getBaseContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        screenSize = new Point();
        display.getSize(screenSize);

        screenWidth = screenSize.x;
        // Sets the downsampling limit for later Uri loads to the screen height, for example 1920
        // on a 1080x1920 display, where squares are 1080 wide.
        maxImageSize = screenHeight = screenSize.y;

        sourceBitmap = loadBitmapFromPath(imageUri.toString());
        // extractThumbnail centre-crops and scales to the exact square size, so the result is
        // always screenWidth by screenWidth whatever the photo's aspect ratio.
        sourceBitmap = ThumbnailUtils.extractThumbnail(sourceBitmap, screenWidth, screenWidth);
        filteredBitmap = toGrayscale(sourceBitmap);

        overlayBitmap = BitmapFactory.decodeResource(getResources(), blandImages[blandIndex]);
        overlayBitmap = ThumbnailUtils.extractThumbnail(overlayBitmap, screenWidth, screenWidth);

        waterMarkImage = findViewById(R.id.waterMark);
        mainLayout = findViewById(R.id.mainLayout);
        finalImage = findViewById(R.id.finalImage);

        // First preview: it blends the colour copy with overlay 0 and mode 0 (OVERLAY), the same
        // result updatePreview gives with the initial state.
        Bitmap blended = blendBitmaps(sourceBitmap, overlayBitmap);
        finalImage.setBackgroundDrawable(new BitmapDrawable(blended));

        // One Gallery variable is reused for three galleries; each gets its own adapter and its
        // matching click listener.
        Gallery thumbnailGallery = findViewById(R.id.stickerGallery);
        thumbnailGallery.setAdapter(new StickerGalleryAdapter(this));
        thumbnailGallery.setOnItemClickListener(stickerClickListener);

        thumbnailGallery = findViewById(R.id.backgroundGallery);
        thumbnailGallery.setAdapter(new BackgroundGalleryAdapter(this));
        thumbnailGallery.setOnItemClickListener(backgroundClickListener);

        thumbnailGallery = findViewById(R.id.blandGallery);
        thumbnailGallery.setAdapter(new BlendModeAdapter(this));
        thumbnailGallery.setOnItemClickListener(blandClickListener);

        findViewById(R.id.btn_light).setOnClickListener(this);
        findViewById(R.id.btn_color_bw).setOnClickListener(this);
        findViewById(R.id.btn_bland).setOnClickListener(this);
        findViewById(R.id.btn_cut).setOnClickListener(this);
        findViewById(R.id.btn_sticker).setOnClickListener(this);
        findViewById(R.id.btn_text).setOnClickListener(this);
        findViewById(R.id.btn_watermark).setOnClickListener(this);

        // Sizes mainLayout to the same square as the bitmaps, centred, so the captured image lines
        // up with the preview.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mainLayout.setLayoutParams(params);

        // Assigned before the sticker gallery can be used, so the static addSticker has a view
        // once the screen is shown.
        stickerView = findViewById(R.id.sticker_view);

        // init icons
        StickerIcon deleteIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_close_white_18dp),
                0);
        deleteIcon.setIconEvent(new DeleteIconEvent());

        StickerIcon zoomIcon = new StickerIcon(
                ContextCompat.getDrawable(this, R.drawable.sticker_ic_scale_white_18dp),
                3);
        zoomIcon.setIconEvent(new ScaleIconEvent());

        StickerIcon flipIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_flip_white_18dp),
                1);
        flipIcon.setIconEvent(new FlipIconEvent());

        // The delete, zoom and flip icons attach to the active sticker, and each icon event
        // handles its own action.
        stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon));
        // Unlocked while editing. The save button locks it before capture, and it stays locked
        // because saveImage finishes the activity, unless the save fails and unlocks it.
        stickerView.setLocked(false);
        // Enables StickerView's constrained mode for sticker handling.
        stickerView.setConstrained(true);
        // Every callback only logs or does nothing; no sticker operation changes this activity's
        // state.
        stickerView.setOnStickerOperationListener(
                new StickerView.OnStickerOperationListener() {

                    @Override
                    public void onStickerAdded(StickerItem currentSticker) {
                        Log.d(TAG, "onStickerAdded");
                    }

                    @Override
                    public void onStickerDragFinished(StickerItem currentSticker) {
                        Log.d(TAG, "onStickerDragFinished");
                    }

                    @Override
                    public void onStickerClicked(StickerItem currentSticker) {
                        // do nothing
                    }

                    @Override
                    public void onStickerZoomFinished(StickerItem currentSticker) {
                        Log.d(TAG, "onStickerZoomFinished");
                    }

                    @Override
                    public void onStickerFlipped(StickerItem currentSticker) {
                        Log.d(TAG, "onStickerFlipped");
                    }

                    @Override
                    public void onStickerDoubleTapped(StickerItem currentSticker) {
                        Log.d(TAG, "onDoubleTapped: double tap will be with two click");
                    }

                    @Override
                    public void onStickerDeleted(StickerItem currentSticker) {
                        Log.d(TAG, "onStickerDeleted");
                    }

                    @Override
                    public void onStickerTouchedDown(StickerItem currentSticker) {
                        Log.d(TAG, "onStickerTouchedDown");
                    }
                });

    }

    /**
     * The ad is destroyed before super.onDestroy so its resources are released while the activity
     * still exists.
     */
    @Override
    protected void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }

        super.onDestroy();
    }

    /**
     * Each tool case resets all tool buttons and galleries first and then highlights its own
     * button, so only one tool appears selected at a time.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Starts the cut activity with the original image string under "ImageUri"; its result
            // arrives as request 11 in onActivityResult.
            case R.id.btn_cut: {
                resetButtonStates();
                findViewById(R.id.btn_cut).setBackgroundResource(R.drawable.btn_cutter_hover);
                Intent intent = new Intent(MainActivity.this, EraserActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("ImageUri", imageUri.toString());
                intent.putExtras(bundle);
                startActivityForResult(intent, 11);
                break;
            }
            // Toggles between colour and grayscale bases and redraws at once; the button keeps its
            // own background because resetButtonStates does not reset it.
            case R.id.btn_color_bw: {
                resetButtonStates();
                if (bwEnabled) {
                    findViewById(R.id.btn_color_bw).setBackgroundResource(R.drawable.btn_bw_hover);
                    bwEnabled = false;
                } else {
                    findViewById(R.id.btn_color_bw).setBackgroundResource(R.drawable.btn_bw_normal);
                    bwEnabled = true;
                }
                updatePreview();
                break;
            }
            case R.id.btn_sticker: {
                resetButtonStates();
                findViewById(R.id.btn_sticker).setBackgroundResource(R.drawable.btn_sticker_hover);
                findViewById(R.id.stickerGallery).setVisibility(View.VISIBLE);
                break;
            }
            case R.id.btn_watermark: {
                resetButtonStates();
                findViewById(R.id.btn_watermark).setBackgroundResource(R.drawable.btn_watermark_hover);
                findViewById(R.id.backgroundGallery).setVisibility(View.VISIBLE);
                break;
            }
            case R.id.btn_bland: {
                resetButtonStates();
                findViewById(R.id.btn_bland).setBackgroundResource(R.drawable.btn_mode_hover);
                findViewById(R.id.blandGallery).setVisibility(View.VISIBLE);
                break;
            }
            // Here the activity is started before the buttons are reset; the result code 1 is not
            // handled in onActivityResult.
            case R.id.btn_text: {
                Intent intent = new Intent(this, TextActivity.class);
                startActivityForResult(intent, 1);
                resetButtonStates();
                findViewById(R.id.btn_text).setBackgroundResource(R.drawable.btn_text_hover);
                break;
            }
            // Opens the overlay chooser with SelectObjectCode 1; the chosen index comes back as
            // request 2 and becomes blandIndex.
            case R.id.btn_light: {
                resetButtonStates();
                findViewById(R.id.btn_light).setBackgroundResource(R.drawable.btn_light_hover);
                Intent intent = new Intent(getBaseContext(), GridLayoutActivity.class);
                intent.putExtra("SelectObjectCode", 1);
                startActivityForResult(intent, 2);
                break;
            }
        }
    }
}
