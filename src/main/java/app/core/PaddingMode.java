package app.core;

/**
 * Block cipher paddings, each under the name it takes in a cipher's full name, as in
 * "AES/CBC/PKCS7Padding".
 */
public enum PaddingMode {
	PKCS7("PKCS7Padding"), ISO10126_2("ISO10126-2Padding"), X923("X923Padding"),
	ISO7816_4("ISO7816-4Padding"), TBC("TBCPadding"), CS1("CS1Padding"), CS2("CS2Padding"),
	CS3("CS3Padding");

	public final String paddingName;

	PaddingMode(String paddingName) {
		this.paddingName = paddingName;
	}

	public final String getPaddingName() {
		return this.paddingName;
	}
}
