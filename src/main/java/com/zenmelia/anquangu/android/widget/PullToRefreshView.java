/*
 * A vertical LinearLayout that puts a text indicator above and below its list and drives them from
 * touch events. onInterceptTouchEvent records where a gesture starts, and on a move it takes the
 * gesture away from the list once detect has chosen HEADER or FOOTER. onTouchEvent then sizes the
 * chosen indicator to follow the finger, and release, on lift or cancel, either starts a refresh
 * or hides the indicator. The refreshing flags block a new pull of the same kind until the
 * matching complete method runs. The indicators are added in onFinishInflate, and the only
 * constructor takes attributes, so the view is meant to be inflated from XML.
 */
package com.zenmelia.anquangu.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新/上拉加载容器：包住 XML 里唯一的子列表。列表在顶部时下拉、在底部时上拉，
 * 超过一个头部高度松手即显示“正在刷新…/正在加载…”并回调监听器，直到 on*RefreshComplete。
 * 其它触摸（行点击、横向滑动菜单、列表自身滚动）都交给列表处理。
 */
public class PullToRefreshView extends LinearLayout {

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }

    /**
     * Values for mode, which records which indicator the current gesture drives; NONE means no
     * pull has been recognised yet.
     */
    private static final int NONE = 0, HEADER = 1, FOOTER = 2;

    private OnHeaderRefreshListener headerListener;
    private OnFooterRefreshListener footerListener;
    private boolean headerEnabled = true, footerEnabled = true;
    /**
     * Set in release when a refresh starts and cleared only by the matching complete call; while
     * it is true, detect will not start another pull of that kind.
     */
    private boolean headerRefreshing, footerRefreshing;
    private TextView header, footer;
    private View content;
    private int mode = NONE;
    private float downX, downY;
    /**
     * Half the finger's travel in the pull direction, in pixels, never below 0; reset to 0 by
     * release.
     */
    private int pull;
    private int touchSlop, indicatorHeight;

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 50dp converted to pixels, so a density of 2 gives 100 px. This value is both the
        // indicator's resting height and the pull distance needed to trigger a refresh.
        indicatorHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Read before the header is inserted at index 0; after that insertion, child 0 would be
        // the header.
        content = getChildAt(0);
        if (content != null) {
            // 列表占满剩余空间，头尾出现时列表相应缩短
            LayoutParams lp = (LayoutParams) content.getLayoutParams();
            lp.height = 0;
            lp.weight = 1;
        }
        header = indicator();
        footer = indicator();
        // The header goes in first position and the footer last, so they sit directly above and
        // below the list.
        addView(header, 0);
        addView(footer);
    }

    private TextView indicator() {
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setVisibility(GONE);
        tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, indicatorHeight));
        return tv;
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        headerListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        footerListener = listener;
    }

    /** 去掉上拉加载 */
    public void disableScroolUp() {
        footerEnabled = false;
    }

    /** 去掉下拉刷新 */
    public void disableScroolDown() {
        headerEnabled = false;
    }

    /**
     * The owner must call this when loading ends; until then the header stays visible and further
     * downward pulls are ignored.
     */
    public void onHeaderRefreshComplete() {
        headerRefreshing = false;
        header.setVisibility(GONE);
    }

    public void onFooterRefreshComplete() {
        footerRefreshing = false;
        footer.setVisibility(GONE);
    }

    /**
     * A direction of -1 asks whether the list can still scroll up, and 1 whether it can scroll
     * down. A missing or hidden list counts as unable to scroll, so pulling still works on an
     * empty page.
     */
    private boolean canScroll(int direction) {
        return content != null && content.getVisibility() == VISIBLE
                && content.canScrollVertically(direction);
    }

    /** 判断这次移动是否为列表顶端下拉/底端上拉 */
    private boolean detect(MotionEvent ev) {
        // The gesture counts only when vertical travel exceeds the touch slop and is larger than
        // horizontal travel, so taps and sideways swipes stay with the list.
        float dy = ev.getY() - downY;
        if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(ev.getX() - downX)) {
            return false;
        }
        // A pull down needs the header enabled, a listener present, no header refresh running and
        // the list already at its top.
        if (dy > 0 && headerEnabled && headerListener != null && !headerRefreshing && !canScroll(-1)) {
            mode = HEADER;
        } else if (dy < 0 && footerEnabled && footerListener != null && !footerRefreshing && !canScroll(1)) {
            mode = FOOTER;
        }
        // If neither branch matched, mode stays NONE and the next move event is checked again.
        return mode != NONE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                mode = NONE;
                // Returning false lets the list receive the down event as well, so row clicks keep
                // working.
                return false;
            case MotionEvent.ACTION_MOVE:
                // Once this returns true, the list receives ACTION_CANCEL and the rest of the
                // gesture goes to onTouchEvent.
                return mode != NONE || detect(ev);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 没有子控件接收（如列表为空被隐藏）时也能下拉
                downX = ev.getX();
                downY = ev.getY();
                mode = NONE;
                // Returning true on down keeps the rest of the gesture coming to this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == NONE && !detect(ev)) {
                    // The event is still consumed, so later moves keep arriving here and can be
                    // detected.
                    return true;
                }
                boolean down = mode == HEADER;
                // Example: with indicatorHeight at 100, a finger moved 180 px gives a pull of 90
                // and the pull prompt; a move of 220 px gives 110, which reaches 100 and shows the
                // release prompt.
                pull = (int) Math.max(0, (down ? ev.getY() - downY : downY - ev.getY()) / 2);
                TextView tv = down ? header : footer;
                // Capped at twice indicatorHeight, so with indicatorHeight at 100 the indicator
                // stops growing at 200 px however far the finger moves.
                tv.getLayoutParams().height = Math.min(pull, indicatorHeight * 2);
                tv.setText(pull >= indicatorHeight ? "松开刷新" : (down ? "下拉刷新" : "上拉加载更多"));
                tv.setVisibility(VISIBLE);
                tv.requestLayout();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a lift past the threshold starts a refresh; a cancel always just collapses
                // the indicator.
                release(ev.getAction() == MotionEvent.ACTION_UP && pull >= indicatorHeight);
                return true;
            default:
                return true;
        }
    }

    /**
     * Snaps the indicator back to its resting height. On refresh it keeps the indicator visible
     * with loading text and calls the listener; otherwise it hides the indicator. With mode NONE
     * it only resets the gesture state.
     */
    private void release(boolean refresh) {
        if (mode == HEADER) {
            header.getLayoutParams().height = indicatorHeight;
            if (refresh) {
                headerRefreshing = true;
                header.setText("正在刷新…");
                header.requestLayout();
                headerListener.onHeaderRefresh(this);
            } else {
                header.setVisibility(GONE);
            }
        } else if (mode == FOOTER) {
            footer.getLayoutParams().height = indicatorHeight;
            if (refresh) {
                footerRefreshing = true;
                footer.setText("正在加载…");
                footer.requestLayout();
                footerListener.onFooterRefresh(this);
            } else {
                footer.setVisibility(GONE);
            }
        }
        // Clearing mode and pull means the next gesture starts undecided.
        mode = NONE;
        pull = 0;
    }
}
