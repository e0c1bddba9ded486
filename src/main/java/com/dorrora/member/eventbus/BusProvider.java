/*
 * One Otto Bus shared by the whole app, created when the class loads; the private constructor
 * keeps anyone from making a second.
 */
package com.dorrora.member.eventbus;

import com.squareup.otto.Bus;

/**
 * 全局唯一的事件总线 (posts and registrations on the main thread).
 */
public final class BusProvider {

	private static final Bus BUS = new Bus();

	public static Bus getInstance() {
		return BUS;
	}

	private BusProvider() {
	}

}
