/*
 * Reads a fixed set of attribute names from an XmlTokenReader into public fields inside the
 * constructor, then exposes them through getters. Fields never seen in the input keep their
 * defaults, such as -1 for id, colFirst and colLast and empty strings for the text fields.
 * isComment and hasId derive their answers from the parsed type and id.
 */
package app.layout;

import app.core.CharUtil;
import app.core.DateTimeValue;

public final class CommentProperties
{
	/**
	 * Positions in this list are the case labels of the constructor's switch, so reordering or
	 * inserting a name changes which field it fills. Paired spellings such as colFirst and
	 * col-first map to the same field.
	 */
	public static final app.core.StringIndexMap ATTRIBUTE_NAMES =
			new app.core.StringIndexMap("id", "date", "createdate",
						"name", "author", "initials", "original", "colFirst",
						"col-first","colLast","col-last",
						"type","edGrp","ed","displacedByCustomXml") ;

	public int id = -1 ;
	public app.core.DateTimeValue date =
	app.core.DateTimeValue.EMPTY ;
	public java.lang.String name = "" ;
	public java.lang.String author = "" ;
	public java.lang.String initials = "" ;
	public java.lang.String original = "" ;
	public int colFirst = -1 ;
	public int colLast = -1 ;
	public java.lang.String type = "" ;
	public int edGrp = 0 ;
	public java.lang.String ed = "" ;
	public int displacedByCustomXml = 2 ;

	public CommentProperties(app.layout.XmlTokenReader reader)
	{
		super() ;

		// Each pass matches the current attribute name, and a name outside the list matches no
		// case and is ignored. When a field has two spellings, or date and createdate both appear,
		// the later attribute overwrites the earlier one.
		while ( true == reader.hasDeclaredAttributes() )
		{
			switch (ATTRIBUTE_NAMES.indexOf( reader.getText()))
			{
			case 0	:
					{
					id = reader.readIntValue() ;
					// A negative id is reported as an event and replaced by its absolute value,
					// for example -5 is stored as 5.
					if ( id < 0 )
                    {
                        reader
							.reportEvent(16777216,14,"Negative Ids are not supported by Docforge, Id was corrected to positive value") ;
						id = Math.abs(id) ;
                    }
					break ;
					}
			case 14	:

						displacedByCustomXml =
						app.layout.OptionTables.parseNavigation(
																	reader.getPrefix()) ;
						break ;

			case 1	:
			case 2	:
					{
					String token = reader.getPrefix() ;
					final DateTimeValue dtv = CharUtil.parseDateTime(token) ;
					date = dtv ;
					break ;
					}

			case 8	:
			case 7	:
					{
					colFirst = reader.readIntValue() ;
					break ;
					}

			case 12	:
					{
					edGrp = app.layout.OptionTables.parseEditPermission(reader.getPrefix()) ;
					break ;
					}

			case 13	:
					{
					ed = reader.getPrefix() ;

					break ;
					}

			case 10	:
			case 9	:
					{
					colLast = reader.readIntValue() ;
					break ;
					}

			case 4		:
					{
					author = reader.getPrefix() ;
					break ;
					}

			case 11	:
					{
					type = reader.getPrefix() ;
					break ;
					}

			case 6	:
					{
					original = reader.getPrefix() ;

					break ;
					}

			case 3	:
					{
					name = reader.getPrefix() ;

					break ;
					}

			case 5		:
					{
					initials = reader.getPrefix() ;
					break ;
					}
			}
		}
	}

	public final java.lang.String getAuthor()
	{
		return author ;
	}

	public final int getEdGrp()
	{
		return edGrp ;
	}

	public final int getId()
	{
		return id ;
	}

	public final java.lang.String getInitials()
	{
		return initials ;
	}

	public final java.lang.String getName()
	{
		return name ;
	}

	public final java.lang.String getEd()
	{
		return ed ;
	}

	/**
	 * Returns true only when type is exactly Word.Comment, compared case-sensitively, and id is
	 * not negative. A comment without an id attribute therefore keeps -1 and is rejected.
	 */
	public final boolean isComment()
	{
		if (false == "Word.Comment".equals(type))
			return false ;
		if (id < 0)	//min id = 0
			return false ;
		return true ;
	}

	public final java.lang.String getType()
	{
		return type ;
	}

	public final int getColLast()
	{
		return colLast ;
	}

	public final int getColFirst()
	{
		return colFirst ;
	}

	public final java.lang.String getOriginal()
	{
		return original ;
	}

	public final boolean hasId()
	{
		if (id < 0)	//min id = 0
			return false ;
		return true ;
	}

	public final int getDisplacedByCustomXml()
	{
		return displacedByCustomXml ;
	}

	public final app.core.DateTimeValue getDate()
	{
		return date ;
	}
}
