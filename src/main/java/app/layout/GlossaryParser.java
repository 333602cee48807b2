/*
 * Parses a glossary document into the glossary container. Each docPart becomes a Command node
 * whose properties are filled from the docPartPr children and whose body is parsed into the same
 * container. Parsing goes through nested loops, one per element level, each switching on the
 * element's index in elementNames. Unknown elements are skipped with their whole subtree, while
 * unknown attributes are passed over. A background element is handed to the drawing parser with
 * this parser as context.
 */
package app.layout;

import app.core.ClassId;
import app.core.PackageBase;
import app.core.Part;
import app.core.StringIndexMap;

public final class GlossaryParser extends DocumentParser {

	/**
	 * Case numbers in initSubProcessors are indexes into this table, so its order must not change.
	 * Attribute names such as val, decorated and all share the table with element names.
	 */
	public static final StringIndexMap elementNames = new StringIndexMap(
		"background",
		"docParts",
		"docPart",
		"docPartPr",
		"docPartBody",
		"behaviors",
		"category",
		"description",
		"guid",
		"name",
		"style",
		"types",
		"behavior",
		"gallery",
		"decorated",
		"val",
		"all",
		"type");
	
	public ContainerNode glossary;
	/**
	 * Set when a docPart starts and read by every docPartPr case, so the property cases only work
	 * inside a docPart.
	 */
	public Command currentDocPart;

	public GlossaryParser(
			PackageBase pkg,
			Part part,
			ContainerNode glossary,
			ParseSettings settings,
			ParseState state,
			StylesReader stylesReader,
			BlockElementHandler blockHandler,
			NumberingReader numberingReader,
			SectPrHandler sectPrHandler) throws Exception {
		// All readers and handlers are passed on to the base parser, and glossary is also kept
		// here for the doc part commands and their bodies.
		super(
			pkg,
			part,
			glossary,
			settings,
			state,
			stylesReader,
			blockHandler,
			numberingReader,
			sectPrHandler);
		
		this.glossary = glossary;
	}
	
	@Override
	public final void initSubProcessors() throws Exception {
		
		while (getNumbering().containsChild("glossaryDocument")) {
			switch (elementNames.indexOf(getNumbering().getText())) {
				case 0: // background
					DrawingParser.parseDrawingBlock(this);
					break;
				case 1: // docParts container
					while (getNumbering().containsChild("docParts")) {
						switch (elementNames.indexOf(getNumbering().getText())) {
							case 2: // docPart
								// Each docPart switches parsing to a new Command, which
								// closeNode(30) closes once the docPart's children are done.
								switchNode(currentDocPart = new Command(glossary));
								
								while (getNumbering().containsChild("docPart")) {
									switch (elementNames.indexOf(getNumbering().getText())) {
										case 3: // docPartPr
											while (getNumbering().containsChild("docPartPr")) {
												switch (elementNames.indexOf(getNumbering().getText())) {
													case 5: // behaviors
														while (getNumbering().containsChild("behaviors")) {
															switch (elementNames.indexOf(getNumbering().getText())) {
																case 12: // behavior
																	currentDocPart.setWeight(
																		EnumParser.parseBehavior(
																			getNumbering().findAttribute("val", null)));
																	break;
																default:
																	getNumbering().skipElement();
																	break;
															}
														}
														break;
													case 6: // category
														while (getNumbering().containsChild("category")) {
															switch (elementNames.indexOf(getNumbering().getText())) {
																case 9: // name
																	// Inside category, name is a child element whose val
																	// attribute gives the category. Under docPartPr,
																	// name is handled by reading its own attributes
																	// instead.
																	currentDocPart.setCategoryIfNotBlank(
																		getNumbering().findAttribute("val", null));
																	break;
																case 13: // gallery
																	currentDocPart.setPriority(
																		EnumParser.parseGallery(
																			getNumbering().findAttribute("val", null)));
																	break;
																default:
																	getNumbering().skipElement();
																	break;
															}
														}
														break;
													case 7: // description
														currentDocPart.setDescription(
															getNumbering().findAttribute("val", null));
														break;
													case 8: // guid
														currentDocPart.setKind(
															new ClassId(
																getNumbering().findAttribute("val", null)));
														break;
													case 9: // name
														// Reads the name element's attributes: decorated
														// sets the enabled flag and val sets the name. Other
														// attributes are ignored without any skipping,
														// because no child element is consumed.
														while (getNumbering().hasDeclaredAttributes()) {
															switch (elementNames.indexOf(getNumbering().getText())) {
																case 14: // decorated
																	currentDocPart.setEnabled(getNumbering().readBoolean());
																	break;
																case 15: // val
																	currentDocPart.setNameIfNotBlank(getNumbering().getPrefix());
																	break;
																default:
																	break;
															}
														}
														break;
													case 10: // style
														currentDocPart.setStyle(getNumbering().findAttribute("val", null));
														break;
													case 11: // types
														// The all attribute is read before the type
														// children. If it is true, setType(7) runs after
														// them and overrides any type they set.
														boolean galleryValue = false;
														
														while (getNumbering().hasDeclaredAttributes()) {
															switch (elementNames.indexOf(getNumbering().getText())) {
																case 16: // all
																	galleryValue = getNumbering().readBoolean();
																	break;
																default:
																	break;
															}
														}
														
														while (getNumbering().containsChild("types")) {
															switch (elementNames.indexOf(getNumbering().getText())) {
																case 17: // type
																	currentDocPart.setType(
																		EnumParser.parseType(getNumbering().findAttribute("val", null)));
																	break;
																default:
																	getNumbering().skipElement();
																	break;
															}
														}
														
														if (galleryValue) {
															currentDocPart.setType(7);
														}
														break;
													default:
														getNumbering().skipElement();
														break;
												}
											}
											break;
										case 4: // docPartBody
											// The body is parsed into glossary, the same container
											// the doc part command was created with.
											parseBody(glossary);
											closeTextboxContent();
											break;
										default:
											getNumbering().skipElement();
											break;
									}
								}
								
								closeNode(30);
								break;
							default:
								getNumbering().skipElement();
								break;
						}
					}
					break;
				default:
					getNumbering().skipElement();
					break;
			}
		}
	}

	@Override
	public final boolean isOverflowing() {
		return false;
	}
}
