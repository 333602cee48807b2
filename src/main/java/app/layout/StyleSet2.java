/*
 * Groups four optional property holders, each created on demand by its getter, so the getters
 * never return null while the fields may be null. A holder counts only if its hasNoBorder is
 * false; copy returns a fresh set when none counts, and otherwise a clone with each non-null
 * holder copied.
 */
package app.layout;

public final class StyleSet2 implements Cloneable
{
	public IndexedContainer charProps;

	public RefField3 sectionProps;

	public IntWrapper tableProps;

	public FootnoteReference paraProps;

	public StyleSet2()
	{
	}

	/**
	 * True when every holder is null or reports hasNoBorder; the first holder with a border makes
	 * it false.
	 */
	public boolean isEmpty()
	{
		if (this.charProps != null && !this.charProps.hasNoBorder())
		{
			return false;
		}
		if (this.sectionProps != null && !this.sectionProps.hasNoBorder())
		{
			return false;
		}
		if (this.tableProps != null && !this.tableProps.hasNoBorder())
		{
			return false;
		}
		if (this.paraProps != null && !this.paraProps.hasNoBorder())
		{
			return false;
		}
		return true;
	}

	public Object cloneSafe()
	{
		try
		{
			return this.clone();
		}
		catch (CloneNotSupportedException exception)
		{
			throw new IllegalStateException(exception);
		}
	}

	/**
	 * Goes through getParaProps, so a set with no paragraph holder gains a new one; writeParagraph
	 * does the same for section props.
	 */
	public DrawingShape2 writeRun(RenderState state)
		throws Exception
	{
		return this.getParaProps().resolveFootnote(state);
	}

	public Element2 writeParagraph(RenderState state)
		throws Exception
	{
		return this.getSectionProps().resolveReference(state);
	}

	public void setParaProps(FootnoteReference paraProps)
	{
		this.paraProps = paraProps;
	}

	public void setTableProps(IntWrapper tableProps)
	{
		this.tableProps = tableProps;
	}

	public void setSectionProps(RefField3 sectionProps)
	{
		this.sectionProps = sectionProps;
	}

	public void setCharProps(IndexedContainer charProps)
	{
		this.charProps = charProps;
	}

	public FootnoteReference getParaProps()
	{
		if (this.paraProps == null)
		{
			this.paraProps = new FootnoteReference();
		}
		return this.paraProps;
	}

	public IntWrapper getTableProps()
	{
		if (this.tableProps == null)
		{
			this.tableProps = new IntWrapper();
		}
		return this.tableProps;
	}

	public RefField3 getSectionProps()
	{
		if (this.sectionProps == null)
		{
			this.sectionProps = new RefField3();
		}
		return this.sectionProps;
	}

	public IndexedContainer getCharProps()
	{
		if (this.charProps == null)
		{
			this.charProps = new IndexedContainer();
		}
		return this.charProps;
	}

	public StyleSet2 copy()
	{
		// An empty set copies to a new instance with all four fields null, dropping any holders
		// that had no border.
		if (this.isEmpty())
		{
			return new StyleSet2();
		}
		StyleSet2 copy = (StyleSet2) this.cloneSafe();
		if (this.charProps != null)
		{
			copy.charProps = (IndexedContainer) this.charProps.copy();
		}
		if (this.sectionProps != null)
		{
			copy.sectionProps = (RefField3) this.sectionProps.copy();
		}
		if (this.tableProps != null)
		{
			copy.tableProps = (IntWrapper) this.tableProps.copy();
		}
		if (this.paraProps != null)
		{
			copy.paraProps = (FootnoteReference) this.paraProps.copy();
		}
		return copy;
	}
}
