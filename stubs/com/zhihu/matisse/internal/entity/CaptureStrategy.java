// Stand-in for Matisse's camera-capture setting (com.zhihu.android:matisse 0.5.x): where a photo
// taken from the picker goes (public or private Pictures folder, FileProvider authority, folder).
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {
    public final boolean isPublic;
    public final String authority;
    public final String directory;

    public CaptureStrategy(boolean isPublic, String authority, String directory) {
        this.isPublic = isPublic;
        this.authority = authority;
        this.directory = directory;
    }
}
