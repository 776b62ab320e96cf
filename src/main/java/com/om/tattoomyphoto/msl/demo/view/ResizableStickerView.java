/*
 * Applies a sticker's placement and look from a ComponentInfo in setComponentInfo, and
 * getComponentInfo builds a fresh snapshot from the view's current state plus fields carried over
 * from that stored info. The drag, rotate and scale gestures change the view's own X, Y, rotation
 * and layout size directly. Each gesture reports its down, move and up phases to the
 * TouchEventListener when one is set. The handles show only while the border is on and edit mode
 * is off. The caller must keep parentScale in step with the photo's zoom, because the drag divides
 * finger movement by it.
 */
package com.om.tattoomyphoto.msl.demo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.om.tattoomyphoto.R;

/**
 * One sticker on the photo: an ImageStretchingView filling it, a border around the mesh, and
 * corner handles to delete (top-left), rotate (top-right), scale (bottom-right) and duplicate
 * (bottom-left). It is meant for a FrameLayout, whose layout params it carries.
 */
public class ResizableStickerView extends RelativeLayout {

    /**
     * This view calls only the down, move and up, rotate, scale, delete and duplicate callbacks,
     * each only when a listener is set.
     */
    public interface TouchEventListener {
        void onTouchDown(View view);

        void onTouchMove(View view);

        void onTouchUp(View view);

        void onDelete();

        void onCenterXY(View view);

        void onCenterX(View view);

        void onCenterY(View view);

        void onOtherXY(View view);

        void onRotateDown(View view);

        void onRotateMove(View view);

        void onRotateUp(View view);

        void onScaleDown(View view);

        void onScaleMove(View view);

        void onScaleUp(View view);

        byte[] getResBytes(Context context, String resId);

        void onDuplicate(View view);
    }

    private final ImageStretchingView main_iv;
    private final View border_iv;
    /**
     * The index order is delete, rotate, scale, duplicate, as built in the constructor, and the
     * click and touch listeners are attached by index, so reordering the array rewires them.
     */
    private final ImageView[] handles;
    /**
     * Twice the mesh margin; it also bounds scaling, since neither side may shrink below two
     * handles.
     */
    private final int handleSize;
    private TouchEventListener listener;
    /**
     * Kept from setComponentInfo so getComponentInfo can copy the resource id, bitmap, type, path
     * and FIELD_TWO; it is null until then.
     */
    private ComponentInfo info;
    private String colorType = "colored";
    private String lockStatus = "UNLOCKED";
    private boolean colorBlackIs = false;
    private boolean borderVisible = false;
    private boolean editClick = false;
    private int color = Color.WHITE;
    private int hueProg = 1;
    private int alphaProg = 255;
    /**
     * The photo's zoom as set by the caller; the drag divides raw finger movement by it.
     */
    private float parentScale = 1;
    private float scaleFactor = 1;
    private int mainWidth, mainHeight;
    /**
     * Snapshots taken at ACTION_DOWN; each move is computed from these rather than added step by
     * step, so small errors don't pile up over a gesture.
     */
    private float downRawX, downRawY, downX, downY, downAngle, downRotation, downDistance;
    private int downWidth, downHeight;

