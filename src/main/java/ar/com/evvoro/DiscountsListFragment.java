/*
 * Builds the discount list view from its argument bundle in one of two modes, chosen by whether
 * ORDER_BY_TITLE is present. In the initial mode it reads the discount list and type, builds an
 * adapter, sorts it by title and keeps it in a field. In the filter mode, set up by the host
 * activity, it reuses that adapter, sets the categories and order, and runs the category filter.
 * An empty or missing list shows the no-results layout instead.
 */
package ar.com.evvoro;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ar.com.evvoro.utils.DiscountsUtil;
import ar.com.evvoro.utils.ui.CustomRecycledViewAdapter;
import ar.com.evvoro.utils.ui.Discount;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable so the instance can travel as an intent extra; the filter mode works only because
 * the host reattaches the same instance, which keeps its adapter.
 */
public class DiscountsListFragment extends Fragment implements Serializable {

    public static final String DISCOUNTS_LIST = "discountsList";
    public static final String ORDER_BY_TITLE = "orderByTitle";
    public static final String ORDER_CRITERIA = "orderByCriteria";
    public static final String FILTER_BY_CATEGORIES = "filterByCategories";

    private RecyclerView mRecyclerView;

    /**
     * Created only in the initial mode; while it is null, the filter mode always shows no results.
     */
    private CustomRecycledViewAdapter customListViewAdapter;

    public DiscountsListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // No ORDER_BY_TITLE marker means the bundle holds the original list, not filter
            // options.
            if (bundle.getString(ORDER_BY_TITLE) == null) {
                Serializable arg = bundle.getSerializable(DISCOUNTS_LIST);
                if (arg != null) {
                    ArrayList<Discount> discountArrayList = ((ArrayList<Discount>) arg);
                    if (discountArrayList.isEmpty()) {
                        View noResults = inflater.inflate(R.layout.no_results_message, container, false);
                        // The host's filter buttons are hidden because there is nothing to filter.
                        View floatingButtons = getActivity().findViewById(R.id.floating_buttons);
                        if (floatingButtons != null) {
                            floatingButtons.setVisibility(View.GONE);
                        }
                        return noResults;
                    }

                    mRecyclerView = (RecyclerView) inflater.inflate(R.layout.discounts_list, container, false);
                    mRecyclerView.setHasFixedSize(true);
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
                    mRecyclerView.setLayoutManager(mLayoutManager);

                    // The discount type comes from the "discountType" entry set by whoever built
                    // the bundle.
                    customListViewAdapter = new CustomRecycledViewAdapter(discountArrayList, (DiscountsUtil.DiscountType) bundle.getSerializable("discountType"));
                    customListViewAdapter.sortByTitle(true);
                    // The adapter is attached through runOnUiThread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mRecyclerView.setAdapter(customListViewAdapter);
                        }
                    });
                    return mRecyclerView;
                } else {
                    View noResults = inflater.inflate(R.layout.no_results_message, container, false);
                    View floatingButtons = getActivity().findViewById(R.id.floating_buttons);
                    if (floatingButtons != null) {
                        floatingButtons.setVisibility(View.GONE);
                    }
                    return noResults;
                }
            } else {
                // An empty category list is still non-null, so the clear path still runs the
                // filter with no categories selected.
                if (bundle.getSerializable(FILTER_BY_CATEGORIES) != null && customListViewAdapter != null) {
                    customListViewAdapter.setCategories((ArrayList<String>) bundle.getSerializable(FILTER_BY_CATEGORIES));
                    CustomRecycledViewAdapter.CustomFilter customFilter = (CustomRecycledViewAdapter.CustomFilter) customListViewAdapter.getFilter();
                    customFilter.setAscendantOrder(bundle.getBoolean(ORDER_CRITERIA));
                    // A true result shows the filtered list; false shows the no-results layout.
                    if (customFilter.filterByCategory()) {
                        mRecyclerView.setAdapter(customListViewAdapter);
                        return mRecyclerView;
                    } else {
                        return inflater.inflate(R.layout.no_results_message, container, false);
                    }
                } else {
                    return inflater.inflate(R.layout.no_results_message, container, false);
                }
            }
        }
        // A fragment with no arguments at all shows no results.
        return inflater.inflate(R.layout.no_results_message, container, false);
    }

}
