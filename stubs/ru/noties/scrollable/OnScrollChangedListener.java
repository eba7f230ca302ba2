package ru.noties.scrollable;

/**
 * Replacement for noties' Scrollable (not served): hears each scroll of a ScrollableLayout.
 */
public interface OnScrollChangedListener {
    void onScrollChanged(int y, int oldY, int maxY);
}
