/*
 * Writes math elements as RTF control groups on the writer from context.getCharMap.
 * writeMathElement picks a group tag from the node style's kind and hands off either to
 * writeGroup, which adds an optional properties subgroup named after the tag, or to
 * writeMarginedElement, which adds control run properties and a margin size. writeProperties turns
 * each keyed property into an RTF control word, using writeOnOff, writeChar and writeBreak for
 * particular value shapes. writeMathElement opens the element's own group and does not close it.
 */
package document;

import app.layout.AlignmentProp;
import app.layout.DrawingEnums;
import app.layout.EnumParser;
import app.layout.ItemList5;
import app.layout.LayeredAttributes;
import app.layout.MathNode;
import app.layout.ModeHolder;
import app.layout.PositionedNode;
import app.layout.PropertyDefaults;
import app.layout.ReaderContext;
import app.layout.RtfWordTables;
import app.layout.RtfWriter2;
import app.layout.TableCellProps;
import app.layout.TextProperties2;

public final class MathRtfWriter
{
	/// <summary>
	/// Whether the specified properties have at least one item.
	/// </summary>

	public static boolean hasItems(TextProperties2 textProps)
	{
		return textProps.getCount() != 0;
	}

	public static void writeMarginedElement(MathNode box, ReaderContext context, String tagName) throws Exception
	{
		RtfWriter2 writer = context.getCharMap();
		writer.openGroup(tagName);

		// Control run properties come first, inside the element group.
		writeCtrlPr(box.getRunProperties3(), context);

		// Write margins properties of the box.

		int marginSize = ((PositionedNode)box.getStyle()).getShiftAmount();
		// A shift amount of zero writes no margin subgroup.
		if (marginSize == 0)
			return;
		writer.openGroup("\\margPr");

		writer.writeInt("\\margSz", marginSize);

		writer.closeGroup();
	}

	public static boolean isMatrixWithColumns(PropertyDefaults format)
	{
		// True only for kind 19, the kind written as "\\mm", and only when the cell properties
		// list at least one column; the kind check runs first so the cast is reached only for that
		// kind.
		return format.getKind() == 19 && ((TableCellProps)format).getBorderProps().size() != 0;
	}


	public static void writeMathElement(MathNode mathNode, ReaderContext context) throws Exception
	{
		RtfWriter2 writer = context.getCharMap();

		// Kinds 0, 1 and 20 open their group directly; kinds 7, 8, 11, 12, 14, 16, 24 and 25 go
		// through writeMarginedElement; the other listed kinds go through writeGroup; any other
		// kind throws.
		switch (mathNode.getStyle().getKind())
		{
		case 0: writer.openGroup("\\*\\moMath"); break;
		case 1:

			RtfWriter2 mathParaWriter = context.getCharMap();
			mathParaWriter.openGroup("\\*\\moMathPara");

			// The paragraph properties subgroup is written only when the style holds at least one
			// entry, and it is closed here while the \moMathPara group stays open.
			if (mathNode.getStyle().getCount() > 0)
			{
                mathParaWriter.openGroup("\\moMathParaPr");
                writeProperties(mathNode.getStyle(), mathParaWriter);
                mathParaWriter.closeGroup();
			}

            break;

		case 2: writeGroup(mathNode, context, "\\macc"); break;
		case 3: writeGroup(mathNode, context, "\\mbar"); break;
		case 4: writeGroup(mathNode, context, "\\mborderBox"); break;
		case 5: writeGroup(mathNode, context, "\\mbox"); break;
		case 6: writeGroup(mathNode, context, "\\md"); break;
		case 7: writeMarginedElement(mathNode, context, "\\mdeg"); break;
		case 8: writeMarginedElement(mathNode, context, "\\me"); break;
		case 9: writeGroup(mathNode, context, "\\meqArr"); break;
		case 10: writeGroup(mathNode, context, "\\mf"); break;
		case 11: writeMarginedElement(mathNode, context, "\\mden"); break;
		case 12: writeMarginedElement(mathNode, context, "\\mnum"); break;
		case 13: writeGroup(mathNode, context, "\\mfunc"); break;
		case 14: writeMarginedElement(mathNode, context, "\\mfName"); break;
		case 15: writeGroup(mathNode, context, "\\mgroupChr"); break;
		case 16: writeMarginedElement(mathNode, context, "\\mlim"); break;
		case 17: writeGroup(mathNode, context, "\\mlimLow"); break;
		case 18: writeGroup(mathNode, context, "\\mlimUpp"); break;
		case 19: writeGroup(mathNode, context, "\\mm"); break;
		case 20: writer.openGroup("\\mmr"); break;
		case 21: writeGroup(mathNode, context, "\\mnary"); break;
		case 22: writeGroup(mathNode, context, "\\mphant"); break;
		case 23: writeGroup(mathNode, context, "\\mrad"); break;
		case 24: writeMarginedElement(mathNode, context, "\\msub"); break;
		case 25: writeMarginedElement(mathNode, context, "\\msup"); break;
		case 26: writeGroup(mathNode, context, "\\msPre"); break;
		case 27: writeGroup(mathNode, context, "\\msSub"); break;
		case 28: writeGroup(mathNode, context, "\\msSubSup"); break;
		case 29: writeGroup(mathNode, context, "\\msSup"); break;
		default:

			throw new IllegalStateException("Please report exception.");
		}
	}

