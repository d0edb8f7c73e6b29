/*
 * Small working replacement for an outside library that can't be had here: the colour palette
 * of the colour pickers.
 */
package org.aurona.lib.color;

/**
 * A fixed palette of colours; getPos finds a colour's place in it.
 */
public class SysColors {

    private static final int[] COLORS = {
            0xFFFFFFFF, 0xFFE0E0E0, 0xFFBDBDBD, 0xFF9E9E9E, 0xFF757575, 0xFF424242, 0xFF000000,
            0xFFFFCDD2, 0xFFEF9A9A, 0xFFF44336, 0xFFD32F2F, 0xFFB71C1C,
            0xFFF8BBD0, 0xFFF06292, 0xFFE91E63, 0xFFC2185B, 0xFF880E4F,
            0xFFE1BEE7, 0xFFBA68C8, 0xFF9C27B0, 0xFF7B1FA2, 0xFF4A148C,
            0xFFC5CAE9, 0xFF7986CB, 0xFF3F51B5, 0xFF303F9F, 0xFF1A237E,
            0xFFBBDEFB, 0xFF64B5F6, 0xFF2196F3, 0xFF1976D2, 0xFF0D47A1,
            0xFFB2EBF2, 0xFF4DD0E1, 0xFF00BCD4, 0xFF0097A7, 0xFF006064,
            0xFFC8E6C9, 0xFF81C784, 0xFF4CAF50, 0xFF388E3C, 0xFF1B5E20,
            0xFFF0F4C3, 0xFFDCE775, 0xFFCDDC39, 0xFFAFB42B, 0xFF827717,
            0xFFFFF9C4, 0xFFFFF176, 0xFFFFEB3B, 0xFFFBC02D, 0xFFF57F17,
            0xFFFFE0B2, 0xFFFFB74D, 0xFFFF9800, 0xFFF57C00, 0xFFE65100,
            0xFFD7CCC8, 0xFFA1887F, 0xFF795548, 0xFF5D4037, 0xFF3E2723 };

    /**
     * The palette in order (a copy).
     */
    public static int[] getColors() {
        return COLORS.clone();
    }

    /**
     * Index of the colour in the palette, or -1 when it is not in it.
     */
    public static int getPos(int color) {
        for (int i = 0; i < COLORS.length; i++) {
            if (COLORS[i] == color) {
                return i;
            }
        }
        return -1;
    }
}
