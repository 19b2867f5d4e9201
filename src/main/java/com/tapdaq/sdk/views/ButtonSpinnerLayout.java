/*
 * A row containing a button and a spinner that split the width evenly, which callers configure
 * through the getters.
 */
package com.tapdaq.sdk.views;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

public class ButtonSpinnerLayout extends LinearLayout{

    private Button button;
    private Spinner spinner;

    public ButtonSpinnerLayout(Context context) {

        super(context);

        // Both children share one params object with equal weights of 0.5, so in the default
        // horizontal orientation each gets half of the row.
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.weight = 0.5f;

        button = new Button(context);
        spinner = new Spinner(context);

        this.addView(button, params);
        this.addView(spinner, params);
    }

    public Button getButton(){
        return button;
    }

    public Spinner getSpinner(){
        return spinner;
    }
}
