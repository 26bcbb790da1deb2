/*
 * A text view that, in all three constructors, replaces its typeface with the regular PT Sans
 * asset, or with the bold file when its current typeface is bold. The check runs after the
 * superclass constructor, so a bold style set through XML attributes selects the bold file.
 */
package ar.com.evvoro.utils.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Class that loads the plan A custom font
 */

public class PlanATextView extends AppCompatTextView {

    public PlanATextView(Context context) {
        super(context);
        applyCustomFont(context);
    }

    public PlanATextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context);
    }

    public PlanATextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyCustomFont(context);
    }

    private void applyCustomFont(Context context) {
        Typeface customFont = FontCache.getTypeface("PT_Sans-Regular.ttf", context);

        if(getTypeface() != null && (getTypeface().getStyle() & Typeface.BOLD) != 0)
            customFont = FontCache.getTypeface("PT_Sans-Bold.ttf", context);

        setTypeface(customFont);
    }
}
