/*
 * A grid layout manager that, when attached, replaces its span count with one whose column width
 * comes closest to a reference column width from DisplayUtils. It holds the attached RecyclerView
 * weakly. If that view has no width yet, a one-shot global layout listener repeats the computation
 * after layout. The overridden setSpanCount stores every count in the spanCount field, which
 * becomes the base for the next computation.
 */
package com.mivorio.dev759040.app1011146;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * Adjust span count for grid layout when it is first displayed.
 */
public class ColumnGridLayoutManager extends GridLayoutManager {

    protected int spanCount;
    protected WeakReference<RecyclerView> recyclerRef = new WeakReference<>(null);

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * Returns the given count unchanged when no view is attached, when the width is not known yet,
     * or when DisplayUtils disallows adjusting.
     */
    protected final int computeSpanCount(int spanCount) {

        final RecyclerView recycler = recyclerRef.get();
        if (recycler == null) {
            return spanCount;
        }
        // A width of 0 means layout has not happened yet.
        if (recycler.getWidth()==0) {
            // we will recompute when the width has been determined
            recycler.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountListener(recycler));
            return spanCount;
        }
        final Context context = recycler.getContext();
        if (DisplayUtils.canAdjustColumns(context)) {
            // pick the span count whose column width is closest to the reference column width
            final int width = recycler.getWidth();
            // Example: reference width 1200 and 3 spans give 400; in a 2000-wide view, 3 spans
            // differ by 266, 4 by 100 and 5 by 0. Then 6 spans differ by 67, which is more than
            // the previous 0, so 5 is returned.
            final int initialColumnWidth = DisplayUtils.getReferenceWidth(context) / spanCount;
            int offset = 0;
            int closestDiff = Integer.MAX_VALUE;
            int newSpanCount = spanCount;
            int lastClosestDiff = Integer.MAX_VALUE;
            // Only counts from spanCount to spanCount + 8 are tried, so the count never drops
            // below the starting one.
            while (offset < 9) {
                int possibleCount = spanCount + offset;
                int possibleColumnDiff = Math.abs(width / possibleCount - initialColumnWidth);
                if(possibleColumnDiff<closestDiff) {

                    // the diff is closest so far
                    newSpanCount = possibleCount;
                    closestDiff = possibleColumnDiff;
                } else if(possibleColumnDiff>lastClosestDiff) {

                    // not getting any closer
                    return newSpanCount;
                }
                offset++;
                lastClosestDiff = possibleColumnDiff;
            }
            return newSpanCount;
        } else {

            // use the number of columns specified in layout xml
            return spanCount;
        }
    }

    @Override
    public void onAttachedToWindow(RecyclerView recycler) {

        super.onAttachedToWindow(recycler);

        recyclerRef = new WeakReference<>(recycler);
        // Stores the reference before computing, because computeSpanCount reads it.
        setSpanCount(computeSpanCount(spanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView recycler, RecyclerView.Recycler rec) {

        super.onDetachedFromWindow(recycler, rec);

        // Clearing the reference makes later computations return the count unchanged.
        recyclerRef = new WeakReference<>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {

        super.setSpanCount(spanCount);

        this.spanCount = spanCount;
    }

    protected final class SpanCountListener implements ViewTreeObserver.OnGlobalLayoutListener {

        /**
         * Held strongly, but only until the listener removes itself on the next layout.
         */
        private RecyclerView recyclerView;

        public SpanCountListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        /**
         * Removes itself first so it runs once, then sets the recomputed count on the view's
         * layout manager. Before Jelly Bean, the removal method has the older name.
         */
        @Override
        public final void onGlobalLayout() {

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {

                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {

                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(computeSpanCount(spanCount));
        }
    }
}
