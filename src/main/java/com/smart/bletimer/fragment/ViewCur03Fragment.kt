/*
 * Turns a 0–100 percentage into mirrored sideways offsets of two images, driven either by a
 * SeekBar or by horizontal drags on a CurUpDownRelativeLayout. Drags turn pixel distance into a
 * share of screen width and write the result into the SeekBar, so drag changes reach
 * onProgressChanged. That callback updates the percent label, moves both images and posts a
 * ViewPosEvent on the default EventBus.
 */
package com.smart.bletimer.fragment

import android.animation.ObjectAnimator
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import com.smart.bletimer.R
import com.smart.bletimer.event.ViewPosEvent
import com.smart.bletimer.utils.DisplayUtils
import com.smart.bletimer.weight.CurUpDownRelativeLayout
import com.obrelor.mvp.base.BaseFragment

import org.greenrobot.eventbus.EventBus

class ViewCur03Fragment : BaseFragment(), SeekBar.OnSeekBarChangeListener, CurUpDownRelativeLayout.onCurListener {
    var pos1 = 0
    private var screentW: Int = 0
    /**
     * Progress captured when a drag starts; drag offsets are applied relative to it.
     */
    private var startPro: Int = 0
    private var startPointX: Int = 0
    /**
     * Offset reached by the last animation, used as the start point of the next one.
     */
    internal var endPost:Float = 0f

    companion object {
        /**
         * The value stored under "pos" is read back in initData as the initial progress.
         */
        fun newInstance(pos: Int): ViewCur03Fragment {
            val instance = ViewCur03Fragment()
            val args = Bundle()
            args.putInt("pos", pos)
            instance.setArguments(args)
            return instance
        }
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    override fun getLayoutId(): Int {
        return R.layout.view_cur003
    }

    override fun initData() {
        pos1 = arguments!!.getInt("pos", 0)
        requireView().findViewById<CurUpDownRelativeLayout>(R.id.curKaiRightLayout)
            .setListener(this)
        requireView().findViewById<SeekBar>(R.id.curPos).setOnSeekBarChangeListener(this)
        screentW = DisplayUtils.getScreenWidth(context)
        val curPos = requireView().findViewById<SeekBar>(R.id.curPos)
        curPos.progress = pos1
        // Delayed so the layout has measured cur_right; startAnim derives the offset from its
        // width.
        requireView().findViewById<ImageView>(R.id.cur_left).postDelayed({
            startAnim(pos1)
        },300)
    }

    override fun initEvent() {
    }

    override fun initView() {
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onSollStart(startX: Int, startY: Int) {
        startPointX = startX
        if (requireView().findViewById<SeekBar>(R.id.curPos) != null) {
            startPro = requireView().findViewById<SeekBar>(R.id.curPos).progress
        }
    }

    override fun onSollEnd(type: Int) {
    }

    /**
     * The drag distance is added to startPro, or subtracted when isLeft is set.
     */
    override fun OnSolling(type: Int, startX: Int, endX: Int, startY: Int, endY: Int) {
        if (isLeft) {
            pos1 = getVerticalProgressData2(endX)
        } else {
            pos1 = getVerticalProgressData(endX)
        }
        requireView().findViewById<SeekBar>(R.id.curPos).progress = pos1
    }

    /**
     * 根据横向滑动距离计算 seekbar 进度
     */
    private fun getVerticalProgressData(endPointX: Int): Int {
        val screenPercent = 100
        // Distance as a percentage of screen width, e.g. 270 px on a 1080 px screen gives 25, so
        // startPro 40 becomes 65, or 15 via getVerticalProgressData2.
        val position = (endPointX - startPointX) * screenPercent / screentW
        val process = startPro + position
        Log.e(
            "VerticalProgress", "position:${position}" + ",sPro:$process"
        )
        return process
    }

    internal var isLeft = false

    private fun getVerticalProgressData2(endPointX: Int): Int {
        val screenPercent = 100
        val position = (endPointX - startPointX) * screenPercent / screentW
        val process = startPro - position
        Log.e(
            "VerticalProgress2", "position:${position}" + ",sPro:$process"
        )
        return process
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        pos1 = progress
        requireView().findViewById<TextView>(R.id.prgTx).text = "$pos1%"
        startAnim(progress)
        // Posted on every progress change, including those set from drags and from initData.
        EventBus.getDefault().post(ViewPosEvent("",pos1,0))
    }
    /**
     * seekbar  progress change
     */
    private fun startAnim(progress: Int) {
        val left1 =  requireView().findViewById<ImageView>(R.id.cur_right)
        // Offset uses cur_right's width minus 50 pixels for both images.
        val pos1 = getPos(progress, left1.width - 50)
        // cur_left moves left and cur_right moves right by the same amount.
        ObjectAnimator.ofFloat(
            requireView().findViewById<ImageView>(R.id.cur_left),
            "translationX",
            -endPost,
            -pos1
        ).apply {
            duration = 2
            start()
        }
        ObjectAnimator.ofFloat(
            requireView().findViewById<ImageView>(R.id.cur_right),
            "translationX",
            endPost,
            pos1
        ).apply {
            duration = 2
            start()
        }
        endPost = pos1
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }

    private fun getPos(progress: Int, width: Int): Float {
        // Integer math truncates before the float conversion, e.g. width 499 at progress 33 gives
        // 164.
        return (width * progress / 100).toFloat()
    }

}
