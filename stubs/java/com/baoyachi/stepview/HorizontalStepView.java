/*
 * Stand-in for StepView's HorizontalStepView (com.baoyachi.stepview; not served on Maven Central): a
 * horizontal LinearLayout with one column per step: the icon for the step's state (completed,
 * current = attention, not reached = default) between the connecting lines, and the step's name
 * under it. Each setter redraws the steps and returns the view.
 */
package com.baoyachi.stepview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyachi.stepview.bean.StepBean;

import java.util.ArrayList;
import java.util.List;

public class HorizontalStepView extends LinearLayout {

    private List<StepBean> steps = new ArrayList<>();
    private int textSize = 14;
    private int completedLineColor = Color.WHITE;
    private int unCompletedLineColor = Color.GRAY;
    private Drawable completeIcon;
    private Drawable defaultIcon;
    private Drawable attentionIcon;

    public HorizontalStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public HorizontalStepView setStepViewTexts(List<StepBean> steps) {
        this.steps = new ArrayList<>(steps);
        showSteps();
        return this;
    }

    public HorizontalStepView setTextSize(int textSize) {
        this.textSize = textSize;
        showSteps();
        return this;
    }

    public HorizontalStepView setStepsViewIndicatorCompletedLineColor(int color) {
        completedLineColor = color;
        showSteps();
        return this;
    }

    public HorizontalStepView setStepsViewIndicatorUnCompletedLineColor(int color) {
        unCompletedLineColor = color;
        showSteps();
        return this;
    }

    public HorizontalStepView setStepsViewIndicatorCompleteIcon(Drawable icon) {
        completeIcon = icon;
        showSteps();
        return this;
    }

    public HorizontalStepView setStepsViewIndicatorDefaultIcon(Drawable icon) {
        defaultIcon = icon;
        showSteps();
        return this;
    }

    public HorizontalStepView setStepsViewIndicatorAttentionIcon(Drawable icon) {
        attentionIcon = icon;
        showSteps();
        return this;
    }

    private void showSteps() {
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        int iconSize = (int) (24 * density);
        int lineHeight = Math.max(1, (int) (2 * density));
        for (int i = 0; i < steps.size(); i++) {
            StepBean step = steps.get(i);
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.addView(line(i > 0, reached(step)), new LayoutParams(0, lineHeight, 1));
            ImageView icon = new ImageView(getContext());
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            icon.setImageDrawable(icon(step.getState()));
            row.addView(icon, new LayoutParams(iconSize, iconSize));
            boolean nextReached = i + 1 < steps.size() && reached(steps.get(i + 1));
            row.addView(line(i + 1 < steps.size(), nextReached), new LayoutParams(0, lineHeight, 1));

            TextView name = new TextView(getContext());
            name.setText(step.getName());
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            // Step names here take the line colors, completed for reached steps and uncompleted
            // otherwise. The library colors names apart through its own text color setters, which
            // this stub does not have.
            name.setTextColor(reached(step) ? completedLineColor : unCompletedLineColor);
            name.setGravity(Gravity.CENTER);
            boolean noName = step.getName() == null || step.getName().isEmpty();
            name.setVisibility(noName ? GONE : VISIBLE);

            LinearLayout column = new LinearLayout(getContext());
            column.setOrientation(VERTICAL);
            column.setGravity(Gravity.CENTER_HORIZONTAL);
            column.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            column.addView(name, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            addView(column, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private static boolean reached(StepBean step) {
        return step.getState() >= 0;
    }

    private View line(boolean shown, boolean completed) {
        View line = new View(getContext());
        line.setBackgroundColor(completed ? completedLineColor : unCompletedLineColor);
        line.setVisibility(shown ? VISIBLE : INVISIBLE);
        return line;
    }

    private Drawable icon(int state) {
        Drawable icon = state == 1 ? completeIcon : state == 0 ? attentionIcon : defaultIcon;
        if (icon != null && icon.getConstantState() != null) {
            icon = icon.getConstantState().newDrawable(getResources()).mutate();
        }
        return icon;
    }
}
