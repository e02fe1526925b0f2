/*
 * setAdapter wraps the caller's adapter in HeaderFooterAdapter, which maps each grid position to a
 * header, an item, a padding cell or a footer. Each header and footer is wrapped in a FrameLayout
 * that measures itself at the grid's inner width, so it spans the row although GridView gives it a
 * single column. The adapter reads the header and footer lists on every call, so its counts follow
 * them.
 */
package myview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView with header views above its items and footer views below them, each as wide as the
 * grid. Add headers and footers before setAdapter. The column count is the requested one
 * (android:numColumns), or 1 for auto_fit.
 */
public class HeaderGridView extends GridView {
    /**
     * List order is display order, top to bottom.
     */
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    /** Set by setNumColumns, which GridView's constructor calls with android:numColumns. */
    private int requestedColumns;

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View view) {
        headers.add(fullWidth(view));
    }

    public void addFooterView(View view) {
        footers.add(fullWidth(view));
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A null adapter passes through as null and clears the grid.
        super.setAdapter(adapter == null ? null : new HeaderFooterAdapter(adapter));
    }

    private View fullWidth(View view) {
        FrameLayout row = new FrameLayout(getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Uses the grid's last measured width. Before the grid has been measured this is 0
                // or less, which Math.max clamps to 0.
                int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
                        - HeaderGridView.this.getPaddingRight();
                super.onMeasure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        };
        row.addView(view);
        return row;
    }

    @Override
    public void setNumColumns(int numColumns) {
        // GridView's constructor calls this override while the superclass is being built. The
        // field has no initializer, so the value stored here is kept afterwards.
        requestedColumns = numColumns;
        super.setNumColumns(numColumns);
    }

    private int columns() {
        // auto_fit is passed as -1 and becomes 1, as does 0.
        return Math.max(1, requestedColumns);
    }

    /**
     * Each header and footer takes a whole row: its view in the first column and empty cells in the
     * others. The items' last row is padded with empty cells too.
     */
    private class HeaderFooterAdapter implements ListAdapter {
        private final ListAdapter adapter;

        HeaderFooterAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        private int itemCells() {
            // Rounds the item count up to whole rows: 7 items in 3 columns give (7 + 2) / 3 * 3 =
            // 9 cells.
            return (adapter.getCount() + columns() - 1) / columns() * columns();
        }

        /** The item index of a grid position, or -1 for a header, footer or padding cell. */
        private int itemIndex(int position) {
            // With 2 headers and 3 columns, positions 0..5 are header cells and position 6 is item
            // 0.
            int index = position - headers.size() * columns();
            return index >= 0 && index < adapter.getCount() ? index : -1;
        }

        @Override
        public int getCount() {
            // With 2 headers, 1 footer, 7 items and 3 columns, the count is 3 * 3 + 9 = 18.
            return (headers.size() + footers.size()) * columns() + itemCells();
        }

        @Override
        public Object getItem(int position) {
            int index = itemIndex(position);
            return index < 0 ? null : adapter.getItem(index);
        }

        @Override
        public long getItemId(int position) {
            int index = itemIndex(position);
            return index < 0 ? -1 : adapter.getItemId(index);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int headerCells = headers.size() * columns();
            if (position < headerCells) {
                // With 3 columns, position 4 is header 1, column 1, and gets a blank view.
                return cell(headers.get(position / columns()), position % columns(), parent);
            }
            int index = position - headerCells;
            if (index < adapter.getCount()) {
                // Only item positions hand convertView on. Header and footer rows return the same
                // view instance each time they are asked for.
                return adapter.getView(index, convertView, parent);
            }
            if (index < itemCells()) {
                // Cells after the last item up to the end of its row are fresh, empty views.
                return new View(parent.getContext());
            }
            index -= itemCells();
            return cell(footers.get(index / columns()), index % columns(), parent);
        }

        private View cell(View row, int column, ViewGroup parent) {
            return column == 0 ? row : new View(parent.getContext());
        }

        @Override
        public int getItemViewType(int position) {
            int index = itemIndex(position);
            // IGNORE_ITEM_VIEW_TYPE keeps GridView from recycling header, footer and blank views
            // into item slots.
            return index < 0 ? IGNORE_ITEM_VIEW_TYPE : adapter.getItemViewType(index);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEnabled(int position) {
            int index = itemIndex(position);
            // Header, footer and padding cells cannot be clicked.
            return index >= 0 && adapter.isEnabled(index);
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Always false, because header, footer and padding cells are disabled.
            return false;
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public boolean isEmpty() {
            return getCount() == 0;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // The grid observes the wrapped adapter directly, so its changes trigger a fresh
            // getCount here.
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }
    }
}
