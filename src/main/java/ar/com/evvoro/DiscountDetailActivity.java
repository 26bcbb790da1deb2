/*
 * Shows one discount, received as a serializable intent extra, with a collapsing title, a backdrop
 * image downloaded asynchronously, its description and a share button. The image callback and the
 * app bar offset listener share the imageLoaded flag and the two titles. Until the image arrives,
 * only the collapsing toolbar shows the title. After it arrives, the title moves to the plain
 * toolbar, and scrolling then switches it between the two. processTitle gives every displayed
 * title the same capitalization.
 */
package ar.com.evvoro;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ar.com.evvoro.utils.DiscountsUtil;
import ar.com.evvoro.utils.ImageDownloader;
import ar.com.evvoro.utils.ui.Discount;

public class DiscountDetailActivity extends AppCompatActivity implements AppBarLayout.OnOffsetChangedListener {

    /**
     * Key under which callers must put a Serializable Discount; any other type makes the cast in
     * onCreate fail.
     */
    public static final String EXTRA_PARAM="discount";

    private Discount discount;
    /**
     * Set only when a non-null image is delivered; until then onOffsetChanged never blanks the
     * titles.
     */
    private boolean imageLoaded = false;
    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        AppBarLayout appBarLayout = findViewById(R.id.appbar);
        // The listener is registered before the discount is read, so onOffsetChanged checks
        // discount for null itself.
        appBarLayout.addOnOffsetChangedListener(this);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Null when the extra is missing; the layout then shows with no title, image, description
        // or share listener.
        discount = (Discount) getIntent().getSerializableExtra(EXTRA_PARAM);
        if (discount != null) {
            collapsingToolbar = findViewById(R.id.collapsing_toolbar);
            collapsingToolbar.setTitle(processTitle(discount.getTitle()));
            // The plain toolbar starts blank so the title is not shown twice while the image
            // loads.
            toolbar.setTitle("");
            final ImageView imageView = findViewById(R.id.backdrop);

            ImageDownloader.getInstance().getImageFromURL(this, discount.getImageBig(), new ImageDownloader.LoadImageListener() {
                @Override
                public void onSuccess(Drawable drawable) {
                    if (drawable != null) {
                        // The drawable is cast to BitmapDrawable to take its bitmap for the
                        // backdrop.
                        imageView.setImageBitmap(((BitmapDrawable) drawable).getBitmap());
                        // Once an image is shown, the title moves from the collapsing toolbar to
                        // the plain toolbar.
                        collapsingToolbar.setTitleEnabled(false);
                        toolbar.setTitle(processTitle(discount.getTitle()));
                        imageLoaded = true;
                    }
                }

                // On failure nothing changes: the collapsing title stays and imageLoaded stays
                // false.
                @Override
                public void onFail() {

                }
            });

            ((TextView) findViewById(R.id.description)).setText(discount.getDescription());
            FloatingActionButton share = findViewById(R.id.share_fab);
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    // The shared text has three lines: title, description, and a link that
                    // DiscountsUtil.getShareURL builds from the category id and the big image.
                    sendIntent.putExtra(Intent.EXTRA_TEXT, discount.getTitle()+"\n"+discount.getDescription()+"\n"+ DiscountsUtil.getShareURL(discount.getCategoryId(), discount.getImageBig()));
                    sendIntent.setType("text/plain");
                    startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.send_to)));
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The up arrow acts exactly like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // Fraction collapsed; for example, a range of 400 and an offset of -300 give 0.75. With a
        // range of 0, 0/0f is NaN, the comparison fails, and the else branch runs.
        float percentage = Math.abs(offset)/(float)appBarLayout.getTotalScrollRange();
        // Past 65% collapsed, the collapsing toolbar shows the title. Below that, and only once
        // the image has loaded, both titles are blanked. With no discount, nothing changes.
        if(discount != null && percentage > 0.65) {
            collapsingToolbar.setTitleEnabled(true);
            collapsingToolbar.setTitle(processTitle(discount.getTitle()));
        }else if(imageLoaded){
            collapsingToolbar.setTitleEnabled(false);
            toolbar.setTitle("");
        }
    }

    /**
     * Lowercases the title, splits it on single spaces, capitalizes each word and rejoins the
     * words with one space; "SUPER  descuento" becomes "Super Descuento". toLowerCase uses the
     * default locale.
     */
    private String processTitle(String title){
        StringBuffer sb = new StringBuffer();
        String words[] = title.toLowerCase().split(" ");
        for(String s : words){
            // Tokens contain no spaces, so trim only strips other whitespace, such as tabs, from
            // their ends.
            char[] letters = s.trim().toCharArray();
            // skip empty words produced by repeated spaces
            if (letters.length == 0) {
                continue;
            }
            letters[0]=Character.toUpperCase(letters[0]);
            sb.append(new String(letters));
            sb.append(" ");
        }
        // The final trim drops the space appended after the last word.
        return sb.toString().trim();
    }
}
