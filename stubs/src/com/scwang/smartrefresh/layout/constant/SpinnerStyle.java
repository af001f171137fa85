/*
 * Stand-in for SmartRefreshLayout 1.x's SpinnerStyle (the library is not served): how a footer
 * shows while it is pulled in. Scale (the one the app uses): its drawing grows with the pull.
 */
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Scale
}
