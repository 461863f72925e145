/*
 * Extends Apache's MultipartEntity. writeTo wraps the output stream, so the parent's usual
 * serialisation reports a running byte total to the ProgressListener after every write.
 */
package net.upload;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import net.transfer.ProgressListener;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * A multipart entity that reports the bytes written so far to its listener.
 */
public class MultipartUploadEntity extends MultipartEntity {
	private final ProgressListener listener;

	public MultipartUploadEntity(ProgressListener listener) {
		this.listener = listener;
	}

	@Override
	public void writeTo(final OutputStream out) throws IOException {
		super.writeTo(new FilterOutputStream(out) {
			private long transferred;

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				// Writing to out directly matters: FilterOutputStream's own array write would loop
				// through write(int) and count every byte twice.
				out.write(b, off, len);
				transferred += len;
				listener.onProgress(transferred);
			}

			@Override
			public void write(int b) throws IOException {
				out.write(b);
				// The total grows before it is reported, so the first byte reports 1.
				listener.onProgress(++transferred);
			}
		});
	}
}
