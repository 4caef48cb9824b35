// Stand-in for the location SDK: the result of one locate, as the listeners (c) read it.
package com.baidu.location;

public class a {

	/** Result code: 161 when a position was found, 63 when there was none. */
	public int a;

	/** Where the position lies; never null. */
	public final Place f = new Place();

	/** The named place of a result. */
	public static class Place {

		/** The city, or null when none could be named. */
		public String b;
	}
}
