/*
 * Converts uploaded byte counts into a whole percentage of contentLength and publishes it through
 * the owning UploadTask.
 */
package net.qm.ui;

import net.transfer.ProgressListener;

final class UploadProgressListener implements ProgressListener {
    UploadProgressListener(UploadTask task) {
        this.task = task;
    }

    public final void onProgress(long progress) {
        task.publish((int) (((float) progress / task.contentLength) * 100F));
    }

    private UploadTask task;
}
