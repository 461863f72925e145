package net.util;

/**
 * The application-wide helper that every screen shares.
 */
public class AppSingleton {
	/**
	 * Created when the class loads, so getInstance never returns null.
	 */
	private static final AppSingleton instance = new AppSingleton();

	private AppSingleton() {
	}

	public static AppSingleton getInstance() {
		return instance;
	}
}
