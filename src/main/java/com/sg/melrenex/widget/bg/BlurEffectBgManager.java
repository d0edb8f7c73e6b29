/*
 * Joins three lists in one fixed order: the plain colours, then the gradients, then the image
 * backgrounds. That gives 24 + 13 + 4 = 41 entries. Index 24 is the first gradient and index 37
 * the first image.
 */
package com.sg.melrenex.widget.bg;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.resource.WBRes;

/**
 * Tints for the blurred background: the plain colours, the gradients, then the background images
 * (BgRes; picking one clears the tint).
 */
public class BlurEffectBgManager {

    private final List<WBRes> resList = new ArrayList<WBRes>();

    public BlurEffectBgManager(Context context) {
        resList.addAll(BgSelectOperation.colorList());
        resList.addAll(new GradientManager(context).getList());
        // MODE_IMAGE always yields a manager in getManagerByPage, so images is never null here.
        BgManager images = new BgSelectOperation(context).getManagerByPage(0, BgSelectOperation.MODE_IMAGE);
        for (int i = 0; i < images.getCount(); i++) {
            resList.add(images.getRes(i));
        }
    }

    /**
     * The manager's own list; the adapter that takes it clears it when disposed.
     */
    public List<WBRes> getList() {
        return resList;
    }
}
