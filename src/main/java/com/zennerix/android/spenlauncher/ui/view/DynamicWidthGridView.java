/*
 * A GridView that sizes its width to its column count. It uses one column per item at the styled
 * columnWidth, capped at as many columns as fit in 80% of the screen width, and reports exactly
 * that many columns' width. Without a positive columnWidth it measures as a plain GridView.
 */
package com.zennerix.android.spenlauncher.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.GridView;

public class DynamicWidthGridView extends GridView {
    private static final String TAG = DynamicWidthGridView.class.getSimpleName();

    private final int columnWidth;
    private final int maxWidth;

    public DynamicWidthGridView(Context context) {
        this(context, null);
    }

    public DynamicWidthGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DynamicWidthGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final int[] ATTRS = new int[] {
                android.R.attr.columnWidth
        };

        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS, defStyle, 0);
        // android:columnWidth in pixels, or -1 when unset, which onMeasure treats as no sizing.
        columnWidth = a.getDimensionPixelOffset(0, -1);
        a.recycle();

        Point size = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The screen width is read once at construction and kept in a final field for every later
        // measure.
        wm.getDefaultDisplay().getSize(size);

        // Cap the width at 80% of the screen width
        maxWidth = (int) (size.x * 0.8f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (columnWidth <= 0) {
            // No column width to size the grid by: measure it as a plain GridView.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int width = columnWidth;
        int numCols = getCount();

        // Cap the number of columns
        int numColsCap = maxWidth / width;
        // Example: a 200 px columnWidth on a 1080 px screen gives maxWidth 864 and a cap of 4, so
        // 6 items become 4 columns 800 px wide while 3 items stay 3 columns 600 px wide.
        if (numCols >= numColsCap) {
            numCols = numColsCap;
        }

        setNumColumns(numCols);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Replaces only the width from super.onMeasure and keeps the height it computed for this
        // column count; padding and spacing are not added to the width.
        setMeasuredDimension(numCols * width, getMeasuredHeight());
    }
}
