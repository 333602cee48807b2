/*
 * Resolves a direction value for a data source field by scanning values at lower positions for a
 * deciding character. Results are cached per position, but only for the source given at
 * construction. The constructor refreshes style dependencies, opens the source and starts with
 * every cache slot at -1.
 */
package app.layout;

/**
 * Implementation of record reader for a mail merge data source.
 */
public final class MailMergeRecordReader {
	public QueryConnection dataSource;
	public int[] indices;

	public MailMergeRecordReader(RenderContext rc, QueryConnection dat) throws Exception {
		Document2 ctx = rc.getContext();
		ctx.getDocument().getStyleAccess().updateDependencies();
		dat.open();
		int n = dat.getColumnCount();
		if (n < 0) {
			MailMergeRecordReader.throwInvalidSource();
		}
		this.dataSource = dat;
		// One cache slot per column except the last; with one column or none, no cache is kept.
		this.indices = n > 1 ? new int[n - 1] : null;
		this.resetIndices();
	}

	public static void throwInvalidSource() {
		throw new IllegalStateException("Implementation of IMailMergeDataSourceCore is not valid.");
	}

	public final void resetIndices() {
		if (this.indices == null) {
			return;
		}
		for (int i = 0; i < this.indices.length; i++) {
			this.indices[i] = -1;
		}
	}

	public final int resolveIndex(QueryConnection dat, String fieldName, boolean isRtl) throws Exception {
		int idx = -1;

		dat.open();
		// With isRtl false, the source is still opened, but -1 is returned without scanning.
		if (!isRtl) {
			return idx;
		}
		int fi = dat.getColumnIndex(fieldName);
		if (!StringIndexUtils.isValidIndex(dat, fi)) {
			MailMergeRecordReader.throwInvalidSource();
		}
		int i = fi;
		// Moves downward from fi. A cached non-minus-one value ends the scan. Otherwise characters
		// are checked from the end: the first in class 0 or 15 gives 0, and the first in class 3
		// or 4 gives 1.
		label51: while (idx == -1 && i != 0) {
			--i;
			if (dat == this.dataSource && (idx = this.indices[i]) != -1) {
				continue;
			}
			app.core.NodeCursor ctr = new app.core.NodeCursor<String>(null);
			boolean ok = dat.readRow(i, ctr);
			Object str = ctr.getValue();
			if (!ok) {
				MailMergeRecordReader.throwInvalidSource();
			}
			if (str != null) {
				String value = str.toString();
				for (int jj = value.length() - 1; jj >= 0; --jj) {
					int bd = app.core.BidiCategories.classify(value.charAt(jj));
					if (bd == 0 || bd == 15) {
						idx = 0;
						continue label51;
					}
					if (bd == 3 || bd == 4) {
						idx = 1;
						continue label51;
					}
				}
			}
		}
		if (idx == -1) {
			idx = 0;
		}
		if (dat == this.dataSource && this.indices != null) {
			// Slots from where the scan stopped up to fi all store the result.
			for (int j = i; j < fi; j++ ) {
				this.indices[j] = idx;
			}
		}

		return idx;
	}
}
