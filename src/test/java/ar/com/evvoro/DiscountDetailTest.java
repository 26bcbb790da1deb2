package ar.com.evvoro;

import static ar.com.evvoro.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ar.com.evvoro.utils.ui.Discount;

@RunWith(RobolectricTestRunner.class)
public class DiscountDetailTest {

    private String url;
    private ActivityController<DiscountDetailActivity> controller;
    private DiscountDetailActivity activity;

    @Before
    public void openDetail() throws Exception {
        url = TestServer.start();
        Discount discount = new Discount("GRAN  oferta", "Todo al 50%", url + "images/2_thumb.png", url + "images/2_big.png", "10");
        Intent intent = new Intent().putExtra(DiscountDetailActivity.EXTRA_PARAM, discount);
        // Created only: the backdrop that loads meanwhile is shown once the looper runs.
        controller = Robolectric.buildActivity(DiscountDetailActivity.class, intent).create();
        activity = controller.get();
    }

    @Test
    public void detailShowsTitleDescriptionAndBackdropWithTheTitleOffItUntilCollapsed() throws Exception {
        CollapsingToolbarLayout collapsing = activity.findViewById(R.id.collapsing_toolbar);
        assertEquals("Gran Oferta", collapsing.getTitle());
        assertEquals("Todo al 50%", ((TextView) activity.findViewById(R.id.description)).getText().toString());
        controller.start().postCreate(null).resume().visible();
        ImageView backdrop = activity.findViewById(R.id.backdrop);
        waitFor(() -> backdrop.getDrawable() != null);
        // With the backdrop shown, the expanded header leaves the title off it; collapsed, it shows.
        assertFalse(collapsing.isTitleEnabled());
        ((AppBarLayout) activity.findViewById(R.id.appbar)).setExpanded(false, false);
        waitFor(() -> collapsing.isTitleEnabled());
        assertEquals("Gran Oferta", collapsing.getTitle());
    }

    @Test
    public void detailWithoutADiscountSurvivesCollapsingItsHeader() {
        DiscountDetailActivity empty = Robolectric.buildActivity(DiscountDetailActivity.class, new Intent()).setup().visible().get();
        ((AppBarLayout) empty.findViewById(R.id.appbar)).setExpanded(false, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("", ((TextView) empty.findViewById(R.id.description)).getText().toString());
    }

    @Test
    public void shareSendsTitleDescriptionAndShareUrlThroughAChooser() {
        activity.findViewById(R.id.share_fab).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("GRAN  oferta\nTodo al 50%\n" + url + "Discount.php?categoryId=10&image="
                + url.replace(":", "%3A").replace("/", "%2F") + "images%2F2_big.png", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
