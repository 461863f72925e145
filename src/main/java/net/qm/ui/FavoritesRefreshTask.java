/*
 * Reloads favourites from HistoryDao into the activity and posts arg1 100 to its handler. Its body
 * matches FavoritesLoadTask, so both end in the same list rebuild.
 */
package net.qm.ui;

import android.os.Message;

import net.qm.history.HistoryDao;

	final class FavoritesRefreshTask implements Runnable
	{
		private MyfavoritesActivity activity;
		
		FavoritesRefreshTask(MyfavoritesActivity activity){
			this.activity = activity;
		}
		@Override
		public final void run() {
			HistoryDao history = new HistoryDao(activity);
			activity.favorites = history.getFavorites();
			Message message = new Message();
			message.arg1 = 100;
			activity.handler.sendMessage(message);
		}

	}
