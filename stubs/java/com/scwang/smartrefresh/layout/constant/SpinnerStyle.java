// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), written from the app's calls only.
package com.scwang.smartrefresh.layout.constant;

/** How a header moves with the pull; this stand-in does not draw headers, so it is only reported. */
public enum SpinnerStyle {
    Translate, Scale, FixedBehind
}
