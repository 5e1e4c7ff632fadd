/*
 * Interface for a fragment to intercept back-press events, through one boolean method.
 */
package com.mivato.commonmodule.util;

/**
 * fragment 返回事件拦截
 */

public interface FragmentBackHandler {
    boolean onBackPressed();
}
