/*
 * Holds field text and builds embed field codes, either from a given spec or by extracting the
 * text of a field's first range, hidden parts included.
 */
package app.layout;

import app.core.ArgChecks;
import app.core.Text2;

public final class EmbedField
{
	public java.lang.String text = "";

	public EmbedField()
	{
		super() ;
	}

	public final java.lang.String getText()
	{
		return text ;
	}

	public final void setText(final java.lang.String value)
	{
		ArgChecks.checkNotNull(value,"value") ;
		text = value ;
	}

	public static java.lang.String embedCode(String oleSpec)
	{
		app.layout.EmbedField                           eFld ;
		eFld = new app.layout.EmbedField() ;
		eFld.setText(oleSpec) ;
		// setText rejects null first, so a null spec fails there. A spec of Pkg.Obj yields " EMBED
		// Pkg.Obj ".
		return Text2.format(" EMBED {0} ",eFld.getText()) ;
	}

	public static  app.layout.EmbedField
	fromField(
			 app.layout.FieldStructure fld)
	{
		app.layout.EmbedField                         retval ;

		retval = new app.layout.EmbedField() ;
		retval.setText(
		app.layout.TextExtractor2.extractTextIncludingHidden(app.layout.ElementFactory4.createReader(fld).getRange(0))) ;
		return retval ;
	}
}
