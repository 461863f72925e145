/*
 * Callback through which a caller asks for playback to jump to a position given in milliseconds.
 */
package net.qm.ui;

public interface SeekCallback {
  void setPlaybackPosition(int msec);
}
