/*
 * Click listener whose onClick body is empty, so a view bound to it takes clicks with no effect.
 */
package net.qm.ui;

import android.view.View;

final class ShipinNoOpClickListener implements View.OnClickListener {
    ShipinNoOpClickListener(ShipinActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        
    }

    
    private ShipinActivity activity;
}
