// Stand-in for the pull-to-refresh layout (an AAR; its names shrunk) that wraps a list: a drag down
// while the list is at its top refreshes, a drag up while it is at its end loads more, each once
// until the screen ends it with l or N.
package gc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import jc.e_2;
import jc.g_2;

public class f_2 extends FrameLayout {
    private final int touchSlop;
    private boolean refreshEnabled;
    private boolean loadMoreEnabled;
    private boolean refreshing;
    private boolean loading;
    private g_2 onRefreshListener;
    private e_2 onLoadMoreListener;
    private float downY;

    public f_2(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public f_2 F(boolean enabled) {
        refreshEnabled = enabled;
        return this;
    }

    public f_2 x0(boolean enabled) {
        loadMoreEnabled = enabled;
        return this;
    }

    public f_2 t(g_2 listener) {
        onRefreshListener = listener;
        return this;
    }

    public f_2 J(e_2 listener) {
        onLoadMoreListener = listener;
        return this;
    }

    /** Ends the refresh. */
    public f_2 l(boolean success) {
        refreshing = false;
        return this;
    }

    /** Ends the load-more. */
    public f_2 N(boolean success) {
        loading = false;
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        }
        // A drag is taken from the items; a tap stays theirs.
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getY() - downY) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float distance = event.getY() - downY;
            boolean atTop = getChildCount() == 0 || !getChildAt(0).canScrollVertically(-1);
            boolean atEnd = getChildCount() == 0 || !getChildAt(0).canScrollVertically(1);
            if (distance > touchSlop && atTop && refreshEnabled && !refreshing && onRefreshListener != null) {
                refreshing = true;
                onRefreshListener.p(this);
            } else if (distance < -touchSlop && atEnd && loadMoreEnabled && !loading && onLoadMoreListener != null) {
                loading = true;
                onLoadMoreListener.h(this);
            }
        }
        return true;
    }
}
