/*
 * Save options that accept only format ids 60 and 61, with an offset, file name and flag; the
 * no-argument constructor uses 60.
 */
package app.layout;

public class SaveOptions3 extends SaveFormat {

	public int saveFormat;

	public int offset = 0;

	public String fileName;

	public boolean enabled4;

	public SaveOptions3() {
		this(60);
	}

	@Override
	public int getFormatId() {
		return saveFormat;
	}

	public int getOffset() {
		return offset;
	}

	public String getFileName() {
		return fileName;
	}

	public boolean isEnabled6() {
		return enabled4;
	}

	/**
	 * Any other value throws IllegalArgumentException before assignment, so a constructor call
	 * with a bad format fails outright.
	 */
	public final void setSaveFormat(int value) {
		switch (value) {
			case 60:

			case 61:
				saveFormat = value;
				break;
			default:
				throw new IllegalArgumentException("An invalid SaveFormat for this options type was chosen.");
		}
	}

	public SaveOptions3(int saveFormat) {
		setSaveFormat(saveFormat);
	}

}
