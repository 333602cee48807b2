package app.core;

/**
 * The paper sizes a section can name by code (the code a section stores with its page size and
 * writes as its paper code). Any code not listed, and code 0, is a custom size.
 */
public enum SizeValue {
    CUSTOM(0),
    LETTER(1),
    TABLOID(3),
    LEDGER(4),
    LEGAL(5),
    STATEMENT(6),
    EXECUTIVE(7),
    A3(8),
    A4(9),
    A5(11),
    B4(12),
    B5(13),
    ENVELOPE_10(20),
    ENVELOPE_DL(27);

    private final int code;

    SizeValue(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
