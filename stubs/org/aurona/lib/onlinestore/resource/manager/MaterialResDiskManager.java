/*
 * Small working replacement for an outside library that can't be had here: the list of material
 * packages downloaded from the online store. The store can't be reached, so none ever are.
 */
package org.aurona.lib.onlinestore.resource.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.onlinestore.resource.WBMaterialRes;

/**
 * Keeps the downloaded material packages. Nothing can be downloaded here, so an update finds none
 * and the list stays empty; and no package is known to be waiting in the store.
 */
public class MaterialResDiskManager {

    private static final List<WBMaterialRes> sDiskRes = new ArrayList<WBMaterialRes>();

    /**
     * Rebuilds the list from what was downloaded: nothing.
     */
    public static void UpdateDiskMaterialRes(Context context) {
        sDiskRes.clear();
    }

    public static void clearList() {
        sDiskRes.clear();
    }

    /**
     * The downloaded packages (an empty list here).
     */
    public static List<WBMaterialRes> getDisRess() {
        return new ArrayList<WBMaterialRes>(sDiskRes);
    }

    /**
     * True when the store has packages not downloaded yet; the store is out of reach, so false.
     */
    public static boolean isNotDownload() {
        return false;
    }
}
