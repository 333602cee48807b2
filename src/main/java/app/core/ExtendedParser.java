/*
 * Concrete ParserBase that adds no behavior; the constructor forwards all six arguments unchanged
 * and may throw ParseException.
 */
package app.core;

public class ExtendedParser extends ParserBase {

    public ExtendedParser(Tokenizer tokenizer, NormalizingReader preprocessor, Resolver schemaParser, CharBufferPool tokenResolver, KeyResolver containerFactory, boolean allowBuggyTokenization) throws ParseException {
        super(tokenizer, preprocessor, schemaParser, tokenResolver, containerFactory, allowBuggyTokenization);
    }
}
