/*
 * Resolves the bookmark named by formula into a value. A missing bookmark gives an
 * undefined-bookmark error. A bookmark whose text parses gives that number, a type 34 document
 * gives 0.0, and anything else gives the text as an external name.
 */
package app.layout;

public final class FormulaResolver implements ValueConverter {
    public BookmarkLocator source;
    public String formula;

    public final BookmarkRange getReference() throws Exception { return BidiUtil.findBookmark(source.getDocument(), formula); }

    public FormulaResolver(BookmarkLocator source, String formula) {
        this.source = source;
        this.formula = formula;
    }

    @Override
    public final AbstractValue convert(StateStack4 stack) throws Exception {
        // getReference searches the document on each call, so it runs twice on the success path.
        if (getReference() == null) {
            return (AbstractValue)FormulaError.undefinedBookmark(formula);
        }
        String name = getReference().getTextBetween(true);
        NumericValue2 ki = HtmlParser.parseElement(source, name);
        if (ki != null) {
            return (AbstractValue)ki;
        } else if (source.getDocument().getType() == 34) {
            return (AbstractValue)(new NumericValue2(0.0));
        } else {
            return (AbstractValue)(new ExternalNameRef(name));
        }
    }
}
