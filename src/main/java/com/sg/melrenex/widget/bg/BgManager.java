/*
 * Wraps a list of backgrounds by reference and gives its size and items by index; getRes throws
 * for an index outside 0 to getCount minus 1.
 */
package com.sg.melrenex.widget.bg;

import java.util.List;

import org.aurona.lib.resource.WBRes;

/**
 * One list of backgrounds (colours, gradients or images) as made by BgSelectOperation.
 */
public class BgManager {

    private final List<WBRes> resList;

    public BgManager(List<WBRes> list) {
        resList = list;
    }

    public int getCount() {
        return resList.size();
    }

    public WBRes getRes(int pos) {
        return resList.get(pos);
    }
}
