/*
 * Layout that turns a downward drag at the top of its one child view into a refresh.
 * onInterceptTouchEvent watches each gesture from its down event and takes it over once the finger
 * has moved more than the touch slop downward while isReadyForPull holds. onTouchEvent then opens
 * the header to half the drag distance and, when the finger is lifted past the header height,
 * enters the refreshing state and calls the listener. Until onRefreshComplete clears that state,
 * gestures go to the child. Subclasses create the child and place the header, which this class
 * only resizes.
 */
package com.fenronix.lib.support.lib.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical layout around one scrolling view. Pulling down while the view is at its top opens a
 * header; released far enough it starts a refresh, which the owner ends with onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    T refreshableView;
    TextView headerView;
    OnRefreshListener<T> refreshListener;
    /**
     * Set on a successful release and cleared only by onRefreshComplete; while set, no new pull
     * can start.
     */
    boolean refreshing = false;
    /**
     * True once the current gesture has been taken over by this layout.
     */
    boolean pulling = false;
    /**
     * Y of the last down event; the drag distance is measured from it.
     */
    float downY;
    /**
     * Open header height, 50 dp in pixels, e.g. 150 px at density 3; it is also the halved drag
     * needed to refresh, so 100 dp of finger travel.
     */
    int headerHeight;
    int touchSlop;

    /**
     * Posted with a delay by onRefreshComplete and removed whenever the header is opened again, so
     * an old collapse cannot close a newer header.
     */
    private Runnable collapse = new Runnable() {
        @Override
        public void run() {
            setHeaderHeight(0);
        }
    };

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        headerHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        // Runs inside this constructor, before the subclass's own fields are set; headerView
        // already exists so the subclass can place it.
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Starts collapsed; this only works if the subclass gave the header layout params.
        setHeaderHeight(0);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPull();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        refreshListener = listener;
    }

    void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = headerView.getLayoutParams();
        // Without layout params, meaning the header was never placed, height changes are ignored.
        if (params != null) {
            params.height = height;
            headerView.setLayoutParams(params);
        }
    }

    /**
     * Ends a refresh: with show the message stays in the header for delayMs, else it closes now.
     */
    public void onRefreshComplete(boolean show, String msg, int delayMs) {
        // Clearing the flag lets the next gesture be intercepted again.
        refreshing = false;
        // Drops any pending collapse so an earlier delay cannot close this message early.
        removeCallbacks(collapse);
        if (show) {
            headerView.setText(msg);
            setHeaderHeight(headerHeight);
            postDelayed(collapse, delayMs);
        } else {
            setHeaderHeight(0);
        }
    }

    /**
     * Shows that the refresh brought nothing: the header stays open with a hint.
     */
    public void showNoData() {
        // No collapse is posted, so the header stays open until the next pull or refresh end.
        removeCallbacks(collapse);
        headerView.setText("没有数据");
        setHeaderHeight(headerHeight);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While refreshing, gestures go to the child untouched.
        if (refreshing) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Only downward travel counts: with a slop of 24 px, a finger 30 px below downY starts
            // a pull if the child is at its top, while one 30 px above does not.
            if (ev.getY() - downY > touchSlop && isReadyForPull()) {
                pulling = true;
            }
        }
        // Returning true sends the rest of the gesture to onTouchEvent.
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pulling) {
            return super.onTouchEvent(ev);
        }
        // Half the finger travel; e.g. a 320 px drag gives 160 px, past a 150 px header height, so
        // the release text shows.
        int distance = (int) ((ev.getY() - downY) / 2);
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            removeCallbacks(collapse);
            headerView.setText(distance >= headerHeight ? "松开刷新" : "下拉刷新");
            // Dragging back above downY gives a negative distance, which is clamped to a closed
            // header.
            setHeaderHeight(Math.max(distance, 0));
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            pulling = false;
            // A cancel never refreshes, even past the threshold.
            if (distance >= headerHeight && ev.getAction() == MotionEvent.ACTION_UP) {
                refreshing = true;
                headerView.setText("正在刷新...");
                setHeaderHeight(headerHeight);
                if (refreshListener != null) {
                    // Called with the header held open; the listener has to call onRefreshComplete
                    // later, or no further pull is intercepted.
                    refreshListener.onRefresh(this);
                }
            } else {
                setHeaderHeight(0);
            }
        }
        // Every event of a pull is consumed here, so the child does not scroll during it.
        return true;
    }
}
