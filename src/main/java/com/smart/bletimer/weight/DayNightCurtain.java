/*
 * Draws a window picture with two stacked curtains over it: a day curtain from the window top down
 * to one line, and a night curtain from that line down to a second line. A draggable thumb and a
 * percentage label sit beside each line. Both lines are kept as fractions of the window height.
 * onSizeChanged turns them into pixel rectangles and points, the setters move those pixels and
 * redraw, and onDraw paints the result. A touch on the left strip or the day curtain drags the
 * upper line, and a touch on the right strip or the night curtain drags the lower one; on release
 * the listener hears the new fraction times 100 if it changed.
 */
package com.smart.bletimer.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.smart.bletimer.R;

public class DayNightCurtain extends View {

    Paint dayPaint;
    Paint nightPaint;
    int dayColor;
    int nightColor;

    /**
     * Fractions of the window height, from 0 to 1, where the day curtain ends and where the night
     * curtain ends. The setters clamp them to that range and can keep upper no greater than lower.
     */
    float upperLineRate = 0.5f;
    float lowerLineRate = 1;
    RectF dayCurtainRect;
    RectF nightCurtainRect;
    RectF nightSeekBarRect;
    RectF daySeekBarRect;
    RectF windowRect;
    PointF downPoint;
    PointF upPointF;
    float thumbRadius;
    Drawable thumbDrawable;
    Paint topBarPaint;
    RectF topBarRect;
    TextPaint textPaint;
    float CurtainleightM;
    float seekHei;
    Drawable windowDrawable;
    float windownHei;

    public  interface OnChangedListener
    {
        void onDayChanged(int rate);
        void onNightChanged(int rate);
    }
    OnChangedListener onChangedListener;

    public DayNightCurtain(Context context) {
        super(context);
        init(context,null);
    }

