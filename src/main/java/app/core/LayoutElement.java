/*
 * Drives an EmfRecordPlayer through the box-parsing steps: begin creates it, readBox plays each
 * record by its type, finish runs it and drops it, and buildResult reads its result.
 */
package app.core;

public final class LayoutElement extends BoxParser implements ThrowingRunnable
{
	private EmfRecordPlayer layout;
	
	public LayoutElement(MetafileReader2 reader, StreamContext stream)
	{
		super(reader, stream);
	}
	
	@Override public final void execute() throws Exception
	{
		EmfRecordPlayer instructions = this.layout;
		if (instructions != null)
		{
			this.layout.execute();
		}
	}
	
	@Override public final void finish() throws Exception
	{
		this.layout.execute();
        // After this, execute does nothing and buildResult has no player to read from, so the
        // result has to be taken before finish.
        this.layout = null;
	}
	
	@Override public final GraphicsState6 buildResult()
	{
		return this.layout.getResult();
	}
	
	@Override public final void begin()
	{
		this.layout = new EmfRecordPlayer(this.getHeader(), this.stream, this.isVerbose(), this.getContext());
	}
	
	@Override public final void readBox() throws Exception
	{
        int target = this.reader.getType(); 
        this.layout.playRecord(target);
	} 
}
