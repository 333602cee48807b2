/*
 * Reads shapelayout rules from a token reader into a map keyed by each rule's idref. Each r
 * element becomes a Bounds6 filled from its proxy children, and it is stored only when both ends
 * were named and the key is new.
 */
package app.layout;

import app.core.DictionaryUtil;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;
import java.util.Map;

/**
 * parses the grouping rules for the connection points.
 */
public final class ShapeLayoutParser
{
	/**
	* read the shapelayout xml.
	*/
	public static void parseShapeLayout(XmlTokenReader p_reader, Map<String, Bounds6> p_bounds)
	{
	    Bounds6 bounds;
		int nppoisn; // nonzero after a start attribute of the proxy
		String szTag;
		
		for(szTag = p_reader.getText(); p_reader.containsChild(szTag); )
		{
			if("shapelayout".equals(p_reader.getText()))
				while(p_reader.containsChild("shapelayout"))
					switch(SHAPE_LAYOUT_TAGS.indexOf(p_reader.getText()))
					{
						// rules
						case 0: 
							while(p_reader.containsChild("rules"))
								if("r".equals(p_reader.getText()))
								{
									bounds = new Bounds6();
									String rgid = "";
									while(p_reader.hasDeclaredAttributes())
										if("idref".equals(p_reader.getText()))
											rgid = p_reader.getPrefix();

									// Attributes are read in document order, so a start or end
									// attribute affects only the idref and connectloc attributes
									// after it on the same proxy; the flag resets to 0 for each
									// proxy.
									while(p_reader.containsChild("r"))
										if("proxy".equals(p_reader.getText()))
											for(nppoisn = 0; p_reader.hasDeclaredAttributes(); )
												switch(SHAPE_LAYOUT_TAGS.indexOf(p_reader.getText()))
												{
													// start
													case 2: 
														nppoisn = 1; 
														break;

													// end
													case 3: 
														nppoisn = 0; 
														break;

													// idref
													case 4:				
														// Example: a proxy with start, idref=A, connectloc=3
														// and a proxy with end, idref=B, connectloc=1 give
														// label A, width 3, description B and height 1.
														if(nppoisn != 0)
															bounds.label = p_reader.getPrefix();
														else
															bounds.description = p_reader.getPrefix();
														break;
													
													// connectloc
													case 5: 
														if(nppoisn != 0)
															bounds.width = p_reader.readIntValue();
														else
															bounds.height = p_reader.readIntValue();
														break;
													default: 
														p_reader.reportEvent(
															65536, 
															2, 
															Text2.format(
																"Tag with name '{0}' is not supported.",
																p_reader.getText()));
												}
										else
											p_reader.skipElement();
									
									// The first rule for a given idref wins; later duplicates and
									// rules missing either end are dropped.
									if(!StringUtils.hasText(bounds.label) 
										|| !StringUtils.hasText(bounds.description) 
										|| p_bounds.containsKey(rgid))
									{
										continue;
									}
									else
									    DictionaryUtil.addUnique(p_bounds, rgid, bounds);
								}
								else
									p_reader.skipElement();
							break;

						// idmap
						case 1:
							break;
                        default:
                            // Unknown children of shapelayout are skipped whole, so the loop stays
                            // in step with the reader.
                            p_reader.skipElement();
					}
			else
				p_reader.skipElement();
		}
		
	}

	/**
	 * Map of VML shape layout tags.
	 */
	public static final StringIndexMap SHAPE_LAYOUT_TAGS = new StringIndexMap(
		"rules", "idmap", "start", "end", "idref", "connectloc"
	);
}
