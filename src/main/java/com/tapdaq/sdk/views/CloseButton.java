/*
 * Button drawn as a white filled circle with a black X, sized by a pixel size passed to the
 * constructor.
 */
package com.tapdaq.sdk.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.Button;

public class CloseButton extends Button{

    private int size;

    public CloseButton(Context context, int size){
        super(context);
        this.size = size;
        // A transparent background leaves only the drawn circle and cross visible.
        this.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void draw(Canvas canvas) {

        super.draw(canvas);

        Paint paintCircle = new Paint();
        paintCircle.setColor(Color.WHITE);
        paintCircle.setStyle(Paint.Style.FILL);

        // Integer division sets the centre and the radius, so a size of 41 gives a centre at 20
        // and a radius of 20.
        canvas.drawCircle(size/2, size/2, size/2, paintCircle);

        Paint paintClose = new Paint();
        paintClose.setColor(Color.BLACK);
        paintClose.setStrokeWidth(4);

        // The diagonals run from a quarter to three quarters of the size. For a size of 40 they go
        // from (10,10) to (30,30) and from (10,30) to (30,10).
        canvas.drawLine((int)(0.25 * size), (int)(0.25 * size), (int)(0.75 * size), (int)(0.75 * size), paintClose);
        canvas.drawLine((int)(0.25 * size), (int)(0.75 * size), (int)(0.75 * size), (int)(0.25 * size), paintClose);
    }
}
