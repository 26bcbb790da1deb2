/*
 * Hosts a discount list for a category or for a search query. Category intents carry a serialized
 * DiscountsListFragment and its argument bundle. A search posts the query to SearchAds.php, builds
 * that fragment from the results and stores it in the intent, so both paths end in createView. The
 * floating buttons swap the list for a FilterOptionsFragment in the same placeholder. Saving
 * rewrites the list fragment's argument bundle and swaps the list back, so the list view is
 * rebuilt as a filtered view. fabIsOpen records which fragment is showing, and the back and up
 * actions close the filter panel first.
 */
package ar.com.evvoro;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import ar.com.evvoro.utils.DiscountsUtil;
import ar.com.evvoro.utils.ServicesUtil;
import ar.com.evvoro.utils.ui.Discount;
import ar.com.evvoro.utils.ui.ProgressDialogController;

import java.util.ArrayList;
import java.util.HashMap;

public class DiscountsListActivity extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener,
        SearchView.OnQueryTextListener {

    /**
     * Extra holding the toolbar title for non-search intents.
     */
    public static final String CATEGORY_NAME = "category";
    /**
     * When true, the filter panel opens immediately after the list is set up.
     */
    public static final String WITH_FILTER = "withFilter";
    /**
     * Extra holding the serialized fragment instance; every intent that reaches createView must
     * carry it, together with a "bundle" extra.
     */
    public static final String LIST_FRAGMENT = "discountsListFragment";

    private DiscountsListFragment discountsListFragment;
    private FilterOptionsFragment filterOptionsFragment;

    private FloatingActionButton fabFilter, fabClearFilter, fabSaveFilter;
    /**
     * True while the filter fragment occupies the placeholder; it only becomes true in
     * rotateFabForward, after initiateFloatings has set the buttons.
     */
    private boolean fabIsOpen = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        handleIntent(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent is passed straight to handleIntent, which rebuilds the whole screen from
        // it.
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // The content view is reset on every call, so views and button listeners from an earlier
        // intent are dropped.
        setContentView(R.layout.activity_discounts_list);
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            HashMap<String, String> arguments = new HashMap<>();
            final String title = intent.getStringExtra(SearchManager.QUERY);
            // The server receives the query under the "text" key.
            arguments.put("text", title);
            // Only the success listener dismisses this dialog.
            ProgressDialogController.getInstance(DiscountsListActivity.this).show();
            ServicesUtil.doPost("SearchAds.php", arguments, new ServicesUtil.PostToServerListener() {
                @Override
                public void onSuccess(ArrayList<Discount> discounts) {
                    DiscountsListFragment discountsListFragment = new DiscountsListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(DiscountsListFragment.DISCOUNTS_LIST, discounts);
                    bundle.putSerializable("discountType", DiscountsUtil.DiscountType.NORMAL);
                    // The fragment goes back into the same intent so createView reads it the same
                    // way as on the category path.
                    intent.putExtra(LIST_FRAGMENT, discountsListFragment);
                    intent.putExtra("bundle", bundle);
                    // runOnUiThread runs the view work directly when already on the UI thread and
                    // posts it otherwise.
                    DiscountsListActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ProgressDialogController.getInstance(DiscountsListActivity.this).dismiss();
                            findViewById(R.id.floating_buttons).setVisibility(View.VISIBLE);
                            // Search results always show the filter buttons; the fragment hides
                            // them again when the list is empty.
                            initiateFloatings();
                            createView(title, intent);
                        }
                    });
                }
            });
        } else {
            createView(intent.getStringExtra(CATEGORY_NAME), intent);
            boolean withFilter = intent.getBooleanExtra(WITH_FILTER, false);
            if (withFilter) {
                findViewById(R.id.floating_buttons).setVisibility(View.VISIBLE);
                initiateFloatings();
                // Because fabIsOpen starts false, the click runs rotateFabForward and shows the
                // filter panel.
                fabFilter.performClick();
            }else{
                findViewById(R.id.floating_buttons).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Must run before any button method, since the FAB fields stay null until here.
     */
    private void initiateFloatings() {
        fabSaveFilter = findViewById(R.id.fab_save);
        fabSaveFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Save writes the options into the list fragment's arguments, then closing the
                // panel restores the list, which rebuilds its view with them.
                applyFilter();
                rotateFabBackward();
            }
        });
        fabClearFilter = findViewById(R.id.fab_cancel);
        fabClearFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // applyFilter reads filterOptionsFragment, so it must run before that field is
                // cleared; the next open then creates a new panel.
                filterOptionsFragment.clearFilterPreferences();
                applyFilter();
                restoreListFragment();
                rotateFabBackward();
                filterOptionsFragment = null;
            }
        });
        fabFilter = findViewById(R.id.fab_filter);
        fabFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fabIsOpen) {
                    rotateFabBackward();
                } else {
                    rotateFabForward();
                }
            }
        });
    }

    private void createView(String categoryName, Intent intent) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(categoryName);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        discountsListFragment = (DiscountsListFragment) intent.getSerializableExtra(LIST_FRAGMENT);
        // The fragment takes its discount list, type or filter options from this bundle.
        discountsListFragment.setArguments(intent.getBundleExtra("bundle"));

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.discounts_list_placeholder, discountsListFragment);
        fragmentTransaction.commit();
    }

    /**
     * Swaps in the filter panel, shows the save and clear buttons and spins the filter button to
     * 360 degrees over 300 ms with an overshoot.
     */
    private void rotateFabForward() {
        showFilterFragment();
        fabIsOpen = true;
        fabClearFilter.setVisibility(View.VISIBLE);
        fabSaveFilter.setVisibility(View.VISIBLE);
        ViewCompat.animate(fabFilter).
                rotation(360).
                withLayer().
                setDuration(300).
                setInterpolator(new OvershootInterpolator(10.00f)).
                start();
        fabFilter.setImageResource(R.drawable.undo_filter);
    }

    /**
     * Reverses rotateFabForward: restores the list, hides save and clear, and returns the button
     * to 0 degrees and its filter icon.
     */
    private void rotateFabBackward() {
        restoreListFragment();
        fabIsOpen = false;
        fabClearFilter.setVisibility(View.GONE);
        fabSaveFilter.setVisibility(View.GONE);
        ViewCompat.animate(fabFilter).
                rotation(0).
                withLayer().
                setDuration(300).
                setInterpolator(new OvershootInterpolator(10.00f)).
                start();
        fabFilter.setImageResource(R.drawable.filter);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Navigation items are never handled here.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The search item is consumed because its SearchView handles input itself.
            case R.id.search:
                return true;
            case android.R.id.home:
                // With the panel open, up only closes it and reports the item as unhandled.
                if(fabIsOpen){
                    rotateFabBackward();
                    return false;
                }
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back closes the filter panel first; a second press leaves the activity.
        if(fabIsOpen){
            rotateFabBackward();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false lets SearchView take its default action, launching the search intent
        // built from the searchable info.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);

        // Associate searchable configuration with the SearchView
        final MenuItem item = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) item.getActionView();
        searchView.setOnQueryTextListener(this);
        SearchManager searchManager =(SearchManager) getSystemService(Context.SEARCH_SERVICE);
        if (null != searchManager) {
            // Ties the SearchView to this activity, so submitted queries come back as
            // ACTION_SEARCH intents to handleIntent.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(
                    new ComponentName(this, DiscountsListActivity.class)));
        }
        searchView.setIconifiedByDefault(true);

        return true;
    }

    /**
     * The existing panel is reused, so its chosen categories and order survive closing and
     * reopening.
     */
    private void showFilterFragment(){
        if(filterOptionsFragment==null) {
            filterOptionsFragment = new FilterOptionsFragment();
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.discounts_list_placeholder, filterOptionsFragment);
        fragmentTransaction.commit();
    }

    /**
     * Puts back the same fragment instance that createView installed.
     */
    private void restoreListFragment(){
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.discounts_list_placeholder, discountsListFragment);
        fragmentTransaction.commit();
    }

    /**
     * Clears the list fragment's arguments in place and adds the ORDER_BY_TITLE marker, the order
     * and the categories. The marker switches the fragment's onCreateView to its filter branch.
     * Nothing happens if the fragment has no arguments.
     */
    private void applyFilter(){
        Bundle toApplyFilter = discountsListFragment.getArguments();
        if(toApplyFilter != null){
            toApplyFilter.clear();
            toApplyFilter.putString(DiscountsListFragment.ORDER_BY_TITLE, DiscountsListFragment.ORDER_BY_TITLE);
            toApplyFilter.putBoolean(DiscountsListFragment.ORDER_CRITERIA, filterOptionsFragment.isAscendant());
            toApplyFilter.putSerializable(DiscountsListFragment.FILTER_BY_CATEGORIES, filterOptionsFragment.getCategories());
        }
    }
}
