/*
 * A sticker view draws one bitmap through a matrix that maps bitmap pixels to view coordinates. It
 * fits the bitmap once the view has a size, then changes the matrix only through touch.
 * ACTION_DOWN hit-tests the mapped corners and the bitmap body to pick a mode. ACTION_MOVE turns
 * the finger's movement since lastX/lastY into a translation, or a scale and rotation about the
 * bitmap centre. The listener is told about deletes, entering edit mode and being raised to the
 * top; the owner decides what those mean.
 */
package com.prilebex.teddydaycoverphotoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * A photo placed on an editor screen. The bitmap is drawn through a matrix, first fitted into the
 * view. In edit mode an outline, a delete control (top-left corner) and a scale/rotate control
 * (bottom-right corner) are drawn; dragging the body moves the sticker. Out of edit mode only the
 * bitmap is drawn, so a saved image shows no edit marks.
 */
public class TeddycoverStickerView extends View {

    /**
     * The screen keeps the list of stickers and which one is in edit; the sticker reports to it.
     */
    public interface OperationListener {
        /**
         * Called when the delete control is pressed; the sticker does not remove itself.
         */
        void onDeleteClick();

        /**
         * Called only when a touch on the body arrives while the sticker is not yet in edit mode.
         */
        void onEdit(TeddycoverStickerView stickerView);

        /**
         * Called on every touch that lands on the body, in edit mode or not.
         */
        void onTop(TeddycoverStickerView stickerView);
    }

