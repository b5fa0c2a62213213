/*
 * Inflates the two-button bar layout and sets different text, colour and click values for cancel
 * and sure through DlgTwoBtn's setters. Reading both buttons back then shows that each setter
 * reached its own button.
 */
package com.dialog.widget;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.widget.TextView;

import com.splits.installer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DlgTwoBtnTest {
    @Test
    public void eachSetterLandsOnItsOwnButton() {
        // Inflated with no parent, so the root of dlg_two_btn must itself be a DlgTwoBtn for the
        // cast to succeed.
        DlgTwoBtn bar = (DlgTwoBtn) LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.dlg_two_btn, null);
        TextView cancel = bar.findViewById(R.id.dlg_two_btn_cancel);
        TextView sure = bar.findViewById(R.id.dlg_two_btn_sure);
        List<String> clicks = new ArrayList<>();
        bar.setCancelText("No");
        bar.setSureText("Yes");
        bar.setCancelColor(0xFFFF0000);
        bar.setSureColor(0xFF00FF00);
        bar.setCancelClick(view -> clicks.add("cancel"));
        bar.setSureClick(view -> clicks.add("sure"));
        cancel.performClick();
        sure.performClick();

        assertEquals("No", cancel.getText().toString());
        assertEquals("Yes", sure.getText().toString());
        assertEquals(0xFFFF0000, cancel.getCurrentTextColor());
        assertEquals(0xFF00FF00, sure.getCurrentTextColor());
        // Cancel is clicked before sure, so listeners attached to the wrong buttons would reverse
        // this list.
        assertEquals(List.of("cancel", "sure"), clicks);
    }
}
