/*
 * Minimal layout holding one full-width, wrap-height TextView that callers style and fill through
 * getTextView.
 */
package com.tapdaq.sdk.views;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TextLayout extends LinearLayout{

    private TextView textView;

    public TextLayout(Context context){
        super(context);
        textView = new TextView(context);
        this.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public TextView getTextView(){
        return textView;
    }

}
