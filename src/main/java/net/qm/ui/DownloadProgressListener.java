/*
 * Turns byte counts reported by a transfer into a whole percentage and hands it to the owning
 * RecordingUploadTask through publish.
 */
package net.qm.ui;

import net.transfer.ProgressListener;

final class DownloadProgressListener implements ProgressListener {
    DownloadProgressListener(RecordingUploadTask task) {
        this.task = task;
    }

    public final void onProgress(long transferred) {
        // The float cast avoids integer division, which would give 0 for any partial transfer: 512
        // of 2048 bytes gives 0.25 × 100, which is published as 25.
        task.publish((int) (((float) transferred / task.contentLength) * 100F));
    }

    private RecordingUploadTask task;
}
