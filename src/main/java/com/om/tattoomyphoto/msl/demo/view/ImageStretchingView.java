/*
 * Displays a bitmap through a 32 by 32 cell warp mesh that the user can bend by dragging anchor
 * vertices. setImageBitmap builds the vertex grid once and picks the anchor vertices from it.
 * onDraw renders the bitmap through the mesh, optionally tinted, and can overlay the anchors with
 * lines joining them. On a drag, onTouchEvent moves the mesh with a sine falloff from the grabbed
 * anchor, shifts it back to one margin from the top-left, resizes the parent RelativeLayout to the
 * mesh bounds and moves the parent to compensate. meshArray is the state shared by drawing,
 * hit-testing and the public translate, scale and stretch helpers.
 */
package com.om.tattoomyphoto.msl.demo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.om.tattoomyphoto.R;

import java.util.Arrays;

public class ImageStretchingView extends AppCompatImageView {
    /**
     * Reference point of the current drag, in view coordinates; ACTION_MOVE measures distanceX and
     * distanceY from it.
     */
    float touchX = 0;
    float touchY = 0;
    /**
     * anchorColumn and anchorRow describe a 2 by 2 cell grid whose 3 by 3 vertices are used in
     * setupMesh to select anchor vertices from the full mesh.
     */
    private int anchorColumn = 2;
    /**
     * Pairs of indices into meshArray, x index then y index, per anchor; onDraw and createRegion
     * step through it two at a time, and drawAnchorJoiningLines reads its first 18 entries.
     */
    public int[] anchorIndexArray = null;
    private float anchorRadius = 1;
    private int anchorRow = 2;
    /**
     * x index in meshArray of the anchor being dragged, or -1 when the touch hit no anchor or
     * anchors are hidden.
     */
    int currentIndex = -1;
    /**
     * Last drag step after mapping through the view's matrix; setPhaseValue1 reads these fields
     * directly instead of taking them as arguments.
     */
    float distanceX = 0f;
    float distanceY = 0f;
    /**
     * Gates both the anchor overlay in onDraw and anchor hit-testing in onTouchEvent, so with it
     * off every touch is declined.
     */
    private boolean drawCircleEnable = false;
    private float mScaleFactor = 1.f;
    /**
     * Interleaved x, y vertex positions, row by row: 33 * 33 = 1089 vertices, 2178 floats; null
     * until setImageBitmap runs.
     */
    private float[] meshArray = null;
    /**
     * Cells per column and per row; the mesh has one more vertex than cells in each direction.
     */
    private int meshHeight = 32;
    /**
     * Inset kept between the mesh bounds and the view's edges on every side after a drag.
     */
    private float meshMargin = 1;
    private int meshWidth = 32;
    private float[] originalMeshArray;
    Paint paint;
    private int defaultWidth;
    private int defaultHeight;

    /**
     * Paint for the bitmap, carrying opacity and any colour filter; paint draws the green anchor
     * overlay.
     */
    Paint mPaint;
    /**
     * Per-vertex colours given to drawBitmapMesh, which multiplies them with the bitmap's colours;
     * null means no vertex tint.
     */
    int[] colorsArr = null;
    private Bitmap mBitmap;
    int color;
    boolean onlyBlack= false;

    public ImageStretchingView(Context context) {
        super(context);
        // Both values come from dimension resources, so they are in pixels.
        this.anchorRadius = context.getResources().getDimension(R.dimen.anchor_radius);
        this.meshMargin = context.getResources().getDimension(R.dimen.mesh_margin);
        this.mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.mPaint.setAntiAlias(true);
        this.mPaint.setDither(true);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setAntiAlias(true);
        this.paint.setColor(Color.GREEN);
    }
    /**
     * Must run before the view draws or handles touches, because onDraw and onTouchEvent read
     * mBitmap and meshArray. A second call swaps the bitmap but keeps the old mesh, since
     * setupMesh builds it only while meshArray is null.
     */
    public void setImageBitmap(Bitmap bitmap, int width, int height,boolean onlyBlack) {
        this.onlyBlack = onlyBlack;
        this.defaultWidth = width;
        this.defaultHeight = height;
        this.mBitmap = bitmap;
        setupMesh(this.defaultWidth, this.defaultHeight, this.meshMargin, this.meshMargin);
    }


