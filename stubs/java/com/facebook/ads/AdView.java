// Stand-in for the Facebook Audience Network SDK: a banner that never fills, an empty view.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {

    private final String placementId;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
    }

    /**
     * Nothing fills it, so it takes no room.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    /**
     * Loads nothing; the SDK requests a banner.
     */
    @Override
    public void loadAd() {
    }

    @Override
    public void destroy() {
    }
}
