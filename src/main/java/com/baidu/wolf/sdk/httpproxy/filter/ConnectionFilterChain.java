/*
 * Ordered list of filters plus a cursor. The cursor is kept between passes, so callers rewind it
 * with init() before each pass.
 */
package com.baidu.wolf.sdk.httpproxy.filter;

import java.util.ArrayList;
import java.util.List;

/**
 * The filters in the order added; init() goes back to the first.
 */
public class ConnectionFilterChain {
	private final List<IConnectionFilter> filters = new ArrayList<IConnectionFilter>();
	private int index;

	public void addFilter(IConnectionFilter filter) {
		filters.add(filter);
	}

	public void init() {
		index = 0;
	}

	public boolean hasNext() {
		return index < filters.size();
	}

	/**
	 * Throws IndexOutOfBoundsException once hasNext() is false.
	 */
	public IConnectionFilter next() {
		return filters.get(index++);
	}
}
