/*
 * A snow mask effect; its fields come from MaskItem and DownloadableItem.
 */
package com.ixdetix.study.purchase.firebasedata;

public class Snow extends MaskItem {
}
