// Stand-in for the Facebook Audience Network SDK (not served, and it would call Facebook's
// servers): an ad that never fills. Only the members the app calls.
package com.facebook.ads;

public interface Ad {
    void loadAd();

    void destroy();
}
