/*
 * Matisse picker filter for GIFs. filter reads only the image's dimensions from its URI. It
 * refuses the item when the width or height is under the minimum or the byte size is over the
 * maximum, and a null result lets the item through.
 */
package com.torremex.editor.blurphoto.utility;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.torremex.editor.blurphoto.R;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.io.IOException;
import java.io.InputStream;
import java.util.EnumSet;
import java.util.Set;

/**
 * Picker filter: refuses a GIF smaller than the minimum size or larger than the maximum bytes.
 */
public class GifSizeFilter extends Filter {
    private final int mMinWidth;
    private final int mMinHeight;
    private final int mMaxSize;

    public GifSizeFilter(int minWidth, int minHeight, int maxSizeInBytes) {
        mMinWidth = minWidth;
        mMinHeight = minHeight;
        mMaxSize = maxSizeInBytes;
    }

    @Override
    protected Set<MimeType> constraintTypes() {
        return EnumSet.of(MimeType.GIF);
    }

    @Override
    public IncapableCause filter(Context context, Item item) {
        // Items of any other MIME type pass untouched.
        if (!MimeType.GIF.toString().equals(item.mimeType)) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Decodes only the header, filling outWidth and outHeight without allocating pixels; if
        // decoding fails, outWidth is -1, below any non-negative minimum.
        bounds.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(item.uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        } catch (IOException e) {
            // A file that cannot be opened is let through.
            return null;
        }
        if (bounds.outWidth < mMinWidth || bounds.outHeight < mMinHeight || item.size > mMaxSize) {
            // The byte limit is shown in K*K-byte units, rounded down.
            return new IncapableCause(context.getString(R.string.error_gif, mMinWidth, mMinHeight,
                    mMaxSize / (Filter.K * Filter.K)));
        }
        return null;
    }
}
