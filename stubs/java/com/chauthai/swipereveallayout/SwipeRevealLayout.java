/*
 * Stand-in for SwipeRevealLayout (com.chauthai.swipereveallayout; not served on Maven Central): a
 * FrameLayout with two children, the secondary view (the actions) behind and the main view on top.
 * open/close slide the main view aside to show or hide the actions; a horizontal drag does the same.
 * XML attributes (res/values/attrs.xml): app:dragEdge="left|right" (default right: the actions sit
 * at the right and the main view slides left), app:mode="normal|same_level" (same_level: the
 * actions slide in beside the main view instead of lying under it).
 */
package com.chauthai.swipereveallayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRevealLayout extends FrameLayout {

    public interface SwipeListener {
        void onClosed(SwipeRevealLayout view);

        void onOpened(SwipeRevealLayout view);

        void onSlide(SwipeRevealLayout view, float slideOffset);
    }

    /**
     * Told when the layout settles in a new state; used by ViewBinderHelper.
     */
    interface StateListener {
        void onStateChanged(SwipeRevealLayout view, boolean opened);
    }

    private static final int DRAG_EDGE_LEFT = 1;
    private static final int DRAG_EDGE_RIGHT = 2;
    private static final int MODE_SAME_LEVEL = 1;

    private final int dragEdge;
    private final int mode;
    private final int touchSlop;
    private boolean opened;
    private boolean settledOpened;
    private boolean lockDrag;
    private boolean dragging;
    private float downX;
    private float downY;
    private float downFraction;
    private ValueAnimator animator;
    private SwipeListener swipeListener;
    StateListener stateListener;

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only left and right are told apart here, so any other dragEdge value, such as the
        // library's top or bottom, behaves as right. The library's flingVelocity and
        // minDistRequestDisallowParent attributes are never read.
        dragEdge = intAttr(context, attrs, "dragEdge", DRAG_EDGE_RIGHT);
        mode = intAttr(context, attrs, "mode", 0);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public boolean isOpened() {
        return opened;
    }

    public void open(boolean animation) {
        moveTo(true, animation);
    }

    public void close(boolean animation) {
        moveTo(false, animation);
    }

    public void setSwipeListener(SwipeListener listener) {
        swipeListener = listener;
    }

    public void setLockDrag(boolean lock) {
        lockDrag = lock;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() < 2) {
            return;
        }
        View secondary = getChildAt(0);
        int width = secondary.getMeasuredWidth();
        int x;
        if (dragEdge == DRAG_EDGE_LEFT) {
            x = mode == MODE_SAME_LEVEL ? -width : getPaddingLeft();
        } else {
            x = mode == MODE_SAME_LEVEL ? right - left : right - left - getPaddingRight() - width;
        }
        secondary.layout(x, secondary.getTop(), x + width, secondary.getBottom());
        if (animator == null && !dragging) {
            applyFraction(opened ? 1f : 0f);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (lockDrag || getChildCount() < 2) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    startDrag(ev.getX());
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lockDrag || getChildCount() < 2 || range() == 0) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    startDrag(ev.getX());
                }
                if (dragging) {
                    float delta = (ev.getX() - downX) * (dragEdge == DRAG_EDGE_LEFT ? 1 : -1);
                    slide(Math.max(0f, Math.min(1f, downFraction + delta / range())));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // On release the layout settles by position alone, opening only when dragged
                    // past half the actions' width. The library also opens or closes on a fast
                    // fling, which this stub ignores.
                    moveTo(fraction() > 0.5f, true);
                }
                break;
        }
        return true;
    }

    private void startDrag(float x) {
        dragging = true;
        downX = x;
        stopAnimation();
        downFraction = fraction();
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void moveTo(boolean open, boolean animation) {
        stopAnimation();
        opened = open;
        float target = open ? 1f : 0f;
        if (!animation || range() == 0) {
            applyFraction(target);
            settled();
            return;
        }
        animator = ValueAnimator.ofFloat(fraction(), target);
        animator.setDuration(200);
        animator.addUpdateListener(a -> slide((Float) a.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator a) {
                if (animator == a) {
                    animator = null;
                    settled();
                }
            }
        });
        animator.start();
    }

    private void stopAnimation() {
        ValueAnimator running = animator;
        animator = null;
        if (running != null) {
            running.cancel();
        }
    }

    private void settled() {
        if (settledOpened == opened) {
            return;
        }
        settledOpened = opened;
        if (stateListener != null) {
            stateListener.onStateChanged(this, opened);
        }
        if (swipeListener != null) {
            if (opened) {
                swipeListener.onOpened(this);
            } else {
                swipeListener.onClosed(this);
            }
        }
    }

    private float range() {
        return getChildCount() < 2 ? 0 : getChildAt(0).getWidth();
    }

    private float fraction() {
        float range = range();
        if (range == 0) {
            return opened ? 1f : 0f;
        }
        return Math.abs(getChildAt(getChildCount() - 1).getTranslationX()) / range;
    }

    private void slide(float fraction) {
        applyFraction(fraction);
        if (swipeListener != null) {
            swipeListener.onSlide(this, fraction);
        }
    }

    private void applyFraction(float fraction) {
        if (getChildCount() < 2) {
            return;
        }
        float x = (dragEdge == DRAG_EDGE_LEFT ? 1 : -1) * fraction * range();
        getChildAt(getChildCount() - 1).setTranslationX(x);
        if (mode == MODE_SAME_LEVEL) {
            getChildAt(0).setTranslationX(x);
        }
    }

    private static int intAttr(Context context, AttributeSet attrs, String name, int defValue) {
        int id = context.getResources().getIdentifier(name, "attr", context.getPackageName());
        if (attrs == null || id == 0) {
            return defValue;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{id});
        try {
            return a.getInt(0, defValue);
        } finally {
            a.recycle();
        }
    }
}
