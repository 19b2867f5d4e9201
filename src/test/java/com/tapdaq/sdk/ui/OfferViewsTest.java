/*
 * Checks the offer tray list and several SDK views under Robolectric, with native graphics so
 * drawing produces real pixels. The first test registers two native ads for the tray tag, gets
 * them through InterstitialManager and hands them to OfferListAdapter. It then checks a row's
 * title and button, and what a click starts, for an ad with only a click URL and for one whose app
 * can be launched. The second test measures and lays out each custom view, then checks pixel
 * colours, background colour, widths or padding.
 */
package com.tapdaq.sdk.ui;

import static com.tapdaq.sdk.Fixtures.add;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tapdaq.sdk.AdCreativeType;
import com.tapdaq.sdk.ads.InterstitialManager;
import com.tapdaq.sdk.views.ButtonSpinnerLayout;
import com.tapdaq.sdk.views.CloseButton;
import com.tapdaq.sdk.views.ColoredButton;
import com.tapdaq.sdk.views.PaddedTextLayout;
import com.tapdaq.sdk.views.TextLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OfferViewsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void offerRowsShowEachAdAndAClickOpensTheAppOrItsLink() {
        // Gives com.example.golf a launcher activity in the shadow package manager, so the second
        // ad's app can be started directly.
        ComponentName golf = new ComponentName("com.example.golf", "com.example.golf.Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(golf);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(golf, launcher);
        add("tray", "NATIVE", "{id:'o1',title:'Racer',actionText:'Get',clickUrl:'https://example.com/racer'}");
        add("tray", "NATIVE", "{id:'o2',title:'Golf',actionText:'Get',appPackage:'com.example.golf'}");
        OfferListAdapter adapter = new OfferListAdapter(new TrayStyle());
        adapter.updateOffers(new InterstitialManager(activity).getAds(activity, AdCreativeType.NATIVE, "tray"));
        ListView list = new ListView(activity);

        OfferCardView row = (OfferCardView) adapter.getView(0, null, list);
        // Child 1 of the card is the title and child 2 is the action button.
        TextView title = (TextView) row.getChildAt(1);
        ColoredButton button = (ColoredButton) row.getChildAt(2);
        assertEquals("Racer", title.getText().toString());
        assertEquals(Color.BLACK, title.getCurrentTextColor());
        assertEquals("Get", button.getText().toString());
        // For an ad with a clickUrl, a click starts an ACTION_VIEW intent on that URL.
        button.performClick();
        Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://example.com/racer", opened.getAction() + " " + opened.getDataString());

        // Passing the row back as convertView reuses it. The same title and button now show the
        // second ad, and its button reads "Play" instead of the ad's "Get".
        assertSame(row, adapter.getView(1, row, list));
        assertEquals("Golf", title.getText().toString());
        assertEquals("Play", button.getText().toString());
        button.performClick();
        // This click starts the app's launcher component rather than a link.
        assertEquals(golf, shadowOf(activity.getApplication()).getNextStartedActivity().getComponent());
    }

    /**
     * Width is fixed exactly and height left unspecified, so the view chooses its height; it is
     * then laid out at that measured height.
     */
    private static void layOut(View view, int width) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, width, view.getMeasuredHeight());
    }

    @Test
    public void sdkViewsLayOutAndDraw() {
        CloseButton close = new CloseButton(activity, 40);
        close.layout(0, 0, 40, 40);
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        close.draw(new Canvas(bitmap));
        // On the 40-pixel close button, a point near the left edge at mid-height is white, the
        // centre is black and the corner is left transparent.
        assertEquals(Color.WHITE, bitmap.getPixel(6, 20));
        assertEquals(Color.BLACK, bitmap.getPixel(20, 20));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(1, 1));

        ColoredButton colored = new ColoredButton(activity);
        colored.setColor(Color.RED);
        layOut(colored, 100);
        colored.draw(new Canvas(Bitmap.createBitmap(100, colored.getHeight(), Bitmap.Config.ARGB_8888)));
        // setColor sets the colour of the button's GradientDrawable background.
        assertEquals(Color.RED, ((GradientDrawable) colored.getBackground()).getColor().getDefaultColor());

        ButtonSpinnerLayout row = new ButtonSpinnerLayout(activity);
        layOut(row, 400);
        // The 400-pixel row is split evenly between the button and the spinner.
        assertEquals(200, row.getButton().getWidth());
        assertEquals(200, row.getSpinner().getWidth());

        PaddedTextLayout padded = new PaddedTextLayout(activity);
        TextLayout plain = new TextLayout(activity);
        layOut(padded, 300);
        layOut(plain, 300);
        // 10 dp, converted with the display density, gives the padded layout's left padding. The
        // plain layout's text view fills the whole 300 pixels.
        assertEquals((int) (10 * activity.getResources().getDisplayMetrics().density), padded.getTextView().getPaddingLeft());
        assertEquals(300, plain.getTextView().getWidth());
    }
}
