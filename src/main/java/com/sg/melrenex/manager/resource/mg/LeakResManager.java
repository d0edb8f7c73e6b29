package com.sg.melrenex.manager.resource.mg;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.resource.WBImageRes;
import org.aurona.lib.resource.WBRes;
import org.aurona.lib.resource.manager.WBManager;

/**
 * The light-leak overlays of the leak bar, all WBImageRes. The app ships no leak images among its
 * assets, so after initResource the list is empty.
 */
public class LeakResManager implements WBManager {

    private final List<WBImageRes> resList = new ArrayList<WBImageRes>();

    public LeakResManager(Context context) {
    }

    /**
     * (Re)builds the list from the bundled leak images; there are none at present.
     */
    public void initResource() {
        resList.clear();
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public WBRes getRes(int pos) {
        if (pos < 0 || pos >= resList.size()) {
            return null;
        }
        return resList.get(pos);
    }

    /**
     * The entry with that name, or null.
     */
    @Override
    public WBRes getRes(String name) {
        for (WBImageRes res : resList) {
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