    public void setImageOpacity(int opacity){
        // Paint alpha runs from 0, fully transparent, to 255, opaque.
        this.mPaint.setAlpha(opacity);
        invalidate();
    }
    public void setImageColor(int color){
        this.color = color;
        // The tint here uses vertex colours, so any hue filter from setImageHueColor is removed
        // first to avoid applying both.
        this.mPaint.setColorFilter(null);
        int colorSize = (this.meshWidth + 1) * (this.meshHeight + 1) * 2;
        int[] colorarr = new int[colorSize];
        for (int i = 0; i < colorarr.length; i++) {
            colorarr[i] = color;
        }
        this.colorsArr = colorarr;
        invalidate();
    }
    public void setImageHueColor(int color){
        this.colorsArr = null;
        ColorFilterGenerator colorFilterGenerator = new ColorFilterGenerator();

        this.mPaint.setColorFilter(colorFilterGenerator.adjustHue(color));
        invalidate();
    }

    private void setupMesh(int bitmap_width, int bitmap_height, float mMeshMarginWidth, float mMeshMarginHeight) {
        // The mesh is built once, with the same margin that dragging and scaling use.
        if (this.meshArray == null) {
            // For example a width of 640 with a 10 pixel margin gives 620, so x coordinates run
            // from 10 to 630.
            float meshContentWidth = bitmap_width - (mMeshMarginWidth * 2);
            float meshContentHeight = bitmap_height - (mMeshMarginHeight * 2);
            this.meshArray = getMeshArray(this.meshWidth, this.meshHeight, meshContentWidth, meshContentHeight, mMeshMarginWidth, mMeshMarginHeight);
            // This is the same array object, not a copy, so it shares every later edit to
            // meshArray.
            this.originalMeshArray = this.meshArray;
            // The 2 by 2 grid's vertices sit at fractions 0, 1/2 and 1 of the content size, the
            // same positions as columns and rows 0, 16 and 32 of the full grid; multiplying and
            // dividing by powers of two keeps the float values equal.
            this.anchorIndexArray = ImageUtils.getIndexOfMeshArray(this.originalMeshArray, getMeshArray(this.anchorRow, this.anchorColumn, meshContentWidth, meshContentHeight, mMeshMarginWidth, mMeshMarginHeight));
        }
    }

    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A pending colour from setImageColor becomes a SRC_IN filter, which paints every visible
        // bitmap pixel in that colour while keeping the bitmap's alpha. Clearing colorsArr stops
        // it being applied again as vertex colours, so this runs once per new colour.
        if (onlyBlack && colorsArr != null){
            this.mPaint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            colorsArr = null;
        }


