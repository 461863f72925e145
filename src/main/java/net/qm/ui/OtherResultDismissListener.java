/*
 * Click handler that closes the dialog held by its OtherResultActivity when the bound view is
 * tapped.
 */
package net.qm.ui;

import android.view.View;

final class OtherResultDismissListener implements View.OnClickListener {
    OtherResultDismissListener(OtherResultActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        activity.dialog.dismiss();
    }

    private OtherResultActivity activity;
}
