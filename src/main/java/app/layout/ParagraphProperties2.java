/*
 * Holds PDF save settings as small integer codes and flags, and toParagraphFormat turns them into
 * a PdfWriteOptions built from the document's settings. Each enumerated code passes through a
 * switch that maps it to the option value; most map to themselves, but some are remapped. getMode
 * lets any nonzero pdfaLevel override the inherited mode, and isHidden3 lets level 1 force
 * tagging.
 */
package app.layout;

import app.core.BrushSettings;
import app.core.PdfWriteOptions;

/**
 * Save settings that are converted to {@link PdfWriteOptions}: PDF version, page mode,
 * compression, quality, rendering and PDF/A level.
 */
public class ParagraphProperties2 extends RangeConfig implements Cloneable {
	public boolean contentFlag;
	public boolean coreFonts;
	public boolean compressStreams;
	public boolean hidden;
	public boolean previewFlag;
	public int pdfaLevel = 0;
	public BrushSettings brushConfig;
	public boolean flatten;
	public int outputLevel;
	public int fontEmbedding;
	public int pdfVersion;
	public boolean embedded;
	public boolean sanitized;
	public boolean linearized;
	public boolean compact;
	public int pageMode;
	public int pageCountMode;
	public int threads;
	public TableBorderSpec borderSpec;
	public int imageCompressionMode;
	public boolean legacyFlag;
	public int resolutionRaw;
	/**
	 * The default 1 becomes text compression 3 in toParagraphFormat; 0 becomes 0.
	 */
	public int textCompressionMode = 1;

	public ParagraphProperties2() {
		this.pageMode = 0;
		this.pageCountMode = 0;
		this.imageCompressionMode = 0;
		this.fontEmbedding = 0;
		this.borderSpec = new TableBorderSpec();
		this.brushConfig = new BrushSettings();
		this.pdfVersion = 1;
		this.threads = 0;
		this.compact = true;
		this.outputLevel = 2;
		// Quality goes through the overridable setter, so a subclass override runs during
		// construction.
		setQuality(100);
	}

	@Override
	public int getQuality() {
		return super.getQuality();
	}

	@Override
	public void setQuality(int quality) {
		super.setQuality(quality);
	}

	public int getPdfaLevel() {
		return this.pdfaLevel;
	}

	public boolean isPreviewFlag() {
		return this.previewFlag;
	}

	public int getPageMode() {
		return this.pageMode;
	}

	public BrushSettings getBrushConfig() {
		return this.brushConfig;
	}

	public int getOutputLevel() {
		return this.outputLevel;
	}

	public int getThreads() {
		return this.threads;
	}

	public int getImageCompressionMode() {
		return this.imageCompressionMode;
	}

	public TableBorderSpec getBorderSpec() {
		return this.borderSpec;
	}

	public int getPdfVersion() {
		return this.pdfVersion;
	}

	public boolean isContentFlag() {
		return this.contentFlag;
	}

	public boolean isLegacyFlag() {
		return this.legacyFlag;
	}

	public int getPageCountMode() {
		return this.pageCountMode;
	}

	public int getResolutionRaw() {
		return this.resolutionRaw;
	}

	public final boolean isHidden3() {
		// PDF/A level 1 turns tagging on regardless of the hidden flag, since toParagraphFormat
		// passes this result to setTagged.
		return this.pdfaLevel == 1 || this.hidden;
	}

