/*
 * Builds the content node for a field from its start, middle and end markers. The start record's
 * level alone picks the concrete class. That class is created with no arguments and then receives
 * its markers through initState, so a new node holds no marker state until that call. Several
 * levels share one class, and every level without a case throws.
 */
package app.layout;

public final class ElementFactory4 {
	/**
	 * Reads the three markers from the structure in start, middle, end order and hands them to
	 * createElement unchanged.
	 */
	public static ContentNode2 createReader(FieldStructure structure) {
		return createElement(structure.getStartMarker(), structure.getMiddleMarker(), structure.getEndMarker());
	}

	/**
	 * Dispatch reads only record1's level; part1 and part2 are not inspected here and only pass
	 * through to initState.
	 */
	public static ContentNode2 createElement(DataRecord2 record1, HandleNode part1, SegmentNode part2) {
		ContentNode2 field;

		// Levels are matched by value, not position: the cases are out of order and sparse, and
		// codes such as 1980, 6301, 6302 and 100500 sit far past the rest. For example, a start
		// record of level 12 yields a BookmarkField and level 7 an EquationField.
		switch (record1.getLevel()) {
		// Levels 0 and 2 both produce a BookmarkRefField.
		case 0:
			field = new BookmarkRefField();
			break;
		case 2:
			field = new BookmarkRefField();
			break;
		case 3:
			field = new RefField();
			break;
		case 4:
			field = new TextFieldLookup();
			break;
		case 5:
			field = new ParagraphBase();
			break;
		case 6:
			field = new RecordAction();
			break;
		case 8:
			field = new IndexAction();
			break;
		case 10:
			field = new SwitchField();
			break;
		case 7:
			field = new EquationField();
			break;
		case 9:
			field = new TextBreakRun();
			break;
		case 29:
			field = new SheetNameFunction();
			break;
		case 11:
			field = new FormFeedField();
			break;
		case 30:
			field = new TextRangeLayout();
			break;
		case 28:
			field = new RangeNode();
			break;
		case 13:
			field = new TocField();
			break;
		case 31:
			field = new LinkFieldCode();
			break;
		case 15:
			field = new InputTextField();
			break;
		case 12:
			field = new BookmarkField();
			break;
		case 32:
			field = new PageFieldRun();
			break;
		case 18:
			field = new StringLiteralFunction();
			break;
		case 33:
			field = new BasicField();
			break;
		case 36:
			field = new SwitchFieldCode();
			break;
		case 35:
			field = new FallbackAction();
			break;
		case 26:
			field = new Factories();
			break;
		case 19:
			field = new FunctionField();
			break;
		case 17:
			field = new TitleFunction();
			break;
		case 20:
			field = new TextElement();
			break;
		case 21:
			field = new SequenceField();
			break;
		case 22:
			field = new ContentNode();
			break;
		case 51:
			field = new FieldOfKind51();
			break;
		case 23:
			field = new PageRefFieldCode();
			break;
		case 24:
			field = new NumberElement();
			break;
		case 14:
			field = new InfoField();
			break;
		case 38:
			field = new NamedNode2();
			break;
		case 45:
			field = new RegexEscapeNode();
			break;
		case 46:
			field = new RegexEscapeRule();
			break;
		case 39:
			field = new TextKeyedBase();
			break;
		// DefaultContentNode serves level 47 and also 66, 70, 80, 81, 83 to 85 and 87 to 95.
		case 47:
			field = new DefaultContentNode();
			break;
		case 27:
			field = new StartRangeLayout();
			break;
		case 40:
			field = new Extent2();
			break;
		case 16:
			field = new TextFieldCommand();
			break;
		case 34:
			field = new TextSource2();
			break;
		case 52:
			field = new ListLayoutBase();
			break;
		case 48:
			field = new PositionFieldCode();
			break;
		case 50:
			field = new FirstFrameResolver();
			break;
		case 49:
			field = new FormulaParser3();
			break;
		case 41:
			field = new NextRecordField();
			break;
		case 59:
			field = new ImageField();
			break;
		case 42:
			field = new NextRecordIfField();
			break;
		case 56:
			field = new CommandNode();
			break;
		case 43:
			field = new SkipRecordIfField();
			break;
		case 44:
			field = new MergeRecordAction();
			break;
		case 37:
			field = new BookmarkAnnotation();
			break;
		case 53:
			field = new EscapedText();
			break;
		case 54:
			field = new WhitespaceSpan();
			break;
		case 57:
			field = new SymbolField();
			break;
		case 55:
			field = new ConditionalTag();
			break;
		case 25:
			field = new GreetingLine();
			break;
		case 58:
			field = new DefaultRule();
			break;
		case 60:
			field = new TextAction();
			break;
		case 62:
			field = new TitleField();
			break;
		case 63:
			field = new SizePacker();
			break;
		case 64:
			field = new DocVariableField2();
			break;
		case 65:
			field = new DefaultTextElement();
			break;
		case 66:
			field = new DefaultContentNode();
			break;
		case 67:
			field = new CrossRefFieldCode();
			break;
		case 61:
			field = new LabelNode();
			break;
		case 68:
			field = new BackslashNode();
			break;
		case 69:
			field = new DimensionField();
			break;
		case 70:
			field = new DefaultContentNode();
			break;
		case 71:
			field = new LayoutBase2();
			break;
		case 72:
			field = new RefField2();
			break;
		case 73:
			field = new TableOfAuthorities();
			break;
		case 74:
			field = new TextStyleNode();
			break;
		case 100500:
			field = new EscapedTextNode2();
			break;
		case 78:
			field = new FieldSwitchParser();
			break;
		case 79:
			field = new TextCellValue();
			break;
		case 80:
			field = new DefaultContentNode();
			break;
		case 81:
			field = new DefaultContentNode();
			break;
		case 83:
			field = new DefaultContentNode();
			break;
		case 84:
			field = new DefaultContentNode();
			break;
		case 85:
			field = new DefaultContentNode();
			break;
		case 87:
			field = new DefaultContentNode();
			break;
		case 88:
			field = new DefaultContentNode();
			break;
		case 89:
			field = new DefaultContentNode();
			break;
		case 90:
			field = new DefaultContentNode();
			break;
		case 91:
			field = new DefaultContentNode();
			break;
		case 92:
			field = new DefaultContentNode();
			break;
		case 93:
			field = new DefaultContentNode();
			break;
		case 94:
			field = new DefaultContentNode();
			break;
		case 95:
			field = new DefaultContentNode();
			break;
		case 6302:
			field = new NamedLeaf();
			break;
		case 75:
			field = new MergeSequenceField();
			break;
		case 6301:
			field = new ControlSymbols();
			break;
		case 77:
			field = new EmptyNode();
			break;
		case 1980:
			field = new TextEscapeMeasurer();
			break;
		// Level 1 is rejected with UnsupportedOperationException, apart from the
		// IllegalArgumentException that default raises for levels with no case, such as 76, 82 or
		// 86.
		case 1:
			throw new UnsupportedOperationException("Should not reach this line.");
		default:
			throw new IllegalArgumentException();
		}

		// Every case either assigns field or throws, so this is reached only with a fresh node of
		// the chosen class, and this call is the only step that attaches the markers to it.
		field.initState(record1, part1, part2);

		return field;
	}
}
