/*
 * Small working replacement for an outside library that can't be had here: a picture border
 * made of eight pieces (four edges, four corners) with inner insets.
 */
package com.sg.lib.border;

import android.content.Context;

import org.aurona.lib.resource.WBImageRes;

/**
 * Describes a border: the image paths of its four edges and four corners (located by
 * getResType; ASSET = under assets/) and the insets innerPx/innerPy (left/top) and
 * innerPx2/innerPy2 (right/bottom) by which the picture sits inside the frame. The pieces are
 * drawn by the views that take a TBorderRes.
 */
public class TBorderRes extends WBImageRes {

    private EResType resType;
    private String leftUri;
    private String rightUri;
    private String topUri;
    private String bottomUri;
    private String leftTopCornorUri;
    private String rightTopCornorUri;
    private String leftBottomCornorUri;
    private String rightBottomCornorUri;
    private int innerPx;
    private int innerPy;
    private int innerPx2;
    private int innerPy2;

    public TBorderRes(Context context) {
        setContext(context);
    }

    public EResType getResType() {
        return resType;
    }

    public void setResType(EResType resType) {
        this.resType = resType;
    }

    public String getLeftUri() {
        return leftUri;
    }

    public void setLeftUri(String leftUri) {
        this.leftUri = leftUri;
    }

    public String getRightUri() {
        return rightUri;
    }

    public void setRightUri(String rightUri) {
        this.rightUri = rightUri;
    }

    public String getTopUri() {
        return topUri;
    }

    public void setTopUri(String topUri) {
        this.topUri = topUri;
    }

    public String getBottomUri() {
        return bottomUri;
    }

    public void setBottomUri(String bottomUri) {
        this.bottomUri = bottomUri;
    }

    public String getLeftTopCornorUri() {
        return leftTopCornorUri;
    }

    public void setLeftTopCornorUri(String leftTopCornorUri) {
        this.leftTopCornorUri = leftTopCornorUri;
    }

    public String getRightTopCornorUri() {
        return rightTopCornorUri;
    }

    public void setRightTopCornorUri(String rightTopCornorUri) {
        this.rightTopCornorUri = rightTopCornorUri;
    }

    public String getLeftBottomCornorUri() {
        return leftBottomCornorUri;
    }

    public void setLeftBottomCornorUri(String leftBottomCornorUri) {
        this.leftBottomCornorUri = leftBottomCornorUri;
    }

    public String getRightBottomCornorUri() {
        return rightBottomCornorUri;
    }

    public void setRightBottomCornorUri(String rightBottomCornorUri) {
        this.rightBottomCornorUri = rightBottomCornorUri;
    }

    public int getInnerPx() {
        return innerPx;
    }

    public void setInnerPx(int innerPx) {
        this.innerPx = innerPx;
    }

    public int getInnerPy() {
        return innerPy;
    }

    public void setInnerPy(int innerPy) {
        this.innerPy = innerPy;
    }

    public int getInnerPx2() {
        return innerPx2;
    }

    public void setInnerPx2(int innerPx2) {
        this.innerPx2 = innerPx2;
    }

    public int getInnerPy2() {
        return innerPy2;
    }

    public void setInnerPy2(int innerPy2) {
        this.innerPy2 = innerPy2;
    }
}
