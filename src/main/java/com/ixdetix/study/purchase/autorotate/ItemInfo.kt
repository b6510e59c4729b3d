/*
 * Holds one adapter entry's title and the drawable resource id bound into its icon view.
 */
package com.ixdetix.study.purchase.autorotate

data class ItemInfo(val title: String, val icon: Int)
