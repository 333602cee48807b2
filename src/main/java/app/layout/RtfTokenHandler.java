/*
 * Turns character-formatting RTF keywords into numbered properties on a TextProperties2 target.
 * matchesPrimary handles plain, f and af first, even when isShortCircuit holds, then dispatches
 * the other keywords by their index in keywords. matchesFallback tries underline codes and then
 * shading codes. Output goes to the primary properties of overrideContext when it is set,
 * otherwise to those of the top parser state. The revision groups and pendingKind persist across
 * calls, so keywords such as revauth or pmartabql act on what earlier keywords such as revised or
 * ptabldot left.
 */
package app.layout;

import app.core.CharUtil;
import app.core.CodePageTables;
import app.core.FontUtils;
import app.core.LocaleIds;
import app.core.StringIndexMap;
import app.core.Text2;

/**
 * Handles character formatting keywords during RTF token dispatch.
 *
 * <p>Keywords are looked up in {@link #keywords}; the switch cases use their
 * indexes. Properties are written to the property writer of the current
 * parser state, or of {@link #overrideContext} when one is set.</p>
 */
public final class RtfTokenHandler extends ContentFilter {

	/** All keywords recognized by this handler. */
	public static final StringIndexMap keywords = new StringIndexMap(
			// --- Character formatting flags ---
			"\\animtext", "\\caps", "\\charscalex", "\\embo", "\\impr",
			"\\noproof", "\\outl", "\\scaps", "\\shad", "\\v", "\\webhidden",
			// --- Character style / color / revision ids / look ---
			"\\cs", "\\cf", "\\insrsid", "\\charrsid", "\\highlight",
			"\\ulc", "\\strike", "\\striked", "\\kerning", "\\lbr",
			"\\chbrdr", "\\sub", "\\super", "\\nosupersub",
			// --- Direction / script / language / font size / emphasis ---
			"\\ltrch", "\\rtlch", "\\fcs", "\\loch", "\\hich", "\\dbch",
			"\\alang", "\\lang", "\\langfe", "\\langnp", "\\langfenp",
			"\\fs", "\\afs", "\\b", "\\ab", "\\i", "\\ai", "\\up",
			"\\dn", "\\expnd", "\\expndtw",
			// --- Character shading ---
			"\\chshdng", "\\chcbpat", "\\chcfpat",
			// --- Revision tracking ---
			"\\revised", "\\mvauth", "\\revauth", "\\mvdate", "\\revdttm",
			"\\mvf", "\\mvt", "\\deleted", "\\revauthdel", "\\revdttmdel",
			// --- Accents ---
			"\\accnone", "\\accdot", "\\acccircle", "\\acccomma",
			"\\accunderdot",
			// --- Vertical text / combined characters ---
			"\\horzvert", "\\twoinone",
			// --- Positional tab leaders and alignments / math ---
			"\\ptabldot", "\\ptablminus", "\\ptabluscore", "\\ptablmdot",
			"\\ptablnone", "\\pmartabql", "\\pmartabqc", "\\pmartabqr",
			"\\pindtabql", "\\pindtabqc", "\\pindtabqr",
			"\\mnor", "\\mscr", "\\msty",
			"\\crauth", "\\crdate", "\\spv", "\\fittext", "\\fbias", "\\plain",
			"\\f", "\\af");

	// Revision info opened by revised; mvauth, revauth, mvdate and revdttm
	// fill in the current one.
	public PropertyValue2 zeroGroup;
	// Revision info opened by deleted; revauthdel and revdttmdel fill it in.
	public PropertyValue2 oneGroup;
	// The revision info most recently opened by revised or deleted.
	public PropertyValue2 currentGroup;

	// The leader for the next positional tab (set by the ptabl* keywords,
	// consumed and reset by the pmartab* and pindtab* keywords).
	public int pendingKind;

	/**
	 * Optional {@link StreamProvider} whose property writer takes the output
	 * instead of the one of the current parser state.
	 */
	public StreamProvider overrideContext;

	/**
	 * Output goes to the properties of the current parser state.
	 */
	public RtfTokenHandler(ParagraphLog context) {
		super(context);
	}

	/**
	 * A non-null wrappedTarget makes getOutput write to its primary properties instead of the
	 * parser state's.
	 */
	public RtfTokenHandler(ParagraphLog context, StreamProvider wrappedTarget) {
		super(context);
		this.overrideContext = wrappedTarget;
	}

