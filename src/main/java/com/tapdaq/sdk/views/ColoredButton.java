/*
 * Button whose background is drawn as a rounded rectangle in a settable colour, which stays white
 * until setColor is called.
 */
package com.tapdaq.sdk.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;

public class ColoredButton extends Button{

    private int color;

    public ColoredButton(Context context) {

        super(context);
        color = Color.WHITE;
    }

    public void applyRoundedBackground(int bgColor, int cornerRadius, View v, int strokeWidth, int strokeColor) {

        GradientDrawable gd = new GradientDrawable();
        gd.setColor(bgColor);
        gd.setCornerRadius(cornerRadius);
        gd.setStroke(strokeWidth, strokeColor);

        v.setBackgroundDrawable(gd);
    }

    @Override
    public void draw(Canvas canvas) {

        super.draw(canvas);
        // The background drawable is rebuilt on every draw with 5px corners and a 2px light-grey
        // stroke, so a colour passed to setColor shows at the next draw.
        applyRoundedBackground(color, 5, this, 2, Color.LTGRAY);
    }

    public void setColor(int color){
        this.color = color;
    }
}
