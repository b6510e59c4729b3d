// Stand-in for Matisse's thumbnail loader type (com.zhihu.android:matisse 0.5.x); the system
// picker draws its own thumbnails, so it needs no members here.
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
