/*
 * Shows a collage as a FrameLayout whose children are one CellView per template cell plus the
 * sticker canvas, which is always kept last. setCollageStyle sets the fractional cells and the
 * area size and builds the CellViews; setBitmapList hands over the photos, and bindCells puts them
 * into the cells by index. mBitmaps, mFiltered and mCells are parallel lists, and mSelected and
 * mSwapFrom are indices into them, with -1 meaning none. onMeasure and onLayout place every cell
 * through cellRect, dispatchDraw and drawChild add shadows, the frame and the selection outline
 * around the children, and getOutputImage repeats that drawing offscreen.
 */
package com.sg.melrenex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sg.lib.border.TBorderRes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.aurona.instafilter.resource.GPUFilterRes;
import org.aurona.lib.collagelib.resource.LibTemplateRes;
import org.aurona.lib.filter.listener.OnPostFilteredListener;
import org.aurona.lib.sticker.drawonview.StickerCanvasView;

/**
 * The collage area. It lays the photos into the cells of a template (an ImageView per cell, each
 * cropped to fill its cell), with an outer margin, inner spacing, rounded corners, a rotation of
 * every photo, an optional shadow and a background drawable whose hue can be turned. A sticker
 * canvas lies over the photos.
 *
 * Tapping a photo selects it (filters then apply to it alone) and asks for the filter bar;
 * tapping it again deselects it. A long press marks a photo for swapping: the next tap on
 * another photo swaps the two.
 */
public class TemplateView extends FrameLayout {

    /**
     * Colour of the plain background, kept by the collage screen for its colour choices.
     */
    public int backgroundColor = Color.WHITE;
    /**
     * Number of photos the collage is meant to hold.
     */
    public int imagecount;
    /**
     * Told of every tap on a cell, after the selection or swap has been handled; the filter name
     * passed is always an empty string.
     */
    public OnItemClickListener mItemlistener;
    /**
     * Told of a long press only when the cell holds a photo; the file name passed is always an
     * empty string.
     */
    public OnItemLongClickListener mItemLonglistener;

    /**
     * Told to open the filter bar when a cell becomes selected and to close it when the selected
     * cell is tapped again; both calls pass null.
     */
    private onFilterClickListener mFilterListener;

    /**
     * Cells of the current template, as fractions of the area.
     */
    private List<RectF> mTemplateCells = new ArrayList<RectF>();
    /**
     * Area size from setCollageStyle, used by areaWidth and areaHeight only while the view itself
     * has no size yet.
     */
    private int mContainerWidth;
    private int mContainerHeight;

    /**
     * Spacing between photos and margin around them, in pixels.
     */
    private float mInnerWidth;
    private float mOuterWidth;
    /**
     * Corner radius of every photo, in pixels.
     */
    private float mRadius;
    /**
     * Degrees every photo is turned by inside its cell; any integer is accepted and passed on to
     * each CellView.
     */
    private int mRotationDegree;

    /**
     * When set, every cell holding a photo gets a blurred rounded rectangle of mShadowColor behind
     * it.
     */
    private boolean mShadow;
    private int mShadowColor = Color.BLACK;

    /**
     * Hue turn of the background, -180 to 180 degrees.
     */
    private float mHueValue;
    /**
     * Background drawable after mutate, carrying the hue filter; the view draws it as its
     * background and getOutputImage draws it again.
     */
    private Drawable mSquareBackground;

    /**
     * Frame that drawFrame draws over the whole area; null draws none.
     */
    private TBorderRes mFrame;

    /**
     * The photos as handed over, one per cell in order; never recycled here.
     */
    private final List<Bitmap> mBitmaps = new ArrayList<Bitmap>();
    /**
     * The filtered version of each photo, or null where none is applied.
     */
    private final List<Bitmap> mFiltered = new ArrayList<Bitmap>();

