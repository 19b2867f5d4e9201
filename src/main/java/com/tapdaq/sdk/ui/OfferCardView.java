/*
 * Builds a card row in code: a rounded icon on the left, a bold title in the middle and a coloured
 * action button pinned right, all vertically centred in a RelativeLayout. The layout is created
 * once in the constructor. The public setters then change icon, title, button text, colours and
 * click handler, as OfferListAdapter does when it binds an offer. Sizes are scaled by
 * IdGenerator.getDensity.
 */
package com.tapdaq.sdk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tapdaq.sdk.util.IdGenerator;
import com.tapdaq.sdk.views.ColoredButton;

public class OfferCardView extends RelativeLayout {

    private ColoredButton actionButton;
    private ImageView iconView;
    private LinearLayout textContainer;
    private TextView titleView;
    private TextView subtitleView;

    public OfferCardView(final Context context) {
        super(context);

        buildLayout(context);
    }

    private void buildLayout(final Context context) {
        iconView = new ImageView(context);
        textContainer = new LinearLayout(context);
        titleView = new TextView(context);
        subtitleView = new TextView(context);

        actionButton = new ColoredButton(context);

        // Ids must exist before the RIGHT_OF and LEFT_OF rules below, which refer to sibling views
        // by id; View.generateViewId needs API level 17 or later.
        iconView.setId(View.generateViewId());
        titleView.setId(View.generateViewId());
        subtitleView.setId(View.generateViewId());
        actionButton.setId(View.generateViewId());

        // Multiplying 75 by density gives a square icon, so density 2.0 gives 150 by 150 pixels.
        RelativeLayout.LayoutParams iconLayoutParams = new RelativeLayout.LayoutParams(
                (int)(IdGenerator.getDensity(context) * 75),
                (int)(IdGenerator.getDensity(context) * 75)
        );

        iconLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

        // Shared padding and margin of 4 times density, truncated to int, so density 3.0 gives 12
        // pixels.
        int globalPadding = (int)(IdGenerator.getDensity(context) * 4);

        iconView.setPadding(globalPadding, globalPadding, globalPadding, globalPadding);

        addView(iconView, iconLayoutParams);

        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );

        titleLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

        // Position relative to image and button
        titleLayoutParams.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
        // The button is not yet added, but RelativeLayout resolves id rules at layout time, so the
        // order of adds does not matter.
        titleLayoutParams.addRule(RelativeLayout.LEFT_OF, actionButton.getId());

        titleView.setPadding(globalPadding, globalPadding, globalPadding, globalPadding);
        // The unit defaults to scaled pixels, so the system font size setting applies.
        titleView.setTextSize(18);
        titleView.setTypeface(null, Typeface.BOLD);
        // Caps a long title at two lines.
        titleView.setMaxLines(2);

        addView(titleView, titleLayoutParams);

        RelativeLayout.LayoutParams actionButtonLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );

        actionButtonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Pins the button to the right edge; the title's LEFT_OF rule keeps the text from running
        // under it.
        actionButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        actionButtonLayoutParams.setMargins(globalPadding, globalPadding, globalPadding, globalPadding);

        actionButton.setPadding(globalPadding, globalPadding, globalPadding, globalPadding);
        actionButton.setTextColor(Color.WHITE);
        // Clearing the transformation shows the label exactly as given, without any case change a
        // button style might apply.
        actionButton.setTransformationMethod(null);

        addView(actionButton, actionButtonLayoutParams);
    }

    public void setButtonColor(final int color) {
        actionButton.setColor(color);
    }

    public void setButtonText(final String text) {
        actionButton.setText(text);
    }

    public void setButtonTextColor(final int color) {
        actionButton.setTextColor(color);
    }

    public void setClickListener(final View.OnClickListener clickListener) {
        actionButton.setOnClickListener(clickListener);
    }

    public void setImage(final Bitmap bitmap) {
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
        // The radius scales with density, so 20 at density 3.0 gives 60 pixels.
        drawable.setCornerRadius(20 * IdGenerator.getDensity(iconView.getContext()));
        iconView.setImageDrawable(drawable);
    }

    public void setTitle(final String title) {
        titleView.setText(title);
    }

    public void setTitleTextColor(final int color) {
        titleView.setTextColor(color);
    }
}
