package ar.com.evvoro;

import static ar.com.evvoro.TestServer.shown;
import static ar.com.evvoro.TestServer.titles;
import static ar.com.evvoro.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ar.com.evvoro.utils.DiscountsUtil.DiscountType;
import ar.com.evvoro.utils.ui.Discount;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DiscountsListTest {

    private static DiscountsListActivity open(DiscountType type, boolean withFilter, Discount... discounts) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(DiscountsListFragment.DISCOUNTS_LIST, new ArrayList<>(Arrays.asList(discounts)));
        bundle.putSerializable("discountType", type);
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .putExtra(DiscountsListActivity.CATEGORY_NAME, "Gastronomía")
                .putExtra(DiscountsListActivity.LIST_FRAGMENT, new DiscountsListFragment())
                .putExtra("bundle", bundle)
                .putExtra(DiscountsListActivity.WITH_FILTER, withFilter);
        return Robolectric.buildActivity(DiscountsListActivity.class, intent).setup().get();
    }

    private static Discount discount(String title, String categoryId) {
        return new Discount(title, "Descripción de " + title, null, null, categoryId);
    }

    private static final Discount[] MIXED = {discount("Pizza libre", "9"), discount("zapatos en oferta", "10"),
            discount("Almuerzo ejecutivo", "9"), discount("Masajes", "1")};

    @Test
    public void categoryListShowsItsTitleAndRowsSortedByTitleAndATapOpensTheDetail() throws Exception {
        DiscountsListActivity activity = open(DiscountType.NORMAL, false, MIXED);
        assertEquals("Gastronomía", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertEquals(Arrays.asList("Almuerzo ejecutivo", "Masajes", "Pizza libre", "zapatos en oferta"), titles(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.floating_buttons).getVisibility());

        ((RecyclerView) shown(activity)).getChildAt(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DiscountDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Almuerzo ejecutivo", ((Discount) detail.getSerializableExtra(DiscountDetailActivity.EXTRA_PARAM)).getTitle());
    }

    @Test
    public void filterAppliesCategoriesAndOrderThenClearsAndClosesOnBack() throws Exception {
        DiscountsListActivity activity = open(DiscountType.NORMAL, true, MIXED);
        assertTrue(shown(activity) instanceof ScrollView);
        activity.findViewById(R.id.gastronomia).performClick();
        activity.findViewById(R.id.moda).performClick();
        activity.findViewById(R.id.descendant).performClick();
        activity.findViewById(R.id.fab_save).performClick();
        waitFor(() -> titles(activity).equals(Arrays.asList("zapatos en oferta", "Pizza libre", "Almuerzo ejecutivo")));
        assertEquals(View.GONE, activity.findViewById(R.id.fab_save).getVisibility());

        activity.findViewById(R.id.fab_filter).performClick();
        assertTrue(shown(activity) instanceof ScrollView);
        activity.findViewById(R.id.fab_cancel).performClick();
        waitFor(() -> titles(activity).equals(Arrays.asList("Almuerzo ejecutivo", "Masajes", "Pizza libre", "zapatos en oferta")));

        activity.findViewById(R.id.fab_filter).performClick();
        assertTrue(shown(activity) instanceof ScrollView);
        activity.onBackPressed();
        assertTrue(shown(activity) instanceof RecyclerView);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private static int firstRowImageWidth(DiscountType type, String url) throws Exception {
        DiscountsListActivity activity = open(type, false, new Discount("Pizza", "Dos por uno", url + "images/1_thumb.png", url + "images/1_big.png", "9"));
        View row = ((RecyclerView) shown(activity)).getChildAt(0);
        ImageView image = row.findViewById(R.id.image);
        waitFor(() -> image.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row.findViewById(R.id.progressBar).getVisibility());
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void rowsShowTheThumbnailOrForHotRowsTheBigImage() throws Exception {
        String url = TestServer.start();
        assertEquals(96, firstRowImageWidth(DiscountType.NORMAL, url));
        assertEquals(480, firstRowImageWidth(DiscountType.HOT, url));
    }
}
