/*
 * Animation interpolator that raises the animation's progress to the tenth power. The motion stays
 * almost still for most of its duration and then rushes to the end.
 */
package net.qm.ui;

import android.view.animation.Interpolator;

final class PowerInterpolator implements Interpolator {

  private AboutActivity activity;

  PowerInterpolator(final AboutActivity activity) {
    this.activity = activity;
  }

  @Override
  public final float getInterpolation(final float input) {
    // For example, an input of 0.5 gives 0.5^10 ≈ 0.00098, and 0.9 gives about 0.35.
    return (float) Math.pow(input, 10);
  }

}
