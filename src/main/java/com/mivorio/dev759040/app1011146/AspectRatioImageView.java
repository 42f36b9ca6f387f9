/*
 * Sizes an image view from its drawable's intrinsic aspect ratio. The constructor reads the layout
 * attributes once into final fields: which dimension drives sizing, an optional ancestor id, and
 * width and height ratios. While measuring, the available content size comes from the measure spec
 * sizes minus padding. It can then be capped by a scaled size of a matching ancestor. After that,
 * the drawable's proportions turn one or both dimensions into EXACTLY specs for ImageView's own
 * measuring. With no flag set, no drawable, or an unknown intrinsic size, ImageView measures from
 * the original specs.
 */
package com.mivorio.dev759040.app1011146;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * An ImageView that adjusts its size to maintain an aspect
 * ratio apparent from its source.
 */
public class AspectRatioImageView extends ImageView {

    private final boolean widthDriven;
    private final boolean heightDriven;
    private final double heightRatio;
    private final double widthRatio;
    /**
     * Id of an ancestor whose size, scaled by widthRatio and heightRatio, can cap the available
     * space; View.NO_ID turns the lookup off.
     */
    private final int ratioParentId;

    public AspectRatioImageView(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(
            attrs, R.styleable.AspectRatioImageView, defStyle, 0);
        // aspectAdjust is read as bit flags: 1 sizes from width, 2 from height, 3 from both; 0
        // keeps normal measuring.
        widthDriven = (a.getInt(R.styleable.AspectRatioImageView_aspectAdjust, 0) & 1) ==1;
        heightDriven = (a.getInt(R.styleable.AspectRatioImageView_aspectAdjust, 0) & 2) ==2;
        ratioParentId = a.getResourceId(R.styleable.AspectRatioImageView_ratioParent, View.NO_ID);
        // Both ratios default to 1, and onMeasure only searches for the ancestor when at least one
        // of them differs from 1.
        widthRatio = a.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1);
        heightRatio = a.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1);
        // The TypedArray must be recycled after the last read; the fields already hold the
        // primitive values.
        a.recycle();
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int paddingW = getPaddingLeft() + getPaddingRight();
        int paddingH = getPaddingTop() + getPaddingBottom();
        // Only the size of each spec is used, not its mode.
        double parentMaxW = MeasureSpec.getSize(widthMeasureSpec) - paddingW;
        double parentMaxH = MeasureSpec.getSize(heightMeasureSpec) - paddingH;

        if (ratioParentId != View.NO_ID && (widthRatio != 1 || heightRatio != 1)) {

            ViewParent viewParent = getParent();
            // Walks up to the first ancestor with the matching id and stops past the root view when
            // none matches.
            while (true) {

                View parent = viewParent instanceof View ? (View) viewParent : null;
                if (parent == null) {

                    break;
                }
                if (parent.getId() == ratioParentId) {

                    ViewGroup.LayoutParams params = parent.getLayoutParams();
                    if (params != null) {

                        // A positive layout size is a fixed dimension and is preferred;
                        // MATCH_PARENT and WRAP_CONTENT are negative, so the ancestor's measured
                        // size from its latest pass is used instead. Example: width 1000,
                        // widthRatio 0.5, padding 20 gives w = 480.
                        double w = (params.width > 0 ? params.width : parent.getMeasuredWidth()) * widthRatio - paddingW;
                        double h = (params.height > 0 ? params.height : parent.getMeasuredHeight()) * heightRatio - paddingH;
                        // The ancestor can only shrink the available space, never enlarge it, and
                        // a non-positive result is ignored.
                        if (w > 0 && parentMaxW > w) {

                            parentMaxW = w;
                        }
                        if (h > 0 && parentMaxH > h) {

                            parentMaxH = h;
                        }
                    }
                    // The search ends at the first ancestor with the id, even when it has no
                    // layout params.
                    break;
                }

                viewParent = parent.getParent();
            }
        }

        Drawable d = getDrawable();
        if (d != null) {

            double multiplier;
            if (widthDriven && heightDriven) {

                double origW = d.getIntrinsicWidth();
                double origH = d.getIntrinsicHeight();
                if (origW > 0 && origH > 0) {

                    // The smaller scale fits the whole drawable inside both limits. Example: a
                    // 200x100 drawable in 600x600 gives scales 3 and 6; min is 3, so the view
                    // becomes 600x300 plus padding, rounded by adding 0.5 before truncating.
                    multiplier = Math.min(
                        Math.abs(parentMaxW / origW),
                        Math.abs(parentMaxH / origH));
                    // adjust measured size to match multiplier
                    super.onMeasure(
                        MeasureSpec.makeMeasureSpec((int)((origW * multiplier) + 0.5) + paddingW, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec((int)((origH * multiplier) + 0.5) + paddingH, MeasureSpec.EXACTLY));
                } else {

                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }

                return;
            }
            if (widthDriven) {

                double origW = d.getIntrinsicWidth();
                if (origW > 0) {

                    // Height follows from the available width: 480 wide with a 200x100 drawable
                    // gives 480 * 100 / 200 = 240, while the width spec passes through unchanged.
                    double h = parentMaxW * d.getIntrinsicHeight() / origW;
                    // adjust the height
                    super.onMeasure(widthMeasureSpec,
                        MeasureSpec.makeMeasureSpec((int)(h + 0.5) + paddingH, MeasureSpec.EXACTLY));
                } else {

                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }

                return;
            }
            if (heightDriven) {

                double origH = d.getIntrinsicHeight();
                if (origH > 0) {

                    // Width follows from the available height by the same proportion, and the
                    // height spec is kept.
                    double w = parentMaxH * d.getIntrinsicWidth() / origH;
                    // adjust the width
                    super.onMeasure(
                        MeasureSpec.makeMeasureSpec((int)(w + 0.5) + paddingW, MeasureSpec.EXACTLY),
                        heightMeasureSpec);
                } else {

                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }

                return;
            }
        }

        // Reached when no drawable is set or neither flag is on.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
