package net.model;

/**
 * A touch point on the screen, in pixels.
 */
public class Point {
	/**
	 * Both coordinates are 0 until set.
	 */
	private int x;
	private int y;

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}
}
