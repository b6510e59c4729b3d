/*
 * Immutable data class holding one integer index, compared by value.
 */
package com.example.torremex.blurphoto.bokeh

data class BokehHashMapItem(val index: Int)
