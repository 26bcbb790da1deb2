package ar.com.evvoro;

import static ar.com.evvoro.TestServer.shown;
import static ar.com.evvoro.TestServer.titles;
import static ar.com.evvoro.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import ar.com.evvoro.utils.ServicesUtil;
import ar.com.evvoro.utils.ui.Discount;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class StartAndSearchTest {

    @Before
    public void startServer() throws Exception {
        TestServer.start();
    }

    @Test
    public void launcherOpensTheListScreenWithTheServersDiscounts() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("ar.com.evvoro");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DiscountsListActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());

        DiscountsListActivity list = Robolectric.buildActivity(DiscountsListActivity.class, next).setup().get();
        assertEquals("Evvoro", ((Toolbar) list.findViewById(R.id.toolbar)).getTitle());
        assertTrue(shown(list) instanceof ScrollView);
        list.onBackPressed();
        waitFor(() -> !titles(list).isEmpty());
        assertEquals(6, ((RecyclerView) shown(list)).getAdapter().getItemCount());
        assertEquals("2x1 EN PIZZAS", titles(list).get(0));
        // The README's start command runs this test: it prints what the list screen shows.
        System.out.println("List screen \"" + ((Toolbar) list.findViewById(R.id.toolbar)).getTitle()
                + "\" opens on its filter options; after Back it lists " + titles(list) + " ...");
    }

    @Test
    public void searchListsMatchesSortedAndANewSearchWithoutMatchesSaysSo() throws Exception {
        Intent intent = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "descuento");
        ActivityController<DiscountsListActivity> controller = Robolectric.buildActivity(DiscountsListActivity.class, intent).setup();
        DiscountsListActivity activity = controller.get();
        waitFor(() -> titles(activity).equals(Arrays.asList("30% en zapatillas", "Café y medialunas", "Cine a mitad de precio")));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.floating_buttons).getVisibility());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.search).getActionView() instanceof SearchView);

        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "nada de nada"));
        waitFor(() -> shown(activity) instanceof TextView);
        assertEquals(activity.getString(R.string.no_results), ((TextView) shown(activity)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.floating_buttons).getVisibility());
    }

    @Test
    public void progressDialogSpinsWhileTheSearchRuns() throws Exception {
        Intent intent = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "pizzas");
        ActivityController<DiscountsListActivity> controller = Robolectric.buildActivity(DiscountsListActivity.class, intent).create();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View spinner = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3, ((AnimationDrawable) spinner.getBackground()).getNumberOfFrames());

        DiscountsListActivity activity = controller.start().resume().visible().get();
        waitFor(() -> titles(activity).equals(Arrays.asList("2x1 EN PIZZAS")));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void unreachableServerHandsOnAnEmptyList() throws Exception {
        ServicesUtil.SERVER_URL = "http://localhost:1/";
        AtomicReference<ArrayList<Discount>> result = new AtomicReference<>();
        HashMap<String, String> arguments = new HashMap<>();
        arguments.put("text", "");
        ServicesUtil.doPost("SearchAds.php", arguments, result::set);
        waitFor(() -> result.get() != null);
        assertTrue(result.get().isEmpty());
    }
}
