package net.qm.ui;

import b.a.a_2;

final class ConsumerActivityHelper extends a_2 {

  private ConsumerActivity activity;

  ConsumerActivityHelper(final ConsumerActivity activity) {
    this.activity = activity;
  }

}
