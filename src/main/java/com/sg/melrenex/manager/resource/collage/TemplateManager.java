/*
 * Builds, once in the constructor, the fixed list of collage layouts for a number of photos, each
 * a LibTemplateRes holding a name and one fractional rectangle per photo. Grid layouts come from
 * rows, which stacks equal-height bands split into equal cells, and from cols, which transposes
 * the result of rows; the other layouts are written out by hand. Callers read the list by position
 * through getCount and getRes.
 */
package com.sg.melrenex.manager.resource.collage;

import android.content.Context;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.aurona.lib.collagelib.resource.LibTemplateRes;

/**
 * The collage templates for a given number of photos (1 to 9). Each
 * template's cells are fractions of the collage area, one cell per photo.
 */
public class TemplateManager {

    /**
     * Filled only by the constructors, in the order the switch adds entries; positions in getRes
     * follow that order.
     */
    private final List<LibTemplateRes> resList = new ArrayList<LibTemplateRes>();

    /**
     * Templates for a single photo.
     */
    public TemplateManager(Context context) {
        this(context, 1);
    }

    public TemplateManager(Context context, int count) {
        this(context, count, 0, 0);
    }

    /**
     * width and height are the size of the single photo when count is 1: besides the full
     * template, a template keeping the photo's aspect ratio (centred) is then added first. Sizes
     * of 0 or less leave it out.
     */
    public TemplateManager(Context context, int count, int width, int height) {
        // Every branch gives templates with exactly count cells; any count outside 1 to 8,
        // including 0 or more than 9, falls to the default and gets nine-cell templates.
        switch (count) {
            case 1:
                if (width > 0 && height > 0) {
                    // The fit cell is worked out as if the area were square: a 400 x 300 photo
                    // gives ratio 0.75 and the band (0, 0.125, 1, 0.875), while a 400 x 800 photo
                    // gives ratio 2 and the strip (0.25, 0, 0.75, 1).
                    float ratio = (float) height / width;
                    RectF fit = ratio <= 1f
                            ? new RectF(0f, (1f - ratio) / 2f, 1f, (1f + ratio) / 2f)
                            : new RectF((1f - 1f / ratio) / 2f, 0f, (1f + 1f / ratio) / 2f, 1f);
                    add("t1_fit", new RectF[] { fit });
                }
                add("t1_full", new RectF[] { new RectF(0f, 0f, 1f, 1f) });
                add("t1_inset", new RectF[] { new RectF(0.1f, 0.1f, 0.9f, 0.9f) });
                break;
            case 2:
                add("t2_cols", rows(2));
                add("t2_rows", cols(2));
                add("t2_diag", new RectF[] { new RectF(0f, 0f, 0.6f, 0.6f),
                        new RectF(0.4f, 0.4f, 1f, 1f) });
                break;
            case 3:
                add("t3_cols", rows(3));
                add("t3_rows", cols(3));
                add("t3_left", new RectF[] { new RectF(0f, 0f, 0.5f, 1f),
                        new RectF(0.5f, 0f, 1f, 0.5f), new RectF(0.5f, 0.5f, 1f, 1f) });
                add("t3_top", rows(1, 2));
                break;
            case 4:
                add("t4_grid", rows(2, 2));
                add("t4_top", rows(1, 3));
                add("t4_left", new RectF[] { new RectF(0f, 0f, 0.6f, 1f),
                        new RectF(0.6f, 0f, 1f, 1f / 3f), new RectF(0.6f, 1f / 3f, 1f, 2f / 3f),
                        new RectF(0.6f, 2f / 3f, 1f, 1f) });
                add("t4_cols", rows(4));
                break;
            case 5:
                add("t5_2_3", rows(2, 3));
                add("t5_3_2", rows(3, 2));
                add("t5_c2_3", cols(2, 3));
                break;
            case 6:
                add("t6_3_3", rows(3, 3));
                add("t6_2_2_2", rows(2, 2, 2));
                add("t6_1_2_3", rows(1, 2, 3));
                break;
            case 7:
                add("t7_3_4", rows(3, 4));
                add("t7_2_3_2", rows(2, 3, 2));
                add("t7_c3_4", cols(3, 4));
                break;
            case 8:
                add("t8_4_4", rows(4, 4));
                add("t8_3_2_3", rows(3, 2, 3));
                add("t8_c4_4", cols(4, 4));
                break;
            default:
                add("t9_3_3_3", rows(3, 3, 3));
                add("t9_2_3_4", rows(2, 3, 4));
                add("t9_c4_5", cols(4, 5));
                break;
        }
    }

    private void add(String name, RectF[] cells) {
        // Arrays.asList wraps the array as a fixed-size list, so a template's cell list cannot
        // grow or shrink.
        resList.add(new LibTemplateRes(name, Arrays.asList(cells)));
    }

    /**
     * Rows of equal height, row k split into counts[k] cells of equal width.
     */
    static RectF[] rows(int... counts) {
        // For example rows(1, 2) gives (0, 0, 1, 0.5), (0, 0.5, 0.5, 1) and (0.5, 0.5, 1, 1),
        // while rows(3) alone gives three cells side by side, each one third wide.
        List<RectF> cells = new ArrayList<RectF>();
        for (int r = 0; r < counts.length; r++) {
            float top = (float) r / counts.length;
            float bottom = (float) (r + 1) / counts.length;
            for (int c = 0; c < counts[r]; c++) {
                cells.add(new RectF((float) c / counts[r], top, (float) (c + 1) / counts[r],
                        bottom));
            }
        }
        return cells.toArray(new RectF[cells.size()]);
    }

    /**
     * Columns of equal width, column k split into counts[k] cells of equal height.
     */
    static RectF[] cols(int... counts) {
        RectF[] cells = rows(counts);
        for (RectF cell : cells) {
            // Swaps each cell's x and y edges, mirroring the layout about the diagonal: the
            // side-by-side halves of rows(2), (0, 0, 0.5, 1) and (0.5, 0, 1, 1), become the
            // stacked halves (0, 0, 1, 0.5) and (0, 0.5, 1, 1). The cells are fresh from rows, so
            // changing them in place touches nothing shared.
            cell.set(cell.top, cell.left, cell.bottom, cell.right);
        }
        return cells;
    }

    public int getCount() {
        return resList.size();
    }

    public LibTemplateRes getRes(int pos) {
        // A position outside 0 to getCount() - 1 makes the list throw IndexOutOfBoundsException.
        return resList.get(pos);
    }
}
