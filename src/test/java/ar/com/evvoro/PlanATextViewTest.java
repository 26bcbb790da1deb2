package ar.com.evvoro;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Typeface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ar.com.evvoro.utils.ui.FontCache;
import ar.com.evvoro.utils.ui.PlanATextView;

@RunWith(RobolectricTestRunner.class)
public class PlanATextViewTest {

    @Test
    public void boldTextTakesTheBoldFontAndPlainTextTheRegular() {
        Context context = RuntimeEnvironment.getApplication();
        Typeface regular = FontCache.getTypeface("PT_Sans-Regular.ttf", context);
        Typeface bold = FontCache.getTypeface("PT_Sans-Bold.ttf", context);
        assertNotNull(regular);
        assertNotNull(bold);
        assertNotSame(regular, bold);
        assertSame(regular, new PlanATextView(context).getTypeface());
        PlanATextView boldView = new PlanATextView(context,
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.textStyle, "bold").build());
        assertSame(bold, boldView.getTypeface());
    }
}
