/*
 * Writes a /Pages dictionary whose /Count and /Kids come from a list of page references added with
 * addKid.
 */
package app.core;

public final class PageTree extends FormElement
{
	private KidList pageTree;
	
	public PageTree(FormFieldContext document)
	{
		super(document);
		
		this.pageTree = new KidList();
	}
	
	@Override public final void write(PdfWriter writer) throws Exception
	{
		writer.beginDictionary();
		
		writer.writeKeyValue("/Type", "/Pages");
		// The count is taken from the same list that is written as /Kids, so the two always agree.
		writer.writeIntKeyValue("/Count", this.pageTree.count());
		
		writer.writeRaw("/Kids");
		this.pageTree.write(writer);
		
		writer.endDictionary();
	}	
	
	public final int getCount() 
	{
		return this.pageTree.count();
	}
	
	public final String getKidsText() 
	{
		// An empty list yields an empty string without asking the list for its text.
		if (this.pageTree.count() == 0)
        {
            return "";
        }
		
		return this.pageTree.kidsText();
	}
	
	/**
	 * Adds a page reference to the /Kids array.
	 */
	public final void addKid(String kid)
	{
		this.pageTree.add(kid);
	}
}
