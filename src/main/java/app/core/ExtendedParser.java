package app.core;

public class ExtendedParser extends ParserBase {

    /**
     * Adds nothing to the base class. All arguments, including allowBuggyTokenization, pass
     * through unchanged.
     */
    public ExtendedParser(Tokenizer tokenizer, NormalizingReader preprocessor, Resolver schemaParser, ValueSource tokenResolver, KeyResolver containerFactory, boolean allowBuggyTokenization) throws ParserException {
        super(tokenizer, preprocessor, schemaParser, tokenResolver, containerFactory, allowBuggyTokenization);
    }
}
