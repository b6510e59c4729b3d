package com.torremex.editor.blurphoto.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout {

    public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context) {
        super(context);
    }


    /**
     * One spec is used for both dimensions, so the layout measures square: the one with the
     * smaller size, so the square fits its parent.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if(MeasureSpec.getSize(widthMeasureSpec) > MeasureSpec.getSize(heightMeasureSpec)){
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);
        }else {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }

}