    public DayNightCurtain(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public DayNightCurtain(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    void init(Context context,AttributeSet attrs)
    {
        // An absent attribute leaves its field at 0, which is a fully transparent colour, or at
        // null, and a null drawable is skipped in onDraw.
        TypedArray typedArray =context.obtainStyledAttributes(attrs,R.styleable.DayNightCurtain);
        if (typedArray!=null)
        {
            if (typedArray.hasValue(R.styleable.DayNightCurtain_windowImage))
                windowDrawable =typedArray.getDrawable(R.styleable.DayNightCurtain_windowImage);
            if (typedArray.hasValue(R.styleable.DayNightCurtain_thumbImage))
                thumbDrawable =typedArray.getDrawable(R.styleable.DayNightCurtain_thumbImage);
            if (typedArray.hasValue(R.styleable.DayNightCurtain_nightColor))
                nightColor =typedArray.getColor(R.styleable.DayNightCurtain_nightColor,Color.BLUE);
            if (typedArray.hasValue(R.styleable.DayNightCurtain_dayColor))
                dayColor =typedArray.getColor(R.styleable.DayNightCurtain_dayColor,Color.BLUE);

            typedArray.recycle();
        }

        dayPaint = new Paint();
        dayPaint.setAntiAlias(true);
        dayPaint.setStyle(Paint.Style.FILL);
        dayPaint.setColor(dayColor);

        nightPaint = new Paint();
        nightPaint.setAntiAlias(true);
        nightPaint.setStyle(Paint.Style.FILL);
        nightPaint.setColor(nightColor);

        topBarPaint = new Paint();
        topBarPaint.setAntiAlias(true);
        topBarPaint.setStyle(Paint.Style.FILL);
        // The bar over the curtain top uses the day colour, so it blends with the day curtain.
        topBarPaint.setColor(dayColor);

        textPaint = new TextPaint();
        textPaint.setColor(Color.BLACK);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always 0.85 of the offered width and the height spec is ignored; for
        // example, a width of 1000 gives a height of 850.
        int width =MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, (int) (width*0.85));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);


        // Worked with w = 1000: thumbRadius is 200, windowRect is (200, 200, 800, 750) so
        // windownHei is 550, the upper line is at 0.5*550+200 = 475, the lower line is at 750,
        // seekHei is 50, and the thumbs sit at x 120 and x 880.
        thumbRadius = w*0.2f;

        // windowRect.top equals thumbRadius, which is why rate*windownHei+thumbRadius, here and in
        // the setters, lands that fraction of the way down the window.
        windowRect = new RectF((int)(w*0.2),thumbRadius,w-(int)(w*0.2),(float)(w*0.75));
        windownHei =windowRect.bottom-windowRect.top;

        float upperLineY = upperLineRate*windownHei+thumbRadius;
        float lowerLineY = lowerLineRate*windownHei+thumbRadius;
        CurtainleightM = w*0.2f;
        seekHei =w*0.05f;
        upPointF =new PointF(CurtainleightM-seekHei-w*0.03f,upperLineY);
        downPoint =new PointF(w-(CurtainleightM-seekHei-w*0.03f),lowerLineY);

        Log.e("onSizeChanged: ","onSizeChanged: "+thumbRadius+",windowHei===="+windownHei+",h=="+h);

        dayCurtainRect = new RectF(CurtainleightM,thumbRadius,w-CurtainleightM,upperLineY);
        nightCurtainRect = new RectF(CurtainleightM,upperLineY,w-CurtainleightM,lowerLineY);


        // The touch strips span the window height plus half a thumb above and below, to the left
        // of the curtain for day and to the right for night. With w = 1000 they cover x 0–200 and
        // x 800–1000, both at y 175–775.
        daySeekBarRect = new RectF(0,windowRect.top-seekHei/2,dayCurtainRect.left,windowRect.bottom+seekHei/2);
        nightSeekBarRect = new RectF(dayCurtainRect.right,windowRect.top-seekHei/2,w,windowRect.bottom+seekHei/2);

        textPaint.setTextSize(32);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // The bar is as wide as the curtain plus 3% of the window height on each side and ends at
        // the curtain top. It is drawn last with round corners so it caps both curtains.
        topBarRect =new RectF(dayCurtainRect.left-windownHei*0.03f,dayCurtainRect.top-windownHei*0.03f,dayCurtainRect.right+windownHei*0.03f,dayCurtainRect.top);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (thumbDrawable!=null) {
            // One drawable serves both thumbs: before each draw it is rebounded to a square of
            // side 2*seekHei centred on that thumb's point.
            thumbDrawable.setBounds((int) (upPointF.x - seekHei), (int) (upPointF.y - seekHei)
                    , (int) (upPointF.x + seekHei), (int) (upPointF.y + seekHei));
            thumbDrawable.draw(canvas);
            thumbDrawable.setBounds((int)(downPoint.x-seekHei),(int)(downPoint.y-seekHei),
                    (int)(downPoint.x+seekHei),(int)(downPoint.y+seekHei));

            thumbDrawable.draw(canvas);
        }

        if (windowDrawable!=null)
        {
            // The window is painted before the curtains so the curtains cover it.
            windowDrawable.setBounds((int)windowRect.left,(int)windowRect.top,(int)windowRect.right,(int)windowRect.bottom);
            windowDrawable.draw(canvas);
        }

        Log.e("onDraw: ","onDraw: "+dayCurtainRect.top+",,windowRect.top==="+windowRect.top);
        canvas.drawRect(dayCurtainRect,dayPaint);
        canvas.drawRect(nightCurtainRect,nightPaint);

        // The labels show the uncovered share: upperLineRate 0.5 shows 50% and lowerLineRate 1
        // shows 0%. The listener instead receives (int)(rate*100), not this complement.
        int dayRate = 100- (int) (upperLineRate*100);
        int nightRate =100- (int) (lowerLineRate *100);

        // Each label is centred 0.15*seekHei left of its thumb centre and 2*seekHei above it.
        canvas.drawText(dayRate+"%",upPointF.x-seekHei/2+(seekHei*0.35f),upPointF.y-seekHei*2,textPaint);
        canvas.drawText(nightRate+"%",downPoint.x-seekHei/2+(seekHei*0.35f),downPoint.y-seekHei*2,textPaint);


        //白天上面的遮盖
        canvas.drawRoundRect(topBarRect,thumbRadius,thumbRadius,topBarPaint);

    }
    boolean isDayThumbRange(MotionEvent event)
    {
        return daySeekBarRect.contains(event.getX(),event.getY()) ||dayCurtainRect.contains(event.getX(),event.getY());
    }
    boolean isNightThumbRange(MotionEvent event)
    {
        return nightSeekBarRect.contains(event.getX(),event.getY()) ||nightCurtainRect.contains(event.getX(),event.getY());
    }

    /**
     * Holds which line the current gesture drags: 100 for day, 200 for night, -1 for none. It is
     * set on ACTION_DOWN and read by later moves and by the release.
     */
    int adjustEvent =-1;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Cases fall through. DOWN also applies its position as a move, and a move outside the
        // strips' vertical span with no thumb held runs the UP handling.
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                if(isDayThumbRange(event))
                {
                    adjustEvent =100;
                }else if (isNightThumbRange(event))
                {
                    adjustEvent =200;
                }else
                    adjustEvent =-1;

