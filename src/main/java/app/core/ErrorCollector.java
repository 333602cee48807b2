/*
 * Holds a result kind, an optional plain message and at most one recorded error detail. The NONE
 * and FAILURE instances (kinds 2 and 3) are shared and come from none() and failure(), while
 * createWarning and createFatal return new instances of kinds 1 and 4. report needs a detail to
 * have been recorded first. It formats that detail with MessageFormat and writes it to the handler
 * as a TypedProperty.
 */
package app.core;

import java.text.MessageFormat;

public final class ErrorCollector {
	public static final ErrorCollector NONE = new ErrorCollector(2);

	public static final ErrorCollector FAILURE = new ErrorCollector(3);

	public final int kind;

	public String message = null;

	public ErrorDetail detail = null;

	public static ErrorCollector createWarning() {
		return new ErrorCollector(1);
	}

	public static ErrorCollector createFatal() {
		return new ErrorCollector(4);
	}

	public static ErrorCollector failure() {
		return FAILURE;
	}

	public static ErrorCollector none() {
		return NONE;
	}

	public final String getMessage() {
		return message;
	}

	public final void setMessage(String message) {
		this.message = message;
	}

	public final void recordError(String error, NamedValue2 source) {
		recordIfAbsent(error, source, false);

	}

	public final void recordFatalError(String error, NamedValue2 source) {
		recordIfAbsent(error, source, true);

	}

	public final void report(NamespaceHandler handler, CredentialStore store) throws ParseException {
		// The flag selects the first format argument: errors recorded through recordFatalError
		// give "parsed", and those from recordError give "general".
		String text = MessageFormat.format(LockWriter.MESSAGE_FORMAT, new Object[]{detail.parsed ? "parsed" : "general", detail.message});
		TypedProperty error = new TypedProperty(detail.source, text, 3);
		error.setHandler(store);
		handler.write(error);

	}

	public final String getPlainMessage() {
		// The plain message is only returned while no detail has been recorded; after that this
		// gives null.
		return detail == null ? message : null;
	}

	public final boolean isFatal() {
		// Kinds 1 and 4, the warning and fatal factories, both count here; the shared kinds 2 and
		// 3 do not.
		return (kind == 1) || (kind == 4);
	}

	public final boolean isNotNone() {
		return this != NONE;
	}

	// Only the first recorded error is kept.
	public final void recordIfAbsent(String message, NamedValue2 source, boolean fatal) {
		if (detail == null) detail = new ErrorDetail(message, source, fatal);

	}

	public ErrorCollector(int kind) {
		this.kind = kind;
	}

	public static final class ErrorDetail {
		public final String message;

		public final boolean parsed;

		public final NamedValue2 source;

		public ErrorDetail(String message, NamedValue2 source, boolean parsed) {
			this.message = message;
			this.parsed = parsed;
			this.source = source;
		}

	}

}
