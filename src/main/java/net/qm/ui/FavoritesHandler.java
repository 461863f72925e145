/*
 * Handler that, on a message whose arg1 is 100, rebuilds the favourites list from the activity's
 * favorites field. Any other arg1 is ignored.
 */
package net.qm.ui;

import android.os.Handler;

import net.qm.history.HistoryAdapter;

	final class FavoritesHandler extends Handler
	{
		private MyfavoritesActivity activity;
		
		FavoritesHandler(MyfavoritesActivity activity){
			this.activity = activity;
		}
		
		public final void handleMessage(android.os.Message msg) {
			switch (msg.arg1) {
			case 100:
				activity.listView.setAdapter(HistoryAdapter.create(
						activity, activity.favorites));
				break;

			default:
				break;
			}
		};
	}
