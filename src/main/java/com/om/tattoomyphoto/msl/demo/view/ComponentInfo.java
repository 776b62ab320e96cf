/*
 * A state holder for one sticker. Every field has a matching getter and setter that only store or
 * return the value, with no checks, so callers must keep any range rule themselves. Fields that
 * were never set keep Java's defaults: 0, false or null.
 */
package com.om.tattoomyphoto.msl.demo.view;

import android.graphics.Bitmap;

/**
 * The state of one sticker: position, size, rotation, picture, colour, hue, opacity and mesh.
 */
public class ComponentInfo {
    /**
     * Position and rotation are floats, so fractional placement is kept, while WIDTH and HEIGHT
     * are ints and a fractional size must be rounded or cut before it is stored.
     */
    private float POS_X;
    private float POS_Y;
    private int WIDTH;
    private int HEIGHT;
    private float ROTATION;
    private String RES_ID;
    /**
     * Stored by reference: the Bitmap handed in is the same object getBITMAP returns, so recycling
     * it elsewhere affects this state too.
     */
    private Bitmap BITMAP;
    private String COLORTYPE;
    private String TYPE;
    private int STC_OPACITY;
    private int STC_COLOR;
    private String STKR_PATH;
    private int STC_HUE;
    /**
     * The array is not copied on set or get, so edits to the returned array change the stored mesh
     * directly.
     */
    private float[] MeshArray;
    private String FIELD_TWO;
    private float mScaleFactor;
    private float MeshMargin;
    /**
     * Defaults to false, so a sticker counts as not black until setColorBlackIs(true) is called.
     */
    private boolean colorBlackIs;

    public float getPOS_X() {
        return POS_X;
    }

    public void setPOS_X(float pos_x) {
        this.POS_X = pos_x;
    }

    public float getPOS_Y() {
        return POS_Y;
    }

    public void setPOS_Y(float pos_y) {
        this.POS_Y = pos_y;
    }

    public int getWIDTH() {
        return WIDTH;
    }

    public void setWIDTH(int width) {
        this.WIDTH = width;
    }

    public int getHEIGHT() {
        return HEIGHT;
    }

    public void setHEIGHT(int height) {
        this.HEIGHT = height;
    }

    public float getROTATION() {
        return ROTATION;
    }

    public void setROTATION(float rotation) {
        this.ROTATION = rotation;
    }

    public String getRES_ID() {
        return RES_ID;
    }

    public void setRES_ID(String res_id) {
        this.RES_ID = res_id;
    }

    public Bitmap getBITMAP() {
        return BITMAP;
    }

    public void setBITMAP(Bitmap bitmap) {
        this.BITMAP = bitmap;
    }

    public String getCOLORTYPE() {
        return COLORTYPE;
    }

    public void setCOLORTYPE(String colortype) {
        this.COLORTYPE = colortype;
    }

    public String getTYPE() {
        return TYPE;
    }

    public void setTYPE(String type) {
        this.TYPE = type;
    }

    public int getSTC_OPACITY() {
        return STC_OPACITY;
    }

    public void setSTC_OPACITY(int stc_opacity) {
        this.STC_OPACITY = stc_opacity;
    }

    public int getSTC_COLOR() {
        return STC_COLOR;
    }

    public void setSTC_COLOR(int stc_color) {
        this.STC_COLOR = stc_color;
    }

    public String getSTKR_PATH() {
        return STKR_PATH;
    }

    public void setSTKR_PATH(String stkr_path) {
        this.STKR_PATH = stkr_path;
    }

    public int getSTC_HUE() {
        return STC_HUE;
    }

    public void setSTC_HUE(int stc_hue) {
        this.STC_HUE = stc_hue;
    }

    public float[] getMeshArray() {
        return MeshArray;
    }

    public void setMeshArray(float[] meshArray) {
        this.MeshArray = meshArray;
    }

    public String getFIELD_TWO() {
        return FIELD_TWO;
    }

    public void setFIELD_TWO(String field_two) {
        this.FIELD_TWO = field_two;
    }

    public float getmScaleFactor() {
        return mScaleFactor;
    }

    public void setmScaleFactor(float mScaleFactor) {
        this.mScaleFactor = mScaleFactor;
    }

    public float getMeshMargin() {
        return MeshMargin;
    }

    public void setMeshMargin(float meshMargin) {
        this.MeshMargin = meshMargin;
    }

    /** Whether the sticker was created "black", so that a copy recolours the same way. */
    public boolean getColorBlackIs() {
        return colorBlackIs;
    }

    public void setColorBlackIs(boolean colorBlackIs) {
        this.colorBlackIs = colorBlackIs;
    }
}
