/*
 * Gives the resource managers of this package one shared list, resList, which subclasses fill and
 * the WBManager methods read.
 */
package com.sg.melrenex.manager.resource.mg;

import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.resource.WBRes;
import org.aurona.lib.resource.manager.WBManager;

/**
 * A WBManager over a list of resources, looked up by position or by name.
 */
abstract class ResListManager<T extends WBRes> implements WBManager {

    protected final List<T> resList = new ArrayList<T>();

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public WBRes getRes(int pos) {
        // A position out of range makes the list throw.
        return resList.get(pos);
    }

    /**
     * The entry with that name, or null.
     */
    @Override
    public WBRes getRes(String name) {
        // Searches the list in order, so when two entries share a name the first one wins.
        for (T res : resList) {
            if (res.getName().equals(name)) {
                return res;
            }
        }
        return null;
    }

    @Override
    public boolean isRes(String name) {
        return getRes(name) != null;
    }
}