        // meshArray holds (meshWidth + 1) * (meshHeight + 1) vertices, which is what
        // drawBitmapMesh expects for this grid size.
        canvas.drawBitmapMesh(this.mBitmap, this.meshWidth, this.meshHeight, this.meshArray, 0, this.colorsArr, 0, this.mPaint);
        if (this.drawCircleEnable) {
            drawAnchorJoiningLines(canvas, this.anchorIndexArray, this.meshArray, this.paint);
            // Each anchor is an x, y index pair, so the loop advances two entries per circle.
            for (int i = 0; i < this.anchorIndexArray.length - 1; i += 2) {
                canvas.drawCircle(this.meshArray[this.anchorIndexArray[i]], this.meshArray[this.anchorIndexArray[i + 1]], this.anchorRadius, this.paint);
            }
        }

    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            this.touchX = event.getX();
            this.touchY = event.getY();
            if (this.drawCircleEnable) {
                this.currentIndex = createRegion(this.meshArray, this.anchorIndexArray, this.anchorRadius, this.touchX, this.touchY);
            } else {
                this.currentIndex = -1;
            }
            // Returning false on ACTION_DOWN declines the gesture, so this view receives no MOVE
            // or UP for it.
            if (this.currentIndex == -1) {
                return false;
            }
        } else if (action == MotionEvent.ACTION_UP) {
            this.touchX = event.getX();
            this.touchY = event.getY();
        } else if (action == MotionEvent.ACTION_MOVE) {
            // The parent must be a RelativeLayout whose layout params are
            // FrameLayout.LayoutParams, or the casts below throw.
            RelativeLayout relativeLayout = (RelativeLayout) getParent();
            this.distanceX = event.getX() - this.touchX;
            this.distanceY = event.getY() - this.touchY;
            float[] distance = {this.distanceX, this.distanceY};
            // mapVectors applies the view matrix's rotation and scale but not its translation,
            // turning the finger's step into mesh coordinates.
            getMatrix().mapVectors(distance);
            this.distanceX = distance[0];
            this.distanceY = distance[1];
            if (this.currentIndex != -1) {
                modifyMeshArrayInOneLoop(this.currentIndex, this.distanceX, this.distanceY, this.meshWidth, this.meshHeight);
                RectF maxRectFromMeshArray = getMaxRectFromMeshArray(this.meshArray);
                // Bounds 500 wide with a 10 pixel margin give a parent 520 wide.
                int width = (int) (maxRectFromMeshArray.width() + (this.meshMargin * 2.0f));
                int height = (int) (maxRectFromMeshArray.height() + (this.meshMargin * 2.0f));
                // shiftX and shiftY are how far the mesh must shift so its top-left sits exactly
                // one margin in from the parent's edge. They are zero when the mesh did not cross
                // the left or top edge.
                float shiftX = this.meshMargin - maxRectFromMeshArray.left;
                float shiftY = this.meshMargin - maxRectFromMeshArray.top;
                // Translates every vertex so the mesh's left and top land exactly on the margin,
                // whichever direction it moved.
                adjustPadding(shiftX, shiftY);
                float shiftedX = shiftX == 0.0f ? 0.0f : 1.0f;
                float shiftedY = shiftY == 0.0f ? 0.0f : 1.0f;
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) relativeLayout.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                relativeLayout.setLayoutParams(layoutParams);
                // getWidth and getHeight still report the last laid-out size, since
                // setLayoutParams only requests a layout, so this is the growth just requested.
                float widthChange = width - relativeLayout.getWidth();
                float heightChange = height - relativeLayout.getHeight();
                // Half of the size change is how far the parent's centre moves, and shiftedX and
                // shiftedY pick the sign depending on which side grew.
                adjustLocationSR(relativeLayout, (widthChange / 2.0f) - (widthChange * shiftedX), (heightChange / 2.0f) - (heightChange * shiftedY), this.meshMargin - maxRectFromMeshArray.left, this.meshMargin - maxRectFromMeshArray.top);
                relativeLayout.invalidate();
                invalidate();
                // On an axis where the mesh was not shifted, the reference resets so the next MOVE
                // applies only the new step; on a shifted axis the old reference is kept.
                if (shiftedX == 0.0f) {
                    this.touchX = event.getX();
                }
                if (shiftedY == 0.0f) {
                    this.touchY = event.getY();
                }
            }
        }
        // Consuming every later event keeps ACTION_MOVE and ACTION_UP coming for the accepted
        // gesture.
        return true;
    }

    // Builds a grid of (x, y) vertex pairs spanning the given size, offset by the margins.
    private float[] getMeshArray(int columns, int rows, float width, float height, float marginX, float marginY) {
        // Total length is (columns + 1) * (rows + 1) * 2 floats; 2178 for the 32 by 32 grid, 18
        // for the 2 by 2 anchor grid.
        int entriesPerColumn = (rows + 1) * 2;
        int length = (columns + 1) * entriesPerColumn;
        if (rows <= 0 || columns <= 0) {
            return null;
        }
        float[] mesh = new float[length];
        int index = 0;
        float row = 0.0f;
        float column = 0.0f;
        while (index < length) {
            // With the square 32 by 32 grid used here both strides are 66 entries, so row is the
            // row number and column counts columns within the row.
            if (index % ((columns + 1) * 2) == 0) {
                // Integer division, so row is a whole row number stored as a float.
                row = index / entriesPerColumn;
                column = 0.0f;
            }
            if (index % 2 == 0) {
                // With width 620, 32 columns and margin 10, column 16 gets 620 * 16 / 32 + 10 =
                // 320.
                mesh[index] = ((width * column) / columns) + marginX;
                column += 1.0f;
            } else {
                mesh[index] = ((height * row) / rows) + marginY;
            }
            index++;
        }
        return mesh;
    }

    /**
     * Hit-tests a square of side 2 * radius around each anchor, with coordinates truncated to int.
     * It returns the x index into mesh of the first anchor hit, or -1 if none is hit.
     */
    private int createRegion(float[] mesh, int[] anchors, float radius, float x, float y) {
        // Anchors are tested in order, so where squares overlap the earlier anchor wins.
        for (int i = 0; i < anchors.length; i += 2) {
            if (new Region((int) (mesh[anchors[i]] - radius), (int) (mesh[anchors[i + 1]] - radius), (int) (mesh[anchors[i]] + radius), (int) (mesh[anchors[i + 1]] + radius)).contains((int) x, (int) y)) {
                return anchors[i];
            }
        }
        return -1;
    }

    public float[] getMeshArray() {
        // Returns the live array, so changes by a caller affect the next draw and drag.
        return this.meshArray;
    }

    public void setMeshArray(float[] meshArray) {
        if (meshArray != null) {
            // Stores a copy; a null argument is ignored and keeps the current mesh.
            this.meshArray = Arrays.copyOf(meshArray, meshArray.length);
        }
    }

    public int[] getAnchorIndexArray() {
        return this.anchorIndexArray;
    }

    public void setAnchorIndexArray(int[] anchorIndexArray) {
        if (anchorIndexArray != null) {
            this.anchorIndexArray = Arrays.copyOf(anchorIndexArray, anchorIndexArray.length);
        }
    }

    public boolean getDrawCircleEnable() {
        return this.drawCircleEnable;
    }

    public void setDrawCircleEnable(boolean drawCircleEnable) {
        // Nothing is invalidated here, so the overlay appears or vanishes on the next draw.
        this.drawCircleEnable = drawCircleEnable;
    }

    public float getMeshMargin() {
        return this.meshMargin;
    }

    public void setMeshMargin(float meshMargin) {
        // Changes only later drags and adjustMesh; the existing mesh is not rebuilt.
        this.meshMargin = meshMargin;
    }

    public float getAnchorRadius() {
        return this.anchorRadius;
    }

    public void setAnchorRadius(float anchorRadius) {
        // Sets both the hit-test square and the drawn circle size.
        this.anchorRadius = anchorRadius;
    }

    public void setScaleFactor(float scaleFactor) {
        this.mScaleFactor = scaleFactor;
    }

    public float getScaleFactor() {
        return this.mScaleFactor;
    }

    /**
     * Moves the vertex at x index i by f and f2, then calls setPhaseValue1 on square rings 1 to i2
     * vertices away from it. i5 is its row and i6 its column, found the same way as in
     * modifyMeshArrayInOneLoop.
     */
    private void modifyMeshArray3(int i, float f, float f2, int i2, int i3) {
        int i4 = (i2 + 1) * 2;
        int i5 = i / i4;
        int i6 = (i + 1) % ((i3 + 1) * 2) / 2;
        float[] fArr = this.meshArray;
        fArr[i] = fArr[i] + f;
        fArr[i + 1] = fArr[i + 1] + f2;
        for (int i7 = 1; i7 <= i2; i7++) {
            setPhaseValue1(i7, i5, i6, i2, i3);
        }
    }

    /**
     * Moves the ring of vertices exactly offset steps away, by Chebyshev distance, from the given
     * vertex by this.distanceX and this.distanceY, each scaled by a sine-eased weight. The four
     * sides are its top row, bottom row, and the left and right columns between them.
     */
    private void setPhaseValue1(int offset, int rowIndexOfActualPos, int columnIndexOfActualPos, int column, int row) {
        int i = rowIndexOfActualPos - offset;
        int i2 = columnIndexOfActualPos - offset;
        int i3 = rowIndexOfActualPos + offset;
        int i4 = columnIndexOfActualPos + offset;
        // Top side. The weight is the row's fraction of the way from row 0 to the vertex's row,
        // times the same fraction along the columns toward the nearer edge; range checks keep
        // every divisor nonzero.
        if (i >= 0 && i <= row) {
            for (int i5 = i2; i5 <= i4; i5++) {
                if (i5 >= 0 && i5 <= column) {
                    float f2 = (((float) i) * 1.0f) / ((float) rowIndexOfActualPos);
                    if (i5 < columnIndexOfActualPos) {
                        f2 *= ((float) i5) / ((float) columnIndexOfActualPos);
                    } else if (i5 > columnIndexOfActualPos) {
                        f2 *= ((float) (column - i5)) / ((float) (column - columnIndexOfActualPos));
                    }
                    int i9 = ((i * (column + 1)) * 2) + (i5 * 2);
                    if (i9 >= 0 && i9 < this.meshArray.length) {
                        double d = (double) f2;
                        // Eases the weight as sin(weight * pi / 2); at row 16 and offset 8 the
                        // weight is 0.5, giving about 0.707 of the step.
                        float sin = (float) Math.sin(d * 1.5707963267948966d);
                        float[] fArr = this.meshArray;
                        fArr[i9] = fArr[i9] + (this.distanceX * sin);
                        fArr[i9 + 1] = fArr[i9 + 1] + (sin * this.distanceY);
                    }
                }
            }
        }
        // Bottom side, weighted by the fraction of the way from the last row back to the vertex's
        // row.
        if (i3 <= row) {
            for (int i10 = i2; i10 <= i4; i10++) {
                if (i10 >= 0 && i10 <= column) {
                    float f3 = (((float) (row - i3)) * 1.0f) / ((float) (row - rowIndexOfActualPos));
                    if (i10 < columnIndexOfActualPos) {
                        f3 *= ((float) i10) / ((float) columnIndexOfActualPos);
                    } else if (i10 > columnIndexOfActualPos) {
                        f3 *= ((float) (column - i10)) / ((float) (column - columnIndexOfActualPos));
                    }
                    int i14 = ((i3 * (column + 1)) * 2) + (i10 * 2);
                    if (i14 >= 0 && i14 < this.meshArray.length) {
                        double d2 = (double) f3;
                        float sin2 = (float) Math.sin(d2 * 1.5707963267948966d);
                        float[] fArr2 = this.meshArray;
                        fArr2[i14] = fArr2[i14] + (this.distanceX * sin2);
                        fArr2[i14 + 1] = fArr2[i14 + 1] + (sin2 * this.distanceY);
                    }
                }
            }
        }
        // Left side, running only over the rows strictly between the top and bottom sides so
        // corners move once.
        if (i2 >= 0 && i2 <= column) {
            for (int i12 = i + 1; i12 < i3; i12++) {
                if (i12 >= 0 && i12 <= row) {
                    float f4 = (((float) i2) * 1.0f) / ((float) columnIndexOfActualPos);
                    if (i12 < rowIndexOfActualPos) {
                        f4 *= ((float) i12) / ((float) rowIndexOfActualPos);
                    } else if (i12 > rowIndexOfActualPos) {
                        f4 *= ((float) (row - i12)) / ((float) (row - rowIndexOfActualPos));
                    }
                    int i13 = ((i12 * (column + 1)) * 2) + (i2 * 2);
                    if (i13 >= 0 && i13 < this.meshArray.length) {
                        double d3 = (double) f4;
                        float sin3 = (float) Math.sin(d3 * 1.5707963267948966d);
                        float[] fArr3 = this.meshArray;
                        fArr3[i13] = fArr3[i13] + (this.distanceX * sin3);
                        fArr3[i13 + 1] = fArr3[i13 + 1] + (sin3 * this.distanceY);
                    }
                }
            }
        }
        // Right side, weighted by the fraction of the way from the last column back to the
        // vertex's column.
        if (i4 >= 0 && i4 <= column) {
            for (int i15 = i + 1; i15 < i3; i15++) {
                if (i15 >= 0 && i15 <= row) {
                    float f5 = (((float) (column - i4)) * 1.0f) / ((float) (column - columnIndexOfActualPos));
                    if (i15 < rowIndexOfActualPos) {
                        f5 *= ((float) i15) / ((float) rowIndexOfActualPos);
                    } else if (i15 > rowIndexOfActualPos) {
                        f5 *= ((float) (row - i15)) / ((float) (row - rowIndexOfActualPos));
                    }
                    int i16 = ((i15 * (column + 1)) * 2) + (i4 * 2);
                    if (i16 >= 0 && i16 < this.meshArray.length) {
                        double d4 = (double) f5;
                        float sin4 = (float) Math.sin(d4 * 1.5707963267948966d);
                        float[] fArr4 = this.meshArray;
                        fArr4[i16] = fArr4[i16] + (this.distanceX * sin4);
                        fArr4[i16 + 1] = fArr4[i16 + 1] + (sin4 * this.distanceY);
                    }
                }
            }
        }
    }

    /**
     * A linear variant of modifyMeshArrayInOneLoop: each vertex's x moves by f times its column
     * weight and its y by f2 times its row weight, with the two weights kept separate instead of
     * multiplied.
     */
    private void modifyMeshArrayInOneLoopBackup(int i, float f, float f2, int i2, int i3) {
        int i5 = (i2 + 1) * 2;
        int i6 = i / i5;
        int i7 = (i3 + 1) * 2;
        // Column of the dragged vertex; the modulus uses the row count, so it equals the column
        // only for square grids like this one.
        int i9 = ((i + 1) % i7) / 2;
        int i10 = i3 - i6;
        int i11 = i2 - i9;
        float f3 = 0.0f;
        if (i6 > 0) {
            f3 = 1.0f / ((float) i6);
        }
        float f4 = 0.0f;
        if (i10 > 0) {
            f4 = 1.0f / ((float) i10);
        }
        float f5 = 0.0f;
        if (i9 > 0) {
            f5 = 1.0f / ((float) i9);
        }
        float f6 = 0.0f;
        if (i11 > 0) {
            f6 = 1.0f / ((float) i11);
        }
        for (int i12 = 0; i12 < this.meshArray.length; i12 += 2) {
            int i13 = i12 / i5;
            int i14 = ((i12 + 1) % i7) / 2;
            int i16 = i6 - i13;
            int i17 = i9 - i14;
            // Columns left of the dragged one rise linearly from 0 at the first column; columns to
            // its right fall to 0 at the last.
            float f10 = i17 >= 0 ? ((float) i14) * f5 : (((float) i2) - ((float) i14)) * f6;
            float f11 = f * f10;
            float f8 = (i16 >= 0 ? ((float) i13) * f3 : (((float) i3) - ((float) i13)) * f4) * f2;
            Math.sin(((double) f11) * 1.5707963267948966d);
            Math.sin(((double) f8) * 1.5707963267948966d);
            float[] fArr = this.meshArray;
            fArr[i12] = fArr[i12] + f11;
            fArr[i12 + 1] = fArr[i12 + 1] + f8;
        }
    }

    // Moves every mesh point by the drag distance, weighted by a sine falloff from the dragged point.
    private void modifyMeshArrayInOneLoop(int index, float moveX, float moveY, int columns, int rows) {
        // index is the x index of the dragged vertex. For example, index 1088 gives row
        // 1088 / 66 = 16 and column (1089 % 66) / 2 = 16.
        int entriesPerRow = (columns + 1) * 2;
        int dragRow = index / entriesPerRow;
        int entriesPerColumn = (rows + 1) * 2;
        int dragColumn = ((index + 1) % entriesPerColumn) / 2;
        // Each step is one over the number of cells between the dragged vertex and an edge. A step
        // stays 0 only when that side has no vertices, so no branch below ever uses it.
        int rowsBelow = rows - dragRow;
        int columnsRight = columns - dragColumn;
        float leftStep = 0.0f;
        if (dragColumn > 0) {
            leftStep = 1.0f / dragColumn;
        }
        float rightStep = 0.0f;
        if (columnsRight > 0) {
            rightStep = 1.0f / columnsRight;
        }
        float topStep = 0.0f;
        if (dragRow > 0) {
            topStep = 1.0f / dragRow;
        }
        float bottomStep = 0.0f;
        if (rowsBelow > 0) {
            bottomStep = 1.0f / rowsBelow;
        }
        // Every vertex is visited, so the whole mesh moves with the drag except the outer rows and
        // columns, whose weight is 0 unless the dragged vertex lies on them.
        for (int i = 0; i < this.meshArray.length; i += 2) {
            int row = i / entriesPerRow;
            int column = ((i + 1) % entriesPerColumn) / 2;
            int rowsToDrag = dragRow - row;
            int columnsToDrag = dragColumn - column;
            // The weight is 1 on the dragged column and falls linearly to 0 at the first and last
            // column. An edge column keeps weight 1 only when the dragged vertex lies on it.
            // rowWeight does the same for rows.
            float columnWeight = columnsToDrag > 0 ? column * leftStep : columnsToDrag < 0 ? ((float) columns - column) * rightStep : 1.0f;
            float rowWeight = rowsToDrag > 0 ? row * topStep : rowsToDrag < 0 ? ((float) rows - row) * bottomStep : 1.0f;
            // Example: dragged vertex at column and row 16, vertex at column and row 8: weights
            // 0.5 and 0.5 give 0.25, and sin(0.25 * pi / 2) is about 0.38 of the drag.
            double angle = (columnWeight * rowWeight) * (Math.PI / 2);
            this.meshArray[i] += (float) Math.sin(angle) * moveX;
            this.meshArray[i + 1] += (float) Math.sin(angle) * moveY;
        }
    }

    /**
     * Called with index 0, this is a linear stretch anchored at the top-left. The first column and
     * row stay put, the last ones move by the full moveX and moveY, and those in between move in
     * proportion.
     */
    private void modifyMeshArrayForScaling(int index, float moveX, float moveY, int columns, int rows) {
        int entriesPerRow = (columns + 1) * 2;
        int fixedRow = index / entriesPerRow;
        int entriesPerColumn = (rows + 1) * 2;
        int fixedColumn = (index + 1) % entriesPerColumn / 2;
        // Both steps divide by the cell count; for 32 cells, column 16 gets weight 0.5, so moveX
        // 64 moves it by 32.
        float columnStep = 1.0f / columns;
        float rowStep = 1.0f / rows;
        for (int i = 0; i < this.meshArray.length; i += 2) {
            int row = i / entriesPerRow;
            int column = ((i + 1) % entriesPerColumn) / 2;
            // The row weight uses columnStep and the column weight uses rowStep; these match here
            // because the grid is square.
            float rowWeight = fixedRow != row ? row * columnStep : 0.0f;
            float columnWeight = fixedColumn != column ? column * rowStep : 0.0f;
            this.meshArray[i] += moveX * columnWeight;
            this.meshArray[i + 1] += rowWeight * moveY;
        }
    }

    /**
     * Scans every vertex for the bounding box of the mesh; the array needs at least one x, y pair.
     */
    private RectF getMaxRectFromMeshArray(float[] mesh) {
        float left = mesh[0];
        float top = mesh[1];
        float right = mesh[mesh.length - 2];
        float bottom = mesh[mesh.length - 1];
        for (int i = 0; i < mesh.length; i += 2) {
            if (mesh[i] < left) {
                left = mesh[i];
            }
            if (mesh[i] > right) {
                right = mesh[i];
            }
            if (mesh[i + 1] < top) {
                top = mesh[i + 1];
            }
            if (mesh[i + 1] > bottom) {
                bottom = mesh[i + 1];
            }
        }
        return new RectF(left, top, right, bottom);
    }

    /**
     * Translates every vertex by the same amount.
     */
    public void adjustPadding(float paddingX, float paddingY) {
        int i = 0;
        while (true) {
            float[] fArr = this.meshArray;
            if (i < fArr.length) {
                fArr[i] = fArr[i] + paddingX;
                fArr[i + 1] = fArr[i + 1] + paddingY;
                i += 2;
            } else {
                return;
            }
        }
    }

    /**
     * Scales every coordinate about the view's origin, so the margin offset scales too.
     */
    public void adjustScaling(float scalingX, float scalingY) {
        int i = 0;
        while (true) {
            float[] fArr = this.meshArray;
            if (i < fArr.length) {
                fArr[i] = fArr[i] * scalingX;
                fArr[i + 1] = fArr[i + 1] * scalingY;
                i += 2;
            } else {
                return;
            }
        }
    }

    /**
     * Scales about the view's origin and then translates, both in one pass.
     */
    public void adjustScalingWithPadding(float scalingX, float scalingY, float paddingX, float paddingY) {
        int i = 0;
        while (true) {
            float[] fArr = this.meshArray;
            if (i < fArr.length) {
                fArr[i] = (fArr[i] * scalingX) + paddingX;
                fArr[i + 1] = (fArr[i + 1] * scalingY) + paddingY;
                i += 2;
            } else {
                return;
            }
        }
    }

    /**
     * Grows the parent by widthChange and heightChange pixels, then re-positions it by half that
     * growth.
     */
    public void changeParams(ViewGroup viewGroup, float widthChange, float heightChange) {
        // The new size is the parent's current laid-out size plus the change, cut to whole pixels.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewGroup.getLayoutParams();
        layoutParams.width = (int) (viewGroup.getWidth() + widthChange);
        layoutParams.height = (int) (viewGroup.getHeight() + heightChange);
        viewGroup.setLayoutParams(layoutParams);
        // With no size change, the position stays put and only a redraw is requested.
        if (widthChange == 0.0f && heightChange == 0.0f) {
            viewGroup.invalidate();
            return;
        }
        // The centre shift passed is minus half the change in each direction, and no extra offset
        // is applied.
        adjustLocationSR(viewGroup, (widthChange / 2.0f) - widthChange, (heightChange / 2.0f) - heightChange, 0.0f, 0.0f);
    }

    /**
     * Moves the parent so that a size change of (centerShiftX, centerShiftY) around its rotated,
     * scaled centre does not shift it on screen. offsetX and offsetY are then subtracted as a plain
     * offset.
     */
    private void adjustLocationSR(ViewGroup viewGroup, float centerShiftX, float centerShiftY, float offsetX, float offsetY) {
        // With no centre shift only the plain offset applies, which also avoids computing atan of
        // 0 / 0.
        if (centerShiftX == 0.0f && centerShiftY == 0.0f) {
            viewGroup.setX(viewGroup.getX() - offsetX);
            viewGroup.setY(viewGroup.getY() - offsetY);
        } else {
            float scaleX = viewGroup.getScaleX();
            float scaleY = viewGroup.getScaleY();
            float rotation = viewGroup.getRotation();
            float length = (float) Math.sqrt((centerShiftX * centerShiftX) + (centerShiftY * centerShiftY));
            // atan only covers -90 to 90 degrees, so a negative centerShiftX flips the length to
            // reach the other half-plane. With rotation 0 and scale 1, (3, 4) gives length 5 at
            // about 53.13 degrees. That maps back to (3, 4) and cancels, leaving only the offset.
            double signedLength = centerShiftX < 0.0f ? -length : length;
            // When centerShiftX is 0, the division gives an infinity and atan returns plus or
            // minus 90 degrees; (0, 4) becomes 90 degrees with length 4, which maps back to (0,
            // 4).
            double degrees = ((float) Math.toDegrees(Math.atan(centerShiftY / centerShiftX))) + rotation;
            double cos = Math.cos(Math.toRadians(degrees));
            double sin = Math.sin(Math.toRadians(degrees));
            // The shift vector is rotated by the parent's rotation and scaled; subtracting the
            // unrotated vector leaves only the part the transform adds.
            viewGroup.setX(viewGroup.getX() + ((((float) (cos * signedLength)) * scaleX) - centerShiftX) - offsetX);
            viewGroup.setY(viewGroup.getY() + ((((float) (signedLength * sin)) * scaleY) - centerShiftY) - offsetY);
        }
        viewGroup.invalidate();
    }

    /**
     * Stretches the mesh from its top-left so that its bounds plus a margin on each side reach
     * width by height, when the extreme vertices lie in the first and last columns and rows.
     */
    public void adjustMesh(float width, float height) {
        RectF maxRectFromMeshArray = getMaxRectFromMeshArray(this.meshArray);
        float boundsWidth = maxRectFromMeshArray.width();
        float boundsHeight = maxRectFromMeshArray.height();
        float margins = this.meshMargin * 2;
        // Example: target 600 wide, margin 10, bounds 500 wide: moveX is 600 - 20 - 500 = 80, so
        // the last column moves 80 and the bounds grow to 580.
        modifyMeshArrayForScaling(0, width - margins - boundsWidth, height - margins - boundsHeight, this.meshWidth, this.meshHeight);
    }

    /**
     * Joins nine anchor points, read from the first 18 index entries, into a 3 by 3 grid of lines;
     * the array needs at least that many entries.
     */
    private void drawAnchorJoiningLines(Canvas canvas, int[] iArr, float[] fArr, Paint paint2) {
        // The first six lines join anchors 0-1-2, 3-4-5 and 6-7-8 along each row of three.
        canvas.drawLine(fArr[iArr[0]], fArr[iArr[1]], fArr[iArr[2]], fArr[iArr[3]], paint2);
        canvas.drawLine(fArr[iArr[2]], fArr[iArr[3]], fArr[iArr[4]], fArr[iArr[5]], paint2);
        canvas.drawLine(fArr[iArr[6]], fArr[iArr[7]], fArr[iArr[8]], fArr[iArr[9]], paint2);
        canvas.drawLine(fArr[iArr[8]], fArr[iArr[9]], fArr[iArr[10]], fArr[iArr[11]], paint2);
        canvas.drawLine(fArr[iArr[12]], fArr[iArr[13]], fArr[iArr[14]], fArr[iArr[15]], paint2);
        canvas.drawLine(fArr[iArr[14]], fArr[iArr[15]], fArr[iArr[16]], fArr[iArr[17]], paint2);
        // The last six lines join anchors 0-3-6, 1-4-7 and 2-5-8 down each column of three.
        canvas.drawLine(fArr[iArr[0]], fArr[iArr[1]], fArr[iArr[6]], fArr[iArr[7]], paint2);
        canvas.drawLine(fArr[iArr[6]], fArr[iArr[7]], fArr[iArr[12]], fArr[iArr[13]], paint2);
        canvas.drawLine(fArr[iArr[2]], fArr[iArr[3]], fArr[iArr[8]], fArr[iArr[9]], paint2);
        canvas.drawLine(fArr[iArr[8]], fArr[iArr[9]], fArr[iArr[14]], fArr[iArr[15]], paint2);
        canvas.drawLine(fArr[iArr[4]], fArr[iArr[5]], fArr[iArr[10]], fArr[iArr[11]], paint2);
        canvas.drawLine(fArr[iArr[10]], fArr[iArr[11]], fArr[iArr[16]], fArr[iArr[17]], paint2);
    }
}
