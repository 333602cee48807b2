/*
 * CSS property that turns a parsed value list into a one-entry PropertyList: the values are
 * wrapped in a PropertyValueList and paired with this property's name and the restart flag.
 */
package app.layout;

public final class FilterAdapter extends CssProperty
{

    public FilterAdapter(String name)
    {
        super(name, false);
    }

    @Override
    public final PropertyList createValue(ElementList2 values, boolean restart) {

        PropertyValueList value = new PropertyValueList(values);
        
        // the values are wrapped as they are, without checking
        return  new PropertyList(
                        new StringStyleProperty(this.getName(), value, restart));
    }
}
