// Stands in for the ebanx swipe-button library (com.ebanx:swipe-button, not served by any registry);
// own code written from the app's callers.
package com.ebanx.swipebtn;

public interface OnStateChangeListener {
    void onStateChange(boolean active);
}
