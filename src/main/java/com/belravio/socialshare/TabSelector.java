/*
 * Drives three text tabs (left, middle, right) found in the activity's layout. A click highlights
 * the tapped tab and reports its index to the listener. The highlighted tab gets selectedColor and
 * the heavy font, and the others get unselectedColor and the regular font. Indices follow left 0,
 * right 1, middle 2, so the middle tab is 2, not 1. Null labels hide the middle or right tab.
 */
package com.belravio.socialshare;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.belravio.socialshare.view.ClickableTextView;
import com.myntra.belravio.R;

public class TabSelector implements View.OnClickListener  {
    private OnItemSelectedListener listener;
    private TextView leftText, middleText, rightText;
    private int selectedIndex = 0;
    private int selectedColor = Color.WHITE;
    private int unselectedColor = Color.GRAY;

    /**
     * The activity must already have a layout with left_text, right_text and middle_text; a
     * missing id leaves a null view and the setOnClickListener calls fail. Instances are built
     * through create.
     */
    private TabSelector(Activity activity, OnItemSelectedListener listener) {
        this.setListener(listener);
        leftText = activity.findViewById(R.id.left_text);
        rightText = activity.findViewById(R.id.right_text);
        middleText = activity.findViewById(R.id.middle_text);
        leftText.setOnClickListener(this);
        rightText.setOnClickListener(this);
        middleText.setOnClickListener(this);

        leftText.setTypeface(ClickableTextView.getFont());
        rightText.setTypeface(ClickableTextView.getFont());
        middleText.setTypeface(ClickableTextView.getFont());
    }

    /**
     * Calls select again with the stored index so the new colors show at once instead of waiting
     * for the next click.
     */
    public void setColors(int selectedColor, int unselectedColor) {
        this.selectedColor = selectedColor;
        this.unselectedColor = unselectedColor;
        select(selectedIndex);
    }

    @Override
    public void onClick(View view) {
        // With no listener set, clicks change neither the highlight nor anything else.
        if(listener == null) return;
        switch(view.getId()) {
            case R.id.left_text:
                select(0);
                listener.onItemSelected(0);
                break;
            case R.id.right_text:
                select(1);
                listener.onItemSelected(1);
                break;
            case R.id.middle_text:
                select(2);
                listener.onItemSelected(2);
                break;
        }
    }

    public static TabSelector create(Activity activity, OnItemSelectedListener listener) {
        return new TabSelector(activity, listener);
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Passes null for both other labels, so only the left tab stays visible.
     */
    public void setLeftLabel(String label) {
        setLeftAndRightLabels(label, null);
    }

    /**
     * The middle label is always null here, so the middle tab is hidden.
     */
    public void setLeftAndRightLabels(String leftLabel, String rightLabel) {
        setLabels(leftLabel, null, rightLabel);
    }

    /**
     * A null middle or right label sets that view to GONE, so it takes no space, and a non-null
     * one sets the text and shows it. The left label is always applied, even when it is null.
     */
    public void setLabels(String leftLabel, String middleLabel, String rightLabel) {
        if(middleLabel == null) {
            middleText.setVisibility(View.GONE);
        } else {
            this.middleText.setText(middleLabel);
            this.middleText.setVisibility(View.VISIBLE);
        }
        if(rightLabel == null) {
            rightText.setVisibility(View.GONE);
        } else {
            this.rightText.setText(rightLabel);
            this.rightText.setVisibility(View.VISIBLE);
        }
        this.leftText.setText(leftLabel);
        this.rightText.setText(rightLabel);
    }

    /**
     * resetColors runs first so at most one tab is highlighted. An index outside 0 to 2 is still
     * stored but leaves every tab unselected. For example, select(3) turns all three gray, and a
     * later setColors reapplies index 3 the same way.
     */
    public void select(int index) {
        resetColors();
        this.selectedIndex = index;
        switch(index) {
            case 0:
                this.leftText.setTextColor(selectedColor);
                leftText.setTypeface(ClickableTextView.getHeavyFont());
                break;
            case 1:
                this.rightText.setTextColor(selectedColor);
                rightText.setTypeface(ClickableTextView.getHeavyFont());
                break;
            case 2:
                this.middleText.setTextColor(selectedColor);
                middleText.setTypeface(ClickableTextView.getHeavyFont());
                break;
        }
    }

    private void resetColors() {
        this.leftText.setTextColor(unselectedColor);
        this.rightText.setTextColor(unselectedColor);
        this.middleText.setTextColor(unselectedColor);
        leftText.setTypeface(ClickableTextView.getFont());
        rightText.setTypeface(ClickableTextView.getFont());
        middleText.setTypeface(ClickableTextView.getFont());
    }

    /**
     * The position passed uses the same mapping: left 0, right 1, middle 2.
     */
    public interface OnItemSelectedListener {
        public void onItemSelected(int position);
    }
}
