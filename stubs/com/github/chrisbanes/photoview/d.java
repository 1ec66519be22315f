package com.github.chrisbanes.photoview;

/**
 * Stand-in for the PhotoView library's matrix change listener under its shrunken name, d: a() is
 * called when the view's scale changes.
 */
public interface d {
    void a();
}
