/*
 * Shows a saved image and shares it to chosen apps, or opens store pages for two other apps.
 * onCreate reads the image URI string from the ImageUri extra, shows the image and the URI text,
 * and registers this activity as click listener for six buttons. onClick dispatches on the clicked
 * view's id. The Facebook, WhatsApp and Instagram shares build an ACTION_SEND image intent limited
 * to one package and show that app's not-installed toast if starting it throws; the generic share
 * sets no package.
 */
package com.dalvaria.faceduallighteffect.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.transition.Fade;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.dalvaria.faceduallighteffect.R;

public class ShareActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView imageView;
    TextView urlText;
    String imageUri;


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }



    @Override
    public void onClick(View view) {
        // app holds the toast text for a failed share; WhatsApp and Instagram overwrite it before
        // their try blocks, and Facebook uses this starting value.
        String app = "facebook is not installed in your device !";
        switch (view.getId()) {
            case R.id.btn_facebook:
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    // The URI is parsed from the string stored in onCreate each time a share
                    // button is clicked.
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(this.imageUri));
                    intent.putExtra(Intent.EXTRA_TEXT, "Created with D-Light https://play.google.com/store/apps/details?id=" + getPackageName());
                    // Limits the send to this one package; any exception while starting it is
                    // caught and shows the Facebook message instead.
                    intent.setPackage("com.facebook.katana");
                    startActivity(Intent.createChooser(intent, "..."));
                    return;
                } catch (Exception e) {
                    Toast.makeText(this, app, Toast.LENGTH_SHORT).show();
                    return;
                }
            case R.id.btn_whatsapp:
                app = "whatsapp is not installed in your device !";
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(this.imageUri));
                    intent.putExtra(Intent.EXTRA_TEXT, "Created with D-Light https://play.google.com/store/apps/details?id=" + getPackageName());
                    intent.setPackage("com.whatsapp");
                    startActivity(Intent.createChooser(intent, "Your Awesome Text and Pic..."));
                    return;
                } catch (Exception e) {
                    Toast.makeText(this, app, Toast.LENGTH_SHORT).show();
                    return;
                }
            case R.id.btn_instagram:
                app = "instagram is not installed in your device !";
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    // Unlike the Facebook and WhatsApp cases, the Instagram share adds no caption
                    // text.
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(this.imageUri));
                    intent.setPackage("com.instagram.android");
                    startActivity(Intent.createChooser(intent, "Your Awesome Text and Pic..."));
                    return;
                } catch (Exception e) {
                    Toast.makeText(this, app, Toast.LENGTH_SHORT).show();
                    return;
                }
            case R.id.btn_other:
                // No package is set here, so the chooser may list any app that accepts an image
                // send, and no not-installed toast applies.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(this.imageUri));
                startActivity(Intent.createChooser(shareIntent, "Share image using"));
                return;
            case R.id.ad_collage_maker:
                // Both promo buttons open a fixed store listing through ACTION_VIEW and are not
                // wrapped in a try block like the targeted shares.
                Intent collageMakerIntent = new Intent(Intent.ACTION_VIEW);
                collageMakerIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.dalvaria.collage.maker"));
                startActivity(collageMakerIntent);
                return;
            case R.id.ad_partical:
                Intent particleIntent = new Intent(Intent.ACTION_VIEW);
                particleIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.dalvaria.particle.dispersion.effect"));
                startActivity(particleIntent);
                return;
            default:
                return;
        }
    }

    @SuppressLint({"NewApi", "WrongConstant"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_share);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Fade fade = new Fade();
            // One fade is used for both enter and exit, with the statusbar_save view left out so
            // it does not fade.
            fade.excludeTarget(getWindow().getDecorView().findViewById(R.id.statusbar_save), true);
            getWindow().setExitTransition(fade);
            getWindow().setEnterTransition(fade);
        }
        // Replaces the action bar content with the custom save bar; its save button is hidden
        // below, so the bar keeps its back button, which finishes the activity.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar_save);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareActivity.this.finish();
            }
        });
        findViewById(R.id.btn_save).setVisibility(View.GONE);

        // The ImageUri extra must be present: its string becomes both the displayed image URI and
        // the literal text in url_tv.
        this.imageUri = getIntent().getExtras().getString("ImageUri");
        this.imageView = findViewById(R.id.mainLayout);
        this.imageView.setImageURI(Uri.parse(this.imageUri));
        this.urlText = findViewById(R.id.url_tv);
        this.urlText.setText("" + this.imageUri);
        // This activity handles all six buttons through the id switch in onClick.
        findViewById(R.id.btn_facebook).setOnClickListener(this);
        findViewById(R.id.btn_whatsapp).setOnClickListener(this);
        findViewById(R.id.btn_instagram).setOnClickListener(this);
        findViewById(R.id.btn_other).setOnClickListener(this);

        findViewById(R.id.ad_collage_maker).setOnClickListener(this);
        findViewById(R.id.ad_partical).setOnClickListener(this);
    }
}
