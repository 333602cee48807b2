/*
 * An IOException carrying a message, whose getCause returns the stored underlying cause.
 */
package app.core;

import java.io.IOException;

public final class PdfIOException extends IOException {
	public Throwable cause;
	
	public PdfIOException(String ex, Throwable cause) {
		super(ex);
		this.cause = cause;
	}

	@Override
	public Throwable getCause() {
		return cause;
	}

}
