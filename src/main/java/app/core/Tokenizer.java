package app.core;

/**
 * Reads the start of an XML input, before a parser (ParserBase) takes it over.
 */
public abstract class Tokenizer {
}
