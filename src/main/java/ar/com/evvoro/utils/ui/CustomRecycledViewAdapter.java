/*
 * Displays discounts in a RecyclerView and lets callers narrow them by category and order them by
 * title. discounts is the list currently shown, while backUp is a copy of the list given at
 * construction and is where every category filter starts. A caller sets categories with
 * setCategories, then calls filterByCategory on a filter from getFilter. That builds and sorts
 * filteredDiscounts, and the Filter machinery hands the result to publishResults, which swaps it
 * in as discounts and refreshes the view.
 */
package ar.com.evvoro.utils.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import ar.com.evvoro.DiscountDetailActivity;
import ar.com.evvoro.R;
import ar.com.evvoro.utils.DiscountsUtil;
import ar.com.evvoro.utils.ImageDownloader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Adapter that shows a list of discounts, filterable by category and sortable by title
 */

public class CustomRecycledViewAdapter extends RecyclerView.Adapter<CustomRecycledViewAdapter.ViewHolder> implements Filterable{

    private ArrayList<Discount> discounts;
    /**
     * Filled once in the constructor and only read afterwards, so each filter starts from the full
     * original list rather than from the previous result.
     */
    private ArrayList<Discount> backUp;
    /**
     * Written by filterByCategory and read by performFiltering, so filterByCategory must fill it
     * before the Filter runs.
     */
    private ArrayList<Discount> filteredDiscounts;
    /**
     * An empty list means no category restriction: filterByCategory then keeps every discount.
     */
    private ArrayList<String> categories;
    private DiscountsUtil.DiscountType discountType;

    /**
     * Constructor for the CustomRecycledViewAdapter
     * @param discounts List of discounts to display
     * @param discountType Discount type
     */
    public CustomRecycledViewAdapter(ArrayList<Discount> discounts, DiscountsUtil.DiscountType discountType) {
        // Kept by reference, so sortByTitle(boolean) reorders the caller's own list in place until
        // the first filter result replaces it.
        this.discounts = discounts;
        this.backUp = new ArrayList<>();
        backUp.addAll(discounts);
        this.discountType = discountType;
        categories = new ArrayList<>();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mView;
        public TextView title;
        TextView description;
        ImageView image;
        ProgressBar progressBar;

        ViewHolder(LinearLayout view) {
            super(view);
            mView = view;
            title = mView.findViewById(R.id.title);
            description = mView.findViewById(R.id.description);
            image = mView.findViewById(R.id.image);
            progressBar = mView.findViewById(R.id.progressBar);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup view, int i) {
        // HOT discounts use their own row layout; every other type shares the plain one.
        int layout = discountType == DiscountsUtil.DiscountType.HOT? R.layout.discount_hot : R.layout.discount;
        LinearLayout v = (LinearLayout) LayoutInflater.from(view.getContext())
                .inflate(layout, view, false);
        return new ViewHolder(v);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder discountHolder,final int position) {
        final Discount discount = discounts.get(position);

        String imageThumbnail = discount.getImageThumbnail();

        // Clears the image left from the discount this recycled holder showed before, so that
        // image does not appear while the new one loads.
        discountHolder.image.setImageDrawable(null);
        // HOT rows load the big image, all other types the thumbnail.
        String url = discountType == DiscountsUtil.DiscountType.HOT? discount.getImageBig() : imageThumbnail;

        /*
            We need to check the position of the discount in order to prevent the recycling
            to show wrong images.
         */
        ImageDownloader.getInstance().getImageFromURL(discountHolder.mView.getContext(), url,
                new ImageDownloader.LoadImageListener() {
            @Override
            public void onSuccess(Drawable drawable) {

                if (drawable != null) {
                    // The progress bar is hidden and the image shown only here, so a null
                    // drawable, a failure or a holder now at another position leaves the views as
                    // they are.
                    if(discountHolder.getAdapterPosition() == position) {
                        discountHolder.image.setImageDrawable(drawable);

                        discountHolder.progressBar.setVisibility(View.GONE);
                        discountHolder.image.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFail() {
                // Nothing to do
            }
        });
        discountHolder.title.setText(discount.getTitle());
        discountHolder.description.setText(discount.getDescription());

        discountHolder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, DiscountDetailActivity.class);
                // The whole Discount goes into the intent under DiscountDetailActivity.EXTRA_PARAM
                // for the detail screen to read.
                intent.putExtra(DiscountDetailActivity.EXTRA_PARAM, discount);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public Filter getFilter() {
        // Each call returns a new CustomFilter, so an order set with setAscendantOrder lasts only
        // on that instance, and a fresh one starts ascending.
        return new CustomFilter();
    }

    public class CustomFilter extends Filter{

        private boolean ascendant = true;

        /**
         * Keeps the backUp discounts whose category is in categories, sorts them by title in this
         * instance's order and, when any remain, starts the Filter run that publishes them. For
         * example, if categories holds a single id that no discount carries, it returns false
         * without calling filter, and the shown list stays unchanged.
         */
        public boolean filterByCategory(){
            filteredDiscounts = new ArrayList<>();

            for(int i = 0; i< backUp.size(); i++){
                Discount discount = backUp.get(i);
                if(categories.isEmpty() ||categories.contains(discount.getCategoryId()))
                    filteredDiscounts.add(discount);
            }
            sortByTitle(filteredDiscounts, ascendant);
            if(filteredDiscounts.isEmpty())
                return false;
            // The constraint is ignored. Filter runs performFiltering on a worker thread and
            // publishResults on the UI thread, so the shown list changes after this method
            // returns.
            super.filter(null);
            return true;
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults results = new FilterResults();
            results.count=filteredDiscounts.size();
            results.values=filteredDiscounts;
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Installs filteredDiscounts itself, not a copy, so later sortByTitle calls reorder
            // that list.
            discounts= (ArrayList<Discount>) filterResults.values;
            notifyDataSetChanged();
        }

        public void setAscendantOrder(boolean ascendantOrder) {
            ascendant = ascendantOrder;
        }
    }

    public void setCategories(ArrayList<String> categories) {
        this.categories = categories;
    }

    @Override
    public int getItemCount() {
        return discounts.size();
    }

    public void sortByTitle(boolean ascendant) {
        // Sorts the shown list in place but does not notify the RecyclerView; the caller must
        // refresh the view to show the new order.
        sortByTitle(discounts, ascendant);
    }

    private void sortByTitle(ArrayList<Discount> discounts, final boolean ascendant){
        Collections.sort(discounts, new Comparator<Discount>() {
            @Override
            public int compare(Discount discount, Discount t1) {
                // Descending order swaps the arguments rather than negating the result. For
                // example, "apple" against "Banana" compares below zero when case is ignored, so
                // apple comes first when ascending and last otherwise.
                if(ascendant)
                    return discount.getTitle().compareToIgnoreCase(t1.getTitle());
                else
                    return t1.getTitle().compareToIgnoreCase(discount.getTitle());
            }
        });
    }
}
