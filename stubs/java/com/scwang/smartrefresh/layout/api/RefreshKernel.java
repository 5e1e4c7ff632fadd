// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), written from the app's calls only.
package com.scwang.smartrefresh.layout.api;

/**
 * What a header may ask of its layout.
 */
public interface RefreshKernel {
    /** Fills the area behind the header with this colour. */
    RefreshKernel requestDrawBackgroundForHeader(int backgroundColor);
}
