// Stand-in for SmartRefreshLayout's view interface (an AAR), which the listeners are handed.
package com.scwang.smart.refresh.layout.api;

/**
 * Empty here, while the library's interface declares the layout's methods.
 */
public interface RefreshLayout {
}
