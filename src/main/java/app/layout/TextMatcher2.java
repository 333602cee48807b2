/*
 * Base for matchers that normalize themselves and map field content to an index. matchesNonEmpty
 * returns false when either string fails StringUtils.hasText, and otherwise compares the two with
 * Text2.equalsNullSafe.
 */
package app.layout;

import app.core.StringUtils;
import app.core.Text2;

public abstract class TextMatcher2
{
	public abstract TextMatcher2 normalize();

	public abstract int lookupIndex( String fieldContent );

	public static boolean matchesNonEmpty( String left, String right )
	{
		if ( !StringUtils.hasText( left ) )
		{
			return false;
		}

		if ( !StringUtils.hasText( right ) )
		{
			return false;
		}

		return Text2.equalsNullSafe( left, right );
	}
}
