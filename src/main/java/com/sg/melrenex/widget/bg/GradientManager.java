/*
 * Builds one GradientRes per COLOR_PAIRS row, named gradient_0 to gradient_12 in table order. Each
 * manager keeps its own list. getList and getRes hand out those same objects, so a caller that
 * changes one sees the change through the other.
 */
package com.sg.melrenex.widget.bg;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.resource.WBRes;

/**
 * The fixed set of gradient backgrounds. Each manager holds its own GradientRes objects, so
 * turning one (setOrientation) does not affect other managers.
 */
public class GradientManager {

    /**
     * Start and end colour of each gradient, in list order.
     */
    static final int[][] COLOR_PAIRS = {
            { 0xFFFF9A9E, 0xFFFECFEF },
            { 0xFFA18CD1, 0xFFFBC2EB },
            { 0xFFFAD0C4, 0xFFFFD1FF },
            { 0xFFFFECD2, 0xFFFCB69F },
            { 0xFF84FAB0, 0xFF8FD3F4 },
            { 0xFFA6C0FE, 0xFFF68084 },
            { 0xFF43E97B, 0xFF38F9D7 },
            { 0xFF4FACFE, 0xFF00F2FE },
            { 0xFFFA709A, 0xFFFEE140 },
            { 0xFF30CFD0, 0xFF330867 },
            { 0xFF667EEA, 0xFF764BA2 },
            { 0xFFF83600, 0xFFF9D423 },
            { Color.BLACK, Color.WHITE } };

    private final List<WBRes> resList = new ArrayList<WBRes>();

    public GradientManager(Context context) {
        // Row i gives the start colour from column 0 and the end colour from column 1.
        for (int i = 0; i < COLOR_PAIRS.length; i++) {
            resList.add(new GradientRes("gradient_" + i, COLOR_PAIRS[i][0], COLOR_PAIRS[i][1]));
        }
    }

    /**
     * The manager's own list (not a copy): items handed out are the ones getRes returns.
     */
    public List<WBRes> getList() {
        return resList;
    }

    public WBRes getRes(int pos) {
        // Throws IndexOutOfBoundsException for pos outside 0 to 12.
        return resList.get(pos);
    }
}
