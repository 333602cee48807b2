/*
 * Merge field whose result is a NumberNode built from the main document settings' total time.
 * createResult, createRange and the shared factory all build it through newRange.
 */
package app.layout;


public class GreetingLine extends ContentNode2
{
	/**
	 * Public, mutable static resolver; because DefaultFactory's constructor is private, this class
	 * creates the instance here.
	 */
	public static NodeResolver factory = new DefaultFactory();

	public static NumberNode createRange(Document2 doc)
	{
		return newRange(doc);
	}

	@Override
	public final RangeHolder createResult()
	{
		NumberNode greeting = newRange(this.getStart().requireMainDocument());
		return new ImageCommand(this, greeting);
	}

	public static NumberNode newRange(Document2 doc)
	{
		return new NumberNode(doc.getSettings2().getTotalTime());
	}

	public static final class DefaultFactory implements NodeResolver
	{
		private DefaultFactory()
		{
		}

		@Override
		public final AbstractValue resolve(Document2 doc, NameLookup2 args)
		{
			return createRange(doc);
		}
	}
}
