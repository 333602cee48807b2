package app.core;

/**
 * Base of the stream parsers over a character source: it keeps what a parser is made of, the
 * bootstrapper that read the start of the input, the source that copies consumed characters,
 * the owner that caches resolved DTDs, the buffer pool, the element stack, and whether entity
 * references are reported rather than expanded.
 */
public class ParserBase {
    public final Tokenizer bootstrapper;
    public final NormalizingReader input;
    public final Resolver owner;
    public final CharBufferPool config;
    public final KeyResolver elementStack;
    public final boolean reportEntities;

    public ParserBase(Tokenizer bootstrapper, NormalizingReader input, Resolver owner, CharBufferPool config, KeyResolver elementStack, boolean reportEntities) throws ParseException {
        this.bootstrapper = bootstrapper;
        this.input = input;
        this.owner = owner;
        this.config = config;
        this.elementStack = elementStack;
        this.reportEntities = reportEntities;
    }
}
