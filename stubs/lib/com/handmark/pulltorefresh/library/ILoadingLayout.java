/*
 * Small replacement for the Android-PullToRefresh library (com.handmark.pulltorefresh.library),
 * which no Maven registry serves. Own code, written from this app's callers: only the members they use.
 */
package com.handmark.pulltorefresh.library;

/** The labels of the indicator shown above the list while it is pulled down. */
public interface ILoadingLayout {
    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);
}
