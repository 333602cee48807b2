/*
 * A node in a math tree whose kind comes from mathStyle.getKind() and whose character formatting
 * lives in runProperties. The wrapper and stability checks recurse through MathNode children. A
 * node needs a wrapper unless its kind is in a fixed exempt set. Padding is needed only when the
 * subtree has such a node and every wrapper node reached is stable on that side. hasBlankField
 * combines findTopAncestor, getOperandList and findBoundary to look for non-empty text runs
 * between markers. The deprecated members forward to runProperties or StyleResolver3.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.Formatter;
import app.core.StringEncoder;
import app.core.StringUtils;
import java.util.Objects;

public class MathNode extends ParentNode<Node5> implements RangeEndpoints, FieldNode2
{
	public PropertyDefaults mathStyle;
	public TextProperties2 runProperties;
	public StringEncoder anchor;
	public boolean hidden;
	public boolean locked;

	public MathNode( Document3 doc, PropertyDefaults style )
	{
		this( doc, style, new TextProperties2() );
	}

	public MathNode( Document3 doc, PropertyDefaults style, TextProperties2 runPr )
	{
		super( doc );
		this.mathStyle = style;

		// A null runPr fails here with a NullPointerException naming runPr, so construction never
		// leaves runProperties null.
		Objects.requireNonNull( runPr, "runPr" );
		this.runProperties = runPr;
	}

	@Override
	public int getNodeType()
	{
		return 33;
	}

	public final void lock()
	{
		this.locked = true;
	}

	public final boolean isLocked()
	{
		return this.locked;
	}

	public final PropertyDefaults getStyle()
	{
		return mathStyle;
	}

	public final StringEncoder getAnchor()
	{
		return anchor;
	}

	public final void setAnchor( StringEncoder value )
	{
		this.anchor = value;
	}

	@Override
	public final boolean canContain( Node5 item )
	{
		return mathStyle.isSelectable( item );
	}

	public int getMathType()
	{
		return mathStyle.getKind();
	}

	/**
	 * Returns the nearest ancestor of node type 8; hasBlankField checks the result for null before
	 * using it.
	 */
	public DocumentElement getOperandList()
	{
		return (DocumentElement) this.getAncestorByType( 8 );
	}

	/**
	 * True only when there is a parent whose node type is not 33, the type this class reports, so
	 * a MathNode directly under another MathNode is not nested.
	 */
	public final boolean isNested()
	{
		return this.getParent() != null && this.getParent().getNodeType() != 33;
	}

	/**
	 * True if this node or any MathNode below it is of a kind that needs a wrapper. Children are
	 * visited from getFirstChild through getNextSiblingNode, the same walk buildPath counts
	 * along.
	 */
	public final boolean containsStructure()
	{
		if ( this.needsWrapper() )
		{
			return true;
		}

		Node5 child = this.getFirstChild();
		while ( child != null )
		{
			MathNode e = ComponentLocator.tryCast( child, MathNode.class );
			if ( e != null && e.containsStructure() )
			{
				return true;
			}

			child = child.getNextSiblingNode();
		}

		return false;
	}

	/**
	 * Right padding is needed only when the subtree contains a wrapper node and every wrapper node
	 * reached is right-stable; needsLeftPadding does the same for the left side.
	 */
	public final boolean needsRightPadding()
	{
		return this.containsStructure() && this.checkRightStable();
	}

	public final boolean needsLeftPadding()
	{
		return this.containsStructure() && this.checkLeftStable();
	}

	/**
	 * Fails when this node needs a wrapper but is not right-stable, or when any MathNode child
	 * fails. A node that needs no wrapper is judged by its children alone. MathNodes that sit
	 * below a non-MathNode child are never reached.
	 */
	public final boolean checkRightStable()
	{
		if ( this.needsWrapper() && !this.runProperties.isRightStable() )
		{
			return false;
		}

		Node5 child = this.getFirstChild();
		while ( child != null )
		{
			MathNode e = ComponentLocator.tryCast( child, MathNode.class );
			if ( e != null && !e.checkRightStable() )
			{
				return false;
			}

			child = child.getNextSiblingNode();
		}

		return true;
	}

	/**
	 * Walks the same way as checkRightStable, but tests isLeftStable.
	 */
	public final boolean checkLeftStable()
	{
		if ( this.needsWrapper() && !this.runProperties.isLeftStable() )
		{
			return false;
		}

		Node5 child = this.getFirstChild();
		while ( child != null )
		{
			MathNode e = ComponentLocator.tryCast( child, MathNode.class );
			if ( e != null && !e.checkLeftStable() )
			{
				return false;
			}

			child = child.getNextSiblingNode();
		}

		return true;
	}

	/**
	 * False for kinds 0, 1, 7, 8, 11, 12, 14, 24 and 25 and true for any other kind, so a box
	 * (kind 5) needs a wrapper.
	 */
	public final boolean needsWrapper()
	{
		return this.getMathType() != 1
			   && this.getMathType() != 0
			   && this.getMathType() != 8
			   && this.getMathType() != 24
			   && this.getMathType() != 25
			   && this.getMathType() != 12
			   && this.getMathType() != 11
			   && this.getMathType() != 14 && this.getMathType() != 7;
	}

	/**
	 * True for display math: this node or its top ancestor is a math paragraph (kind 1,
	 * m:oMathPara).
	 */
	public final boolean isDisplayStyle()
	{
		return this.getMathType() == 1 || this.findTopAncestor().getMathType() == 1;
	}

	/** True for a box (kind 5, m:box), whose content is laid out as one unit. */
	public final boolean isBoxed()
	{
		return this.getMathType() == 5;
	}

	public final boolean isHidden()
	{
		return hidden;
	}

	public final void hide()
	{
		this.hidden = true;
	}

	/**
	 * True when the top ancestor is kind 0. It is also true when the top is kind 1, not hidden,
	 * and a type-21 node with text lies between the two bounds of top in this node's operand list.
	 * Example: with 5 operands, top at index 2, a start marker and no end marker, indices 3 and 4
	 * are scanned.
	 */
	public final boolean hasBlankField()
	{
		MathNode top = this.findTopAncestor();
		if ( top.getMathType() == 0 )
		{
			return true;
		}

		if ( top.getMathType() == 1 )
		{
			if ( !top.hidden && this.getOperandList() != null )
			{
				int m = this.findBoundary( top, true );
				int l = this.findBoundary( top, false );

				while ( m < l )
				{
					if ( this.getOperandList().getChildIterator().getNodeAt( m ).getNodeType() == 21 && StringUtils.hasText(
							this.getOperandList().getChildIterator().getNodeAt( m ).getText() ) )
					{
						return true;
					}

					++m;
				}
			}
		}

		return false;
	}

	/**
	 * Returns a bound in this node's operand list: the start bound when start is true, the end bound
	 * when false. Example: with 5 operands, node at 2 and no markers, the bounds are 0 and 5, so
	 * the whole list is scanned.
	 */
	public final int findBoundary( MathNode node, boolean start )
	{
		// When a marker is found, the start bound is one past node's index and the end bound is
		// node's own index. A marker is looked for in the first or last child of node's first
		// child, or else in the neighbouring sibling under the opposite test. That first child is
		// cast to MathNode, so it must be a MathNode or null.
		int index = this.getOperandList().getChildIterator().indexOf( node );
		int m = start ? 0 : this.getOperandList().getChildIterator().getCount();
		if ( start )
		{
			++index;
		}
		MathNode star = (MathNode) node.getFirstChild();
		if ( star != null && star.hasLastChild() && matchesMarker(
				start ? star.getFirstChild() : star.getLastChild(), start ) )
		{
			return index;
		}
		else
		{
			return matchesMarker( start ? node.getPreviousSiblingNode() : node.getNextSiblingNode(), !start ) ? index : m;
		}
	}

	/**
	 * Climbs while the parent is a MathNode, so a node without a MathNode parent is its own top.
	 */
	public final MathNode findTopAncestor()
	{
		MathNode top = this;
		MathNode p;
		while ( ( p = ComponentLocator.tryCast( top.getParent(), MathNode.class ) ) != null )
		{
			top = p;
		}

		return top;
	}

	/**
	 * A marker is a type-21 node, read as a TextRun6, whose text starts with ControlChars.CHAR_VT
	 * for a start test or ends with it for an end test. Null and other node types never match.
	 */
	public static boolean matchesMarker( Node5 child, boolean isStart )
	{
		if ( child == null )
		{
			return false;
		}
		else if ( child.getNodeType() != 21 )
		{
			return false;
		}
		else
		{
			String text = ( (TextRun6) child ).getText();
			return isStart ? text.startsWith( ControlChars.CHAR_VT ) : text.endsWith( ControlChars.CHAR_VT );
		}
	}

	@Override
	public boolean accept( DocumentVisitor outputBuilder ) throws Exception
	{
		return this.acceptVisitor( outputBuilder );
	}

	/**
	 * visitEnter and visitDecision route to the visitor's math start and end callbacks.
	 */
	@Override
	public final int visitEnter( DocumentVisitor outputBuilder ) throws Exception
	{
		return outputBuilder.visitMathNodeStart( this );
	}

	@Override
	public final int visitDecision( DocumentVisitor outputBuilder ) throws Exception
	{
		return outputBuilder.visitMathNodeEnd( this );
	}

	/**
	 * Adds one line per child. A MathNode child adds its own describe block, which recurses into
	 * its children. Any other child adds its type name and, if it is a ParentNode, recurses with
	 * two more spaces of indent.
	 */
	public static void appendTree( StringBuilder builder, ParentNode<Node5> parent, String indent )
	{
		for ( Node5 e : parent )
		{
			if ( e instanceof MathNode )
			{
				Formatter.appendLine( builder, ( (MathNode) e ).describe( indent ) );
			}
			else
			{
				Formatter.appendLine( builder, indent + Node5.nodeTypeToString( e.getNodeType() ) );
				if ( e instanceof ParentNode )
				{
					appendTree( builder, (ParentNode<Node5>) e, indent + "  " );
				}
			}
		}
	}

	public final String describe( String indent )
	{
		StringBuilder builder = new StringBuilder();
		Formatter.appendLine( builder, indent + "MathObject:" + mathStyle.getKind() );
		appendTree( builder, this, indent + "  " );
		return builder.toString();
	}

	@Override
	public final Node5 cloneNodeWithCallback( boolean deep, PairVisitor2 mode )
	{
		// The copy's runProperties and mathStyle are replaced with cloneDetached copies of this
		// node's, whatever super's clone put in those fields.
		MathNode m = (MathNode) super.cloneNodeWithCallback( deep, mode );
		m.runProperties = (TextProperties2) runProperties.cloneDetached();
		m.mathStyle = (PropertyDefaults) this.mathStyle.cloneDetached();
		return m;
	}

	@Override
	public String toString()
	{
		return this.describe( "" );
	}

	public final TextProperties2 getRunProperties3()
	{
		return runProperties;
	}

	/**
	 * Builds the type name, a space and this node's index among its siblings, then ".index" for
	 * each ancestor that has a parent, from inner to outer. Example: the third child of a root's
	 * first child gives " 2.0" after the name.
	 */
	public final String buildPath()
	{
		StringBuilder result = new StringBuilder( Node5.nodeTypeToString( this.getNodeType() ) ).append( ' ' );
		Node5 s = this;

		while ( s != null && s.getParent() != null )
		{
			Node5 m = s.getParent().getFirstChild();
			int count = 0;

			while ( m != null && m != s )
			{
				m = m.getNextSiblingNode();
				++count;
			}

			Formatter.appendFormat( result, "{0}{1}", s == this ? "" : ".", count );
			s = s.getParent();
		}

		return result.toString();
	}

	/**
	 * Возвращает свойства набора символов.
	 *
	 * @deprecated
	 */
	@Override
	@Deprecated
	public TextProperties2 getRunProperties()
	{
		return runProperties;
	}

	/**
	 * @deprecated
	 */
	@Override
	@Deprecated
	public void setRun( TextProperties2 value )
	{
		this.runProperties = value;
	}

	/**
	 * @deprecated
	 */
	@Override
	@Deprecated
	public TypedCopy getTarget()
	{
		return this.runProperties.getFieldNode();
	}

	/**
	 * @deprecated
	 */
	@Override
	@Deprecated
	public Object getElement( int property )
	{
		return StyleResolver3.resolveFinalValue( this, property );
	}

	/**
	 * @deprecated
	 */
	@Override
	@Deprecated
	public TextProperties2 getRun( int type )
	{
		return StyleResolver3.buildProperties( this, type );
	}

	/**
	 * @deprecated
	 */
	@Override
	@Deprecated
	public PropertyValue2 getTop()
	{
		return this.runProperties.getTableNode();
	}

	/**
	 * @deprecated
	 */
	@Override
	@Deprecated
	public PropertyValue2 getBottom()
	{
		return this.runProperties.getShapeNode();
	}

	/**
	 * @deprecated
	 */
	@Override
	@Deprecated
	public Object peek( int type )
	{
		// Reads only the local value, while getElement resolves through
		// StyleResolver3.resolveFinalValue.
		return this.runProperties.getLocal( type );
	}

	/**
	 * @deprecated
	 */
	@Override
	@Deprecated
	public TypedCopy getSource()
	{
		return this.runProperties.getRunNode();
	}

	/**
	 * @deprecated
	 */
	@Override
	@Deprecated
	public DocumentElement getFieldRange()
	{
		return this.getOperandList();
	}

	/**
	 * @deprecated
	 */
	@Override
	@Deprecated
	public void removeAt2( int type )
	{
		this.runProperties.removeKey( type );
	}

	/**
	 * @deprecated
	 */
	@Override
	@Deprecated
	public void clear2()
	{
		// Calls runProperties.commit(); this method removes no key.
		this.runProperties.commit();
	}

	/**
	 * @deprecated
	 */
	@Override
	@Deprecated
	public void setElement( int type, Object value )
	{
		this.runProperties.setLocal( type, value );
	}

	/**
	 * @deprecated
	 */
	@Override
	@Deprecated
	public void setTarget( TypedCopy value )
	{
		// The setters store under fixed runProperties keys: 13 for the target, 14 for top, 12 for
		// bottom and 15 for source.
		this.runProperties.setLocal( 13, value );
	}

	/**
	 * @deprecated
	 */
	@Override
	@Deprecated
	public void setTop( PropertyValue2 value )
	{
		this.runProperties.setLocal( 14, value );
	}

	/**
	 * @deprecated
	 */
	@Override
	@Deprecated
	public void setBottom( PropertyValue2 value )
	{
		this.runProperties.setLocal( 12, value );
	}

	/**
	 * @deprecated
	 */
	@Override
	@Deprecated
	public void setSource( TypedCopy value )
	{
		this.runProperties.setLocal( 15, value );
	}

	/**
	 * @deprecated
	 */
	@Override
	@Deprecated
	public Document3 getOwner()
	{
		return super.getDocument2();
	}
}
