/*
 * A light effect drawn from a mask; its fields come from MaskItem and DownloadableItem.
 */
package com.ixdetix.study.purchase.firebasedata;

public class LightFx extends MaskItem {
}
