/*
 * Both touch overrides return false, so the pager never starts a drag and touches stay with its
 * pages.
 */
package norvania.photoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose pages change only through setCurrentItem: swiping is disabled.
 */
public class ViewPagerNoAcroll2 extends ViewPager {
    public ViewPagerNoAcroll2(Context context) {
        super(context);
    }

    public ViewPagerNoAcroll2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * Not consuming the event lets it fall back to the parent views.
     */
    @Override public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