	@Override
	public final boolean matchesPrimary(ByteTokenScanner value) throws Exception {
		boolean emitResult;

		// This first pass acts only on indexes 85 to 87. Every other index leaves emitResult false
		// and is handled by the second switch.
		switch (keywords.indexOf(value.readText())) {
			case 85: // plain
				this.resetGroup();
				emitResult = true;
				break;

			case 86: // f
			case 87: { // af
				// \f and \af share this branch. \af sets the list level, \f sets the list id, and
				// only \f can write property 400 below.
				boolean intoFAscii = "\\af".equals(value.readText());
				int v = value.readNumber();

				// Inside a special field the list id and level stay unchanged, but the table state
				// is still touched and the font is still applied.
				if (!getSource().isSpecialField()) {
					if (intoFAscii) {
						getParserState().setListLevel(v);
					} else {
						getParserState().setListId(v);
					}
				}

				getParserState().getTableState().touch();

				// v indexes the document's font table. In the default mode the name decides
				// between the East Asian slot and the other slot, and the encoder is the value
				// that gets stored.
				String name = getSource().getFontNameForIndex(v);
				StringEncoder encoding = getSource().getCodeForName(v);

				// Without an explicit bidi language, derive one from a bidi font charset.
				if (!getOutput().hasKey(340)) {
					// A bidi font whose size value is 177 yields 1037, and any other bidi id
					// yields 1025. Nothing is derived when a bidi language (340) is already set.
					int tcs = getSource().getFontTable().getSize(v);
					boolean allow = CodePageTables.isBidiId(tcs);
					if (allow) {
						int defaultTCS;
						if (tcs == 177) {
							defaultTCS = 1037;
						} else {
							defaultTCS = 1025;
						}
						// cs starts as the derived id. It is replaced by the document default only
						// when the masked ids match: 1025 & 0x3FF is 1, and 1037 & 0x3FF is 13.
						int cs = defaultTCS;
						// The document's default bidi language replaces the derived value only
						// when it is set (not -1) and has the derived value's primary language.
						if (getSource().getCodeTable().getCodePageValue() != -1
								&& LocaleIds.isLanguage(defaultTCS & 0x3FF, getSource().getCodeTable().getCodePageValue())) {
							cs = getSource().getCodeTable().getCodePageValue();
						}
						getOutput().setBidiLanguage(cs);
					}
				}

				// The table state's mode picks which font slots the encoder fills. For \f, modes 2
				// and 4 also set 400 to 0 and 2. Mode 3 sets 400 to 1 only for a pitch family of
				// 80 or an East Asian encoder.
				switch (getParserState().getTableState().getMode())
				{
					case 1:
						getOutput().setLocal(230, encoding);
						break;

					case 2:
						getOutput().setLocal(240, encoding);
						if (!intoFAscii) {
							getOutput().setLocal(400, Integer.valueOf(0));
						}
						break;

					case 3:
						getOutput().setLocal(235, encoding);
						// Theme fonts skip the pitch-family lookup, so for them only the East
						// Asian test can set 400.
						if (!intoFAscii
								&& ((!encoding.isThemeFont()
										&& getSource().getContext().getAttributes().findFont(encoding.getName()).getPitchFamily() == 80)
										|| StringEncoder.isEastAsia(getSource().getContext().getSettings(), encoding))) {
							getOutput().setLocal(400, Integer.valueOf(1));
						}
						break;

					case 4:
						getOutput().setLocal(270, encoding);
						if (!intoFAscii) {
							getOutput().setLocal(400, Integer.valueOf(2));
						}
						// The return value is ignored here. Level 4 is not 0, so emitTextRun may
						// also overwrite 230 and 240 with a font built from the name.
						emitTextRun(encoding, 4);
						break;

					default:
						// Slot 230 always gets the encoder. The font name then picks between 235
						// and 240.
						getOutput().setLocal(230, encoding);
						if (FontUtils.isEastAsianFont(getSource().getContext().getSettings(), name)) {
							getOutput().setLocal(235, encoding);
						} else {
							getOutput().setLocal(240, encoding);
						}
						// Slot 270 is set here only when emitTextRun wrote nothing, neither border
						// flag is set, and the top destination type is not 65.
						if (!emitTextRun(encoding, 0)
								&& !getOutput().getBorderDiagonal().booleanValue()
								&& !getOutput().getBorderBottom().booleanValue()
								&& getSource().getCommandHandler().peekContext().getRtfPattern().getType() != 65) {
							getOutput().setLocal(270, encoding);
						}
						break;
				}

				emitResult = true;
				break;
			}

			default:
				emitResult = false;
				break;
		}

		if (emitResult) {
			return true;
		}
		// Only keywords other than plain, f and af remain. While isShortCircuit holds, they are
		// reported as not handled.
		if (isShortCircuit()) {
			return false;
		}

		// Case numbers follow the order of keywords, so inserting a keyword there shifts every
		// case after it.
		switch (keywords.indexOf(value.readText())) {
			case 0: // animtext
				getOutput().setLocal(310, value.readNumber());
				break;

			case 1: // caps
				getOutput().setLocal(120, value.readFlag());
				break;

			case 2: // charscalex
				getOutput().setLocal(290, value.readNumber());
				break;

			case 3: // embo
				getOutput().setLocal(170, value.readFlag());
				break;

			case 4: // impr
				getOutput().setLocal(180, value.readFlag());
				break;

			case 5: // noproof
				// Stores TRUE without reading the token's parameter, unlike the flag keywords
				// around it.
				getOutput().setLocal(440, BoolEx.TRUE);
				break;

			case 6: // outl
				getOutput().setLocal(90, value.readFlag());
				break;

			case 7: // scaps
				getOutput().setLocal(110, value.readFlag());
				break;

			case 8: // shad
				getOutput().setLocal(100, value.readFlag());
				break;

			case 9: // v
				getOutput().setLocal(130, value.readFlag());
				break;

			case 10: // webhidden
				getOutput().setLocal(132, BoolEx.TRUE);
				break;

			case 11: // cs
				// The stored value is the result of computeIndex on the style number with 10, not
				// the raw number.
				getOutput().setLocal(50, getSource().computeIndex(value.readNumber(), 10));
				break;

			case 12: { // cf
				// One color index gives the plain color and, when the char table has a theme
				// source for it, a scheme name plus two formatted bytes. A second byte of 255 or a
				// third of 0 is treated as absent.
				int lev = value.readNumber();
				getOutput().setLocal(160, getSource().getCharTable().getColor(lev));
				IntTriple info = getSource().getCharTable().getSource(lev);
				if (info != null) {
					getOutput().setLocal(500, SchemeColors.schemeName(info.firstValue));
					if (info.secondValue != 255) {
						getOutput().setLocal(520, Text2.format("{0:X2}", info.secondValue));
					}
					if (info.thirdValue != 0) {
						getOutput().setLocal(510, Text2.format("{0:X2}", info.thirdValue));
					}
					break;
				}
				// no theme color known for this index
				getOutput().removeKey(500);
				getOutput().removeKey(520);
				getOutput().removeKey(510);
				break;
			}

			case 13: // insrsid
				getOutput().setLocal(40, value.readNumber());
				break;

			case 14: // charrsid
				getOutput().setLocal(30, value.readNumber());
				break;

			case 15: // highlight
				getOutput().setLocal(20, getSource().getCharTable().getColor(value.readNumber()));
				break;

			case 16: // ulc
				getOutput().setLocal(450, getSource().getCharTable().getColor(value.readNumber()));
				break;

			case 17: // strike
				getOutput().setLocal(80, value.readFlag());
				break;

			case 18: // striked
				getOutput().setLocal(300, value.readFlag());
				break;

			case 19: // kerning
				getOutput().setLocal(220, value.readNumber());
				break;

			case 20: // lbr
				getOutput().setLocal(45, value.readNumber());
				break;

			case 21: // chbrdr
				// The border is read through the source into property 360, not from this token's
				// value.
				getSource().readList(getOutput(), 360);
				break;

			case 22: // sub
				// Property 210 holds 2 for sub, 1 for super and 0 for nosupersub, so the last of
				// these keywords wins.
				getOutput().setLocal(210, Integer.valueOf(2));
				break;

			case 23: // super
				getOutput().setLocal(210, Integer.valueOf(1));
				break;

			case 24: // nosupersub
				getOutput().setLocal(210, Integer.valueOf(0));
				break;

			case 25: // ltrch
				// Direction keywords switch the table state. That state later decides whether fs,
				// b, i and language keywords write the complex-script slots (350, 250, 260, 340)
				// or the plain ones (190, 60, 70, 380).
				getParserState().getTableState().disable();
				getOutput().setLocal(265, BoolEx.FALSE);
				break;

			case 26: // rtlch
				getParserState().getTableState().enable();
				getOutput().setLocal(265, BoolEx.TRUE);
				break;

			case 27: { // fcs
				boolean complex = value.readBool();
				// The boolean parameter goes both to the table state and to property 268.
				getParserState().getTableState().flipPending(complex);
				getOutput().setLocal(268, BoolEx.of(complex));
				break;
			}

			case 28: // loch
				getParserState().getTableState().useModeOne();
				break;

			case 29: // hich
				getParserState().getTableState().useModeTwo();
				break;

			case 30: // dbch
				getParserState().getTableState().useModeThree();
				break;

			case 31: // alang
			case 32: { // lang
				// For \alang and \lang, 1024 sets no-proofing (440) and skips emitSpacing, so no
				// language is stored.
				int lang = value.readNumber();
				// 1024 means no proofing
				if (lang == 1024) {
					getOutput().setLocal(440, BoolEx.TRUE);
					break;
				}
				emitSpacing(lang);
				break;
			}

			case 33: { // langfe
				int lang = value.readNumber();
				if (lang == 1024) {
					getOutput().setLocal(440, BoolEx.TRUE);
					break;
				}
				// A complex language also fills 340, alongside the East Asian slot 390, which is
				// always set.
				if (RtfWordTables.isComplexLanguage(lang)) {
					getOutput().setLocal(340, lang);
				}
				getOutput().setLocal(390, lang);
				break;
			}

			case 34: // langnp
				emitSpacing(value.readNumber());
				break;

			case 35: // langfenp
				getOutput().setLocal(390, value.readNumber());
				break;

			case 36: // fs
			case 37: { // afs
				int arg;
				// A bare \fs or \afs with no parameter gives 24, the same default resetGroup
				// writes. Values flagged by isOutOfRange are replaced by clampWidth.
				if (value.getTokenLength() > 0) {
					arg = value.readNumber();
				} else {
					arg = 24;
				}
				int size = FontUtils.isOutOfRange(arg) ? FontUtils.clampWidth(arg) : arg;
				// \fs and \afs are not told apart here. The table state alone picks 350 or 190.
				getOutput().setLocal(getParserState().getTableState().isActive() ? 350 : 190, size);
				break;
			}

			case 38: // b
			case 39: // ab
				getOutput().setLocal(getParserState().getTableState().isActive() ? 250 : 60, value.readFlag());
				break;

			case 40: // i
			case 41: // ai
				getOutput().setLocal(getParserState().getTableState().isActive() ? 260 : 70, value.readFlag());
				break;

			case 42: // up
				getOutput().setLocal(200, value.readNumber());
				break;

			case 43: // dn
				getOutput().setLocal(200, -value.readNumber());
				break;

			case 44: // expnd
				// \expnd is converted with quarterPointsToTwips, while \expndtw is stored as
				// given. Both go into 150.
				getOutput().setLocal(150, RtfWordTables.quarterPointsToTwips(value.readNumber()));
				break;

			case 45: // expndtw
				getOutput().setLocal(150, value.readNumber());
				break;

			case 46: // chshdng
				// The three shading keywords write into the attribute object under 370, which
				// getBookmarkTarget creates on first use.
				FieldAccessors.setDecodedValue(getBookmarkTarget(), value);
				break;

			case 47: // chcbpat
				FieldAccessors.setAltEncodedValue(getSource(), getBookmarkTarget(), value);
				break;

			case 48: // chcfpat
				FieldAccessors.setEncodedValue(getSource(), getBookmarkTarget(), value);
				break;

			case 49: // revised
				// A fresh group replaces any earlier one. Later author and date keywords fill in
				// this object after it is already stored under 14.
				this.currentGroup = zeroGroup = new PropertyValue2(0);
				getOutput().setLocal(14, zeroGroup);
				break;

			case 50: // mvauth
			case 51: { // revauth
				// Without an earlier revised or deleted, the parameter is not read and nothing
				// changes.
				PropertyValue2 group = this.currentGroup;
				if (group != null) {
					group.setText(getSource().getObjectTable().getAuthor(value.readNumber()));
				}
				break;
			}

			case 52: // mvdate
			case 53: { // revdttm
				PropertyValue2 group = this.currentGroup;
				if (group != null) {
					group.setType(RtfWordTables.decodeDateTime(value.readNumber()));
				}
				break;
			}

			case 54: // mvf
				if (this.currentGroup != null) {
					getOutput().removeKey(12);
					// Removes the mark stored under 12 by deleted, and stores a kind-0 mark
					// copying the current group's author and date. \mvt does the same with kind 1,
					// removing 14 and storing 15.
					PropertyValue2 mark = new PropertyValue2(0, this.currentGroup.getText(), this.currentGroup.getType2());
					getOutput().setLocal(13, mark);
				}
				break;

			case 55: // mvt
				if (this.currentGroup != null) {
					getOutput().removeKey(14);
					PropertyValue2 mark = new PropertyValue2(1, this.currentGroup.getText(), this.currentGroup.getType2());
					getOutput().setLocal(15, mark);
				}
				break;

			case 56: // deleted
				// Sets both currentGroup and oneGroup, so revauth after deleted edits the same
				// object as revauthdel does.
				this.currentGroup = this.oneGroup = new PropertyValue2(1);
				getOutput().setLocal(12, this.oneGroup);
				break;

			case 57: { // revauthdel
				// Uses oneGroup even when revised was seen after deleted.
				PropertyValue2 group = this.oneGroup;
				if (group != null) {
					group.setText(getSource().getObjectTable().getAuthor(value.readNumber()));
				}
				break;
			}

			case 58: { // revdttmdel
				PropertyValue2 group = this.oneGroup;
				if (group != null) {
					group.setType(RtfWordTables.decodeDateTime(value.readNumber()));
				}
				break;
			}

			case 59: // accnone
			case 60: // accdot
			case 61: // acccircle
			case 62: // acccomma
			case 63: // accunderdot
				// All five accent keywords share one lookup keyed by the keyword text.
				getOutput().setLocal(770, CharFormatTables.underlineCode(value.readText()));
				break;

			case 64: { // horzvert
				ItemState borderNum = new ItemState();
				borderNum.setActive(true);
				// The frame is always marked active. It is locked only for a non-zero parameter.
				borderNum.setLocked(value.readNumber() != 0);
				getOutput().setFrame( borderNum);
				break;
			}

			case 65: { // twoinone
				ItemState borderNone = new ItemState();
				borderNone.setSelected(true);
				// The parameter becomes the frame's count.
				borderNone.setCount(value.readNumber());
				getOutput().setFrame( borderNone);
				break;
			}

			case 66: // ptabldot
			case 67: // ptablminus
			case 68: // ptabluscore
			case 69: // ptablmdot
			case 70: // ptablnone
				// leader for the next positional tab
				pendingKind = RtfWordTables.parseTabLeader(value.readText());
				break;

			case 71: // pmartabql
			case 72: // pmartabqc
			case 73: // pmartabqr
			case 74: // pindtabql
			case 75: // pindtabqc
			case 76: { // pindtabqr
				// add a positional tab with the pending leader, then reset the leader
				String key = value.readText();
				// The tab stop is built on the current output properties and appended through the
				// table handler. pendingKind then returns to 3, the value resetGroup also sets.
				TabStop tabStop = new TabStop(getSource().getContext(),
						getOutput());
				tabStop.setTabPosition(RtfWordTables.parseTabAlignment(key));
				tabStop.setTabLeader(RtfWordTables.isTabPrefix(key));
				tabStop.setTabAlignment(pendingKind);
				getSource().getTableHandler().appendNode(tabStop);
				pendingKind = 3;
				break;
			}

			case 77: // mnor
				getOutput().setComplexBold(true);
				break;

			case 78: // mscr
				getOutput().setNumberingLevel(value.readNumber());
				break;

			case 79: // msty
				getOutput().setTextDirection(value.readNumber());
				break;

			case 80: // crauth
				getSource().setSourceName(getSource().getObjectTable().getAuthor(value.readNumber()));
				break;

			case 81: // crdate
				getSource().setEncoding(RtfWordTables.decodeDateTime(value.readNumber()));
				break;

			case 82: // spv
				getOutput().setLocal(10, BoolEx.TRUE);
				break;

			case 83: // fittext
				// Pairs the width with the running repeat count and then increments it. A count of
				// 5 gives IntPoint(width, 5) and leaves 6.
				getOutput().setLocal(880, new IntPoint(value.readNumber(), getSource().getRepeatCount()));
				getSource().setRepeatCount(getSource().getRepeatCount() + 1);
				break;

			case 84: // fbias
				// The parameter is passed through normalizeFlag before it is stored in 400.
				getOutput().setLocal(400, RtfWordTables.normalizeFlag(value.readNumber()));
				break;

			default: {
				// unknown keyword: accepted only inside some destinations
				int type = getSource().getCommandHandler().peekContext().getRtfPattern().getType();
				if (type != 204) {
					if (type != 205) {
						return false;
					}
				} else {
					String str = value.getBuffer();
					AlignmentProp newProp = new AlignmentProp();
					newProp.setText(CharUtil.normalizeText(Text2.stripWhitespace(str)));
					getSource().getCommandHandler().innerContext().getPrimary().setTabs(newProp);
				}
				return true;
			}
		}

		// Every keyword handled by the second switch reaches this point and reports true.
		return true;
	}

