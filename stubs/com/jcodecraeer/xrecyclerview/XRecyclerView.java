// Stand-in for XRecyclerView (com.jcodecraeer:xrecyclerview): a RecyclerView with pull-to-refresh
// and load-more callbacks, written from this app's calls. No header/footer views are added, so the
// app's adapter positions are used as they are.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Unlike XRecyclerView, whose refresh header follows the finger and fires once pulled past its
 * height, refresh here starts only at finger-up after a downward swipe of four touch slops with
 * the list at its top; load-more starts on idle scroll at the last item or after such an upward
 * swipe at the end, and either one blocks both until its complete call.
 */
public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private LoadingListener mLoadingListener;
    private boolean mPullRefreshEnabled = true;
    private boolean mLoadingMoreEnabled = true;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private int mRefreshProgressStyle;
    private int mLoadingMoreProgressStyle;
    private float mDownY;
    private final int mPullDistance;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        mLoadingMoreEnabled = enabled;
        if (!enabled) {
            mLoadingMore = false;
        }
    }

    /** The style only picks the look of the indicator; this stand-in draws none. */
    public void setRefreshProgressStyle(int style) {
        mRefreshProgressStyle = style;
    }

    public void setLoadingMoreProgressStyle(int style) {
        mLoadingMoreProgressStyle = style;
    }

    public void refreshComplete() {
        mRefreshing = false;
    }

    public void loadMoreComplete() {
        mLoadingMore = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                float dy = ev.getRawY() - mDownY;
                if (dy > mPullDistance && !canScrollVertically(-1)) {
                    startRefresh();
                } else if (dy < -mPullDistance && !canScrollVertically(1)) {
                    startLoadMore();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && isAtLastItem()) {
            startLoadMore();
        }
    }

    private boolean isAtLastItem() {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null || layoutManager.getItemCount() == 0) {
            return false;
        }
        int last;
        if (layoutManager instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            last = -1;
            for (int position : ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, position);
            }
        } else {
            return false;
        }
        return last >= layoutManager.getItemCount() - 1;
    }

    private void startRefresh() {
        if (mPullRefreshEnabled && !mRefreshing && !mLoadingMore && mLoadingListener != null) {
            mRefreshing = true;
            mLoadingListener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (mLoadingMoreEnabled && !mLoadingMore && !mRefreshing && mLoadingListener != null) {
            mLoadingMore = true;
            mLoadingListener.onLoadMore();
        }
    }
}
