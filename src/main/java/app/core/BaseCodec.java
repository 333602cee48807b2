package app.core;

/** A table of a font file that writes itself in its binary form. */
public abstract class BaseCodec {
    public abstract void write(OutputWriter2 output) throws Exception;
}
