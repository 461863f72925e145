/*
 * Surface callback for VideoActivity's video view. When the surface is created, it sets the
 * push-buffers type and a fixed 320×240 size. Each later size or format change starts preparation
 * and progress updates if playOnReady is set.
 */
package net.qm.ui;

import android.util.Log;
import android.view.SurfaceHolder;

final class VideoSurfaceCallback implements SurfaceHolder.Callback {

  private VideoActivity activity;

  VideoSurfaceCallback(final VideoActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void surfaceDestroyed(final SurfaceHolder holder) {
    Log.i("VideoActivity", "surfaceDestroyed");
  }

  @Override
  public final void surfaceCreated(final SurfaceHolder holder) {
    // The buffer type and the fixed 320×240 size are applied to the activity's surface holder as
    // soon as the surface exists.
    activity.videoSurface.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    activity.videoSurface.getHolder().setFixedSize(320, 240);

  }

  @Override
  public final void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
    Log.i("VideoActivity", "surfaceChanged");
    // The player is prepared only once the surface exists and has a size. That happens here, and
    // only when the activity asked to play as soon as it is ready.
    if (activity.playOnReady) {
      Log.i("VideoActivity", "4" + activity.playOnReady);
      activity.preparePlayer();
      activity.startProgressUpdate();
    }
  }

}
