/*
 * Reuses BlurEffectBgAdapter for gradient items and adds a redraw after clearing.
 */
package com.sg.melrenex.widget.bg;

import android.content.Context;

import java.util.List;

import org.aurona.lib.resource.WBRes;

/**
 * Items of the gradient strip: the background list's cells, each filled with a GradientRes's
 * gradient.
 */
public class GradientAdapter extends BlurEffectBgAdapter {

    /**
     * The list is held by reference, not copied; clearAll empties it.
     */
    public GradientAdapter(Context context, List<WBRes> list) {
        super(context, list);
    }

    /**
     * Empties the list and frees the icons; afterwards the adapter has no items.
     */
    @Override
    public void clearAll() {
        super.clearAll();
        // Notifying after the clear makes any attached view rebind to the now empty list.
        notifyDataSetChanged();
    }
}
