package com.example.pixasense.blurphoto.viewextensions

import android.view.View

private const val FADE_MILLIS = 250L

/** Shows the view and fades it from clear to opaque. */
fun View.fadeIn(duration: Long = FADE_MILLIS) {
    alpha = 0f
    visibility = View.VISIBLE
    animate().alpha(1f).setDuration(duration).setListener(null)
}

/** Fades the view out, then hides it (GONE). */
fun View.fadeOut() = fadeTo(View.GONE)

/** Fades the view out, then hides it keeping its room (INVISIBLE). */
fun View.fadeOutInvisible() = fadeTo(View.INVISIBLE)

private fun View.fadeTo(hidden: Int) {
    animate().alpha(0f).setDuration(FADE_MILLIS).withEndAction {
        visibility = hidden
        alpha = 1f
    }
}

fun View.showView() {
    visibility = View.VISIBLE
}

fun View.hideView() {
    visibility = View.GONE
}

@JvmName("showViewOf")
fun showView(view: View) = view.showView()

@JvmName("hideViewOf")
fun hideView(view: View) = view.hideView()