	public static void writeGroup(MathNode box, ReaderContext context, String groupName) throws Exception
	{
		RtfWriter2 writer = context.getCharMap();

		writer.openGroup(groupName);

		PropertyDefaults mbf = box.getStyle();
		TextProperties2 ctrlProperties = box.getRunProperties3();

		// The properties subgroup is written when any of the three sources has content; for
		// "\\macc" it is named "\\maccPr".
		if ((mbf.getCount() > 0) || hasItems(ctrlProperties) || isMatrixWithColumns(mbf))
		{
			writer.openGroup(groupName + "Pr");

			writeProperties(mbf, writer);

			// Matrix column definitions go after the keyed properties and before the control
			// properties in the same subgroup.
			if (isMatrixWithColumns(mbf))
				writeMatrixColumns(((TableCellProps)box.getStyle()).getBorderProps(), writer);

			writeCtrlPr(ctrlProperties, context);

			writer.closeGroup();
		}
	}

	public static void writeProperties(LayeredAttributes propertyBag, RtfWriter2 writer) throws Exception
	{
		// Entries are written in the bag's index order; keys without a case are skipped, and each
		// case casts the value to the type its key is expected to hold, so a value of another type
		// raises ClassCastException.
		for (int i = 0; i < propertyBag.getCount(); i++)
		{
			int itemKey = propertyBag.keyAt(i);
			Object item = propertyBag.getValue(i);

			switch (itemKey)
			{
			case 15010: writer.writeIntGroup("\\mjc", (Integer)item); break;
			case 15030:
			case 15290: writer.writeValue("\\mpos", EnumParser.formatPosition((Integer)item)); break;

			case 15040:
			case 15045:
			case 15280: writeChar(writer, "\\mchr", (Character)item); break;

			case 15050: writeOnOff("\\mhideBot", (Boolean)item, writer); break;
			case 15060: writeOnOff("\\mhideTop", (Boolean)item, writer); break;
			case 15070: writeOnOff("\\mhideLeft", (Boolean)item, writer); break;
			case 15080: writeOnOff("\\mhideRight", (Boolean)item, writer); break;
			case 15090: writeOnOff("\\mstrikeBLTR", (Boolean)item, writer); break;
			case 15100: writeOnOff("\\mstrikeH", (Boolean)item, writer); break;
			case 15110: writeOnOff("\\mstrikeTLBR", (Boolean)item, writer); break;
			case 15120: writeOnOff("\\mstrikeV", (Boolean)item, writer); break;
			case 15130: writeOnOff("\\mopEmu", (Boolean)item, writer); break;

			// Unlike the on/off keys, \maln is written through writeBool.
			case 15140: writer.writeBool("\\maln", (Boolean)item); break;

			case 15150: writeBreak((AlignmentProp)item, writer); break;
			case 15160: writeOnOff("\\mnoBreak", (Boolean)item, writer); break;

			case 15170: writeOnOff("\\mdiff", (Boolean)item, writer); break;

			case 15180: writeChar(writer, "\\mbegChr", (Character)item); break;
			case 15190: writeChar(writer, "\\mendChr", (Character)item); break;

			case 15200: writeChar(writer, "\\msepChr", (Character)item); break;
			case 15210: writeOnOff("\\mgrow", (Boolean)item, writer); break;

			case 15220: writer.writeValue("\\mshp", EnumParser.formatShape((Integer)item)); break;

			case 15230: writer.writeValue("\\mbaseJc", RtfWordTables.verticalAlignmentName((Integer)item)); break;

			case 15240: writeOnOff("\\mmaxDist", (Boolean)item, writer); break;
			case 15250: writeOnOff("\\mobjDist", (Boolean)item, writer); break;
			case 15260: writer.writeInt("\\mrSp", (Integer)item); break;
			case 15270: writer.writeInt("\\mrSpRule", (Integer)item); break;

			case 15300:

				int alignCode = (Integer)item;
                // Alignment code 1 writes nothing, so \mvertJc appears only for other codes.
                if (alignCode != 1)
					writer.writeValue("\\mvertJc", EnumParser.formatVerticalJustification(alignCode));
                break;

			case 15310: writeOnOff("\\mshow", (Boolean)item, writer); break;

			case 15330: writeOnOff("\\mzeroAsc", (Boolean)item, writer); break;
			case 15340: writeOnOff("\\mzeroDesc", (Boolean)item, writer); break;
			case 15320: writeOnOff("\\mtransp", (Boolean)item, writer); break;

			case 15450: writeOnOff("\\mzeroWid", (Boolean)item, writer); break;

			case 15460: writer.writeValue("\\mtype", EnumParser.formatFractionType((Integer)item)); break;
			case 15470: writeOnOff("\\mplcHide", (Boolean)item, writer); break;

			case 15480: writer.writeInt("\\mcSp", (Integer)item); break;
			case 15490: writer.writeInt("\\mcGpRule", (Integer)item); break;
			case 15500: writer.writeInt("\\mcGp", (Integer)item); break;

			case 15510: writer.writeValue("\\mlimLoc", EnumParser.formatLimitLocation((Integer)item)); break;

			case 15520: writeOnOff("\\msubHide", (Boolean)item, writer); break;
			case 15530: writeOnOff("\\msupHide", (Boolean)item, writer); break;
			case 15540: writeOnOff("\\mdegHide", (Boolean)item, writer); break;

			case 15550: writeOnOff("\\malnScr", (Boolean)item, writer); break;

			default: break;
			}
		}
	}

