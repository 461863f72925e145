package com.umeng.api.b;

/**
 * Stand-in for the share service's result callback: a() when shared, b() when it failed.
 */
public interface j {
	void a();

	void b();
}
