/*
 * A vertical wheel picker: the adapter's item views are drawn in a column with the current item
 * centred between two lines. A drag or fling scrolls it and it settles on an item; a tap on a row
 * selects that row. Changing listeners are told synchronously whenever the current item changes.
 */
package com.zenmelia.anquangu.android.CascadeMaster.wheelwidget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.zenmelia.anquangu.android.CascadeMaster.wheelwidgetadapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {
    private WheelViewAdapter viewAdapter;
    /**
     * Rows the measured height holds; onDraw draws two more on each side so rows sliding in are
     * painted.
     */
    private int visibleItems = 5;
    private int currentItem = 0;
    /**
     * Cached row height; 0 means unmeasured and makes getItemHeight measure again.
     */
    private int itemHeight = 0;
    // 当前项相对中心行的像素偏移，正数表示内容向下移动
    private float offset = 0;
    private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    /**
     * Views cached per drawing slot and passed back to the adapter as convertView, so rows are
     * rebound, not rebuilt.
     */
    private View[] itemViews = new View[0];

    private Scroller scroller;
    private VelocityTracker velocityTracker;
    /**
     * Scroller y already applied; reset to 0 before each startScroll or fling, since both start at
     * y 0.
     */
    private int lastScrollY;
    private float downY, lastY;
    private boolean dragging;
    private int touchSlop, minFling, maxFling;
    private Paint linePaint = new Paint();
    private Paint shadePaint = new Paint();

    /**
     * Forgets the row height on any data change; currentItem is not clamped here, and doScroll and
     * onDraw handle a shorter list.
     */
    private DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            itemHeight = 0;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFling = vc.getScaledMinimumFlingVelocity();
        maxFling = vc.getScaledMaximumFlingVelocity();
        linePaint.setColor(0xFFCCCCCC);
        linePaint.setStrokeWidth(2);
        shadePaint.setColor(0x99FFFFFF);
    }

    /**
     * Stops any animation and recentres; currentItem is kept, not reset.
     */
    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        scroller.forceFinished(true);
        offset = 0;
        itemHeight = 0;
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** 设置当前项；索引变化时立即（同步）通知 changing 监听器。越界的索引被忽略。 */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0 || index < 0 || index >= count) {
            return;
        }
        // Recentres before listeners are told, so they see the new item already on the centre row.
        scroller.forceFinished(true);
        offset = 0;
        changeCurrent(index);
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        // Duplicates are kept and called once per registration.
        changingListeners.add(listener);
    }

    private void changeCurrent(int index) {
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        // Loops over a copy, so a listener may add listeners during its callback.
        for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            l.onChanged(this, old, index);
        }
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private int getItemHeight() {
        if (itemHeight == 0) {
            // Measures item 0 unconstrained; falls back to 40 dp (80 px at density 2) when there
            // is no adapter, no view or no height, and caches either result.
            View v = viewAdapter == null ? null : viewAdapter.getItem(0, null, null);
            if (v != null) {
                v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                itemHeight = v.getMeasuredHeight();
            }
            if (itemHeight <= 0) {
                itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
            }
        }
        return itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // E.g. 40 px rows × 5 visible + no padding asks for 200 px; the width asked for is at
        // least 80 dp.
        int h = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
        int w = Math.max(getSuggestedMinimumWidth(), (int) (80 * getResources().getDisplayMetrics().density));
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        int w = getWidth();
        int h = getItemHeight();
        // Top of the centre row: 80 for a 200 px view with 40 px rows.
        float centerTop = (getHeight() - h) / 2f;
        if (count > 0) {
            // Guards against data that shrank below currentItem.
            int cur = Math.min(currentItem, count - 1);
            // 5 visible gives half 4: nine slots, rows cur − 4 to cur + 4, with out-of-range rows
            // skipped.
            int half = visibleItems / 2 + 2;
            if (itemViews.length != half * 2 + 1) {
                itemViews = new View[half * 2 + 1];
            }
            for (int i = cur - half; i <= cur + half; i++) {
                if (i < 0 || i >= count) {
                    continue;
                }
                // Slot half is always the current row, so after a change each slot's view is
                // rebound to another row.
                int slot = i - cur + half;
                View v = viewAdapter.getItem(i, itemViews[slot], null);
                itemViews[slot] = v;
                v.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
                v.layout(0, 0, w, h);
                canvas.save();
                // The next row with centreTop 80, h 40 and offset −10 starts at 80 + 40 − 10 =
                // 110.
                canvas.translate(0, centerTop + (i - cur) * h + offset);
                v.draw(canvas);
                canvas.restore();
            }
        }
        // 非当前行加一层半透明白色，当前行上下各画一条线
        canvas.drawRect(0, 0, w, centerTop, shadePaint);
        canvas.drawRect(0, centerTop + h, w, getHeight(), shadePaint);
        canvas.drawLine(0, centerTop, w, centerTop, linePaint);
        canvas.drawLine(0, centerTop + h, w, centerTop + h, linePaint);
    }

    /** 按像素滚动，越过半行就切换当前项；到两端时限制偏移。返回是否被限制。 */
    private boolean doScroll(float dy) {
        int count = getItemsCount();
        if (count == 0) {
            return true;
        }
        // Brings an index left past a shrunk list back onto the last item, notifying listeners.
        if (currentItem >= count) {
            changeCurrent(count - 1);
        }
        int h = getItemHeight();
        offset += dy;
        // Each half-row crossed moves one item: with h 40, offset 10 + dy 45 = 55 > 20, so item 3
        // becomes 2 and offset 15; listeners fire on every step.
        while (offset > h / 2f && currentItem > 0) {
            offset -= h;
            changeCurrent(currentItem - 1);
        }
        while (offset < -h / 2f && currentItem < count - 1) {
            offset += h;
            changeCurrent(currentItem + 1);
        }
        // At either end the offset is capped at a third of a row (13.3 px for 40), and true is
        // returned so a fling can stop.
        float limit = h / 3f;
        boolean clamped = false;
        if (currentItem == 0 && offset > limit) {
            offset = limit;
            clamped = true;
        }
        if (currentItem == count - 1 && offset < -limit) {
            offset = -limit;
            clamped = true;
        }
        invalidate();
        return clamped;
    }

    /** 回弹到最近的整行 */
    private void justify() {
        // E.g. offset 12.4 animates by −12 over 200 ms, leaving 0.4, which the justify that
        // follows sets to 0.
        lastScrollY = 0;
        if (Math.abs(offset) >= 1) {
            scroller.startScroll(0, 0, 0, -Math.round(offset), 200);
        } else {
            offset = 0;
        }
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Applies the scroller's movement as a delta; clamping ends the animation early, and once
        // it finishes justify may start one more short snap.
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            boolean clamped = doScroll(y - lastScrollY);
            lastScrollY = y;
            if (clamped) {
                scroller.forceFinished(true);
            }
            if (scroller.isFinished()) {
                justify();
            } else {
                postInvalidate();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false ignores the whole gesture while disabled or empty.
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                downY = lastY = y;
                dragging = false;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // lastY moves on every event, so the slop distance itself is never scrolled.
                if (!dragging && Math.abs(y - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    doScroll(y - lastY);
                }
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Velocity in px/s, capped at the maximum; the ±100000 bounds leave stopping
                    // to doScroll's clamp and the scroller's own decay.
                    velocityTracker.computeCurrentVelocity(1000, maxFling);
                    int vy = (int) velocityTracker.getYVelocity();
                    if (Math.abs(vy) > minFling) {
                        lastScrollY = 0;
                        scroller.fling(0, 0, 0, vy, 0, 0, -100000, 100000);
                        invalidate();
                    } else {
                        justify();
                    }
                } else {
                    // 点击某一行即选中该行
                    float centerTop = (getHeight() - getItemHeight()) / 2f + offset;
                    // Rows from the centre: with centreTop 80 and h 40, y 130 gives +1 and y 70
                    // gives −1; setCurrentItem ignores targets out of range.
                    int rel = (int) Math.floor((y - centerTop) / getItemHeight());
                    setCurrentItem(Math.min(currentItem, getItemsCount() - 1) + rel);
                    // Settles any leftover offset, which setCurrentItem only clears when it
                    // accepts the index.
                    justify();
                    performClick();
                }
                recycleTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                justify();
                recycleTracker();
                break;
        }
        // Consuming every event keeps MOVE and UP coming to this view.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void recycleTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
