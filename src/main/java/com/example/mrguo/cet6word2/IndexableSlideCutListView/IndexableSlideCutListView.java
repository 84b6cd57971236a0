/*
 * Keeps word rows in a ListView that the user can drag sideways to remove. dispatchTouchEvent
 * records the row under the finger on down, claims the gesture once the move is mainly sideways,
 * and makes the row follow the finger. On up it passes the final offset to slideEnd. slideEnd
 * either animates the row off the edge and reports it through RemoveListener, or animates it back.
 * setSlideDirection decides which ways a row may go, so each list instance can accept different
 * swipes.
 */
package com.example.mrguo.cet6word2.IndexableSlideCutListView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * 可索引（快速滚动使用adapter的SectionIndexer）、可左右滑动移出单词项的ListView。
 * A row slid past a third of its width in an allowed direction slides out, and then
 * RemoveListener.removeItem gets the direction and the row's adapter position. A shorter slide,
 * or one in a refused direction, leaves the row in place.
 */
public class IndexableSlideCutListView extends ListView {
    /**
     * Any other value, including null, makes canSlide false for every dx, so rows never follow the
     * finger and are never removed.
     */
    private String slideDirection;  // "allSlide"、"onlySlideRight"或"onlySlideLeft"
    private RemoveListener removeListener;
    /**
     * Smallest sideways movement in pixels, scaled to the screen density, before a drag can count
     * as a slide.
     */
    private int touchSlop;

    /**
     * Finger-down coordinates; every later offset is measured from them.
     */
    private float downX, downY;
    /**
     * Adapter position of the row under the finger, or ListView.INVALID_POSITION when the finger
     * is below the last row.
     */
    private int slidePosition;
    /**
     * Null when no visible child is under the finger, and then no slide can start.
     */
    private View slideItemView;
    /**
     * True from the move that claims the gesture until up or cancel.
     */
    private boolean isSlide;

    public IndexableSlideCutListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSlideDirection(String slideDirection) {
        this.slideDirection = slideDirection;
    }

    public void setRemoveListener(RemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    // 单词项本身可点击，所以在分发前截取横向滑动
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // This is computed before ACTION_DOWN resets downX, so it only means something for the
        // move, up and cancel events.
        float dx = ev.getX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                slidePosition = pointToPosition((int) downX, (int) downY);
                // The child index is the adapter position minus the first visible position: with
                // first visible 10 and position 12, the child is 2.
                slideItemView = getChildAt(slidePosition - getFirstVisiblePosition());
                isSlide = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // With a slop of 8, dx 20 and dy 5 starts a slide, while dx 20 and dy 30 stays a
                // list scroll.
                if (!isSlide && slideItemView != null && Math.abs(dx) > touchSlop
                        && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    // 横向滑动开始，取消单词项的点击和列表的滚动
                    isSlide = true;
                    // The list and the touched row see a cancel copy of this event, which drops a
                    // pending click and any scroll. This is why a slide never also counts as a
                    // tap.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (isSlide) {
                    // In a refused direction the gesture is still consumed, but the row stays at
                    // 0.
                    slideItemView.setTranslationX(canSlide(dx) ? dx : 0);
                    // Returning without calling super keeps the rest of the gesture away from the
                    // list's own scrolling.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isSlide) {
                    isSlide = false;
                    // A cancel passes 0, which can never be more than a third of the width, so the
                    // row always animates back.
                    slideEnd(ev.getActionMasked() == MotionEvent.ACTION_UP ? dx : 0);
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean canSlide(float dx) {
        return "allSlide".equals(slideDirection)
                || (dx > 0 && "onlySlideRight".equals(slideDirection))
                || (dx < 0 && "onlySlideLeft".equals(slideDirection));
    }

    // 滑出后移除单词项，否则滑回原位
    private void slideEnd(float dx) {
        // These are copied into finals because the next ACTION_DOWN overwrites the fields before
        // the 200 ms animation ends.
        final View itemView = slideItemView;
        final int position = slidePosition;
        // dx 0 gives LEFT, but then remove is false and the direction is not used.
        final RemoveDirection direction = dx > 0 ? RemoveDirection.RIGHT : RemoveDirection.LEFT;
        // The threshold uses integer division. For width 900 it is 300: dx -450 animates to -900
        // and removes to the LEFT, while dx -150 animates back to 0.
        boolean remove = canSlide(dx) && Math.abs(dx) > itemView.getWidth() / 3;
        ObjectAnimator animator = ObjectAnimator.ofFloat(itemView, "translationX",
                remove ? Math.signum(dx) * itemView.getWidth() : 0).setDuration(200);
        if (remove) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The view is recycled for another row, so it comes back in place.
                    itemView.setTranslationX(0);
                    // A listener must be set before any slide can end in a removal.
                    removeListener.removeItem(direction, position);
                }
            });
        }
        animator.start();
    }

    public enum RemoveDirection {
        LEFT, RIGHT
    }

    public interface RemoveListener {
        void removeItem(RemoveDirection direction, int position);
    }
}
