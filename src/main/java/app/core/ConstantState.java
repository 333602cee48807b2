package app.core;

/**
 * UTF-8 that writes its byte order mark only when asked to: writers of XML, HTML and CSS parts
 * use it without one.
 */
public final class ConstantState extends StringEncoder {
    public final boolean emitPreamble;

    public ConstantState(boolean emitPreamble) {
        super(CodePage.UTF8);
        this.emitPreamble = emitPreamble;
    }

    @Override
    public final byte[] getPreamble() {
        return emitPreamble ? utf8Preamble : emptyPreamble;
    }
}
