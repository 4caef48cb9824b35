// Stand-in for the location SDK: a listener registered with the client (e), given each result.
package com.baidu.location;

public interface c {

	void a(a result);
}
