/* Stand-in for the Aliyun HA crash reporter SDK (not served by any registry): only the members this app calls. */
package com.alibaba.ha.adapter;

public enum Plugin {
    crashreporter
}
