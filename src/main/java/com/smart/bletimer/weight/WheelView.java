/*
 * Draws a vertical picker of strings spaced one row apart, scrolled by currentY, with rows
 * shrinking and fading away from the center and snapping to the nearest row when the finger lifts.
 * init fills sixty two-digit labels, reads style attributes and takes the row height from the font
 * metrics; setDatas swaps the list and recomputes the scroll limits. onTouchEvent keeps currentY
 * between minFinalOffset and maxFinalOffset, onDraw places row i at the center minus currentY plus
 * i rows, and on release the snapped index goes to the listener.
 */
package com.smart.bletimer.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.smart.bletimer.R;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {


    List<String> datas = new ArrayList<>();
    Paint paint;
    float oneScaleDistance;  //一个刻度的距离
    /**
     * Reset to the view's center on every draw; drawScaleText measures fade and distance from it.
     */
    PointF centerPoint;
    /**
     * Compared against the GRAVITY constants; any other value draws centered.
     */
    int alignment;
    float textSize = 100;
    int defaultColor = Color.BLUE;
    float padding;
    boolean isShowSelectedLine;

    onItemSelectedListener onItemSelectedListener;

    public WheelView(Context context) {
        super(context);
        init(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    void init(Context context, AttributeSet attrs) {
        centerPoint = new PointF();
        paint = new Paint();
        paint.setAntiAlias(true);

        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                datas.add("0" + i);
            } else {
                datas.add(String.valueOf(i));
            }

        }
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WheelView);
        if (typedArray != null) {

            // Attributes are read by index into the WheelView styleable array, with the given
            // defaults when absent.
            alignment = typedArray.getInt(4, 0);
            textSize = typedArray.getDimension(3, 100);
            defaultColor = typedArray.getColor(0, Color.BLUE);
            isShowSelectedLine = typedArray.getBoolean(1, true);
            typedArray.recycle();
        }


        paint.setTextSize(textSize);
        paint.setColor(defaultColor);
        // The side padding and the row height both equal the font height.
        padding = oneScaleDistance = getFontHeight(paint);
        // Largest scroll offset puts the last row at center; e.g. 60 rows of height 40 give 59 *
        // 40 = 2360.
        maxFinalOffset = (datas.size() - 1) * oneScaleDistance;
    }


    public void setDatas(List<String> datas) {
        this.datas = datas;
        minFinalOffset = 0;
        // E.g. three entries with row height 40 give 80, so positions run 0 to 2.
        maxFinalOffset = (datas.size() - 1) * oneScaleDistance;
        invalidate();
    }


    /**
     * Jumps straight to the row without notifying the listener.
     */
    public void setCurrentItem(int position) {
        if (position >= datas.size()) {
            return;
        }
        currentY = position * oneScaleDistance;
        invalidate();
    }


    static final int GRAVITY_LEFT = -1;
    static final int GRAVITY_CENTER = 0;
    static final int GRAVITY_RIGHT = 1;


    public int getFontHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Height from the top of the font to its descent, rounded up, plus 2 pixels.
        return (int) Math.ceil(fm.descent - fm.top) + 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        centerPoint.set(getWidth() / 2, getHeight() / 2);
        // Y of row 0; when currentY equals k rows, row k lands exactly on the center.
        final int textStartY = (int) (centerPoint.y - currentY);


        for (int i = 0; i < datas.size(); i++) {
            drawScaleText(canvas, datas.get(i), textStartY + (i) * oneScaleDistance);
        }

        if (isShowSelectedLine) {
            //分割线
            float aboveLineY = (float) (centerPoint.y - 0.6 * oneScaleDistance);
            float belowLineY = (float) (centerPoint.y + 0.6 * oneScaleDistance);

            // drawScaleText leaves the last row's alpha on the shared paint, so it is restored
            // here.
            paint.setAlpha(255);
            canvas.drawLine(0, aboveLineY, getWidth(), aboveLineY, paint);
            canvas.drawLine(0, belowLineY, getWidth(), belowLineY, paint);
        }

    }

    float currentY;

    /**
     * A copy is kept with obtain because the framework reuses the event object it passes in.
     */
    MotionEvent lastEvent;

    float minFinalOffset;
    float maxFinalOffset;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                lastEvent = MotionEvent.obtain(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                float dyDistance = event.getY() - lastEvent.getY();

                //到顶或到底了
                if (currentY < minFinalOffset || currentY > maxFinalOffset) {
                    if (currentY < minFinalOffset) {
                        currentY = minFinalOffset;
                        invalidate();
                    } else {
                        currentY = maxFinalOffset;
                        invalidate();
                    }
                    break;
                }
                // Dragging down (positive dy) lowers currentY so earlier rows move toward center;
                // the result is clamped to the limits.
                if (currentY - dyDistance < minFinalOffset) {
                    currentY = minFinalOffset;
                } else if (currentY - dyDistance > maxFinalOffset) {
                    currentY = maxFinalOffset;
                } else {
                    currentY -= dyDistance;
                }
                // Storing the latest event makes each move's dy incremental rather than measured
                // from the touch-down.
                lastEvent = MotionEvent.obtain(event);
                invalidate();
                break;

            case MotionEvent.ACTION_UP:

                // Snaps to the nearer row; with row height 40, currentY 95 leaves 15 and drops to
                // 80 (row 2), while 110 leaves 30 and rises to 120 (row 3).
                float remainder = currentY % oneScaleDistance;
                if (remainder > oneScaleDistance / 2f) {
                    currentY += (oneScaleDistance - remainder);
                } else {
                    currentY -= remainder;
                }
                if (onItemSelectedListener != null) {
                    // currentY is now a whole multiple of the row height, so the division gives
                    // the exact index.
                    int position = (int) (currentY / oneScaleDistance);
                    Log.d("onItemSelectedListener", "onSelected:" + position);
                    onItemSelectedListener.onSelected(datas, position);
                }
                invalidate();
                break;
        }
        return true;
    }


    void drawScaleText(Canvas canvas, String text, float y) {
        // Ratio of y to the center, mirrored above 1 so it peaks at 1 on the center; e.g. center
        // 300, y 150 gives 0.5, text scaled to 0.65 and alpha 150.
        float alphaPercentage = (float) (y / centerPoint.y);
        if (alphaPercentage > 1) {
            alphaPercentage = 2 - alphaPercentage;
        }
        paint.setTextSize((float) (textSize * (0.3 + 0.7 * alphaPercentage)));
        paint.setAlpha((int) (50 + 200 * alphaPercentage));
        // Shifts the baseline down a quarter row so the glyphs sit around y.
        double verticalOffset = oneScaleDistance * 0.25;
        float scaleTextCenterY = (float) (y + verticalOffset);

        // Rows more than three rows from center are skipped, after the paint size and alpha have
        // already changed.
        if (Math.abs(y - centerPoint.y) > oneScaleDistance * 3) {
            return;
        }
        switch (alignment) {
            case GRAVITY_LEFT:
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(text, padding, scaleTextCenterY, paint);
                break;
            case GRAVITY_RIGHT:
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(text, getWidth() - padding, scaleTextCenterY, paint);
                break;
            case GRAVITY_CENTER:
            default:
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(text, centerPoint.x, scaleTextCenterY, paint);
        }
    }

    public int getPosition() {
        // Between snaps the division truncates to the row at or above the center.
        return (int) (currentY / oneScaleDistance);
    }

    public List<String> getDatas() {
        // Returns the list object itself, the same one given to setDatas.
        return datas;
    }

    public void setOnItemSelectedListener(onItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public interface onItemSelectedListener {
        void onSelected(List<String> datas, int position);
    }
}
