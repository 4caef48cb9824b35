// Stand-in for the location SDK: a helper its callers invoke before asking for a locate.
package com.baidu.location;

public final class an {

	private an() {
	}

	/** Called before a locate; this stand-in has nothing to prepare, so it does nothing. */
	public static void e() {
	}
}
