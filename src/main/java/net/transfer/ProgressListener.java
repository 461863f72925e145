package net.transfer;

/**
 * Told how many bytes have been transferred so far.
 */
public interface ProgressListener {
	/**
	 * A running total since writing began, not the size of the last chunk.
	 */
	void onProgress(long transferred);
}
