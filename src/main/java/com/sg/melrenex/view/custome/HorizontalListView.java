/*
 * Declares a constructor-only subclass of the library's WBHorizontalListView, so layouts can name
 * this class and get the library list's behaviour unchanged.
 */
package com.sg.melrenex.view.custome;

import android.content.Context;
import android.util.AttributeSet;

import org.aurona.lib.resource.widget.WBHorizontalListView;

/**
 * The editor module's name for the library's horizontal list (the frame and template bars use
 * it in their layouts); it is the same list.
 */
public class HorizontalListView extends WBHorizontalListView {

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
