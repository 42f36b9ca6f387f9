/*
 * A ViewPager inflated from layout XML that adds one package-visible, untyped field, activeItem,
 * which code in the same package may set or read.
 */
package com.mivorio.dev759040.app1011146;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The detail screen's pager of photos.
 */
public class PhotoViewPager extends ViewPager {

    Object activeItem;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
