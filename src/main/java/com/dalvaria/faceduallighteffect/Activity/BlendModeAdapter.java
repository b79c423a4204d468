/*
 * Supplies six fixed blend-mode names to an Android adapter view, showing each as a centered
 * white-on-black TextView. getView reuses a recycled view when one is passed and restyles it fully
 * on every call, so no earlier styling carries over. The last view it returns is kept in the
 * public currentView field.
 */
package com.dalvaria.faceduallighteffect.Activity;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class BlendModeAdapter extends BaseAdapter {
    private Context context;
    public TextView currentView;
    private String[] modes = {"OVERLAY", "SCREEN", "MULTIPLY", "LIGHTEN", "DARKEN", "ADD"};

    public BlendModeAdapter(Context context) {
        this.context = context;
    }

    public int getCount() {
        return this.modes.length;
    }

    public Object getItem(int position) {
        return this.modes[position];
    }

    /**
     * Every position reports id 0, so item ids cannot tell rows apart.
     */
    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            this.currentView = new TextView(this.context);
        } else {
            this.currentView = (TextView) convertView;
        }
        this.currentView.setText(this.modes[position]);
        this.currentView.setPadding(12, 12, 12, 12);
        this.currentView.setTextColor(Color.WHITE);
        this.currentView.setBackgroundColor(Color.BLACK);
        this.currentView.setGravity(Gravity.CENTER);
        this.currentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
        // setWidth and setHeight take raw pixels, so the 350 by 150 cell is not scaled for screen
        // density.
        this.currentView.setWidth(350);
        this.currentView.setHeight(150);
        return this.currentView;
    }
}
