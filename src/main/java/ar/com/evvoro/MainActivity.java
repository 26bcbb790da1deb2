package ar.com.evvoro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import ar.com.evvoro.utils.DiscountsUtil;
import ar.com.evvoro.utils.ServicesUtil;
import ar.com.evvoro.utils.ui.Discount;
import ar.com.evvoro.utils.ui.ProgressDialogController;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The launcher: loads every discount from the server and opens them in the list screen.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HashMap<String, String> arguments = new HashMap<>();
        // An empty text matches every discount.
        arguments.put("text", "");
        ProgressDialogController.getInstance(MainActivity.this).show();
        ServicesUtil.doPost("SearchAds.php", arguments, new ServicesUtil.PostToServerListener() {
            @Override
            public void onSuccess(final ArrayList<Discount> discounts) {
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ProgressDialogController.getInstance(MainActivity.this).dismiss();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(DiscountsListFragment.DISCOUNTS_LIST, discounts);
                        bundle.putSerializable("discountType", DiscountsUtil.DiscountType.HOT);
                        Intent intent = new Intent(MainActivity.this, DiscountsListActivity.class);
                        intent.putExtra(DiscountsListActivity.CATEGORY_NAME, getString(R.string.app_name));
                        intent.putExtra(DiscountsListActivity.LIST_FRAGMENT, new DiscountsListFragment());
                        intent.putExtra("bundle", bundle);
                        intent.putExtra(DiscountsListActivity.WITH_FILTER, true);
                        startActivity(intent);
                        finish();
                    }
                });
            }
        });
    }
}
