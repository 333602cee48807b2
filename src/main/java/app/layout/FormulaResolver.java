package app.layout;

public final class FormulaResolver implements ValueConverter {
    public Resolver source;
    public String formula;

    public final BookmarkRange getReference() throws Exception { return BidiUtil.findBookmark(source.getDocument(), formula); }

    public FormulaResolver(Resolver source, String formula) {
        this.source = source;
        this.formula = formula;
    }

    @Override
    public final Result convert(StateStack4 stack) throws Exception {
        if (getReference() == null) {
            return (Result)MarkerRef.undefinedBookmark(formula);
        }
        String name = getReference().getTextBetween(true);
        NumericValue2 ki = HtmlParser.parseElement(source, name);
        if (ki != null) {
            return (Result)ki;
        } else if (source.getDocument().getType() == 34) {
            return (Result)(new NumericValue2(0.0));
        } else {
            return (Result)(new StringResult(name));
        }
    }
}
