/*
 * A support ViewPager that refuses to intercept touch events while a fake drag is in progress, so
 * child views keep receiving them; otherwise the base class decides.
 */
package live.weatherapp.weatherappmaster.weather.activity;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class FixedViewPager extends ViewPager {
    public FixedViewPager(Context context) {
        super(context);
    }

    public FixedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (isFakeDragging()) return false;

        return super.onInterceptTouchEvent(event);
    }
}
