// Stand-in for Matisse's refusal reason (com.zhihu.android:matisse 0.5.x): the message shown
// when a Filter refuses an item.
package com.zhihu.matisse.internal.entity;

public class IncapableCause {
    public final String message;

    public IncapableCause(String message) {
        this.message = message;
    }
}
