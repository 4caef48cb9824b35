// Stand-in for the location SDK: a listener told when the device has moved a given distance.
package com.baidu.location;

public abstract class d {

	public abstract void a(float distance);
}
