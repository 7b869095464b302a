package weldazo.com.medplus;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * a grid whose number of columns is the width it has divided by the column width, at least one
 */

public class AutoFitGridLayoutManager extends GridLayoutManager {

    private int columnWidth;

    public AutoFitGridLayoutManager(Context context, int columnWidth) {
        super(context, 1);
        this.columnWidth = columnWidth;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int totalSpace = getWidth() - getPaddingRight() - getPaddingLeft();
        setSpanCount(Math.max(1, totalSpace / columnWidth));
        super.onLayoutChildren(recycler, state);
    }
}
