/*
 * Wraps a single scrolling child in 1500-pixel blank views above and below, and keeps the layout
 * scrolled so the child fills the viewport, which gives an elastic overscroll. As a
 * nested-scrolling parent, it accepts touch drags from a RecyclerView that sits at one of its
 * ends. Once the list hits its edge, it moves its own scroll offset by a damped amount, and on
 * release a ReboundAnimator eases the offset back to rest. The animator is created when a nested
 * scroll is first accepted, and the pre-scroll and stop callbacks share it.
 */
package com.zensator.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.view.NestedScrollingParent2;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

public class DampLayout extends LinearLayout implements NestedScrollingParent2 {

    /**
     * Height of the header and footer spacers, and also the resting scroll offset at which the
     * child exactly fills the view.
     */
    private static final int MAX_HEIGHT = 1 * 1500;
    private ReboundAnimator animator = null;
    private View headerView;
    private View footerView;
    private boolean isFirstRunAnim;
    private View childView;

    public DampLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);

        headerView = new View(context);
        footerView = new View(context);
    }

    // Resistance grows the further the content is pulled from its resting offset.
    private int damping(int dy) {
        // At rest the divisor is 0 and the whole drag passes through; at scrollY 1300 it is 2, so
        // dy 10 moves 5, and at 1000 it is 5, so dy 10 moves 2.
        int temp = (int) (Math.abs(MAX_HEIGHT - getScrollY()) * 0.01);
        return temp >= 2 ? dy / temp : dy;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first inflated child is the content, and it must be read before the spacers are
        // inserted at index 0.
        childView = getChildAt(0);

        if (childView instanceof RecyclerView) {
            RecyclerView recyclerView = ((RecyclerView) childView);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    Log.e("TAG", "------------->onScrollStateChanged" + newState);
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    boolean b = recyclerView.canScrollVertically(-1);
                    // When the list reaches its top during its own scroll or fling, the layout
                    // jumps straight back to rest without animating.
                    if (!b) scrollTo(0, MAX_HEIGHT);
                    Log.e("TAG", "------------->onScrolled" + dy+","+b);
                }
            });
        }

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, MAX_HEIGHT);
        addView(headerView, 0, params);
        addView(footerView, getChildCount(), params);
        // Scrolling past the header hides it, so the child starts fully in view.
        scrollBy(0, MAX_HEIGHT);
        Log.e("TAG", "------------->onFinishInflate");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The params change after this pass has measured the child, so the child takes the
        // layout's own height from its next measure on.
        childView.getLayoutParams().height = getMeasuredHeight();
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        Log.e("TAG", "------------->onNestedPreScroll:" + dy + "," + type);
        // Stops ancestors from taking over the touch stream while this layout is being dragged.
        getParent().requestDisallowInterceptTouchEvent(true);
        if (type == ViewCompat.TYPE_TOUCH) {
            // b1 and b3 move back toward rest from the header or footer side, while b4 pulls past
            // the list's bottom.
            boolean b1 = dy > 0 && getScrollY() < MAX_HEIGHT;
            // The list's own scroll comes first; only a drag past its edge pulls the layout.
            boolean b2 = dy < 0 && !target.canScrollVertically(-1);
            boolean b3 = dy < 0 && getScrollY() > MAX_HEIGHT;
            boolean b4 = dy > 0 && !target.canScrollVertically(1);
            if (b1 || b2 || b3 || b4) {
                // Stops a rebound still in flight so it does not fight the finger; animator is
                // already set because onNestedScrollAccepted runs before pre-scroll.
                if (animator.isStarted()) animator.pause();
                scrollBy(0, damping(dy));
                if (animator.isPaused()) animator.cancel();
                // The whole dy is claimed even though only the damped part moved the layout, so
                // the list does not scroll in this step.
                consumed[1] = dy;
            }
            adjust(dy, target);
        }
    }

    private void adjust(int dy, View target) {
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        getParent().requestDisallowInterceptTouchEvent(true);
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            Log.e("TAG", "------------->return:" + getScrollY() + "," + Math.ceil(getScrollY()) + "," + dyConsumed);
        }
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes, int type) {
        Log.e("TAG", "------------->onNestedScrollAccepted" + target);
        // Created once and reused for every later gesture.
        if (animator == null) {
            animator = new ReboundAnimator();
        }
    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes, int type) {
        Log.e("TAG", "------------->onStartNestedScroll" + type + "," + target.canScrollVertically(-1) + "," + axes + "," + getScrollY());
        if (type == ViewCompat.TYPE_TOUCH) {
            // A list in its middle can absorb the drag itself, so the layout opts out; non-touch
            // flings are refused too, so only finger drags reach the pre-scroll logic.
            if (target.canScrollVertically(-1) && target.canScrollVertically(1)) {
                return false;
            }
            return target instanceof RecyclerView;
        }
        return false;
    }

    @Override
    public void onStopNestedScroll(@NonNull View target, int type) {
        isFirstRunAnim = false;
        Log.e("TAG", "------------->onStopNestedScroll");
        if (getScrollY() != MAX_HEIGHT) {
            // Eases from the current offset back to MAX_HEIGHT; nothing starts when already at
            // rest.
            animator.startOfFloat(target, getScrollY());
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // Clamps every scroll, including scrollBy and animator frames, to 0 through 3000, which is
        // MAX_HEIGHT either side of rest.
        if (y < 0) {
            y = 0;
        } else if (y > 3000) {
            y = 3000;
        }
        super.scrollTo(x, y);
    }


    private class ReboundAnimator extends ValueAnimator {

        private View target;

        {
            // Instance initializer, so each new animator is configured before any use.
            init();
        }

        private void init() {
            setInterpolator(new DecelerateInterpolator());
            setDuration(260L);
            addUpdateListener(new AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) getAnimatedValue();
                    Log.e("TAG", "------------->onAnimationUpdate" + value);
                    // Each frame sets the offset absolutely, so a completed run ends exactly at
                    // rest.
                    scrollTo(0, (int) value);
                }
            });
        }

        private void startOfFloat(View target, float... values) {
            // Only the first value is used, as the start; the end is always MAX_HEIGHT.
            setFloatValues(values[0], MAX_HEIGHT);
            this.target = target;
            start();
            Log.e("TAG", "------------->start");
        }
    }
}
