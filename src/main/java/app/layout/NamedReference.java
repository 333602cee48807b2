/*
 * A named value whose name is fixed at construction and matched by null-safe string equality. Its
 * lookup field starts as a FixedSpacing built with 1.
 */
package app.layout;

import app.core.StringUtils;
import app.core.Text2;

public final class NamedReference extends NamedValue2
{
	public String name;
	
    public NamedReference(String name)
    {
    	StringUtils.hasText(name);
        this.name = name;
        this.lookup = new FixedSpacing(1);
    }
    
    @Override
    public final String getName()
    {
        return name;
    }
    
    public FixedSpacing lookup;

    @Override
    public final boolean matchesValue(String name)
    {
        return Text2.equalsNullSafe(name, this.name);
    }
}
