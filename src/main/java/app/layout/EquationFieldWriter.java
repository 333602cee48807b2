/*
 * Converts EQ field codes to a stored form and back. insertEquation parses a field's plain text
 * with a regular expression and keeps the numbers and text pieces in a FieldCode2 under property
 * 885 of a new empty run. It then removes the original field. processRun later reads that
 * FieldCode2 back and, by the context's format id, rebuilds flat runs with buildRuns, adds
 * nothing, or builds a hidden MathNode tree. Every added node goes through insertNode, which
 * records it so that flushNodes can detach it again.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.CharUtil;
import app.core.ListUtils;
import app.core.ObjectList;
import app.core.RegexGroups;
import app.core.RegexUtils;
import app.core.Text2;
import java.util.ArrayList;
import java.util.Iterator;

public final class EquationFieldWriter
{

	public EquationFieldWriter( OoxmlExportVisitor factory, ElementLayout context )
	{
		this.context = context;
		this.factory = factory;
	}

	public ElementLayout context;
	/**
	 * Every node placed by insertNode, in insertion order; flushNodes detaches each one from its
	 * parent.
	 */
	public ArrayList<Node5> nodes = new ArrayList<Node5>();
	public OoxmlExportVisitor factory;

	/**
	 * Rewrites the run's stored FieldCode2 as a flat array in document order: a DataRecord2, the
	 * opening field text, one run per instruction piece, a "),", one run per result piece, a ")",
	 * a HandleNode and a SegmentNode.
	 */
	public static Node5[] buildRuns( TextRun6 run )
	{
		FieldCode2 code = (FieldCode2) run.getRunProperties2().getRaw( 885 );
		Document3 doc = run.getDocument2();
		// There are six fixed slots plus one per piece, so 2 instruction pieces and 3 result
		// pieces give 11 nodes, and k ends at 11.
		Node5[] output = new Node5[ code.getInstruction().getCount() + 6 + code.getResult().getCount() ];

		TextProperties2 style = new TextProperties2();
		// The fixed nodes carry fieldIndex under property 190, the key insertEquation read it
		// from. Each fixed node gets its own cloneDetached copy of this style.
		style.setLocal( 190, code.fieldIndex );
		output[ 0 ] = new DataRecord2( doc, (TextProperties2) style.cloneDetached(), 0x31 );


		output[ 1 ] = new TextRun6( doc, Text2.format( "EQ \\* jc{0} \\* \"Font:{1}\" \\* hps{2} \\o\\ad(\\s\\up {3}(", code.fieldType, run.getLayoutCache().getAsciiFontName(), code.fieldFlags, code.fieldEnd / 2 ), (TextProperties2) style.cloneDetached() );


		int k = 2;
		for ( NamedSettings nr : code.getInstruction() )
		{
			output[ k++ ] = new TextRun6( doc, nr.name, (TextProperties2) nr.settings.cloneDetached() );
		}

		output[ k++ ] = new TextRun6( doc, "),", (TextProperties2) style.cloneDetached() );

		for ( NamedSettings nr : code.getResult() )
		{
			output[ k++ ] = new TextRun6( doc, nr.name, (TextProperties2) nr.settings.cloneDetached() );
		}

		output[ k++ ] = new TextRun6( doc, ")", (TextProperties2) style.cloneDetached() );
		output[ k++ ] = new HandleNode( doc, (TextProperties2) style.cloneDetached(), 0x31 );
		output[ k++ ] = new SegmentNode( doc, (TextProperties2) style.cloneDetached(), 0x31, true );
		return output;
	}

	public static void insertEquation( FieldStructure field ) throws Exception
	{
		ContentNode2 node = ElementFactory4.createElement( field.getStartMarker(), field.getMiddleMarker(), field.getEndMarker() );

		String instr = node.getPlainText();
		ObjectList m = RegexUtils.findAll( instr,
									  "EQ\\s*\\\\\\*\\s*jc([0-5]{1})\\s*\\\\\\*\\s*\\x22Font\\:(.*)\\x22\\s\\\\\\*\\shps([0-9]+)\\s*\\\\o\\s*(\\\\a[ldr]{1})?\\(\\\\s\\\\up\\s*([0-9]+)\\((.*)\\),\\s*(.*)\\)" );
		if ( m.getCount() != 1 )
		{
			return;
		}

		RegexGroups groups = m.getItem( 0 ).getGroups();
		Document3 document = field.getStartMarker().getDocument2();

		FieldCode2 out = new FieldCode2();
		out.fieldType = CharUtil.parseInt( groups.getGroup( 1 ).getText() );
		out.fieldFlags = CharUtil.parseInt( groups.getGroup( 3 ).getText() );
		out.fieldEnd = CharUtil.parseInt( groups.getGroup( 5 ).getText() ) * 2;

		out.fieldIndex = (Integer) StyleResolver3.getValue( field.getStartMarker(), 190 );
		out.fieldStart = (Integer) StyleResolver3.getValue( field.getStartMarker(), 390 );

		NodeRange3 source = node.getRange( 0 );

		// Group offsets are positions in the plain text. splitRuns maps them back onto the runs of
		// the node's first range, so each piece keeps the formatting of the run it came from.
		splitRuns( groups.getGroup( 6 ).getText(), groups.getGroup( 6 ).getOffset(), source, out.getInstruction() );
		splitRuns( groups.getGroup( 7 ).getText(), groups.getGroup( 7 ).getOffset(), source, out.getResult() );

		StructuredNode fc = new TextRun6( document, "", (TextProperties2) field.getStartMarker().getRunProperties2().cloneDetached() );
		fc.getRunProperties2().setLocal( 885, out );

		// The new run is placed while the start marker still exists to anchor it, and only then is
		// the range from start to end marker removed.
		field.getStartMarker().getParent().insertBefore( fc, field.getStartMarker() );
		RangeRemover.removeRangeWithMode( field.getStartMarker(), true, field.getEndMarker(), true, 0 );
	}

	/**
	 * With resultRun true, writes the instruction side with first-line indent fieldFlags; with
	 * false, writes the result side with indent fieldIndex. Each side takes the formatting of its
	 * own first piece.
	 */
	public static void applyRuns( Document3 document, FieldCode2 code, MathNode parent, boolean resultRun )
	{
		TextProperties2 style;
		String value;

		if ( resultRun )
		{
			style = (TextProperties2) code.getInstruction().first().settings.cloneDetached();
			style.setFirstLineIndent( code.fieldFlags );
			value = code.getInstruction().toText();
		}
		else
		{
			style = (TextProperties2) code.getResult().first().settings.cloneDetached();
			style.setFirstLineIndent( code.fieldIndex );
			value = code.getResult().toText();
		}

		// Field types 1 and 2 align the two sides. Equal lengths are written one character per
		// run; unequal lengths pad one side through property 150.
		if ( code.fieldType == 1 || code.fieldType == 2 )
		{
			int instr = code.getInstruction().toText().length();
			int rs = code.getResult().toText().length();
			if ( instr == rs )
			{
				for ( int i = 0; i < value.length(); i++ )
				{
					// Before every instruction character after the first, a spacing entry is added
					// to the style of parent's parent. In processRun that node is the cell with
					// the TableCellProps style, and types 1 and 2 give mode 2.
					if ( i > 0 && resultRun )
					{
						addSpacing( (TableCellProps) ( (MathNode) parent.getParent() ).getStyle(), code.fieldType );
					}
					addRun( value.substring( i, i + 1 ), document, style, parent );
				}
				return;
			}

			// Example: result length 4, instruction length 2, fieldIndex 20 and fieldFlags 24 give
			// diff 80 - 48 = 32. For type 1 on the instruction side, o is 2 and j is 32 / 2 * 5 =
			// 80, using integer division.
			double diff = (double) ( code.getResult().toText().length() * code.fieldIndex ) - code.getInstruction().toText().length() * code.fieldFlags;
			int baseUnit = code.fieldType == 1 ? 5 : 4;
			int o = resultRun ? code.getInstruction().toText().length() : code.getResult().toText().length();
			int j = (int) Math.abs( diff ) / o * baseUnit;

			// Only the side with the smaller weighted length gets j. In the example diff is
			// positive, so the instruction side gets 80 and the result side 0.
			style.setLocal( 150, diff > 0 && resultRun || diff < 0 && !resultRun ? j : 0 );
		}

		addRun( value, document, style, parent );
	}

	/**
	 * Appends one more ModeHolder on every call: type 3 gives mode 1, types 4 and 5 give mode 3,
	 * and any other type gives mode 2.
	 */
	public static void addSpacing( TableCellProps style, int fieldType )
	{
		ModeHolder cb = new ModeHolder();
		switch ( fieldType )
		{
			case 3:
				cb.setMode( 1 );
				break;
			case 4:
				cb.setMode( 3 );
				break;
			case 5:
				cb.setMode( 3 );
				break;
			default:
				cb.setMode( 2 );
				break;
		}

		style.getBorderProps().add( cb );
	}

	/**
	 * Cuts the stretch of plain text that begins at offset start into pieces, each inside one run,
	 * and adds each piece with that run's cloned properties. Example: runs "abc" and "defg", start
	 * 2 and length 4 give "c" and then "def".
	 */
	public static void splitRuns( String instruction, int start, NodeRange3 source, TextBuilder3 builder )
	{
		int remaining = instruction.length();
		int offset = 0;

		while ( remaining > 0 )
		{
			int current = start + offset;
			TextRun6 target = null;
			int internalOffset = 0;

			Iterator<Node5> iterator = source.iterator();
			while ( iterator.hasNext() )
			{
				Node5 candidate = iterator.next();
				// Every node's length is counted, but only a node of type 0x15 can become the
				// target. If none reaches the position, the range's end node is tried as a
				// TextRun6.
				if ( candidate.getTextLength() + internalOffset > current && candidate.getNodeType() == 0x15 )
				{
					target = (TextRun6) candidate;
					break;
				}

				internalOffset += candidate.getTextLength();
			}

			if ( target == null )
			{
				target = ComponentLocator.tryCast( source.getEnd().getNode(), TextRun6.class );
			}

			int accumulated = 0;
			iterator = source.iterator();
			while ( true )
			{
				// the target is not among the range's nodes: count from the start
				if ( !iterator.hasNext() )
				{
					accumulated = 0;
					break;
				}

				Node5 found = iterator.next();
				if ( found == target )
				{
					break;
				}

				accumulated += found.getTextLength();
			}

			int localOffset = current - accumulated;
			NamedSettings settings = new NamedSettings();
			// A piece ends at the end of the target run or of the stretch, whichever comes first,
			// so each pass starts at the next run boundary.
			int segmentLength = Math.min( target.getText().length() - localOffset, remaining );
			settings.name = target.getText().substring( localOffset, localOffset + segmentLength );
			settings.settings = (TextProperties2) target.getRunProperties2().cloneDetached();
			builder.add( settings );

			offset += segmentLength;
			remaining -= segmentLength;
		}
	}

	/**
	 * Each call wraps the run in its own new MathNode, so parent gains exactly one child per call.
	 */
	public static void addRun( String value, Document3 document, TextProperties2 style, MathNode parent )
	{
		TextRun6 node = new TextRun6( document, value, style );
		MathNode last = new MathNode( document, new PositionedNode( 8 ) );
		parent.appendChild( last );
		last.appendChild( node );
	}

	/**
	 * Ids 10, 11 and 30 insert buildRuns' nodes, each after the previous one so that their order
	 * is kept. Ids 31, 50, 51, 70 and 20 to 27 add nothing. Any other id builds a hidden tree:
	 * parentNode, then childNode, then the cell, then n0 holding the instruction side and n1
	 * holding the result side.
	 */
	public final void processRun( TextRun6 run ) throws Exception
	{
		Node5 last = run;
		Node5[] nodes;
		switch ( context.settings.getFormatId() )
		{
			case 10:
			case 11:
			case 30:
			{
				nodes = buildRuns( run );
				for ( Node5 n : nodes )
				{
					insertNode( n, last );
					last = n;
				}
				break;
			}

			case 31:
			case 50:
			case 51:
			case 70:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
			case 27:
				break;

			default:
			{
				FieldCode2 code = (FieldCode2) run.getRunProperties2().getRaw( 885 );
				Document3 document = run.getDocument2();

				MathNode parentNode = new MathNode( document, new IntPropertyNode() );
				MathNode childNode = new MathNode( document, new ZeroInsetBox() );
				TableCellProps style = new TableCellProps();
				style.setBorderType( 1 );
				style.setCellPadding( 3 );
				style.setCellSpacing( 0 );

				addSpacing( style, code.fieldType );

				MathNode cellNode = new MathNode( document, style, run.getRunProperties2() );
				MathNode n0 = new MathNode( document, new ColumnBreakPart() );
				MathNode n1 = new MathNode( document, new ColumnBreakPart() );

				cellNode.appendChild( n0 );
				cellNode.appendChild( n1 );

				childNode.appendChild( cellNode );
				parentNode.appendChild( childNode );
				parentNode.hide();

				applyRuns( document, code, n0, true );
				applyRuns( document, code, n1, false );

				insertNode( parentNode, run );
				break;
			}
		}
	}

	public final void flushNodes()
	{
		for ( Node5 node : nodes )
		{
			node.removeFromParent();
		}
	}

	/**
	 * Places node right after after, which must have a parent, records it, and only then lets
	 * factory visit it, so the visitor sees the node already in the tree.
	 */
	public final void insertNode( Node5 node, Node5 after ) throws Exception
	{
		after.getParent().insertAfter( node, after );
		ListUtils.addAndGetIndex( nodes, node );
		node.accept( factory );
	}

}
