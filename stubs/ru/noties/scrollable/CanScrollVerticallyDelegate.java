package ru.noties.scrollable;

/**
 * Replacement for noties' Scrollable (not served): tells the ScrollableLayout whether its inner
 * scrolling view can still scroll in a direction (negative: up, positive: down).
 */
public interface CanScrollVerticallyDelegate {
    boolean canScrollVertically(int direction);
}
