/*
 * Two-button dialog bar that, once inflated from XML, finds its cancel and confirm TextViews by id
 * and forwards text, text color and click listeners to each; every setter needs onFinishInflate to
 * have run first.
 */
package com.dialog.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.splits.installer.R;

/**
 * Dialog按钮，取消和确定
 * 
 */
public class DlgTwoBtn extends LinearLayout {

    private TextView cancelView;
    private TextView sureView;

    /**
     * This is the constructor the layout inflater uses when the view is declared in XML.
     */
    public DlgTwoBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children exist only after inflation; any setter called before this point finds the
        // fields still null.
        cancelView = findViewById(R.id.dlg_two_btn_cancel);
        sureView = findViewById(R.id.dlg_two_btn_sure);
    }

    public void setCancelText(CharSequence text) {
        cancelView.setText(text);
    }

    public void setSureText(CharSequence text) {
        sureView.setText(text);
    }

    public void setCancelColor(int color) {
        cancelView.setTextColor(color);
    }

    public void setSureColor(int color) {
        sureView.setTextColor(color);
    }

    public void setCancelClick(OnClickListener click) {
        cancelView.setOnClickListener(click);
    }

    public void setSureClick(OnClickListener click) {
        sureView.setOnClickListener(click);
    }
}
