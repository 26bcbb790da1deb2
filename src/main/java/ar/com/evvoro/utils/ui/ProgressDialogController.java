/*
 * Shows and hides a non-cancelable spinner dialog through one shared instance. Each getInstance
 * call replaces the static context, and show, dismiss and the dialog builder all use the latest
 * one. That context must be an Activity, because show and dismiss cast it to post their work to
 * its UI thread. show builds a dialog only when none is showing, so repeated calls while one is
 * visible do nothing.
 */
package ar.com.evvoro.utils.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ar.com.evvoro.R;

/**
 * Controller for the progress dialog
 */

public class ProgressDialogController {

    private static ProgressDialogController instance;
    private Dialog progressDialog;
    /**
     * Static and overwritten on every getInstance call, so the dialog is built against whichever
     * Activity asked last.
     */
    private static Context context;

    private ProgressDialogController(){}

    public static ProgressDialogController getInstance(Context context){

        if(instance == null)
            instance = new ProgressDialogController();

        ProgressDialogController.context = context;
        return instance;
    }

    /**
     * Displays the progress dialog
     */
    public void show() {
        Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A dialog that exists but is no longer showing is discarded and rebuilt, so the
                // new one uses the current context.
                if(progressDialog == null || !progressDialog.isShowing()) {
                    createProgressDialog();

                    progressDialog.show();
                }

            }
        });
    }

    /**
     * Creates the progress dialog
     */
    private void createProgressDialog(){

        ImageView gifView = new ImageView(context);
        gifView.setBackgroundResource(R.drawable.spin_animation);
        final AnimationDrawable downloadAnimation = (AnimationDrawable ) gifView.getBackground();
        downloadAnimation.start();

        progressDialog = new Dialog(context );

        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setContentView(gifView, new LinearLayout.LayoutParams(
                getPixeles(70), getPixeles(70)
        ));

        // Neither touching outside nor the back key closes it; only dismiss does, unless
        // setCancelable changes this afterwards.
        progressDialog.setCanceledOnTouchOutside(false);

        progressDialog.setCancelable(false);
    }

    private int getPixeles(int dp){
        // Converts dp to pixels using the screen density; for example, 70 dp at density 2.0 gives
        // 140 px, and the int cast truncates any fraction.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public void dismiss() {
        Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });
    }

    /**
     * Changes only the dialog that exists now: the next one built by show starts non-cancelable
     * again, and the call does nothing before the first dialog exists.
     */
    public void setCancelable(boolean cancelable) {
        if(progressDialog != null)
            progressDialog.setCancelable(cancelable);
    }
}
