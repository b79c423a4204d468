/*
 * Builds a grid of light overlay thumbnails in code, with no layout file, and returns the tapped
 * cell's position to the caller as an activity result.
 */
package com.dalvaria.faceduallighteffect.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * The light overlay picker: a grid of MainActivity's blandImages. A tap answers with the int
 * "result", the overlay's index.
 */
public class GridLayoutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GridView gridView = new GridView(this);
        // Four columns; the GridView then wraps the thumbnails into as many rows as the array
        // needs.
        gridView.setNumColumns(4);
        gridView.setAdapter(new StickerGalleryAdapter(this, MainActivity.blandImages));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The position is also the index into blandImages, because the adapter shows that
                // array in order, so tapping the fifth cell sends 4. Pressing back never reaches
                // this line, so the caller gets RESULT_CANCELED with no data.
                setResult(RESULT_OK, new Intent().putExtra("result", position));
                finish();
            }
        });
        setContentView(gridView);
    }
}