    /**
     * Gesture mode, set on ACTION_DOWN and read by every ACTION_MOVE until UP or CANCEL resets it.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM_ROTATE = 2;

    private Bitmap mBitmap;
    /**
     * Maps bitmap pixel coordinates to view coordinates. It is package-visible and changed in
     * place by fitToView and by touch moves.
     */
    final Matrix matrix = new Matrix();
    private boolean isInEdit;
    /**
     * False until the bitmap has been fitted. setBitmap clears it so a new bitmap is fitted again.
     * Once it is true, later size changes keep the user's placement.
     */
    private boolean isPlaced;
    private OperationListener operationListener;
    private int mode = NONE;
    /**
     * Finger position from the previous handled event; moves are applied as the difference from
     * it.
     */
    private float lastX, lastY;
    /**
     * Radius of both control circles, used for drawing and for touch hit-testing. It is 16 dp, for
     * example 32 px at density 2.
     */
    private float controlRadius;
    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint resizePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TeddycoverStickerView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        controlRadius = 16 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(Color.WHITE);
        deletePaint.setColor(Color.rgb(211, 47, 47));
        resizePaint.setColor(Color.rgb(25, 118, 210));
        markPaint.setColor(Color.WHITE);
        markPaint.setStrokeWidth(3 * density);
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        isPlaced = false;
        // If the view has no size yet, the fit is skipped here and done in onSizeChanged instead.
        fitToView();
        invalidate();
    }

    public void setInEdit(boolean isInEdit) {
        this.isInEdit = isInEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first size change fits the bitmap. Refitting on every resize would undo the
        // user's moves.
        if (!isPlaced) {
            fitToView();
        }
    }

    /**
     * Scales the bitmap to fit the view and centres it, once the view has a size.
     */
    private void fitToView() {
        // With no bitmap or a zero size there is nothing to fit, and isPlaced stays false so a
        // later onSizeChanged tries again.
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The smaller ratio keeps the whole bitmap visible. For example, a 400x300 bitmap in an
        // 800x800 view gives min(2, 2.67) = 2, so it is drawn 800x600 and shifted down by (800 -
        // 600) / 2 = 100.
        float scale = Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - mBitmap.getWidth() * scale) / 2, (getHeight() - mBitmap.getHeight() * scale) / 2);
        isPlaced = true;
    }

    /**
     * The bitmap's corners on the view, clockwise from top-left, as x, y pairs.
     */
    private float[] corners() {
        // Corner order is top-left, top-right, bottom-right, bottom-left. So c[0],c[1] is the
        // delete control and c[4],c[5] is the scale/rotate control, wherever rotation has moved
        // them.
        float[] points = {0, 0, mBitmap.getWidth(), 0, mBitmap.getWidth(), mBitmap.getHeight(), 0, mBitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        // The bitmap is always drawn; the edit marks below are drawn only in edit mode, so
        // rendering the view with edit off leaves none of them.
        canvas.drawBitmap(mBitmap, matrix, null);
        if (isInEdit) {
            float[] c = corners();
            Path outline = new Path();
            outline.moveTo(c[0], c[1]);
            outline.lineTo(c[2], c[3]);
            outline.lineTo(c[4], c[5]);
            outline.lineTo(c[6], c[7]);
            outline.close();
            canvas.drawPath(outline, borderPaint);
            // The white cross and the inner dot span half the control radius on each side of the
            // corner.
            float arm = controlRadius / 2;
            canvas.drawCircle(c[0], c[1], controlRadius, deletePaint);
            canvas.drawLine(c[0] - arm, c[1] - arm, c[0] + arm, c[1] + arm, markPaint);
            canvas.drawLine(c[0] - arm, c[1] + arm, c[0] + arm, c[1] - arm, markPaint);
            canvas.drawCircle(c[4], c[5], controlRadius, resizePaint);
            canvas.drawCircle(c[4], c[5], arm, markPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            // Returning false with no bitmap lets every touch pass to the views beneath.
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Both controls are circles of controlRadius around the mapped corners, so half of
                // each lies outside the bitmap. A touch there still counts even though isOnBitmap
                // would reject it.
                float[] c = corners();
                // Delete is tested before the resize control and the body. Mode is set to NONE so
                // the rest of this gesture moves nothing; lastX/lastY are not updated on this
                // early return.
                if (isInEdit && Math.hypot(x - c[0], y - c[1]) <= controlRadius) {
                    mode = NONE;
                    if (operationListener != null) {
                        operationListener.onDeleteClick();
                    }
                    return true;
                }
                // The resize control only responds in edit mode; outside it, a touch on that
                // corner falls through to the body test.
                if (isInEdit && Math.hypot(x - c[4], y - c[5]) <= controlRadius) {
                    mode = ZOOM_ROTATE;
                } else if (isOnBitmap(x, y)) {
                    mode = DRAG;
                    if (operationListener != null) {
                        // onEdit is sent only on the way into edit mode, but onTop is sent on
                        // every body touch, so the owner can reorder even a sticker already in
                        // edit.
                        if (!isInEdit) {
                            operationListener.onEdit(this);
                        }
                        operationListener.onTop(this);
                    }
                } else {
                    // Not on this sticker: the touch goes on to whatever lies beneath.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // The translation is in view coordinates and is applied after the existing
                    // matrix, so dragging follows the finger whatever the current scale or
                    // rotation.
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == ZOOM_ROTATE) {
                    // Scale and turn about the centre by how the control moved relative to it.
                    float[] centre = {mBitmap.getWidth() / 2f, mBitmap.getHeight() / 2f};
                    // The centre is recomputed on every move, since the previous move may have
                    // changed the matrix.
                    matrix.mapPoints(centre);
                    double before = Math.hypot(lastX - centre[0], lastY - centre[1]);
                    double after = Math.hypot(x - centre[0], y - centre[1]);
                    // This guard avoids dividing by zero, and avoids an undefined angle, when the
                    // finger is exactly on the centre.
                    if (before > 0 && after > 0) {
                        float scale = (float) (after / before);
                        // Example: centre (100,100), previous finger (150,100), now (100,200).
                        // before = 50 and after = 100, so scale = 2. atan2(100,0) - atan2(0,50) =
                        // 90 degrees, so the sticker doubles in size and turns a quarter clockwise
                        // about its centre.
                        float degrees = (float) Math.toDegrees(Math.atan2(y - centre[1], x - centre[0])
                                - Math.atan2(lastY - centre[1], lastX - centre[0]));
                        matrix.postScale(scale, scale, centre[0], centre[1]);
                        matrix.postRotate(degrees, centre[0], centre[1]);
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting on UP and CANCEL means a stray MOVE before the next DOWN changes
                // nothing.
                mode = NONE;
                break;
        }
        // Every event that reaches this point updates the previous position, including DOWN, so
        // the first MOVE of a gesture measures from where the finger landed.
        lastX = x;
        lastY = y;
        return true;
    }

    /**
     * The touch point is mapped back through the inverse matrix into bitmap pixels, so the test
     * follows the rotated and scaled outline rather than an axis-aligned box. The edges count as
     * inside.
     */
    private boolean isOnBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= mBitmap.getWidth() && point[1] <= mBitmap.getHeight();
    }
}