	public final PdfWriteOptions toParagraphFormat(Document2 document) {
		PdfWriteOptions result = new PdfWriteOptions(document.getSettings());
		result.setContext(getBorderSpec().toModel());
		int textCompression;
		switch (this.textCompressionMode) {
			case 0: textCompression = 0; break;
			case 1: textCompression = 3; break;
			// Every switch's default branch throws with the same message, so an out-of-range code
			// aborts the whole conversion before later settings are applied.
			default: throw new IllegalArgumentException("Parameter name: value");
		}
		result.setTextCompression(textCompression);
		int pdfa;
		switch (getPdfaLevel()) {
			case 0: pdfa = 0; break;
			case 1: pdfa = 1; break;
			case 2: pdfa = 2; break;
			default: throw new IllegalArgumentException("Parameter name: value");
		}
		result.setPdfaLevel(pdfa);
		result.setQuality(getQuality());
		BrushSettings brush = getBrushConfig();
		// A new BrushSettings receives the enabled flag, size and padding, so the options object
		// does not hold this instance's brushConfig.
		BrushSettings brushSettings = new BrushSettings();
		brushSettings.setEnabled(brush.isEnabled());
		brushSettings.setSize(brush.getSize());
		brushSettings.setPadding(brush.getPadding());
		result.setResources(brushSettings);
		result.setFlatten(this.flatten);
		int embedding;
		switch (this.fontEmbedding) {
			case 0: embedding = 0; break;
			case 1: embedding = 1; break;
			case 2: embedding = 2; break;
			default: throw new IllegalArgumentException("Parameter name: value");
		}
		result.setFontEmbedding(embedding);
		result.setCoreFonts(this.coreFonts);
		int mode;
		switch (getPageMode()) {
			case 0: mode = 0; break;
			case 1: mode = 1; break;
			case 2: mode = 2; break;
			default: throw new IllegalArgumentException("Parameter name: value");
		}
		result.setPageMode(mode);
		result.setRenderer(getBuffer().build(document, isEnabled3()));
		result.setCompressStreams(this.compressStreams);
		int version;
		switch (getPdfVersion()) {
			case 0: version = 0; break;
			case 1: version = 1; break;
			case 2: version = 2; break;
			case 3: version = 3; break;
			case 4: version = 4; break;
			default: throw new IllegalArgumentException("Parameter name: value");
		}
		result.setPdfVersion(version);
		result.setTagged(isHidden3());
		int threadMode;
		switch (getThreads()) {
			case 0: threadMode = 0; break;
			case 1: threadMode = 1; break;
			default: throw new IllegalArgumentException("Parameter name: value");
		}
		result.setThreads(threadMode);
		result.setEmbedded(this.embedded);
		result.setSanitized(this.sanitized);
		result.setCompact(this.compact);
		result.setLinearized(this.linearized);
		// Page count and resolution are applied only for a nonzero pageCountMode, after
		// result.finish is called; mode 0 leaves both untouched.
		if (getPageCountMode() != 0) {
			result.finish();
			int pageCount;
			switch (this.pageCountMode) {
				// Codes 1 to 4 shift down by one, while 5 maps to 5, skipping 4; for example mode
				// 3 sends 2.
				case 1: pageCount = 0; break;
				case 2: pageCount = 1; break;
				case 3: pageCount = 2; break;
				case 4: pageCount = 3; break;
				case 5: pageCount = 5; break;
				default: throw new IllegalArgumentException("Parameter name: value");
			}
			result.setPageCount(pageCount);
			// The raw value is in hundredths, so 15000 becomes 150.0.
			result.setResolution(((float) getResolutionRaw()) / 100.0f);
		}
		int imageCompression;
		switch (getImageCompressionMode()) {
			case 0: imageCompression = 0; break;
			// Mode 1 is sent as image compression 6.
			case 1: imageCompression = 6; break;
			default: throw new IllegalArgumentException("Parameter name: value");
		}
		result.setImageCompression(imageCompression);
		// Font settings are wrapped in an ErrorForwarder before being attached as the style.
		result.setStyle(new ErrorForwarder(document.getFontSettings()));
		return result;
	}

	@Override
	public final boolean isReadOnly2() {
		return getBorderSpec().isDirty();
	}

	@Override
	public int getMode() {
		// Any nonzero PDF/A level forces mode 1; otherwise the inherited mode applies.
		if (getPdfaLevel() != 0) {
			return 1;
		}
		return super.getMode();
	}

	@Override
	public int getFormatId() {
		return 40;
	}
}
