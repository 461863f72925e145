package net.model;

/**
 * User name (the phone number) and password sent to the server.
 */
public class Credentials {
	private final String username;
	private final String password;

	/**
	 * Both values are kept exactly as given; neither is checked.
	 */
	public Credentials(String username, String password) {
		this.username = username;
		this.password = password;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}
}
