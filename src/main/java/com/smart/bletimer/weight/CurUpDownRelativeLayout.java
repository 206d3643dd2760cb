package com.smart.bletimer.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * Curtain picture that is dragged to move the curtain. Positions are screen pixels (raw
 * coordinates), so callers can compare them with the screen width or height. type is 1 when the
 * drag started on the left half of this view and 2 when it started on the right half.
 */
public class CurUpDownRelativeLayout extends RelativeLayout {

    public interface onCurListener {
        void onSollStart(int startX, int startY);

        void OnSolling(int type, int startX, int endX, int startY, int endY);

        void onSollEnd(int type);
    }

    onCurListener listener;
    int startX;
    int startY;
    int type;
    boolean isSolling;
    int touchSlop;

    public CurUpDownRelativeLayout(Context context) {
        super(context);
        init(context);
    }

    public CurUpDownRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CurUpDownRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setListener(onCurListener listener) {
        this.listener = listener;
    }

    /**
     * Children keep their taps; once the finger has moved past the touch slop the gesture becomes
     * a drag of this view.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                checkStart(ev);
                break;
        }
        return isSolling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(event);
                break;
            case MotionEvent.ACTION_MOVE:
                checkStart(event);
                if (isSolling && listener != null) {
                    listener.OnSolling(type, startX, (int) event.getRawX(), startY, (int) event.getRawY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap without movement reports nothing.
                if (isSolling && listener != null) {
                    listener.onSollEnd(type);
                }
                isSolling = false;
                break;
        }
        return true;
    }

    void down(MotionEvent event) {
        isSolling = false;
        startX = (int) event.getRawX();
        startY = (int) event.getRawY();
        type = event.getX() < getWidth() / 2f ? 1 : 2;
    }

    /**
     * The start reported is the touch-down point, so the caller measures the drag from there.
     */
    void checkStart(MotionEvent event) {
        if (isSolling) {
            return;
        }
        if (Math.abs(event.getRawX() - startX) > touchSlop || Math.abs(event.getRawY() - startY) > touchSlop) {
            isSolling = true;
            if (listener != null) {
                listener.onSollStart(startX, startY);
            }
        }
    }
}
