/*
 * Keeps one listener reference; setListener replaces it, and passing null drops it, as the scan
 * module does when it pauses.
 */
package com.mirelia.camera;

/**
 * Saves captured media in the background for the capturing modules. The scan module captures
 * nothing; it only drops its listener when it pauses.
 */
public class MediaSaveService {

    public interface Listener {
    }

    private Listener mListener;

    public void setListener(Listener listener) {
        mListener = listener;
    }
}
