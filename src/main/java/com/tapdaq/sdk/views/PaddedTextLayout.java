/*
 * Holds one bold 14sp TextView with equal padding on all four sides, reached through getTextView.
 */
package com.tapdaq.sdk.views;

import android.content.Context;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tapdaq.sdk.util.IdGenerator;

public class PaddedTextLayout extends LinearLayout{

    private TextView textView;

    public PaddedTextLayout(Context context){
        super(context);
        // The scale multiplies the base padding of 10, and the int cast truncates the result, so a
        // scale of 1.5 gives 15 pixels per side.
        float scale = IdGenerator.getDensity(context);
        this.textView = new TextView(context);
        this.textView.setPadding((int)(10 * scale), (int)(10 * scale), (int)(10 * scale), (int)(10 * scale));
        this.textView.setTextSize(14);
        this.textView.setTypeface(null, Typeface.BOLD);
        this.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public TextView getTextView(){
        return textView;
    }

}
