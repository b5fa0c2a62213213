package com.dialog.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.splits.installer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The widget's example, not a test: inflates the bar, sets it up through DlgTwoBtn, clicks both
 * buttons and prints what happened. Run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetExample {
    @Test
    public void run() {
        DlgTwoBtn bar = (DlgTwoBtn) LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.dlg_two_btn, null);
        bar.setCancelText("Not now");
        bar.setSureText("Install");
        bar.setCancelColor(0xFF757575);
        bar.setSureColor(0xFF1976D2);
        View.OnClickListener print = view -> System.out.println("clicked " + ((TextView) view).getText()
                + ", text colour #" + Integer.toHexString(((TextView) view).getCurrentTextColor()));
        bar.setCancelClick(print);
        bar.setSureClick(print);
        bar.findViewById(R.id.dlg_two_btn_cancel).performClick();
        bar.findViewById(R.id.dlg_two_btn_sure).performClick();
    }
}
