/*
 * Visitor receiving four events per Triplet: open, close, text and empty.
 */
package app.layout;

public interface TreeVisitor
{
	public abstract void visitOpen(Triplet data) throws Exception;
	public abstract void visitClose(Triplet data) throws Exception;
	public abstract void visitText(Triplet data) throws Exception;
	public abstract void visitEmpty(Triplet data) throws Exception;
}