	public static void writeCtrlPr(TextProperties2 props, ReaderContext context) throws Exception
	{
		// Empty control properties write no \mctrlPr group.
		if (!hasItems(props))
			return;

		RtfWriter2 writer = context.getCharMap();

		writer.openGroup("\\mctrlPr");
		// Run formatting is written through the style map between opening and closing \mctrlPr on
		// the char map writer.
		context.getStyleMap().writeRun(props);

		writer.closeGroup();
	}

	public static void writeChar(RtfWriter2 writer, String tag, char ch) throws Exception
	{
		String value = "";
		// The null character gives an empty text group: writeChar(writer, "\\mchr", '\0') writes a
		// \mchr group with no text.
		if (ch != '\0')
			value = Character.toString(ch);

		writer.openGroup(tag);

		writer.writeText(value);

		writer.closeGroup();
	}

	public static void writeMatrixColumns(ItemList5 columns, RtfWriter2 writer) throws Exception
	{
		writer.openGroup("\\mmcs");

		// Runs of adjacent columns with the same mode merge into one \mmc entry whose \mcount is
		// the run length. For modes A, A, B: at i=0 the next is A, so count becomes 2; at i=1 the
		// next is B, so count 2 is written with mode A; at i=2 there is no next, so count 1 is
		// written with mode B.
		for (int i = 0, count = 1; i < columns.size(); )
		{
			ModeHolder col = columns.get(i++);

			ModeHolder colNext = null;
			if (i < columns.size())
				colNext = columns.get(i);

			// If the next column is different then just write that we have encountered previous number of columns with the stored style.

			if ((colNext == null) || (col.getMode() != colNext.getMode()) || (count > 64))
			{
				writer.openGroup("\\mmc");
				writer.openGroup("\\mmcPr");
				writer.writeInt("\\mcount", count);
				writer.writeValue("\\mmcJc", DrawingEnums.horizontalAlign(col.getMode()));

				writer.closeGroup();
				writer.closeGroup();

				// count restarts at 1 for the column that starts the next run.
				count = 1;
			}

			// Otherwise just increase the number of columns that have the same property.

			else
			{
				if (col.getMode() == colNext.getMode())
					count++;
			}
		}

		writer.closeGroup();
	}

	public static void writeBreak(AlignmentProp breakModeProp, RtfWriter2 writer) throws Exception
	{
		// The property's integer value becomes the argument of \mbrk.
		writer.writeInt("\\mbrk", breakModeProp.getValue());
	}

	public static void writeOnOff(String tag, boolean value, RtfWriter2 writer) throws Exception
	{
		// true writes "on" and false writes "off" as the value of tag.
		String strValue = value ? "on" : "off";
		writer.writeValue(tag, strValue);
	}
}
