// Stand-in for Matisse's Glide thumbnail loader (com.zhihu.android:matisse 0.5.x); see ImageEngine.
package com.zhihu.matisse.engine.impl;

import com.zhihu.matisse.engine.ImageEngine;

public class GlideEngine implements ImageEngine {
}
