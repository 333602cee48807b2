package app.core;

/**
 * Supplies culture-specific formatting information. LocaleInfo and DateSymbols implement it;
 * DateSymbols.toDateSymbols reads the date symbols from either.
 */
public interface DocumentModel {
}
