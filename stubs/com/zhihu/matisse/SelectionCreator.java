// Stand-in for the Matisse picker's option builder (com.zhihu.android:matisse 0.5.x): keeps the
// options as called; forResult starts the system's image picker for the mime types chosen.
package com.zhihu.matisse;

import android.content.Intent;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.listener.OnCheckedListener;
import com.zhihu.matisse.listener.OnSelectedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class SelectionCreator {
    private final Matisse matisse;
    final Set<MimeType> mimeTypes;
    final boolean mediaTypeExclusive;
    boolean countable, capture, showSingleMediaType, originalEnable, autoHideToolbar;
    CaptureStrategy captureStrategy;
    int maxSelectable = 1, gridExpectedSize, orientation, maxOriginalSize;
    float thumbnailScale;
    final List<Filter> filters = new ArrayList<>();
    ImageEngine imageEngine;
    OnSelectedListener onSelectedListener;
    OnCheckedListener onCheckedListener;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        this.matisse = matisse;
        this.mimeTypes = mimeTypes;
        this.mediaTypeExclusive = mediaTypeExclusive;
    }

    public SelectionCreator countable(boolean countable) { this.countable = countable; return this; }

    public SelectionCreator capture(boolean enable) { this.capture = enable; return this; }

    public SelectionCreator captureStrategy(CaptureStrategy strategy) { this.captureStrategy = strategy; return this; }

    /**
     * This stub stores any value, unlike Matisse, which throws IllegalArgumentException for a
     * value below 1.
     */
    public SelectionCreator maxSelectable(int maxSelectable) { this.maxSelectable = maxSelectable; return this; }

    public SelectionCreator addFilter(Filter filter) { filters.add(filter); return this; }

    public SelectionCreator gridExpectedSize(int size) { this.gridExpectedSize = size; return this; }

    public SelectionCreator restrictOrientation(int orientation) { this.orientation = orientation; return this; }

    public SelectionCreator thumbnailScale(float scale) { this.thumbnailScale = scale; return this; }

    public SelectionCreator imageEngine(ImageEngine engine) { this.imageEngine = engine; return this; }

    public SelectionCreator setOnSelectedListener(OnSelectedListener listener) { this.onSelectedListener = listener; return this; }

    public SelectionCreator showSingleMediaType(boolean single) { this.showSingleMediaType = single; return this; }

    public SelectionCreator originalEnable(boolean enable) { this.originalEnable = enable; return this; }

    public SelectionCreator maxOriginalSize(int size) { this.maxOriginalSize = size; return this; }

    public SelectionCreator autoHideToolbarOnSingleTap(boolean enable) { this.autoHideToolbar = enable; return this; }

    public SelectionCreator setOnCheckedListener(OnCheckedListener listener) { this.onCheckedListener = listener; return this; }

    /**
     * This stub starts the system's ACTION_GET_CONTENT picker for the chosen mime types, allowing
     * several picks only when maxSelectable is above 1, unlike Matisse, which opens its own
     * MatisseActivity; filters, capture and listeners take no part here.
     */
    public void forResult(int requestCode) {
        String[] types = new String[mimeTypes.size()];
        int i = 0;
        for (MimeType type : mimeTypes) {
            types[i++] = type.toString();
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType("image/*")
                .putExtra(Intent.EXTRA_MIME_TYPES, types)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable > 1);
        matisse.activity.startActivityForResult(intent, requestCode);
    }
}
