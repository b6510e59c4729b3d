/*
 * A bokeh mask effect; its fields come from MaskItem and DownloadableItem.
 */
package com.ixdetix.study.purchase.firebasedata;

public class Bokeh extends MaskItem {
}
