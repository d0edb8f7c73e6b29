/*
 * Small working replacement for an outside library that can't be had here: the list of sticker
 * groups got from the sticker store, kept as folders on the device.
 */
package org.aurona.lib.onlinestore.resource.manager;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.aurona.lib.onlinestore.resource.WBMaterialRes;

/**
 * Each group got from the store is a folder, named after the group, under getStickerDir: its
 * group_icon.pdata and one numbered folder per sticker holding icon.pdata and main.pdata.
 */
public class MaterialResDiskManager {

    private static final List<WBMaterialRes> sDiskRes = new ArrayList<WBMaterialRes>();

    /**
     * The folder the store writes its groups into.
     */
    public static File getStickerDir(Context context) {
        return new File(context.getFilesDir(), "material/sticker");
    }

    /**
     * Rebuilds the list from the group folders on disk, in name order.
     */
    public static void UpdateDiskMaterialRes(Context context) {
        sDiskRes.clear();
        File dir = getStickerDir(context);
        String[] names = dir.list();
        if (names != null) {
            Arrays.sort(names);
            for (String name : names) {
                File group = new File(dir, name);
                if (group.isDirectory()) {
                    sDiskRes.add(new WBMaterialRes(name, group.getPath()));
                }
            }
        }
    }

    public static void clearList() {
        sDiskRes.clear();
    }

    /**
     * The groups found by the last update.
     */
    public static List<WBMaterialRes> getDisRess() {
        return new ArrayList<WBMaterialRes>(sDiskRes);
    }

    /**
     * True while the list holds no group got from the store.
     */
    public static boolean isNotDownload() {
        return sDiskRes.isEmpty();
    }
}
