/*
 * Handler on the history screen. When a message's arg1 is 100, it wraps the activity's current
 * records in a new HistoryAdapter and attaches it to the list view.
 */
package net.qm.ui;

import android.os.Handler;
import android.os.Message;

import net.qm.history.HistoryAdapter;

final class HistoryHandler extends Handler {

  private HistoryActivity activity;

  HistoryHandler(final HistoryActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void handleMessage(final Message message) {
    // The loader runnables put their code in arg1, not in what, so the switch has to read arg1.
    switch (message.arg1) {
    case 100:
      activity.adapter = HistoryAdapter.create(activity, activity.records);
      activity.listView.setAdapter(activity.adapter);
      break;
    default:
      break;
    }
  }

}
