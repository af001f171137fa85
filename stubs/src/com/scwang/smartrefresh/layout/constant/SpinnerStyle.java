/*
 * Stand-in for SmartRefreshLayout 1.x's SpinnerStyle (the library is not served): how a footer
 * shows while it is pulled in. Translate: drawn at full size as it slides in; Scale: its drawing
 * grows with the pull.
 */
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate, Scale
}
