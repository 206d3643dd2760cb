/*
 * Shows a percentage on a SeekBar and mirrors it by sliding cur_left and cur_right apart by a
 * share of cur_left's width. Progress changes either through the SeekBar or through horizontal
 * drags reported by CurUpDownRelativeLayout's listener. onSollStart records the start point and
 * progress, and OnSolling turns the drag distance into a new progress. Each change passes through
 * onProgressChanged, which updates the label, runs the animation and posts a ViewPosEvent.
 */
package com.smart.bletimer.fragment

import android.animation.ObjectAnimator
import android.os.Bundle
import android.util.Log
import android.widget.SeekBar

import com.smart.bletimer.R
import com.smart.bletimer.event.ViewPosEvent
import com.smart.bletimer.utils.DisplayUtils
import com.smart.bletimer.weight.CurUpDownRelativeLayout
import com.obrelor.mvp.base.BaseFragment

import kotlinx.android.synthetic.main.view_cur01.*

import org.greenrobot.eventbus.EventBus

class ViewCur01Fragment : BaseFragment(), SeekBar.OnSeekBarChangeListener, CurUpDownRelativeLayout.onCurListener {
    override fun onSollStart(startX: Int, startY: Int) {
        startPointX = startX
        if (curPos != null)
            startPro = curPos.progress
        // initData sets screentW to half the screen width, so this tests for the left half. Drags
        // that start there use the inverted mapping.
        isLeft = startX < screentW

    }


    override fun OnSolling(type: Int, startX: Int, endX: Int, startY: Int, endY: Int) {
        if (isLeft)
            pos1 = getVerticalProgressData2(endX)
        else
            pos1 = getVerticalProgressData(endX)
        // ProgressBar clamps this value to its range and calls onProgressChanged only when the
        // value actually changes.
        curPos.progress = pos1
    }


    override fun onSollEnd(type: Int) {

    }

    companion object {
        fun newInstance(pos:Int): ViewCur01Fragment {
            val fragment = ViewCur01Fragment()
            val bundle = Bundle()
            bundle.putInt("pos", pos)
            fragment.arguments = bundle
            return fragment
        }
    }


    override fun initData() {
        // newInstance always sets "pos", but a fragment with no arguments makes the !! throw.
        pos1 = arguments?.getInt("pos", 0)!!
        curKaiRightLayout.setListener(this)
        // The listener is attached before the initial progress is set so that this value reaches
        // onProgressChanged.
        curPos.setOnSeekBarChangeListener(this)
        screentW = DisplayUtils.getScreenWidth(context) / 2
        curPos.progress = pos1
        // Deferred because cur_left has width 0 before layout, which would make width - 50
        // negative.
        cur_left.postDelayed(Runnable {
            startAnim(pos1)
        }, 300)



    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * fromUser is ignored, so progress set from OnSolling also animates and posts the event.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        pos1 = progress
        prgTx.text = "$pos1%"
        startAnim(progress)
        EventBus.getDefault().post(ViewPosEvent("", pos1, 0))

    }

    internal var endPost = 0f

    private fun startAnim(progress: Int) {
        val pos = getPos(progress, cur_left.width - 50)

        val animator = ObjectAnimator.ofFloat(cur_left, "translationX", -endPost, -pos)
        animator.duration = 2
        animator.start()


        val animator2 = ObjectAnimator.ofFloat(cur_right, "translationX", endPost, pos)
        animator2.duration = 2
        animator2.start()
        // The offset is remembered so that the next animation starts where this one ended.
        endPost = pos

    }

    private fun getPos(progress: Int, width: Int): Float {
        // Integer math truncates: width 450 at progress 33 gives 14850 / 100 = 148.
        return (width * progress / 100).toFloat()
    }

    override fun getLayoutId(): Int {
        return R.layout.view_cur01
    }

    override fun initView() {
    }

    override fun initEvent() {
    }

    var pos1 = 0
    private var startPointX = 0
    private var startPro = 0
    internal var isLeft: Boolean = false
    private var screentW = 0

    private fun getVerticalProgressData(endPointX: Int): Int {
        // With a 1080-pixel screen, screentW is 540. A drag from x 600 to 735 gives 135 * 100 /
        // 540 = 25, which added to a startPro of 30 yields 55.
        val position = (endPointX - startPointX) * 100 / screentW
        val sPro = startPro + position
        Log.e("VerticalProgress","position:$position,sPro:$sPro")
        return sPro
    }

    private fun getVerticalProgressData2(endPointX: Int): Int {
        // Same scale but subtracted, so moving right lowers the progress for drags that began on
        // the left half.
        val position = (endPointX - startPointX) * 100 / screentW
        val sPro = startPro - position
        Log.e("VerticalProgress2","position:$position,sPro:$sPro")
        return sPro
    }


}
