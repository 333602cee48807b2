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
	    // Reads each r rule under shapelayout into p_bounds keyed by its idref; other elements are
	    // skipped.
	    Bounds6 bounds;
		int nppoisn; // nonzero after a start attribute of the proxy
		String szTag;
		
		for(szTag = p_reader.getLocalName(); p_reader.moveToChild(szTag); )
		{
			if("shapelayout".equals(p_reader.getLocalName()))
				while(p_reader.moveToChild("shapelayout"))
					switch(SHAPE_LAYOUT_TAGS.indexOf(p_reader.getLocalName()))
					{
						// rules
						case 0: 
							while(p_reader.moveToChild("rules"))
								if("r".equals(p_reader.getLocalName()))
								{
									bounds = new Bounds6();
									String rgid = "";
									while(p_reader.moveToNextAttribute())
										if("idref".equals(p_reader.getLocalName()))
											rgid = p_reader.getValue();

									while(p_reader.moveToChild("r"))
										if("proxy".equals(p_reader.getLocalName()))
											for(nppoisn = 0; p_reader.moveToNextAttribute(); )
												switch(SHAPE_LAYOUT_TAGS.indexOf(p_reader.getLocalName()))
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
														if(nppoisn != 0)
															bounds.label = p_reader.getValue();
														else
															bounds.description = p_reader.getValue();
														break;
													
													// connectloc
													case 5: 
														if(nppoisn != 0)
															bounds.width = p_reader.getNumericValue();
														else
															bounds.height = p_reader.getNumericValue();
														break;
													// Unknown attributes, including rules and idmap,
													// only raise a message; reading continues.
													default: 
														p_reader.reportMessage(
															65536, 
															2, 
															Text2.format(
																"Tag with name '{0}' is not supported.",
																p_reader.getLocalName()));
												}
										else
											p_reader.skip();
									
									// A rule is kept only when both idrefs were read and its key
									// is new, so the first rule for a key wins.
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
									p_reader.skip();
							break;

						// idmap
						case 1:
							break;
                        default:
                            p_reader.skip();
					}
			else
				p_reader.skip();
		}
		
	}

	/**
	 * Map of VML shape layout tags.
	 */
	public static final StringIndexMap SHAPE_LAYOUT_TAGS = new StringIndexMap(
		"rules", "idmap", "start", "end", "idref", "connectloc"
	);
}