	/**
	 * Integer.MIN_VALUE from either lookup means no match. The underline lookup runs first, with
	 * the first-line indent and the token's boolean, so a keyword found by both only sets 140.
	 */
	@Override
	public final boolean matchesFallback(ByteTokenScanner value) throws Exception {
		boolean emitResult = false;
		int typeFromScanner = 0;

		// underline keywords, then shading keywords
		typeFromScanner = CharFormatTables.lookupCode(value.readText(), getOutput().getFirstLineIndent(), value.readBool());
		if (typeFromScanner != Integer.MIN_VALUE) {
			getOutput().setLocal(140, typeFromScanner);
			emitResult = true;
		} else if ((typeFromScanner = CharFormatTables.shadingCode(value.readText())) != Integer.MIN_VALUE) {
			getBookmarkTarget().setLevel(typeFromScanner);
			emitResult = true;
		}

		return emitResult;
	}
	/**
	 * Returns the shading attributes stored under 370 in the current output, creating them when
	 * absent.
	 */
	public final InheritableAttributes getBookmarkTarget() throws Exception
	{
		return FieldAccessors.getOrCreate(getOutput(), 370);
	}
	/**
	 * A special tag switches the table state on before the test, so that language goes to 340
	 * rather than 380. Otherwise the existing state decides.
	 */
	public final void emitSpacing(int value) throws Exception
	{
		if(RtfWordTables.isSpecialTag(value))
		{
			getParserState().getTableState().enable();
		}
		getOutput().setLocal((getParserState().getTableState().isActive()) ? 340 : 380,
				value);
	}
	/**
	 * Writes a font built from the name only at output level 0, outside destination types 70 and
	 * 65, and outside special fields. Level 0 fills 270, and any other level fills 230 and 240.
	 * Theme fonts and all other cases return false with nothing written.
	 */
	public final boolean emitTextRun(StringEncoder s, int level) throws Exception
	{
		boolean suppressLangCommand = false;

		if (getSource().getOutputWriter().getLevel() == 0
				&& getSource().getCommandHandler().peekContext().getRtfPattern().getType() != 70
				&& getSource().getCommandHandler().peekContext().getRtfPattern().getType() != 65
				&& !getSource().isSpecialField()) {
			if (s.isThemeFont()) {return false;}

			int command = (level == 0 ? 270
					: 230);

			getOutput().setLocal(command, StringEncoder.fromName(s.getName()));
			if (command == 230) {
				getOutput().setLocal(240, StringEncoder.fromName(s.getName()));
			}
			return true;
		}

		return suppressLangCommand;
	}

	/**
	 * Resolved again on every call, so a change of the top parser state between keywords changes
	 * the target.
	 */
	public final TextProperties2 getOutput() throws Exception {
		StreamProvider target =
				overrideContext;
		if (target == null) {
			target = getSource().getCommandHandler().peekContext();
		}
		return target.getPrimary();
	}
	/**
	 * Always the top parser state, even when overrideContext redirects the output.
	 */
	public final RtfState getParserState() {return getSource().getCommandHandler().peekContext();}

	/**
	 * Resets character formatting to the defaults and restores the default font.
	 */
	public final void resetGroup() throws Exception
	{
		// Pending output is committed before the defaults are restored. The list level is cleared
		// with -1.
		getOutput().commit();

		getParserState().setListId(getSource().getCodeTable().getCodeIndex());
		getParserState().setListLevel(-1);

		// The document defaults are copied first, and both font sizes are set to 24 after the
		// copy, so 24 overrides any copied size.
		getSource().docProps.copyAttributesTo(getParserState().getPrimary());

		getOutput().setLocal(190, Integer.valueOf(24));
		getOutput().setLocal(350, Integer.valueOf(24));
		getParserState().getTableState().reset();
		pendingKind = 3;
	}
}