            case MotionEvent.ACTION_MOVE:
                if (adjustEvent!=-1 || (event.getY()>=daySeekBarRect.top && event.getY()<=daySeekBarRect.bottom))
                {
                    if (adjustEvent==100)
                    {
                        // Maps y to a fraction of the window; with the window at y 200–750, y
                        // 612.5 gives 0.75. The setter then clamps the value and, because ont is
                        // true, caps it at the lower line.
                        setUpperLineRate((event.getY()-windowRect.top)/(windowRect.bottom-windowRect.top),true);
                        // Returning true, including on the DOWN pass, claims the gesture so that
                        // later moves and the release arrive here.
                        return true;
                    }else if (adjustEvent==200) {

                        downPoint.y = event.getY();
                        setLowerLineRate((event.getY()- windowRect.top)/(windowRect.bottom-windowRect.top),true);
                        return true;
                    }else
                        return false;
                }
            case MotionEvent.ACTION_UP:
                // Without a listener, a release does nothing further and returns false.
                if(onChangedListener==null)
                    return false;
                if (adjustEvent==100) {
                    // Compared with the value last reported, so a tap that moves nothing sends no
                    // callback.
                    if (upperLineRate != lastUpperLineRate) {
                        onChangedListener.onDayChanged((int) (upperLineRate * 100));
                        lastUpperLineRate = upperLineRate;
                    }
                }else if(adjustEvent==200) {
                    if (lowerLineRate != lastowerLineRate) {
                        onChangedListener.onNightChanged((int) (lowerLineRate * 100));
                        lastowerLineRate = lowerLineRate;
                    }
                }
        }
        return super.onTouchEvent(event);
    }

    /**
     * The last fractions sent to the listener. They start at the same defaults as the lines, so a
     * line that was never moved is not reported.
     */
    float lastUpperLineRate =0.5f;
    float lastowerLineRate =1f;

    /**
     * Must run only after onSizeChanged, because upPointF and dayCurtainRect are created there.
     * With ont false, the upper line is not capped at the lower one.
     */
    public void setUpperLineRate(float upperLineRate,boolean ont) {
        if (upperLineRate<0)
            upperLineRate =0;
        else if (upperLineRate>1)
            upperLineRate =1;

        if (ont && upperLineRate>lowerLineRate)
            upperLineRate =lowerLineRate;

        this.upperLineRate = upperLineRate;

        // Only the thumb and the day curtain bottom move here; adjustBorder then enforces the
        // minimum heights and realigns the night curtain top.
        upPointF.y = upperLineRate*windownHei+thumbRadius;
        dayCurtainRect.bottom =upPointF.y;
        adjustBorder();
        invalidate();
    }

    public void setLowerLineRate(float lowerLineRate,boolean ont) {

        if (lowerLineRate<0)
            lowerLineRate =0;
        else if (lowerLineRate>1)
            lowerLineRate =1;

        if (ont && lowerLineRate <upperLineRate)
            lowerLineRate =upperLineRate;

        this.lowerLineRate = lowerLineRate;
        downPoint.y = lowerLineRate*windownHei+thumbRadius;
        nightCurtainRect.bottom =downPoint.y;
        // Returns the day curtain bottom to its thumb, undoing any earlier pull-up by adjustBorder
        // now that the night line has moved.
        dayCurtainRect.bottom =upPointF.y;

        adjustBorder();

        invalidate();
    }


    /**
     * Keeps each curtain at least 10 px tall in pixels without changing the rates or the thumbs.
     * With top 200 and both lines at y 475, the first check passes and the night bottom is 275
     * past the top. The day bottom is then pulled up to 465 so the night curtain keeps 10 px, and
     * the night top becomes 465.
     */
    void adjustBorder()
    {

        if ((dayCurtainRect.bottom-dayCurtainRect.top)<10)
            dayCurtainRect.bottom = dayCurtainRect.top + 10;

        if ((nightCurtainRect.bottom - dayCurtainRect.top)<20)
            nightCurtainRect.bottom =dayCurtainRect.top+20;

        if((nightCurtainRect.bottom - dayCurtainRect.bottom)<10)
            dayCurtainRect.bottom =nightCurtainRect.bottom-10;

        nightCurtainRect.top =dayCurtainRect.bottom;

    }

    public float getUpperLineRate() {
        return upperLineRate;
    }

    public float getLowerLineRate() {
        return lowerLineRate;
    }

    public void setOnChangedListener(OnChangedListener onChangedListener) {
        this.onChangedListener = onChangedListener;
    }
}
