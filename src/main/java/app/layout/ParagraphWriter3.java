/*
 * Writes a paragraph's properties as RTF control words through context.getCharMap().
 * writeParagraph resets its per-call fields and walks the keys of a StyleProperties2. Most keys
 * write their keyword at once, while keys 1020, 1150, 1160, 1510, 1560 and 1650 are only stored
 * and written after the loop in a fixed order. Position and frame keys skipped in the loop are
 * written at that point too. When skip is set, only keys 1140, 1160 and 1170 are processed.
 * writeParagraphOrRevision adds revision author, date and the old properties in an \oldpprops
 * group.
 */
package app.layout;

import app.core.ShortConverter;
import app.core.StringEncoder;
import app.core.Text2;

public final class ParagraphWriter3
{
	public static boolean debugEnabled;
	
	public boolean skipNonList;
	public boolean rightToLeft;
	public int firstLineIndent;
	public int leftIndent;
	public LineSpacing lineSpacing;
	public int alignment;
	public ReaderContext context;
	
	public ParagraphWriter3(ReaderContext context)
	{
		this.context = context;
	}
	
    public final void writeParagraph(StyleProperties2 props,boolean styleRef,boolean skip) throws Exception
    {
		// Within this method skipNonList always equals skip: skipNonList filters keys in the loop
		// and gates \ri, while skip gates the direction, alignment and position output.
		this.skipNonList = skip;
		rightToLeft = false;
		firstLineIndent = 0;
		leftIndent = 0;
		// Default spacing; \sl is written after the loop only when getValue() is nonzero, so
		// without key 1650 this default writes nothing unless its value is nonzero.
		lineSpacing = new LineSpacing(0,2);
		// Default passed to fontAlignmentName unless key 1510 replaces it.
		alignment = 4;
		
		// Computed before the loop and handed to writeInts as the very last step.
		int[] tabSettings = RtfWordTables.getTabSettings(props);
		int style = 0;
		
		for (int i=0;i < props.getCount();i++)
		{
			int key = props.keyAt(i);
			
			if (!skipNonList || key == 1140 || key == 1160 || key == 1170)
			{
				Object value = props.getValue(i);
				
				switch (key)
				{
				case 1000:
					// \s is written only when the caller asks for a style reference.
					if (styleRef)
						context.getCharMap().writeInt("\\s",(Integer)value);
					break;
				case 1020:
					style = (Integer)value;
					break;
				case 1022:
					if ((Boolean)value)
						context.getCharMap().writeKeyword("\\contextualspace");
					break;
				case 1030:
					context.getCharMap().writeBool("\\sbys",(Boolean)value);
					break;
				case 1040:
					context.getCharMap().writeBool("\\keep",(Boolean)value);
					break;
				case 1050:
					context.getCharMap().writeBool("\\keepn",(Boolean)value);
					break;
				case 1060:
					context.getCharMap().writeBool("\\pagebb",(Boolean)value);
					break;
				case 1070:
					// This keyword names the opposite of the property, so the value is negated;
					// the same holds for \nowwrap, \nooverflow and \nosnaplinegrid.
					context.getCharMap().writeBool("\\nocwrap",!(Boolean)value);
					break;
				case 1080:
					context.getCharMap().writeBool("\\nowwrap",!(Boolean)value);
					break;
				case 1090:
					context.getCharMap().writeBool("\\nooverflow",!(Boolean)value);
					break;
				case 1100:
					context.getCharMap().writeBool("\\toplinepunct",(Boolean)value);
					break;
				case 1110:
					context.getCharMap().writeInt("\\ilvl",(Integer)value);
					break;
				case 1120:
					{
						int id = (Integer)value;
						
						// writeIntDefault is given 0 as the default for the list id.
						context.getCharMap().writeIntDefault("\\ls",id,0);
					}
					break;
				case 1125:
					{
						LayoutState state = (LayoutState)value;
						
						if (state != null)
						{
							// The author is written as an interned index and the date as an
							// encoded integer.
							context.getCharMap().writeInt("\\pnrauth",context.getFontState().internAuthor(state.getText()));
							context.getCharMap().writeInt("\\pnrdate",RtfWordTables.encodeDateTime(state.getType2()));
							
							if (state.isDirty())
								context.getCharMap().writeKeyword("\\pnrnot1");
							else if (state.hasNonDefaultValue())
							{
								context.getCharMap().writeKeyword("\\pnrstart0");
								// The text length is split into a low byte and a high byte: a
								// length of 300 writes 44, then 1.
								context.getCharMap().writeInt("\\pnrxst",state.getText3().length() & 255);
								context.getCharMap().writeInt("\\pnrxst",state.getText3().length() >> 8 & 255);
								
								byte[] buf = StringEncoder.getUnicode().getBytes(state.getText3());
								
								for (int j=0;j < buf.length;j++)
									context.getCharMap().writeInt("\\pnrxst",(int)buf[j] & 255);
								
								// Counts the two length bytes plus the encoded bytes, so a 6-byte
								// buffer gives \pnrstop8.
								context.getCharMap().writeInt("\\pnrstop",2 + buf.length);
								context.getCharMap().writeKeyword("\\pnrstart1");
								
								// Exactly 9 entries are read from each of the three arrays below,
								// so each must hold at least 9; the stop counts are 9 single
								// bytes, 18 (9 × 2) and 36 (9 × 4).
								for (int j=0;j < 9;j++)
									context.getCharMap().writeInt("\\pnrrgb",(int)state.getFlags()[j] & 255);
								
								context.getCharMap().writeInt("\\pnrstop",9);
								context.getCharMap().writeKeyword("\\pnrstart2");
								
								for (int j=0;j < 9;j++)
								{
									int k = state.getValues()[j];
									
									context.getCharMap().writeInt("\\pnrnfc",k & 255);
									context.getCharMap().writeInt("\\pnrnfc",k >> 8 & 255);
								}
								
								context.getCharMap().writeInt("\\pnrstop",18);
								context.getCharMap().writeKeyword("\\pnrstart3");
								
								for (int j=0;j < 9;j++)
								{
									int k = state.getOtherValues()[j];
									
									// Each int is written low byte first, so 0x01020304 writes 4,
									// 3, 2, 1.
									context.getCharMap().writeInt("\\pnrpnbr",k & 255);
									context.getCharMap().writeInt("\\pnrpnbr",k >> 8 & 255);
									context.getCharMap().writeInt("\\pnrpnbr",k >> 16 & 255);
									context.getCharMap().writeInt("\\pnrpnbr",k >> 24 & 255);
								}
								
								context.getCharMap().writeInt("\\pnrstop",36);
							}
						}
					}
					break;
				case 1130:
					context.getCharMap().writeBool("\\noline",(Boolean)value);
					break;
				case 1140:
					{
						TabStopList tabs = (TabStopList)value;
						
						for (int j=0;j < tabs.size();j++)
						{
							Dimensions2 value4 = tabs.getTabStop(j);
							
							// Kinds 1 to 3 add an alignment keyword and other kinds add none; kind
							// 4 also switches the position keyword from \tx to \tb.
							switch (value4.getKind())
							{
							case 1:
								context.getCharMap().writeKeyword("\\tqc");
								break;
							case 2:
								context.getCharMap().writeKeyword("\\tqr");
								break;
							case 3:
								context.getCharMap().writeKeyword("\\tqdec");
								break;
							}
							
							context.getCharMap().writeBool("\\jclisttab",skipNonList);
							context.getCharMap().writeKeyword(RtfShapeTables.tabLeaderName(value4.getExtent()));
							context.getCharMap().writeInt(value4.getKind() == 4 ? "\\tb" : "\\tx",value4.getTwips());
						}
					}
					break;
				case 1145:
					context.getCharMap().writeBool("\\indmirror",(Boolean)value);
					break;
				case 1150:
					// Key 1150 is kept as the end indent and key 1160 as the start indent; both
					// are written as \li, \lin, \ri and \rin after the loop.
					leftIndent = (Integer)value;
					break;
				case 1155:
					context.getCharMap().writeInt("\\curi",(Integer)value);
					break;
				case 1160:
					firstLineIndent = (Integer)value;
					break;
				case 1165:
					context.getCharMap().writeInt("\\culi",(Integer)value);
					break;
				case 1170:
					context.getCharMap().writeInt("\\fi",(Integer)value);
					break;
				case 1175:
					context.getCharMap().writeInt("\\cufi",(Integer)value);
					break;
				case 1200:
					context.getCharMap().writeInt("\\sb",(Integer)value);
					break;
				case 1205:
					context.getCharMap().writeInt("\\lisb",(Integer)value);
					break;
				case 1210:
					context.getCharMap().writeAutoBool("\\sbauto",(Boolean)value);
					break;
				case 1220:
					context.getCharMap().writeInt("\\sa",(Integer)value);
					break;
				case 1225:
					context.getCharMap().writeInt("\\lisa",(Integer)value);
					break;
				case 1230:
					context.getCharMap().writeAutoBool("\\saauto",(Boolean)value);
					break;
				case 1240:
					context.getCharMap().writeBool("\\aspalpha",(Boolean)value);
					break;
				case 1250:
					context.getCharMap().writeBool("\\aspnum",(Boolean)value);
					break;
				case 1260:
					context.getCharMap().writeBool("\\nosnaplinegrid",!(Boolean)value);
					break;
				case 1270:
					context.getCharMap().writeBool("\\adjustright",(Boolean)value);
					break;
				case 1280:
					context.getCharMap().writeInt("\\outlinelevel",ShortConverter.toInt(value));
					break;
				case 1290:
				case 1292:
				case 1300:
				case 1302:
				case 1310:
				case 1430:
				case 10010:
					// written after the loop
					break;
				case 1320:
					{
						// The value is ignored; the anchor comes from props.getAlignment().
						int direction = props.getAlignment();
						
						// Anchor 2 (the column, the default) writes no keyword.
						if (direction != 2)
							context.getCharMap().writeKeyword(RtfShapeTables.horizontalAnchorName(direction));
					}
					break;
				case 1330:
					{
						// The value is ignored; the anchor comes from props.getSpacingBefore().
						int flow = props.getSpacingBefore();
						
						context.getCharMap().writeKeyword(RtfShapeTables.verticalAnchorName(flow));
					}
					break;
				case 1340:
					// Like the other frame keys below, this one is written only when
					// PropertyChecker reports non-default settings.
					if (PropertyChecker.hasNonDefaultSettings(props))
						context.getCharMap().writeKeyword(RtfWordTables.wrapName((Integer)value));
					break;
				case 1350:
					// The side keyword always comes first, then BorderWriter writes the border
					// details that follow it.
					context.getCharMap().writeKeyword("\\brdrt");
					BorderWriter.writeBorderIfPresent(context,(BorderSpec2)value);
					break;
				case 1360:
					context.getCharMap().writeKeyword("\\brdrl");
					BorderWriter.writeBorderIfPresent(context,(BorderSpec2)value);
					break;
				case 1370:
					context.getCharMap().writeKeyword("\\brdrb");
					BorderWriter.writeBorderIfPresent(context,(BorderSpec2)value);
					break;
				case 1380:
					context.getCharMap().writeKeyword("\\brdrr");
					BorderWriter.writeBorderIfPresent(context,(BorderSpec2)value);
					break;
				case 1390:
					context.getCharMap().writeKeyword("\\brdrbtw");
					BorderWriter.writeBorderIfPresent(context,(BorderSpec2)value);
					break;
				case 1400:
					context.getCharMap().writeKeyword("\\brdrbar");
					BorderWriter.writeBorderIfPresent(context,(BorderSpec2)value);
					break;
				case 1410:
					// The value is negated before it is written as a toggle.
					context.getCharMap().writeToggle("\\hyphpar",!(Boolean)value);
					break;
				case 1440:
					context.getCharMap().writeIntDefault("\\dropcapt",ShortConverter.toInt(value),0);
					break;
				case 1450:
					context.getCharMap().writeInt("\\dropcapli",(Integer)value);
					break;
				case 1460:
					{
						InheritableAttributes shading = (InheritableAttributes)value;
						
						CellBorders2.writeBorders(context,shading,"\\shading","\\cbpat","\\cfpat",RtfShapeTables.shadingName(shading.getLevel()));
					}
					break;
				case 1470:
					// Both branches write true and differ only in which keyword they pick.
					if ((Boolean)value)
						context.getCharMap().writeBool("\\widctlpar",true);
					else
						context.getCharMap().writeBool("\\nowidctlpar",true);
					break;
				case 1480:
					if (PropertyChecker.hasNonDefaultSettings(props))
						context.getCharMap().writeKeyword(RtfShapeTables.textDirectionName((Integer)value));
					break;
				case 1490:
					if (PropertyChecker.hasNonDefaultSettings(props))
						context.getCharMap().writeInt("\\dfrmtxty",(Integer)value);
					break;
				case 1500:
					if (PropertyChecker.hasNonDefaultSettings(props))
						context.getCharMap().writeInt("\\dfrmtxtx",(Integer)value);
					break;
				case 1510:
					alignment = (Integer)value;
					break;
				case 1520:
					if (PropertyChecker.hasNonDefaultSettings(props))
						context.getCharMap().writeAutoBool("\\abslock",(Boolean)value);
					break;
				case 1560:
					rightToLeft = (Boolean)value;
					break;
				case 1580:
					{
						int id = (Integer)value;
						
						context.getCharMap().writeInt("\\pararsid",id);
					}
					break;
				case 1585:
					{
						// The position in the model's ranges gets 1 added, so the first range
						// writes \ipgp1.
						int id = context.getDocumentModel().getRanges().indexOf((Integer)value) + 1;
						
						context.getCharMap().writeInt("\\ipgp",id);
					}
					break;
				case 1590:
					context.getCharMap().writeKeyword(RtfWordTables.txbxTwName((Integer)value));
					break;
				case 1650:
					lineSpacing = (LineSpacing)value;
					break;
				case 1660:
					context.getCharMap().writeAutoBool("\\absnoovrlp",(Boolean)value);
					break;
				default:
					if (ParagraphWriter3.debugEnabled)
						Text2.format("Unhandled paragraph attribute: {0}",key);
					break;
				}
			}
		}
		
		// write directionality toggle if required
		if (!skip && !context.getDocument().isHidden6())
			context.getCharMap().writeKeyword(rightToLeft ? "\\rtlpar" : "\\ltrpar");

		// In left-to-right paragraphs \li repeats the start indent; in right-to-left ones the
		// physical sides swap. With 1160 = 720, 1150 = 360 and RTL, this writes \li360 \lin720
		// \ri720 \rin360.
		context.getCharMap().writeInt("\\li",rightToLeft ? leftIndent : firstLineIndent);
		context.getCharMap().writeInt("\\lin",firstLineIndent);
		
		if (!skipNonList)
		{
			context.getCharMap().writeInt("\\ri",rightToLeft ? firstLineIndent : leftIndent);
			context.getCharMap().writeInt("\\rin",leftIndent);
		}
		
		if (!skip)
		{
			// The style from key 1020 goes through normalizeMode only when props.isEnabled() is
			// true.
			style = props.isEnabled() ? StyleProperties2.normalizeMode(style) : style;
			context.getCharMap().writeKeyword(RtfShapeTables.alignmentName(style));
			context.getCharMap().writeKeyword(RtfShapeTables.fontAlignmentName(alignment));
			
			if (lineSpacing.getValue() != 0)
			{
				// Rule 1 writes the negated value with \slmult0, rule 2 the value with \slmult1,
				// and any other rule the value with \slmult0. For example, value 240 with rule 1
				// writes \sl-240\slmult0.
				switch (lineSpacing.getRule())
				{
				case 1:
					context.getCharMap().writeInt("\\sl",-lineSpacing.getValue());
					context.getCharMap().writeKeyword("\\slmult0");
					break;
				case 2:
					context.getCharMap().writeInt("\\sl",lineSpacing.getValue());
					context.getCharMap().writeKeyword("\\slmult1");
					break;
				default:
					context.getCharMap().writeInt("\\sl",lineSpacing.getValue());
					context.getCharMap().writeKeyword("\\slmult0");
					break;
				}
			}
			
			if (props.hasKey(1292))
				context.getCharMap().writeInt(props.getStartIndentChars() < 0 ? "\\posnegx" : "\\posx",props.getStartIndentChars());
			
			// The horizontal and vertical position keywords are written only for nonzero values.
			if (props.hasKey(1290) && props.getStartIndent() != 0)
				context.getCharMap().writeKeyword(RtfShapeTables.horizontalPositionName(props.getStartIndent()));
			
			if (props.hasKey(1302))
				context.getCharMap().writeInt(props.getEndIndentChars() < 0 ? "\\posnegy" : "\\posy",props.getEndIndentChars());
			
			if (props.hasKey(1300) && props.getEndIndent() != 0)
				context.getCharMap().writeKeyword(RtfShapeTables.verticalPositionName(props.getEndIndent()));
			
			if (PropertyChecker.hasNonDefaultSettings(props))
			{
				if (props.hasKey(1310))
					context.getCharMap().writeInt("\\absw",props.getFirstLineIndent());
				
				if (props.hasKey(1430))
				{
					// getWidth picks the sign of \absh: 0 writes the height, 1 writes its
					// negation, and any other value writes 0.
					switch (props.getWidth())
					{
					case 0:
						context.getCharMap().writeInt("\\absh",props.getHeight());
						break;
					case 1:
						context.getCharMap().writeInt("\\absh",-props.getHeight());
						break;
					default:
						context.getCharMap().writeInt("\\absh",0);
						break;
					}
				}
			}
		}
		
		RtfWordTables.writeInts(props,tabSettings);
    }
	
    /**
     * When props has child values, the first call writes a detached clone after reset. The
     * revision author and date then follow, and the original props are written inside a
     * {\*\oldpprops \pard ...} group. Without child values it is a single plain call.
     */
    public final void writeParagraphOrRevision(StyleProperties2 props,boolean styleRef,boolean skip) throws Exception
    {
    	if (props.hasChildValues())
    	{
    		StyleProperties2 props2 = (StyleProperties2)props.cloneDetached();
    		
    		props2.reset();
    		writeParagraph(props2,styleRef,skip);
    		
    		NamedType revision = props.getContext();
    		
    		context.getCharMap().writeInt("\\prauth",context.getFontState().internAuthor(revision.getText()));
    		context.getCharMap().writeInt("\\prdate",RtfWordTables.encodeDateTime(revision.getType2()));
    		context.getCharMap().openGroup();
    		context.getCharMap().writeRaw("\\*\\oldpprops");
    		context.getCharMap().writeKeyword("\\pard");
    		// The old properties are always written with styleRef true and skip false, whatever
    		// the caller passed.
    		writeParagraph(props,true,false);
    		context.getCharMap().closeGroup();
    	}
    	else
    		writeParagraph(props,styleRef,skip);
    }
}
