// Stand-in for the location SDK: the options of a client (e). Each call only records its value.
package com.baidu.location;

public class j {

	/** Set by a(String). */
	public String coordType;

	/** Set by c(String). */
	public String serviceName;

	/** Set by b(String). */
	public String addressType;

	// The calls without arguments each switch on one option; each records only that it was made.
	public boolean aCalled, bCalled, cCalled, dCalled, eCalled, fCalled;

	public void a() {
		aCalled = true;
	}

	public void a(String coordType) {
		this.coordType = coordType;
	}

	public void b() {
		bCalled = true;
	}

	public void b(String addressType) {
		this.addressType = addressType;
	}

	public void c() {
		cCalled = true;
	}

	public void c(String serviceName) {
		this.serviceName = serviceName;
	}

	public void d() {
		dCalled = true;
	}

	public void e() {
		eCalled = true;
	}

	public void f() {
		fCalled = true;
	}
}
