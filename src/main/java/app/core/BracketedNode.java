/*
 * Makes visiting this node emit an opening bracket call on the visitor, then the composite's own
 * visit, then a closing bracket call.
 */
package app.core;

public final class BracketedNode extends CompositeNode 
{
	@Override
	public void visit(NodeVisitor v) 
	{
		v.openBracket();
		super.visit(v);
		v.closeBracket();
	}
}
