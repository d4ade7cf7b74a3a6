// Small stand-in for the Android-PullToRefresh library (not the library itself), written from the app's calls.
package com.handmark.pulltorefresh.library;

/** The texts of a pull header or footer. */
public interface ILoadingLayout {
    void setLastUpdatedLabel(CharSequence label);

    void setRefreshingLabel(CharSequence label);

    void setReleaseLabel(CharSequence label);
}
