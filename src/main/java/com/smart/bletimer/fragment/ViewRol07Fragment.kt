/*
 * Shows a 0–100 position as a stack of ten strips that tilt about the X axis. The position can be
 * changed with a SeekBar or by dragging vertically on a custom layout. initData reads the position
 * argument, hooks up both listeners and starts a background thread that waits for the strip
 * container to be measured, and the finished strips are then rotated to the current position.
 * Every progress change, whether from the SeekBar or from a drag converted in getProgressData,
 * updates the percent label, rotates all strips from lastRotatePos to the new angle over 10 ms and
 * posts a ViewPosEvent.
 */
package com.smart.bletimer.fragment

import android.animation.ObjectAnimator
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import com.smart.bletimer.R
import com.smart.bletimer.event.ViewPosEvent
import com.smart.bletimer.weight.CurUpDownRelativeLayout
import com.obrelor.mvp.base.BaseFragment
import kotlinx.android.synthetic.main.view_rol.*
import org.greenrobot.eventbus.EventBus

class ViewRol07Fragment : BaseFragment(), CurUpDownRelativeLayout.onCurListener,
    SeekBar.OnSeekBarChangeListener {
    companion object {
        /**
         * Stores the position under the "pos" key, which initData reads back.
         */
        fun newInstance(pos: Int): ViewRol07Fragment {
            val args = Bundle()
            val fragment = ViewRol07Fragment()
            args.putInt("pos", pos)
            fragment.arguments = args
            return fragment
        }
    }


    var pos1 = 0 // 当前进度
    private var startPointY: Int = 0//滑动开始时y坐标值
    private var startPro: Int = 0//滑动开始时进度
    private var backgroundwidth = 0//背景图片宽度
    private var backgroundheight = 0//背景图片高度

    /**
     * Holds an angle in degrees (0–180), not a progress value; each animation starts from it.
     */
    private var lastRotatePos = 0//上一个旋转角度

    /**
     * Starts empty, so progress changes before the strips are built animate nothing but still
     * update lastRotatePos.
     */
    private var listImage: MutableList<ImageView>? = ArrayList()
    /**
     * Created with the fragment, so it posts runnableUi back to the thread that created it.
     */
    private val h = Handler()
    override fun getLayoutId(): Int {
       return R.layout.view_rol
    }

    override fun initView() {
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun initEvent() {

    }

    override fun initData() {
        val argu = arguments
        pos1 = argu!!.getInt("pos")
        rtLayout.setListener(this)
        curPos.setOnSeekBarChangeListener(this)
        getSize1()
        // Setting progress fires onProgressChanged when the value changes, so the label is updated
        // and the event is posted even before the strips exist.
        curPos.progress = pos1
    }

    // Polls on a background thread until the strip container has been laid out, then builds the strips
    private fun getSize1() {
        object : Thread() {
            override fun run() {
                var getsizeOk = false
                // Loops without sleeping and re-reads the container size until both sides are
                // positive, then posts the build exactly once.
                while (!getsizeOk) {
                    backgroundwidth = cur_sun.width
                    backgroundheight = cur_sun.height
                    if (backgroundheight > 0 && backgroundwidth > 0) {
                        getsizeOk = true
                        h.post(runnableUi)
                    }
                }
            }
        }.start()
    }

    /**
     * 控制图片
     */
    internal var runnableUi: Runnable = object : Runnable {
        override fun run() {
            //绘制界面 Runnable
            val height = if (backgroundheight > 0) backgroundheight / 10 else 0
            listImage = ArrayList()
            for (i in 0..9) {
                val imageView = ImageView(context)
                val width1 = backgroundwidth
                val height1 = height
                val lp1 = LinearLayout.LayoutParams(width1, height1)
                imageView.layoutParams = lp1
                imageView.background = context!!.resources.getDrawable(R.drawable.imagecolor2)
                listImage!!.add(imageView)
                cur_sun.addView(imageView)
            }
            // A position of 50 is sent as 51, so the target angle is 91 degrees instead of 90;
            // onProgressChanged does the same.
            startRotateAnimation(lastRotatePos, if (pos1 == 50) 51 else pos1, 10)
        }

    }

    override fun onSollStart(startX: Int, startY: Int) {
        this.startPointY = startY
        if (curPos != null) {
            // Drag progress is added to this value, so a drag continues from where the bar already
            // was.
            startPro = curPos.progress
        }
    }

    override fun onSollEnd(type: Int) {
    }

    override fun OnSolling(type: Int, startX: Int, endX: Int, startY: Int, endY: Int) {
        val progressData = getProgressData(endY)
        curPos.progress = progressData
    }

    private fun getProgressData(endPointY: Int): Int {
        // Upward drags (smaller y) give a positive distance. E.g. with a height of 500 px, a start
        // y of 400 and a current y of 300: 100*100/500 = 20 is added to startPro, and SeekBar
        // clamps the sum to its range.
        val distance = startPointY - endPointY
        val rate = 100 // 进度最大100
        val progress = (distance * rate) / backgroundheight
        val finalData = startPro + progress
        return finalData
    }

    /**
     * Rotates every strip from angle [sr] to the angle for progress [er] over [t] ms.
     */
    private fun startRotateAnimation(sr: Int, er: Int, t: Int) {
        if (listImage != null) {
            val rotateSt = getRotatePost(er)
            for (item in listImage!!) {
                rotateAnimation(item, sr, rotateSt, t)
            }
            lastRotatePos = rotateSt
        }
    }

    private fun getRotatePost(pos: Int): Int {
        // Maps 0–100 onto 0–180 degrees with integer division; e.g. 30 gives 54.
        return pos * 180 / 100
    }

    private fun rotateAnimation(imageview: ImageView, sr: Int, er: Int, t: Int) {
        // Animates the view's rotationX property from the start angle to the end angle.
        val rotateAnimatorX = ObjectAnimator.ofFloat(imageview, View.ROTATION_X, sr.toFloat(), er.toFloat())
        rotateAnimatorX.setDuration(t.toLong()).start()
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        pos1 = progress
        prgTx.text = "${pos1}%"
        if (progress == 50) {
            startRotateAnimation(lastRotatePos, 51, 10)
        } else {
            startRotateAnimation(lastRotatePos, progress, 10)
        }
        // Posted on every change, including the ones made by drags and by initData.
        EventBus.getDefault().post(ViewPosEvent("", pos1, 0))
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }

    private var animatorList: MutableList<ObjectAnimator> = ArrayList()
}
