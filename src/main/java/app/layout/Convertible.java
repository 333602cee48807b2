/*
 * Turns a row collection into a formula value. The factories first try to parse the reference as a
 * function or formula. If that yields only rows, they wrap the rows. In selected mode, convert
 * evaluates the margin cell to a number. Otherwise it collects one parsed value per row token into
 * a StyleHolder2. evaluateToken joins the text of a token's spans, parses it as a number, and may
 * fall back to HtmlParser.
 */
package app.layout;

import app.core.Formatter;
import app.core.Text2;
import app.core.NodeCursor;
import java.util.Iterator;

public final class Convertible implements ValueConverter {
	public RowCollection rows;
	public BookmarkLocator resolver;
	public boolean useDefaults;

	public Convertible(RowCollection rows, BookmarkLocator resolver, boolean useDefaults) {
		this.rows = rows;
		this.resolver = resolver;
		this.useDefaults = useDefaults;
	}

	public static ValueConverter fromReference(BookmarkLocator resolver, String s)
			throws Exception {
		ValueConverter converter = null;
		NodeCursor<RowCollection> rf = new NodeCursor<>(null);
		AbstractValue value = FunctionParser.createFunction(resolver, s, rf);
		RowCollection ref = rf.get();
		// A parsed function value takes priority. Rows alone are wrapped with useDefaults false.
		// If neither is produced, the name-or-reference path is tried with both flags true.
		if (value != null)
			converter = value;
		else if (ref != null)
			converter = new Convertible(ref, resolver, false);
		if (converter != null)
			return converter;
		return fromNameOrReference(resolver, s, true, true);
	}

	public static ValueConverter fromNameOrReference(BookmarkLocator resolver, String s,
			boolean flag, boolean flag1) throws Exception {
		NodeCursor<RowCollection> rf = new NodeCursor<>(null);
		// flag goes to the formula resolver, and flag1 becomes useDefaults of the wrapper.
		AbstractValue value = CellRangeReference.resolveFormula(resolver, s, flag, rf);
		RowCollection ref = rf.get();
		if (value != null)
			return value;
		if (ref != null)
			return new Convertible(ref, resolver, flag1);
		else
			return null;
	}

	@Override
	public final AbstractValue convert(StateStack4 context) throws Exception {
		if (rows.isSelected()) {
			if (rows.getMargins().getCell() != null) {
				NumericValue2 date = evaluateToken(rows.getMargins().getCell(), true).getValue();
				// A margin cell with no parsed value yields zero: the shared DefaultZeroProvider
				// when useDefaults is set, else a new NumericValue2(0.0).
				if (date != null) {
					return date;
				}
				if (useDefaults) {
					return DefaultZeroProvider.instance;
				} else {
					return new NumericValue2(0.0);
				}
			}
			// A selection with no margin cell gives either the default type marker or a
			// FormulaError naming the margins.
			if (useDefaults) {
				return DefaultTypeMarker.INSTANCE;
			} else {
				return new FormulaError(Text2.format("!{0} Is Not In Table",
						rows.getMargins()));
			}
		}
		StyleHolder2 styles = new StyleHolder2();
		Iterator<ContentNode4> iterator = rows.iterator();
		boolean flag1 = false;
		// flag1 turns on after the first token that parses as a number, and it stays on. Later
		// tokens are then evaluated with false, so they are HTML-parsed only when the rows are
		// visible. flag records that some value was added. For example, with unlocked rows the
		// tokens [empty, "5", empty, "7"] yield [shading, 5], and the loop stops at the second
		// empty token.
		for (boolean flag = false; iterator.hasNext();) {
			ContentNode4 token = iterator.next();
			OptionalRef nn = evaluateToken(token, !flag1);
			if (flag1 || nn.isPresent()) {
				flag1 = true;
			} else {
				flag1 = false;
			}
			if (nn.getValue() != null) {
				styles.getStyles().add(nn.getValue());
				flag = true;
			} else if (!rows.isLocked()) {
				if (flag)
					break;
				styles.getStyles().add(rows.getShading());
			}
		}
		return styles;
	}

	public final OptionalRef evaluateToken(ContentNode4 token, boolean flag)
			throws Exception {
		// A token with no content gives OptionalRef.EMPTY.
		if (!token.hasLastChild()) {
			return OptionalRef.EMPTY;
		}
		StringBuilder sb = new StringBuilder();
		for (Iterator iterator = token.createIterator(8, true)
				.iterator(); iterator.hasNext();) {
			DocumentElement docSpan = (DocumentElement) iterator.next();
			if (docSpan.hasLastChild()) {
				// Each non-empty span adds its text and then a space, so two spans "1" and "2"
				// give "1 2 ".
				Formatter.appendNonNull(sb, TextExtractor2
						.extractTextRangeWithOptions(docSpan.getFirstChild(),
								true, docSpan.getLastChild(), true, true));
				Formatter.appendNonNull(sb, " ");
			}
		}
		String text = sb.toString();
		NumericValue2 result = NumericValue2.parse(text);
		if (result != null) {
			// isPresent is true only for a direct numeric parse. An HTML-parsed result is marked
			// false.
			return new OptionalRef(result, true);
		}
		// When flag is false and the rows are not visible, result stays null.
		if (flag || rows.isVisible()) {
			result = HtmlParser.parseElement(resolver, text);
		}
		return new OptionalRef(result, false);
	}

}
