/*
 * Shows a percentage on a SeekBar and slides cur_left and cur_right apart in proportion to it.
 * Horizontal drags reported by CurUpDownRelativeLayout also set the progress: onSollStart stores
 * the start x and progress, and OnSolling maps the distance moved onto the SeekBar. Each progress
 * change, whether from the user or from code, updates the label, animates both views and posts a
 * ViewPosEvent. initData sets up the listeners and the initial position from the "pos" argument.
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

import kotlinx.android.synthetic.main.view_cur002.*

import org.greenrobot.eventbus.EventBus

class ViewCur02Fragment : BaseFragment(), SeekBar.OnSeekBarChangeListener, CurUpDownRelativeLayout.onCurListener {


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
     * fromUser is not checked, so drag-driven changes reach the animation and the EventBus as
     * well.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        pos1 = progress
        prgTx.text = "$pos1%"
        startAnim(progress)
        EventBus.getDefault().post(ViewPosEvent("", pos1, 0))

    }

    override fun onSollStart(startX: Int, startY: Int) {
        startPointX = startX
        if (curPos != null)
            startPro = curPos.progress
        // screentW is the full screen width in this fragment, so isLeft holds for any start x left
        // of the screen's right edge.
        isLeft = startX < screentW
    }

    override fun OnSolling(type: Int, startX: Int, endX: Int, startY: Int, endY: Int) {
        if (isLeft)
            pos1 = getVerticalProgressData2(endX)
        else
            pos1 = getVerticalProgressData(endX)
        // Values outside the SeekBar range are clamped, and the listener fires only on a real
        // change.
        curPos.progress = pos1
    }

    override fun onSollEnd(type: Int) {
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
        // Keeping the last offset lets each animation begin from the previous end position.
        endPost = pos

    }

    private fun getPos(progress: Int, width: Int): Float {
        // Truncating integer division: a width of 300 at progress 50 gives 15000 / 100 = 150.
        return (width * progress / 100).toFloat()
    }

    override fun getLayoutId(): Int {
        return R.layout.view_cur002
    }

    override fun initView() {
    }

    override fun initData() {
        // Arguments come from newInstance, and without them the !! throws.
        pos1 = arguments?.getInt("pos", 0)!!
        curKaiRightLayout.setListener(this)
        curPos.setOnSeekBarChangeListener(this)
        // Full width here, so a drag across the whole screen changes progress by 100.
        screentW = DisplayUtils.getScreenWidth(context)
        curPos.progress = pos1
        // Runs after a 300 ms delay because cur_left reports width 0 until it is laid out.
        cur_left.postDelayed(Runnable {
            startAnim(pos1)
        }, 300)
    }

    override fun initEvent() {
    }

    var pos1 = 0
    private var startPointX = 0
    private var startPro = 0
    internal var isLeft: Boolean = false
    private var screentW = 0

    companion object {
        fun newInstance(pos: Int): ViewCur02Fragment {

            val fragment = ViewCur02Fragment()
            val bundle = Bundle()
            bundle.putInt("pos", pos)
            fragment.arguments = bundle

            return fragment
        }
    }


    private fun getVerticalProgressData(endPointX: Int): Int {
        // With screentW at 1080, a drag of 270 pixels gives 270 * 100 / 1080 = 25, which is added
        // to startPro.
        val position = (endPointX - startPointX) * 100 / screentW
        val sPro = startPro + position
        Log.e("VerticalProgress", "position:$position,sPro:$sPro")
        return sPro
    }

    private fun getVerticalProgressData2(endPointX: Int): Int {
        // Subtracting the same amount makes a rightward drag reduce the progress when the drag
        // started left of screentW.
        val position = (endPointX - startPointX) * 100 / screentW
        val sPro = startPro - position
        Log.e("VerticalProgress2", "position:$position,sPro:$sPro")
        return sPro
    }


}
