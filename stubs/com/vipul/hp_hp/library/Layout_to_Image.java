// Stand-in for Layout_to_Image (com.vipul.hp_hp.library:layout_to_image, not served): lays a view
// out at its natural size and draws it into a bitmap.
package com.vipul.hp_hp.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class Layout_to_Image {
    private final View view;

    public Layout_to_Image(Context context, View view) {
        this.view = view;
    }

    public Bitmap convert_layout() {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()),
                Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
