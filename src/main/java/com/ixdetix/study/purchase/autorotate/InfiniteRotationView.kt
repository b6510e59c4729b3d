package com.ixdetix.study.purchase.autorotate

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A horizontal list that scrolls by itself and wraps around. Its adapter holds the items three
 * times between two sentinels (3n+2 rows, see InfiniteRotationAdapter): on reaching the third
 * copy it jumps back one copy (n rows), and from the first sentinel forward one, so the same items
 * stay in view.
 */
class InfiniteRotationView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {
    private val frameMillis = 16L
    private var pixelsPerFrame = 0

    private val autoScroll = object : Runnable {
        override fun run() {
            scrollBy(pixelsPerFrame, 0)
            postDelayed(this, frameMillis)
        }
    }

    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        super.setAdapter(adapter)
        scrollToPosition(1)
    }

    /** Starts scrolling at [speed] pixels per second. */
    fun startAutoScroll(speed: Int) {
        pixelsPerFrame = maxOf(1, (speed * frameMillis / 1000).toInt())
        removeCallbacks(autoScroll)
        postDelayed(autoScroll, frameMillis)
    }

    override fun onScrolled(dx: Int, dy: Int) {
        super.onScrolled(dx, dy)
        val lm = layoutManager as LinearLayoutManager
        val n = ((adapter?.itemCount ?: 0) - 2) / 3
        val first = lm.findFirstVisibleItemPosition()
        if (n <= 0 || first == NO_POSITION) return
        val jump = if (first >= 2 * n + 1) -n else if (first == 0) n else return
        val offset = lm.findViewByPosition(first)?.left ?: 0
        lm.scrollToPositionWithOffset(first + jump, offset)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(autoScroll)
        super.onDetachedFromWindow()
    }
}