    private final OnTouchListener dragListener = (view, event) -> {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The border goes on first, so the values the editor loads are written back here.
                setBorderVisibility(true);
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                // Example: with parentScale 2, a finger moving 100 raw pixels moves the sticker 50
                // pixels in its parent.
                downX = getX();
                downY = getY();
                if (listener != null)
                    listener.onTouchDown(this);
                break;
            case MotionEvent.ACTION_MOVE:
                // While the photo is zoomed by parentScale, a finger's move is that much larger.
                setX(downX + (event.getRawX() - downRawX) / parentScale);
                setY(downY + (event.getRawY() - downRawY) / parentScale);
                if (listener != null)
                    listener.onTouchMove(this);
                break;
            case MotionEvent.ACTION_UP:
                if (listener != null)
                    listener.onTouchUp(this);
                break;
        }
        // Returning true for the down event is what keeps the move and up events coming to this
        // listener.
        return true;
    };

    public ResizableStickerView(Context context) {
        super(context);
        // The mesh margin sets the handle size, the border's inset and its stroke width.
        float meshMargin = getResources().getDimension(R.dimen.mesh_margin);
        handleSize = (int) (meshMargin * 2);
        main_iv = new ImageStretchingView(context);
        addView(main_iv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        GradientDrawable border = new GradientDrawable();
        // For example, a 16 px margin gives a 2 px stroke; small margins still get 1 px.
        border.setStroke(Math.max(1, (int) (meshMargin / 8)), Color.WHITE);
        border_iv = new View(context);
        border_iv.setBackground(border);
        LayoutParams borderParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Each handle spans 0 to twice the margin from its corner, so inset by one margin the
        // border's corners fall at the handles' centres.
        borderParams.setMargins((int) meshMargin, (int) meshMargin, (int) meshMargin, (int) meshMargin);
        addView(border_iv, borderParams);

        // The handles are added last, so they draw over the image and border and receive touches
        // before them.
        handles = new ImageView[]{
                addHandle(R.drawable.sticker_delete, ALIGN_PARENT_LEFT, ALIGN_PARENT_TOP),
                addHandle(R.drawable.sticker_rotate, ALIGN_PARENT_RIGHT, ALIGN_PARENT_TOP),
                addHandle(R.drawable.sticker_scale, ALIGN_PARENT_RIGHT, ALIGN_PARENT_BOTTOM),
                addHandle(R.drawable.sticker_duplicate, ALIGN_PARENT_LEFT, ALIGN_PARENT_BOTTOM)};
        // The view removes itself from its parent before notifying the listener; getParent must be
        // a ViewGroup here, so the sticker has to be attached.
        handles[0].setOnClickListener(v -> {
            ((ViewGroup) getParent()).removeView(this);
            if (listener != null)
                listener.onDelete();
        });
        handles[1].setOnTouchListener(this::onRotateTouch);
        handles[2].setOnTouchListener(this::onScaleTouch);
        handles[3].setOnClickListener(v -> {
            if (listener != null)
                listener.onDuplicate(this);
        });
        // A new sticker starts with its border and handles hidden and with dragging on.
        setBorderVisibility(false);
        setDefaultTouchListener(true);
    }

    private ImageView addHandle(int drawable, int horizontalRule, int verticalRule) {
        ImageView handle = new ImageView(getContext());
        handle.setImageResource(drawable);
        LayoutParams params = new LayoutParams(handleSize, handleSize);
        params.addRule(horizontalRule);
        params.addRule(verticalRule);
        addView(handle, params);
        return handle;
    }

    /** The sticker's centre on the screen, with its parent's place. */
    private float[] centreOnScreen() {
        // Adds the parent's screen position to the sticker's X and Y and its half size; rotating
        // about the default centre pivot leaves that centre where it is.
        int[] location = new int[2];
        ((View) getParent()).getLocationOnScreen(location);
        return new float[]{location[0] + getX() + getWidth() / 2f, location[1] + getY() + getHeight() / 2f};
    }

    private boolean onRotateTouch(View view, MotionEvent event) {
        float[] centre = centreOnScreen();
        // Screen y grows downward, so angles grow clockwise, as View rotation does; moving the
        // finger from right of the centre (0°) to below it (90°) adds 90° of rotation.
        float angle = (float) Math.toDegrees(Math.atan2(event.getRawY() - centre[1], event.getRawX() - centre[0]));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downAngle = angle;
                downRotation = getRotation();
                if (listener != null)
                    listener.onRotateDown(this);
                break;
            case MotionEvent.ACTION_MOVE:
                // Crossing the left side makes the atan2 difference jump by 360, which gives the
                // same visible angle.
                setRotation(downRotation + angle - downAngle);
                if (listener != null)
                    listener.onRotateMove(this);
                break;
            case MotionEvent.ACTION_UP:
                if (listener != null)
                    listener.onRotateUp(this);
                break;
        }
        return true;
    }

    private boolean onScaleTouch(View view, MotionEvent event) {
        float[] centre = centreOnScreen();
        float distance = (float) Math.hypot(event.getRawX() - centre[0], event.getRawY() - centre[1]);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Kept at 1 or more so that the division in the move branch never divides by zero.
                downDistance = Math.max(1, distance);
                // These must be explicit pixel sizes, which setComponentInfo ensures by setting
                // fixed FrameLayout params.
                downWidth = getLayoutParams().width;
                downHeight = getLayoutParams().height;
                if (listener != null)
                    listener.onScaleDown(this);
                break;
            case MotionEvent.ACTION_MOVE:
                // The size follows the finger's distance from the centre, which stays in place.
                float scale = distance / downDistance;
                // Example: downDistance 100, finger now at 150, downWidth 200, so the width
                // becomes 300; sizes smaller than two handles are raised to that.
                int width = Math.max(handleSize * 2, Math.round(downWidth * scale));
                int height = Math.max(handleSize * 2, Math.round(downHeight * scale));
                ViewGroup.LayoutParams params = getLayoutParams();
                // The centre is read from the old size before the params change; X and Y are then
                // set so the same centre holds.
                float centreX = getX() + params.width / 2f;
                float centreY = getY() + params.height / 2f;
                params.width = width;
                params.height = height;
                setLayoutParams(params);
                setX(centreX - width / 2f);
                setY(centreY - height / 2f);
                // The mesh is resized to match the new view size, then redrawn.
                main_iv.adjustMesh(width, height);
                main_iv.invalidate();
                if (listener != null)
                    listener.onScaleMove(this);
                break;
            case MotionEvent.ACTION_UP:
                if (listener != null)
                    listener.onScaleUp(this);
                break;
        }
        return true;
    }

    public void setOnTouchCallbackListener(TouchEventListener listener) {
        this.listener = listener;
    }

    public void setMainLayoutWH(int width, int height) {
        mainWidth = width;
        mainHeight = height;
    }

    /**
     * Places the sticker as the info says. A new sticker builds its mesh from its size; otherwise
     * (a duplicate) it takes the info's mesh, keeping the original's warp.
     */
    public void setComponentInfo(ComponentInfo componentInfo, boolean isNew) {
        info = componentInfo;
        colorType = componentInfo.getCOLORTYPE();
        // A new sticker takes the flag from its colour type being "black"; a duplicate copies the
        // original's flag.
        colorBlackIs = isNew ? "black".equals(colorType) : componentInfo.getColorBlackIs();
        color = componentInfo.getSTC_COLOR();
        hueProg = componentInfo.getSTC_HUE();
        scaleFactor = componentInfo.getmScaleFactor();
        // FrameLayout params with fixed pixel sizes, which the scale handle reads and resizes.
        setLayoutParams(new FrameLayout.LayoutParams(componentInfo.getWIDTH(), componentInfo.getHEIGHT()));
        setX(componentInfo.getPOS_X());
        setY(componentInfo.getPOS_Y());
        setRotation(componentInfo.getROTATION());
        main_iv.setMeshMargin(componentInfo.getMeshMargin());
        main_iv.setScaleFactor(scaleFactor);
        Bitmap bitmap = componentInfo.getBITMAP();
        // With no bitmap given, the drawable whose name is RES_ID is decoded from the app's
        // resources.
        if (bitmap == null)
            bitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(
                    componentInfo.getRES_ID(), "drawable", getContext().getPackageName()));
        main_iv.setImageBitmap(bitmap, componentInfo.getWIDTH(), componentInfo.getHEIGHT(), colorBlackIs);
        if (!isNew)
            main_iv.setMeshArray(componentInfo.getMeshArray());
        // Applying opacity through setAlphaProg also stores alphaProg, which getComponentInfo
        // reads back.
        setAlphaProg(componentInfo.getSTC_OPACITY());
    }

    public ComponentInfo getComponentInfo() {
        // setComponentInfo must have run first, since several fields come from info.
        ComponentInfo current = new ComponentInfo();
        current.setPOS_X(getX());
        current.setPOS_Y(getY());
        current.setWIDTH(getLayoutParams().width);
        current.setHEIGHT(getLayoutParams().height);
        current.setROTATION(getRotation());
        current.setRES_ID(info.getRES_ID());
        current.setBITMAP(info.getBITMAP());
        current.setCOLORTYPE(colorType);
        current.setTYPE(info.getTYPE());
        current.setSTC_OPACITY(alphaProg);
        current.setSTC_COLOR(color);
        current.setSTKR_PATH(info.getSTKR_PATH());
        current.setSTC_HUE(hueProg);
        // The mesh array is cloned, so the snapshot doesn't share the view's top-level array.
        current.setMeshArray(main_iv.getMeshArray().clone());
        current.setFIELD_TWO(info.getFIELD_TWO());
        current.setmScaleFactor(scaleFactor);
        current.setMeshMargin(main_iv.getMeshMargin());
        current.setColorBlackIs(colorBlackIs);
        return current;
    }

    private void updateHandles() {
        // Edit mode hides the handles even while the border shows.
        int visibility = borderVisible && !editClick ? VISIBLE : GONE;
        for (ImageView handle : handles)
            handle.setVisibility(visibility);
    }

    public void setBorderVisibility(boolean visible) {
        borderVisible = visible;
        border_iv.setVisibility(visible ? VISIBLE : GONE);
        updateHandles();
    }

    public boolean getBorderVisbilty() {
        return borderVisible;
    }

    public void setEditClickIs(boolean editClick) {
        this.editClick = editClick;
        updateHandles();
    }

    public boolean getEditClickIs() {
        return editClick;
    }

    /** Edit mode: true hides the handles, leaving the anchors to warp the picture. */
    public void setEnableButtons(boolean hideButtons) {
        setEditClickIs(hideButtons);
    }

    public void setDrawCircleEnable(boolean enable) {
        main_iv.setDrawCircleEnable(enable);
        main_iv.invalidate();
    }

    public float getmScaleFactor() {
        return scaleFactor;
    }

    /**
     * While the photo is zoomed by f, the handles and anchors are divided by f so that they keep
     * their size on the screen; 1 / f undoes it.
     */
    public void updateStickerOnParentScale(float f, boolean redraw) {
        // Scales divide what is already there, so f followed by 1 / f restores them; for example a
        // handle at scale 1 becomes 0.5 for f = 2.
        for (ImageView handle : handles) {
            handle.setScaleX(handle.getScaleX() / f);
            handle.setScaleY(handle.getScaleY() / f);
        }
        main_iv.setAnchorRadius(main_iv.getAnchorRadius() / f);
        main_iv.invalidate();
    }

    public void setParentScale(float parentScale) {
        this.parentScale = parentScale;
    }

    public float getParentScale() {
        return parentScale;
    }

    public void setColor(int color) {
        this.color = color;
        main_iv.setImageColor(color);
    }

    public int getColor() {
        return color;
    }

    public void setColorType(String colorType) {
        this.colorType = colorType;
    }

    public String getColorType() {
        return colorType;
    }

    public void setAlphaProg(int alphaProg) {
        this.alphaProg = alphaProg;
        main_iv.setImageOpacity(alphaProg);
    }

    public int getAlphaProg() {
        return alphaProg;
    }

    public void setHueProg(int hueProg) {
        this.hueProg = hueProg;
        main_iv.setImageHueColor(hueProg);
    }

    public int getHueProg() {
        return hueProg;
    }

    /** Whether the sticker was created "black": its colour then shows through its alpha. */
    public boolean getColorBlackIs() {
        return colorBlackIs;
    }

    public void setLockUnlockStatus(String status) {
        lockStatus = status;
    }

    public String getLockUnlockStatus() {
        return lockStatus;
    }

    /** Turns the drag that moves the sticker on or off. */
    public void setDefaultTouchListener(boolean enable) {
        // Passing null removes the touch listener, so the sticker no longer moves with the finger.
        setOnTouchListener(enable ? dragListener : null);
    }

    /**
     * These nudges move the sticker one pixel in its parent's coordinates, ignoring parentScale.
     */
    public void incrX() {
        setX(getX() + 1);
    }

    public void decX() {
        setX(getX() - 1);
    }

    public void incrY() {
        setY(getY() + 1);
    }

    public void decY() {
        setY(getY() - 1);
    }
}
