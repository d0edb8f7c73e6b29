package com.sg.melrenex.widget.bg;

import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.resource.WBRes;

/**
 * One list of backgrounds (colours, gradients or images) as made by BgSelectOperation.
 */
public class BgManager {

    private final List<WBRes> resList;

    public BgManager(List<WBRes> list) {
        resList = list == null ? new ArrayList<WBRes>() : list;
    }

    public int getCount() {
        return resList.size();
    }

    /**
     * Null for a position outside the list.
     */
    public WBRes getRes(int pos) {
        if (pos < 0 || pos >= resList.size()) {
            return null;
        }
        return resList.get(pos);
    }
}
