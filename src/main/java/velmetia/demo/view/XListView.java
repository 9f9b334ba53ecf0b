/*
 * Adds two touch-driven actions to a ListView and reports them through IXListViewListener. From
 * ACTION_DOWN, a downward drag at the top of the list grows a hidden header to half the drag
 * distance, and releasing past PULL calls onRefresh. Releasing after an upward drag of more than
 * PULL at the list's end, or tapping the footer, goes through loadMore. The caller resets the
 * header with stopRefresh and the footer text with stopLoadMore, and every event still reaches
 * ListView's own handling.
 */
package velmetia.demo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list with pull-to-refresh: a header row above the items that a pull down past it shows, and
 * with load-more: a footer row that a tap, or a pull up at the end, fires.
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Threshold in pixels: half of a downward drag must exceed it to refresh, and an upward drag
     * must exceed it to load more.
     */
    private static final int PULL = 80;
    private final TextView header;
    private final TextView footer;
    private IXListViewListener listener;
    private boolean refreshEnable = true;
    private boolean loadEnable;
    private String refreshTime = "";
    /**
     * Raw screen y of the last ACTION_DOWN; moves and releases measure their distance from it.
     */
    private float downY = -1;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        // Zero height keeps the header hidden until a pull, and adding it as unselectable stops it
        // acting as a list item.
        header.setHeight(0);
        addHeaderView(header, null, false);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, 24, 0, 24);
        footer.setText("查看更多");
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        refreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        loadEnable = enable;
        // The footer is attached only while load-more is enabled, and the count check stops a
        // second enable from adding it twice.
        if (enable && getFooterViewsCount() == 0) {
            addFooterView(footer, null, false);
        } else if (!enable) {
            removeFooterView(footer);
        }
    }

    public void setRefreshTime(String time) {
        refreshTime = time;
    }

    public void stopRefresh() {
        // Collapses the header, which a refreshing release leaves at its pulled height.
        header.setHeight(0);
    }

    public void stopLoadMore() {
        footer.setText("查看更多");
    }

    private void loadMore() {
        if (loadEnable && listener != null) {
            footer.setText("正在加载...");
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - downY;
                if (refreshEnable && getFirstVisiblePosition() == 0 && dy > 0) {
                    // For example, a 200 px drag gives a 100 px header, and since 100 > 80 the
                    // text switches to the release prompt.
                    header.setHeight((int) dy / 2);
                    header.setText((dy / 2 > PULL ? "松开刷新数据" : "下拉刷新") + "\n上次更新：" + refreshTime);
                }
                break;
            case MotionEvent.ACTION_UP:
                float pulled = ev.getRawY() - downY;
                if (refreshEnable && getFirstVisiblePosition() == 0 && pulled / 2 > PULL && listener != null) {
                    header.setText("正在刷新...");
                    listener.onRefresh();
                } else if (pulled < -PULL && getLastVisiblePosition() >= getCount() - 1) {
                    loadMore();
                } else {
                    header.setHeight(0);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
