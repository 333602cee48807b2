/*
 * Final TableRowHandler whose constructor only forwards its three arguments to super.
 */
package app.layout;

public final class BasicLayoutItem extends TableRowHandler
{
	public BasicLayoutItem(ElementDispatcher p_fact, AnnotationHandler p_props, AnnotationHandler3 p_path)
	{
		super(p_fact, p_props, p_path);
	}
}
