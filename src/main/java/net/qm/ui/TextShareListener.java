/*
 * Implements the callback interface j with both of its methods empty, so neither call does
 * anything.
 */
package net.qm.ui;

import com.umeng.api.b.j;

	final class TextShareListener implements j {
		private TextActivity activity;
		
		TextShareListener(TextActivity activity){
			this.activity = activity;
		}
		@Override
		public final void b() {

		}

		@Override
		public final void a() {

		}
	}
