/*
 * Runnable that reads every history record through a new HistoryDao and stores the list on the
 * activity. It then sends a message with arg1 100 so that the activity's handler rebuilds the list
 * view.
 */
package net.qm.ui;

import android.os.Message;

import net.qm.history.HistoryDao;

final class HistoryLoadRunnable implements Runnable {

  private HistoryActivity activity;

  HistoryLoadRunnable(final HistoryActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    HistoryDao dao = new HistoryDao(activity);
    // The records are assigned before the message is sent, so the handler finds the new list
    // already in place when it builds the adapter.
    activity.records = dao.getAll();

    Message msg = new Message();
    msg.arg1 = 100;
    activity.handler.sendMessage(msg);
  }

}
