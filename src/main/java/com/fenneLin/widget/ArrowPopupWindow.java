/*
 * A popup that puts its content between an up arrow and a down arrow and places itself above or
 * below a point. Callers set the content view, width, height and anchor, call create once, then
 * call show. show keeps the popup on screen, hides the arrow on the far side from the point, and
 * moves the popup if it is already open.
 */
package com.fenneLin.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.*;
import android.widget.*;

public class ArrowPopupWindow extends PopupWindow {
    private final Context context;
    private final DisplayMetrics metrics;
    private View anchorView, upArrow, downArrow;
    private int contentWidth, contentHeight, topOffset;

    public ArrowPopupWindow(Context context) {
        super(context);
        this.context = context;
        metrics = context.getResources().getDisplayMetrics();
    }

    public int dip2px(float dpValue) {
        // Adding 0.5 rounds to the nearest pixel, so 10 dp at density 2.75 gives 28 px.
        return (int) (dpValue * metrics.density + 0.5f);
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    public void create() {
        // Width and height are read as the content's size, so they must be set before create,
        // which then replaces the content view with the arrow layout.
        contentWidth = getWidth();
        contentHeight = getHeight();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(upArrow = createArrow());
        layout.addView(getContentView(), new LinearLayout.LayoutParams(contentWidth, contentHeight));
        layout.addView(downArrow = createArrow());
        setContentView(layout);
        // Only one arrow is visible at a time, so the window's height is the content plus one
        // arrow.
        setHeight(getTotalHeight());
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    private View createArrow() {
        View arrow = new View(context);
        arrow.setBackgroundColor(0xFF333333);
        arrow.setLayoutParams(new LinearLayout.LayoutParams(getArrowHeight(), getArrowHeight()));
        return arrow;
    }

    public int getContentWidth() {
        return contentWidth;
    }

    public int getContentHeight() {
        return contentHeight;
    }

    public int getArrowHeight() {
        return dip2px(10);
    }

    public int getTotalHeight() {
        return contentHeight + getArrowHeight();
    }

    public int getScreenHeight() {
        return metrics.heightPixels;
    }

    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
    }

    // The arrow's tip is at (arrowX, py), pointing up at the content below or down at the content above.
    public void show(int px, int py, int arrowX, boolean below) {
        // x keeps the content on screen: with a 1080 px screen and 600 px of content, px 700
        // becomes 480.
        int x = Math.max(0, Math.min(px, metrics.widthPixels - contentWidth));
        // Below, the top is the point itself. Above, it is raised by the full height so the down
        // arrow's tip meets the point.
        int y = (below ? py : py - getTotalHeight()) + topOffset;
        upArrow.setVisibility(below ? View.VISIBLE : View.GONE);
        downArrow.setVisibility(below ? View.GONE : View.VISIBLE);
        View arrow = below ? upArrow : downArrow;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) arrow.getLayoutParams();
        // The margin centres the arrow on arrowX within the popup, so arrowX 50, x 0 and a 10 px
        // arrow give 45.
        params.leftMargin = arrowX - x - getArrowHeight() / 2;
        arrow.setLayoutParams(params);
        // An open popup is moved with update and keeps its size, while a closed one is shown over
        // the anchor's window.
        if (isShowing()) {
            update(x, y, -1, -1);
        } else {
            showAtLocation(anchorView, Gravity.NO_GRAVITY, x, y);
        }
    }

    public void refresh() {
        // After the content changes, this lays it out again and, if the popup is open, applies the
        // window again.
        getContentView().requestLayout();
        if (isShowing()) {
            update();
        }
    }
}
