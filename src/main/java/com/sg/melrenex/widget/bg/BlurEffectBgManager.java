package com.sg.melrenex.widget.bg;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.resource.WBRes;

/**
 * Tints for the blurred background: the plain colours followed by the gradients. (BgRes image
 * items would follow, but the app ships no background images.)
 */
public class BlurEffectBgManager {

    private final List<WBRes> resList = new ArrayList<WBRes>();

    public BlurEffectBgManager(Context context) {
        resList.addAll(BgSelectOperation.colorList());
        resList.addAll(new GradientManager(context).getList());
    }

    /**
     * The manager's own list; the adapter that takes it clears it when disposed.
     */
    public List<WBRes> getList() {
        return resList;
    }
}
