package com.gi.cloud2do.customview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * One horizontal row of all the adapter's views, scrollable sideways. The adapter gets this view
 * as the parent of each item, so an item can size itself from the strip's width; the items are
 * built again when that width changes, when the adapter is set and when its data changes.
 */
public abstract class TwoWayAbsListView extends TwoWayAdapterView<ListAdapter> {

    private ListAdapter adapter;
    private LinearLayout row;
    private int selection = 0;
    private boolean scrollPending = true;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillRow();
        }

        @Override
        public void onInvalidated() {
            fillRow();
        }
    };

    public TwoWayAbsListView(Context context) {
        super(context);
        init(context);
    }

    public TwoWayAbsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TwoWayAbsListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fillRow();
    }

    @Override
    public void setSelection(int position) {
        selection = position;
        scrollPending = true;
        scrollToSelection();
    }

    private void fillRow() {
        row.removeAllViews();
        scrollPending = true;
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final View item = adapter.getView(i, null, this);
            ViewGroup.LayoutParams lp = item.getLayoutParams();
            int width = lp != null ? lp.width : LayoutParams.WRAP_CONTENT;
            int height = lp != null ? lp.height : LayoutParams.WRAP_CONTENT;
            row.addView(item, new LinearLayout.LayoutParams(width, height));
            // A click handler set by the adapter itself is kept.
            if (getOnItemClickListener() != null && !item.hasOnClickListeners()) {
                final int position = i;
                final long id = adapter.getItemId(i);
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        performItemClick(item, position, id);
                    }
                });
            }
        }
    }

    private void scrollToSelection() {
        if (selection >= 0 && selection < row.getChildCount()) {
            scrollTo(row.getChildAt(selection).getLeft(), 0);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            // Items sized from the strip's width before it was known are built again.
            post(new Runnable() {
                @Override
                public void run() {
                    fillRow();
                }
            });
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Item positions are known only now.
        if (scrollPending) {
            scrollPending = false;
            scrollToSelection();
        }
    }
}