    /**
     * One CellView per template cell, in cell order; cell i shows photo i, and cells past the last
     * photo show nothing.
     */
    private final List<CellView> mCells = new ArrayList<CellView>();
    /**
     * Added in the constructor and kept as the top child, so stickers draw above the photos.
     */
    private final StickerCanvasView mStickerCanvasView;

    /**
     * Index of the selected cell, or -1; when it points at a photo, setFilter filters only that
     * photo.
     */
    private int mSelected = -1;
    /**
     * Index of the cell marked by a long press, or -1; the next tap uses it to swap.
     */
    private int mSwapFrom = -1;

    private final Paint mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Stroke paint for the outline drawn over the selected cell.
     */
    private final Paint mSelectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // Gives the view a plain white background until setSquareBackground replaces it.
        setBackgroundColor(backgroundColor);
        mSelectPaint.setStyle(Paint.Style.STROKE);
        // The outline is 4 dp wide, which is 8 px at a density of 2.
        mSelectPaint.setStrokeWidth(4f * getResources().getDisplayMetrics().density);
        mSelectPaint.setColor(Color.rgb(0x3F, 0xA9, 0xF5));
        // The sticker canvas is the first child added; rebuildCells inserts every cell before it,
        // so it stays last in drawing order.
        mStickerCanvasView = new StickerCanvasView(context, null);
        addView(mStickerCanvasView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    // ---------------- template and photos ----------------

    /**
     * Applies a template and the container size (height first). A null template keeps the
     * current one and only takes the new size.
     */
    public void setCollageStyle(LibTemplateRes res, int containerHeight, int containerWidth) {
        if (res != null) {
            // The cells are taken from the template as they are, and their count decides how many
            // CellViews rebuildCells keeps.
            mTemplateCells = res.getCells();
        }
        mContainerHeight = containerHeight;
        mContainerWidth = containerWidth;
        // Rebuilding also binds the photos and requests a new layout, so the cells get their sizes
        // from the new template.
        rebuildCells();
    }

    /**
     * The photos, one per template cell in order. The list is copied; the bitmaps are not.
     */
    public void setBitmapList(List<Bitmap> bitmaps) {
        // Recycles the old filtered bitmaps first, since they were made from photos that are about
        // to be dropped.
        clearFiltered();
        mBitmaps.clear();
        if (bitmaps != null) {
            mBitmaps.addAll(bitmaps);
        }
        // One null per photo keeps mFiltered the same length as mBitmaps, so a filter result can
        // be stored by position.
        for (int i = 0; i < mBitmaps.size(); i++) {
            mFiltered.add(null);
        }
        bindCells();
    }

    /**
     * The photos (the Uris they were read from and cropSize, the size they were cropped to, are
     * not needed for the layout). When resetState is true, the selection and a pending swap are
     * dropped as well.
     */
    public void setCollageImages(List<Bitmap> bitmaps, List<Uri> uris, boolean resetState,
            int cropSize) {
        // With resetState false, a selection or pending swap keeps its index and then refers to
        // whichever photo the new list has there.
        if (resetState) {
            mSelected = -1;
            mSwapFrom = -1;
        }
        setBitmapList(bitmaps);
    }

    private void rebuildCells() {
        int count = mTemplateCells.size();
        // Surplus cells are removed from the end, so the remaining cells keep their indices; each
        // one is emptied before it is removed.
        while (mCells.size() > count) {
            CellView cell = mCells.remove(mCells.size() - 1);
            cell.setImageBitmap(null);
            removeView(cell);
        }
        while (mCells.size() < count) {
            final CellView cell = new CellView(getContext());
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is looked up at tap time, so it stays correct as cells are added;
                    // a cell no longer in the list gives -1, which onCellClick ignores.
                    onCellClick(mCells.indexOf(cell));
                }
            });
            cell.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return onCellLongClick(mCells.indexOf(cell));
                }
            });
            // Cells go below the sticker canvas, which stays the top child.
            addView(cell, indexOfChild(mStickerCanvasView));
            mCells.add(cell);
        }
        // A selection or pending swap beyond the last cell of a smaller template is dropped; one
        // inside it stays on the same index.
        if (mSelected >= count) {
            mSelected = -1;
        }
        if (mSwapFrom >= count) {
            mSwapFrom = -1;
        }
        bindCells();
        requestLayout();
        invalidate();
    }

    private void bindCells() {
        for (int i = 0; i < mCells.size(); i++) {
            CellView cell = mCells.get(i);
            // Cells beyond the last photo are emptied; the rest show the filtered version when
            // there is one.
            cell.setImageBitmap(i < mBitmaps.size() ? shownBitmap(i) : null);
            // Radius and turn are applied again so that newly built cells match the current
            // settings.
            cell.setRadius(mRadius);
            cell.setDegree(mRotationDegree);
        }
        invalidate();
    }

    /**
     * Expects i below mBitmaps.size(); a missing or null filtered entry falls back on the photo as
     * handed over.
     */
    private Bitmap shownBitmap(int i) {
        Bitmap filtered = i < mFiltered.size() ? mFiltered.get(i) : null;
        return filtered != null ? filtered : mBitmaps.get(i);
    }

    // ---------------- geometry ----------------

    private int areaWidth() {
        // Before the first layout getWidth returns 0, so the size from setCollageStyle is used
        // instead; getOutputImage relies on this.
        return getWidth() > 0 ? getWidth() : mContainerWidth;
    }

    private int areaHeight() {
        return getHeight() > 0 ? getHeight() : mContainerHeight;
    }

    /**
     * Pixel rectangle of cell i in an area of the given size.
     */
    private Rect cellRect(int i, int width, int height) {
        RectF f = mTemplateCells.get(i);
        // The inner spacing is taken off the right and bottom of every cell, over a span made
        // one spacing larger, so equal fractions give equal photos and the outer margin stays
        // exact on all four sides.
        float spanW = width - 2 * mOuterWidth + mInnerWidth;
        float spanH = height - 2 * mOuterWidth + mInnerWidth;
        // For example, width 1000, outer 20 and inner 10 give a span of 970: the cell from 0 to
        // 0.5 runs from 20 to 495 and the cell from 0.5 to 1 runs from 505 to 980, leaving a 10 px
        // gap between them and 20 px on the right.
        float left = mOuterWidth + f.left * spanW;
        float top = mOuterWidth + f.top * spanH;
        float right = mOuterWidth + f.right * spanW - mInnerWidth;
        float bottom = mOuterWidth + f.bottom * spanH - mInnerWidth;
        int l = Math.round(left);
        int t = Math.round(top);
        // Each edge is rounded on its own, and the cell is kept at least 1 px wide and high even
        // when the spacing is larger than the cell.
        return new Rect(l, t, Math.max(l + 1, Math.round(right)),
                Math.max(t + 1, Math.round(bottom)));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super measures every child, the cells included, by FrameLayout's rules; each cell is
        // then measured again at exactly its cellRect size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < mCells.size(); i++) {
            Rect r = cellRect(i, getMeasuredWidth(), getMeasuredHeight());
            mCells.get(i).measure(MeasureSpec.makeMeasureSpec(r.width(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(r.height(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // super places every child, the cells included, by FrameLayout's rules; the cells are then
        // placed again at the same rectangles onMeasure used.
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < mCells.size(); i++) {
            Rect r = cellRect(i, right - left, bottom - top);
            mCells.get(i).layout(r.left, r.top, r.right, r.bottom);
        }
    }

    /**
     * Changes the spacing: inner is the space between photos and outer the margin around them,
     * both in pixels; -1 keeps the current value. The first argument is the raw bar progress and
     * is not needed for the layout.
     */
    public void Changelayout(int progress, int inner, int outer) {
        // Any negative value, not only -1, leaves the current spacing unchanged.
        if (inner >= 0) {
            mInnerWidth = inner;
        }
        if (outer >= 0) {
            mOuterWidth = outer;
        }
        // Spacing changes the cell rectangles, so a new layout is needed and not just a redraw.
        requestLayout();
        invalidate();
    }

    public float getInnerWidth() {
        return mInnerWidth;
    }

    public float getOuterWidth() {
        return mOuterWidth;
    }

    /**
     * Corner radius of every photo, in pixels.
     */
    public void changeCornerRadius(int radius) {
        // A negative radius becomes 0, which makes CellView draw without clipping.
        mRadius = Math.max(0, radius);
        for (CellView cell : mCells) {
            cell.setRadius(mRadius);
        }
        invalidate();
    }

    public float getRadius() {
        return mRadius;
    }

    /**
     * Turns every photo about its cell's centre by the given degrees, within its cell.
     */
    public void setRotationDegree(int degree) {
        // The cells refit their image matrix to the new angle, so each photo still covers its
        // whole cell.
        mRotationDegree = degree;
        for (CellView cell : mCells) {
            cell.setDegree(degree);
        }
        invalidate();
    }

    public int getRotationDegree() {
        return mRotationDegree;
    }

    // ---------------- background, shadow, frame ----------------

    /**
     * The background behind the photos; the current hue turn is applied to it. Null gives the
     * plain backgroundColor.
     */
    public void setSquareBackground(Drawable drawable) {
        // A null drawable becomes a colour fill of backgroundColor as it stands at this call;
        // changing the field later does not repaint it.
        mSquareBackground = drawable != null ? drawable : new ColorDrawable(backgroundColor);
        applyHue();
        // The hue filter is set before the drawable becomes the background.
        setBackground(mSquareBackground);
        invalidate();
    }

    /**
     * Hue turn of the background, in degrees (-180 to 180); applied by handleImage or the next
     * setSquareBackground.
     */
    public void setHueValue(float hue) {
        mHueValue = hue;
    }

    /**
     * Applies the current hue turn to the current background.
     */
    public void handleImage() {
        applyHue();
        invalidate();
    }

    private void applyHue() {
        // There is nothing to turn before a background has been set.
        if (mSquareBackground == null) {
            return;
        }
        // mutate gives this drawable its own state, so the colour filter does not reach other
        // drawables made from the same resource.
        mSquareBackground = mSquareBackground.mutate();
        mSquareBackground.setColorFilter(SquareView.adjustHue(mHueValue));
    }

    public void setShadow(boolean shadow) {
        // Keeps the last colour given, which is black at first.
        setShadow(shadow, mShadowColor);
    }

    /**
     * Draws a soft shadow of the given colour under every photo.
     */
    public void setShadow(boolean shadow, int color) {
        mShadow = shadow;
        mShadowColor = color;
        invalidate();
    }

    /**
     * Draws the given frame around the collage, over the photos; null removes the frame.
     */
    public void addFrame(TBorderRes res) {
        mFrame = res;
        invalidate();
    }

    private void drawFrame(Canvas canvas, int width, int height) {
        if (mFrame != null) {
            // The frame is drawn over a rectangle of the given size and is also given the screen
            // density.
            mFrame.draw(canvas, new RectF(0, 0, width, height),
                    getResources().getDisplayMetrics().density);
        }
    }

    // ---------------- drawing ----------------

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Shadows are drawn before super.dispatchDraw so they lie under the photos; the selection
        // outline comes after it, over the photos, the frame and the stickers.
        drawShadows(canvas);
        super.dispatchDraw(canvas);
        if (mSelected >= 0 && mSelected < mCells.size()) {
            drawCellOutline(canvas, mCells.get(mSelected), mSelectPaint);
        }
    }

    /**
     * The frame goes over the photos but under the sticker canvas.
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Children draw in order and the sticker canvas is last, so drawing the frame just before
        // it puts the frame over every cell.
        if (child == mStickerCanvasView) {
            drawFrame(canvas, getWidth(), getHeight());
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    private void drawShadows(Canvas canvas) {
        if (!mShadow) {
            return;
        }
        // Blur radius of 6 dp, which is 12 px at density 2; the zero offsets spread the shadow
        // evenly on all sides.
        float blur = 6f * getResources().getDisplayMetrics().density;
        mShadowPaint.setColor(mShadowColor);
        mShadowPaint.setShadowLayer(blur, 0f, 0f, mShadowColor);
        for (CellView cell : mCells) {
            // Empty cells cast no shadow.
            if (cell.getDrawable() != null) {
                drawCellOutline(canvas, cell, mShadowPaint);
            }
        }
    }

    private void drawCellOutline(Canvas canvas, View cell, Paint paint) {
        // Uses the cell's layout bounds in this view's coordinates, so the shape follows the cell
        // rectangle and not the turned photo; the paint decides whether it is a stroke or a filled
        // shadow shape.
        canvas.drawRoundRect(new RectF(cell.getLeft(), cell.getTop(), cell.getRight(),
                cell.getBottom()), mRadius, mRadius, paint);
    }

    /**
     * Renders the background, shadows, photos and frame (not the sticker layer) into a new bitmap
     * size pixels wide, with the height following the area's aspect ratio.
     */
    public Bitmap getOutputImage(int size) {
        int width = areaWidth();
        int height = areaHeight();
        // With neither a view size nor a container size, the area is treated as a square.
        if (width <= 0 || height <= 0) {
            width = size;
            height = size;
        }
        // For example, size 1080 with an 800 x 600 area gives a 1080 x 810 bitmap; the result is
        // always at least 1 px high.
        int outHeight = Math.max(1, Math.round((float) size * height / width));
        Bitmap out = Bitmap.createBitmap(size, outHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // Scaling lets everything below draw in view coordinates: by 1080 / 800 = 1.35 on both
        // axes in that example.
        canvas.scale((float) size / width, (float) outHeight / height);
        // The colour goes down first, so a transparent background drawable shows backgroundColor
        // beneath it.
        canvas.drawColor(backgroundColor);
        if (mSquareBackground != null) {
            // The bounds are restored afterwards so the drawable on screen keeps its own bounds.
            Rect old = new Rect(mSquareBackground.getBounds());
            mSquareBackground.setBounds(0, 0, width, height);
            mSquareBackground.draw(canvas);
            mSquareBackground.setBounds(old);
        }
        drawShadows(canvas);
        for (CellView cell : mCells) {
            // Skips empty cells and cells that have not yet been laid out.
            if (cell.getDrawable() == null || cell.getWidth() <= 0) {
                continue;
            }
            canvas.save();
            canvas.translate(cell.getLeft(), cell.getTop());
            // getMatrix is the cell view's own transform; the photo's turn and crop live in its
            // image matrix, which cell.draw applies.
            canvas.concat(cell.getMatrix());
            // On screen the parent clips each photo to its cell; here it is done by hand.
            canvas.clipRect(0, 0, cell.getWidth(), cell.getHeight());
            // cell.draw also applies CellView's rounded-corner clip.
            cell.draw(canvas);
            canvas.restore();
        }
        // The frame uses the unscaled area size because the canvas is already scaled.
        drawFrame(canvas, width, height);
        return out;
    }

    // ---------------- taps, filters ----------------

    public void setFilterOnClickListener(onFilterClickListener listener) {
        mFilterListener = listener;
    }

    /**
     * index is -1 when the cell has been removed since the tap.
     */
    private void onCellClick(int index) {
        if (index < 0) {
            return;
        }
        CellView cell = mCells.get(index);
        // A pending swap takes priority: a tap on another cell swaps the two, a tap on the marked
        // cell only cancels, and either way the selection is left as it was.
        if (mSwapFrom >= 0) {
            if (mSwapFrom != index) {
                swap(mSwapFrom, index);
            }
            mSwapFrom = -1;
        } else if (mSelected == index) {
            // Tapping the selected cell again deselects it and closes the filter bar.
            mSelected = -1;
            if (mFilterListener != null) {
                mFilterListener.removeFilterBar(null);
            }
        } else {
            mSelected = index;
            if (mFilterListener != null) {
                mFilterListener.addFilterBar(null);
            }
        }
        // The item listener hears every tap, whichever branch ran.
        if (mItemlistener != null) {
            mItemlistener.ItemClick(cell, "");
        }
        invalidate();
    }

    private boolean onCellLongClick(int index) {
        // Only cells that hold a photo can be marked.
        if (index < 0 || index >= mBitmaps.size()) {
            return false;
        }
        mSwapFrom = index;
        if (mItemLonglistener != null) {
            mItemLonglistener.ItemLongClick(mCells.get(index), index, "");
        }
        // Returning true consumes the long press, so no click follows it on release.
        return true;
    }

    private void swap(int a, int b) {
        // A swap involving an empty cell is ignored.
        if (a >= mBitmaps.size() || b >= mBitmaps.size()) {
            return;
        }
        Collections.swap(mBitmaps, a, b);
        // mFiltered is swapped too, so each filtered version stays with its photo; mSelected is
        // not moved and keeps pointing at the same cell.
        Collections.swap(mFiltered, a, b);
        bindCells();
    }

    /**
     * Drops the selection and a pending swap.
     */
    public void resetPopupWindow() {
        mSelected = -1;
        mSwapFrom = -1;
        invalidate();
    }

    /**
     * Filters the selected photo, or every photo when none is selected, always starting from the
     * photo as handed over. The result arrives asynchronously.
     */
    public void setFilter(GPUFilterRes res) {
        // A selection on a cell without a photo is treated as no selection.
        if (mSelected >= 0 && mSelected < mBitmaps.size()) {
            filterCell(mSelected, res);
        } else {
            for (int i = 0; i < mBitmaps.size(); i++) {
                filterCell(i, res);
            }
        }
    }

    private void filterCell(final int index, GPUFilterRes res) {
        // The source is always the photo as handed over, so a new filter replaces the old one
        // instead of stacking on it.
        final Bitmap src = mBitmaps.get(index);
        if (src == null || src.isRecycled()) {
            return;
        }
        AsyncSizeProcess.executeAsyncFilter(getContext(), src, res, null, null,
                new OnPostFilteredListener() {
                    @Override
                    public void postFiltered(Bitmap result) {
                        // The photos may have been swapped or replaced meanwhile: the result only
                        // goes where its source still is.
                        int pos = mBitmaps.indexOf(src);
                        if (pos < 0 || result == null) {
                            return;
                        }
                        Bitmap old = mFiltered.get(pos);
                        // A result that is the source itself means nothing changed, so the entry
                        // goes back to null and the cell shows the photo as handed over.
                        mFiltered.set(pos, result == src ? null : result);
                        if (pos < mCells.size()) {
                            // The cell gets its new bitmap before the old filtered one is recycled
                            // below, so it never draws a recycled bitmap.
                            mCells.get(pos).setImageBitmap(shownBitmap(pos));
                        }
                        if (old != null && old != result && !old.isRecycled()) {
                            old.recycle();
                        }
                    }
                });
    }

    private void clearFiltered() {
        // Each cell showing a filtered bitmap is emptied before that bitmap is recycled;
        // setBitmapList binds the cells again afterwards.
        for (int i = 0; i < mFiltered.size(); i++) {
            Bitmap b = mFiltered.get(i);
            if (b != null && !b.isRecycled()) {
                if (i < mCells.size()) {
                    mCells.get(i).setImageBitmap(null);
                }
                b.recycle();
            }
        }
        // Leaves mFiltered empty; setBitmapList then refills it with nulls.
        mFiltered.clear();
    }

    public StickerCanvasView getStickerCanvasView() {
        return mStickerCanvasView;
    }

    /**
     * One photo, cropped to fill its cell (also when turned), with rounded corners.
     */
    private class CellView extends ImageView {
        /**
         * Path reused on every draw to clip the rounded corners.
         */
        private final Path mClip = new Path();
        private float mCellRadius;
        private int mDegree;

        CellView(Context context) {
            super(context);
            // The MATRIX scale type makes the ImageView use the matrix that fit sets instead of
            // its own scaling.
            setScaleType(ScaleType.MATRIX);
        }

        @Override
        public void setImageBitmap(Bitmap bm) {
            super.setImageBitmap(bm);
            // fit runs on every new bitmap, every frame change and every turn, since the crop
            // depends on all three.
            fit();
        }

        @Override
        protected boolean setFrame(int l, int t, int r, int b) {
            boolean changed = super.setFrame(l, t, r, b);
            fit();
            return changed;
        }

        void setDegree(int degree) {
            mDegree = degree;
            fit();
        }

        /**
         * Centre crop of the turned photo: the cell, turned back, lies inside it.
         */
        private void fit() {
            Drawable d = getDrawable();
            // Without a bitmap, a size or intrinsic dimensions there is nothing to fit; the next
            // setFrame or setImageBitmap tries again.
            if (d == null || getWidth() <= 0 || getHeight() <= 0 || d.getIntrinsicWidth() <= 0
                    || d.getIntrinsicHeight() <= 0) {
                return;
            }
            double a = Math.toRadians(mDegree);
            float cos = (float) Math.abs(Math.cos(a));
            float sin = (float) Math.abs(Math.sin(a));
            // w and h are the bounding box of the cell turned by the angle, and a photo covering
            // that box covers the cell at any turn. For example, a 100 x 100 cell at 45 degrees
            // gives about 141 x 141, so a 200 x 100 photo is scaled by max(0.71, 1.41) = 1.41 to
            // about 283 x 141.
            float w = getWidth() * cos + getHeight() * sin;
            float h = getWidth() * sin + getHeight() * cos;
            float dw = d.getIntrinsicWidth();
            float dh = d.getIntrinsicHeight();
            float s = Math.max(w / dw, h / dh);
            Matrix m = new Matrix();
            // The photo is scaled first, then its centre is moved to the origin, turned there and
            // moved to the cell's centre, so the turn is about the centre.
            m.setScale(s, s);
            m.postTranslate(-dw * s / 2f, -dh * s / 2f);
            m.postRotate(mDegree);
            m.postTranslate(getWidth() / 2f, getHeight() / 2f);
            setImageMatrix(m);
        }

        void setRadius(float radius) {
            mCellRadius = radius;
            invalidate();
        }

        @Override
        public void draw(Canvas canvas) {
            // Without a radius no clip path is needed.
            if (mCellRadius <= 0f) {
                super.draw(canvas);
                return;
            }
            mClip.reset();
            mClip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), mCellRadius, mCellRadius,
                    Path.Direction.CW);
            // The save count taken here brings the canvas back to its state before the clip.
            int save = canvas.save();
            canvas.clipPath(mClip);
            super.draw(canvas);
            canvas.restoreToCount(save);
        }
    }

    public static interface OnItemClickListener {
        /**
         * A photo was tapped.
         */
        public void ItemClick(View view, String filterName);
    }

    public static interface OnItemLongClickListener {
        /**
         * A photo was long-pressed and is marked for swapping.
         */
        public void ItemLongClick(View view, int index, String fileName);
    }

    public static interface onFilterClickListener {
        /**
         * A photo was selected: the filter bar should open.
         */
        public void addFilterBar(RelativeLayout layout);

        /**
         * The selection was dropped: the filter bar should close.
         */
        public void removeFilterBar(RelativeLayout layout);
    }
}
