/*
 * Imports the children of an ODF text container as document nodes. importElements loops over the
 * children and sets each child's style name on the context. It resolves the display style, lets
 * importParagraph open or reuse a section and pick the append target, then passes the child to
 * importElement and skips the child when that returns false. importParagraph reads and updates
 * shared context state: the pending page and column breaks, the current title, the keep-with-next
 * flag, the drawing media list and the section stack.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.ObjectUtils;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;
import app.core.XmlReader;
import java.util.Iterator;

/**
 * Converts a content node into document nodes.
 */

public final class TextContentImporter {
	/**
	 * The switches below depend on these positions. For example, 32 to 37 are index-title
	 * attributes, 38 is a, and 39 to 53 are drawing shapes.
	 */
	public static final StringIndexMap ELEMENT_NAMES = new StringIndexMap("p", "h", "list", "table", "index-title", "section", "control",
			"tracked-changes", "change", "change-start", "change-end", "calculation-settings", "consolidation", "content-validations", "database-ranges",
			"data-pilot-tables", "dde-links", "label-ranges", "named-expressions", "alphabetical-index-auto-mark-file", "dde-connection-decls",
			"numbered-paragraph", "page-sequence", "sequence-decls", "soft-page-break", "user-field-decls", "variable-decls", "annotation",
			"cell-range-source", "detective", "dde-source", "section-source", "name", "protected", "protection-key", "protection-key-digest-algorithm",
			"style-name", "id", "a", "g", "line", "connector", "rect", "circle", "ellipse", "polyline", "polygon", "regular-polygon", "path",
			"page-thumbnail", "measure", "caption", "scene", "custom-shape");

	/**
	 * A ShapeState result maps to the Standard table style. Otherwise the style's alt text, or the
	 * current title when no style is found, is looked up with a fallback to Standard.
	 */
	public static ElementRef resolveStyle(ImportContext ck) {
		ValuePair pageStyle = ck.getDeclarations().findStyleIn(ck.getCurrentStyleName(), null, ck.isMasterStylesMode(), true);

		ElementRef displayStyle;
		if (!(pageStyle instanceof ShapeState)) {
			NamedElement2 pageStyleNE = (NamedElement2) pageStyle;

			String styleLabel = null;
			if (pageStyleNE != null) {
				styleLabel = pageStyleNE.getAltText();
			} else {
				styleLabel = ck.getCurrentTitle();
			}
			displayStyle = findStyleOrDefault(ck.getTableStyles(), styleLabel);
		} else {
			displayStyle = ck.getTableStyles().get("Standard");
		}
		return displayStyle;
	}

	/**
	 * Returns the node that new content should be appended to: the given root unchanged, or the
	 * body of a section opened or reused here. Section logic runs only for body content, and only
	 * when the root is null or a SimpleNode other than the current style's child.
	 */
	public static ParentNode importParagraph(ImportContext ck, ElementRef currentStyle, ParentNode paragraphsRoot) {
		XmlReader reader = ck.getXmlReader();

		// Decide whether the current element goes into a section body.
		boolean paragraphNeeded = false;
		// Index field names always count as body content.
		if (!BorderMerger.isIndexFieldName(reader.getText())) {
			switch (ELEMENT_NAMES.indexOf(reader.getText())) {
			default:
				paragraphNeeded = false;
				break;
			case 0:
			case 1:
			case 2:
			case 3:
			case 8:
			case 9:
			case 10:
				paragraphNeeded = true;
				break;
			case /*section*/5:
				paragraphNeeded = false;
				break;
			case 38:
				// The a element counts only in the draw namespace.
				paragraphNeeded = "draw".equals(reader.getNamespace());
				break;
			case 39:
			case 40:
			case 41:
			case 42:
			case 43:
			case 44:
			case 45:
			case 46:
			case 47:
			case 48:
			case 49:
			case 50:
			case 51:
			case 52:
			case 53:
				paragraphNeeded = true;
				break;
			}
		} else {
			paragraphNeeded = true;
		}

		if (paragraphNeeded && (paragraphsRoot == null || paragraphsRoot instanceof SimpleNode)) {
			if (paragraphsRoot == null || paragraphsRoot != currentStyle.getStyle().findChild()) {
				DocumentNode section = ck.getDocument().getLastSection();

				String nearestStyleName = ck.getCurrentTitle();

				ValuePair pageStyle = ck.getDeclarations().findStyleIn(ck.getCurrentStyleName(), null, ck.isMasterStylesMode(), true);

				ElementRef displayStyle = null;
				if (!(pageStyle instanceof ShapeState)) {
					displayStyle = findStyleOrDefault(ck.getTableStyles(), nearestStyleName);
				}

				boolean nearestStyleChanged = false;
				// paragraph styles can have master page name associated with it
				if (pageStyle != null && !(pageStyle instanceof ShapeState)) {
					NamedElement2 pageStyleNE = (NamedElement2) pageStyle;

					if (ck.getTableStyles().get(pageStyleNE.getAltText()) != null) {
						PageSetup messageText = currentStyle.getStyle().getPropertyStore();

						PageSetup paraProps = (displayStyle != null) ? displayStyle.getStyle().getPropertyStore() : null;

						// The style counts as changed when a non-null title differs from the
						// current style name, when keep-with-next is set, or when the page setups
						// of the current style and the display style differ. A list style that
						// asks to restart also counts.
						nearestStyleChanged = !Text2.equalsNullSafe(currentStyle.getName(), nearestStyleName) && nearestStyleName != null
								|| ck.isKeepWithNext() || paraProps != null && !ObjectUtils.equalsSafe(messageText, paraProps);

						// requested to restart
						if (pageStyleNE instanceof ListStyleProperties) {
							nearestStyleChanged = nearestStyleChanged || ((ListStyleProperties) pageStyleNE).isRestart();
						}
					}
				}
				boolean addSection = false;
				// Pending breaks and an empty document force a new section, so the first content
				// always gets one.
				if (ck.isPageBreakPending() || ck.isColumnBreakPending() || nearestStyleChanged || ck.getDocument().getChildren().getCount() == 0) {
					addSection = true;
				} else {
					addSection = false;
				}
				// With no root and no open drawing section, the last existing section becomes the
				// target, and no section is added unless addSection is set.
				boolean frameNode = paragraphsRoot == null && ck.getMediaList().size() == 0;
				boolean openMainSection = addSection || frameNode;

				if (openMainSection) {
					if (ck.getMediaList().size() == 0) {
						if (addSection) {
							section = SectionHandler2.getOrCreateStyle(currentStyle);
							ck.getDocument().getChildren().addNode(section);
						}
					} else {
						// While a drawing section is open, its duplicate becomes the new section
						// and takes the current style's attributes. It keeps the open section's
						// columns, orientation, title page and gutter when that section has
						// columns.
						DocumentNode openDrawSection = ck.getMediaList().peek();

						section = openDrawSection.duplicate();
						currentStyle.getStyle().getPropertyStore().copyAttributesTo(section.getPropertyStore());

						// keep the column settings of the open drawing section
						PageSetup psFrom = (PageSetup) openDrawSection.getPropertyStore().cloneDetached();
						PageSetup psTo = section.getPropertyStore();
						if (psFrom.getColumnCount() != 0) {
							psTo.setColumnCount(psFrom.getColumnCount());
							psTo.setColumnDefs(psFrom.getColumns());
							psTo.setLandscape(psFrom.isLandscape());
							psTo.setTitlePage(psFrom.hasTitlePage());
							psTo.setGutter(psFrom.getGutter());
						}

						ck.getDocument().getChildren().addNode(section);
					}

					int breakType = 0;
					// Value 2 is set only when the style changed and there is no style set, or the
					// first section's body already has children.
					if (nearestStyleChanged && (ck.getStyleSet() == null || ck.getStyleSet().isEmpty()
							|| ck.getDocument().getFirstSection().findChild().getChildIterator().getCount() != 0))
                    {
                        breakType |= 2;
                    }

					section.getPropertyStore().setSectionStart(breakType);

					ShapeState borderProperties = ComponentLocator.find(ck.getDeclarations().findStyleIn(currentStyle.getName(), null,
							ck.isMasterStylesMode(), /* append */ true), ShapeState.class);

					GlyphPoints fs = section.getLayoutContext();
					fs.setGutterPosition(fs.getRightMargin());
					fs.setFooterMargin(fs.getGutter());

					if (borderProperties != null) {
						DrawingFrame top = borderProperties.getEffect();

						if (top != null) {
							// Each visible border adds its end offset and its start offset to the
							// margin: with a margin of 720, a start offset of 20 and an end offset
							// of 4, the result is 744. A hidden border adds only the start offset.
							section.getPropertyStore().setLocal(2300,
									section.getPropertyStore().getTopMargin() + (top.isHidden() ? 0 : top.getEndOffset()) + top.getStartOffset());
						}

						DrawingFrame bottom = borderProperties.getFont();

						if (bottom != null) {
							section.getPropertyStore().setLocal(2310, section.getPropertyStore().getBottomMargin()
									+ (bottom.isHidden() ? 0 : bottom.getEndOffset()) + bottom.getStartOffset());
						}
					}

					ValuePair styleOrList = ck.getDeclarations().findStyleIn(ck.getCurrentStyleName(), null, ck.isMasterStylesMode(), true);

					if (!(styleOrList instanceof ShapeState)) {
						NamedElement2 styleMaybe = (NamedElement2) styleOrList;

						// Sets the title and keep-with-next for the next call. Keep-with-next
						// becomes true only for a non-Standard list style that has alt text.
						ck.setCurrentTitle(styleMaybe != null ? styleMaybe.getAltText() : "Standard");
						ck.setKeepWithNext(!"Standard".equals(ck.getCurrentStyleName()) && styleMaybe instanceof ListStyleProperties
								&& StringUtils.hasText(styleMaybe.getAltText()));
					}
				}

				// Inherit the page margins of the previous section.
				Document2 document = ck.getDocument();

				GlyphPoints fs = document.getLastSection().getLayoutContext();
				// A section with orientation 0 copies six margins from the previous section when
				// one exists.
				if (fs.getOrientation() == 0 && document.getChildren().getCount() > 1) {
					GlyphPoints prevFs = ((DocumentNode) document.getLastSection().getPreviousSiblingOfType(2)).getLayoutContext();
					fs.setTopMargin(prevFs.getTopMargin());
					fs.setLeftMargin(prevFs.getLeftMargin());
					fs.setRightMargin(prevFs.getRightMargin());
					fs.setGutter(prevFs.getGutter());
					fs.setHeaderMargin(prevFs.getHeaderMargin());
					fs.setBottomMargin(prevFs.getBottomMargin());
				}

				// The pending breaks are consumed here, so each break opens at most one section.
				ck.setPageBreakPending(false);
				ck.setColumnBreakPending(false);

				Iterator<DocumentElement> enumerator = ck.getSectionStack().iterator();
				while (enumerator.hasNext()) {
					DocumentElement docElement = enumerator.next();

					// Move pending paragraphs into the section body.
					if (docElement.getParent() != section.findChild()) {
						// Elements on the section stack are moved under the section body unless
						// they are already there.
						section.findChild().appendChild(docElement);
					}
				}

				return section.findChild();
			}
		}
		return paragraphsRoot;
	}

	/**
	 * Falls back to the Standard style when the name is not found.
	 */
	public static ElementRef findStyleOrDefault(TableStyleSet styles, String styleToFind) {
		ElementRef style = styles.get(styleToFind);
		if (style != null) {
			return style;
		}
		return styles.get("Standard");
	}

	public static void importElements(ImportContext ck, String xmlNodeName, ParentNode paragraphsRoot) throws Exception {
		XmlReader reader = ck.getXmlReader();

		while (reader.containsChild(xmlNodeName)) {
			// A child without style-name uses Standard, and the name is set before resolveStyle
			// reads it.
			ck.setCurrentStyleName(BorderMerger.decodeNameChars(reader.findAttribute("style-name", "Standard")));
			ElementRef currentStyle = resolveStyle(ck);
			// The returned root carries over to the next child, so following siblings land in any
			// section opened here.
			paragraphsRoot = importParagraph(ck, currentStyle, paragraphsRoot);

			// Skip elements that were not imported.
			if (!importElement(ck, paragraphsRoot, currentStyle, xmlNodeName)) {
				reader.skipElement();
			}
		}
	}

	/**
	 * Determine what item happens to be the next XML tag and starts import for it.
	 *
	 * @return Returns true if the item was recognized and imported; otherwise false
	 *         and the item needs to be skipped.
	 */
	public static boolean importElement(ImportContext ck, ParentNode paragraphsRoot, ElementRef currentStyle, String parentTag) throws Exception {
		XmlReader reader = ck.getXmlReader();
		String itemName = reader.getText();

		// If this is a shape/drawing object.
		if (ImportContext.importDrawingElement(ck, paragraphsRoot, null, null, parentTag)) {
			return true;
		}

		// If this is an internal index field.
		if (BorderMerger.isIndexFieldName(itemName)) {
			return TocIndexHandler.processIndexSection(ck, paragraphsRoot, currentStyle, parentTag);
		}

		int attrIndex = ELEMENT_NAMES.indexOf(itemName);
		switch (attrIndex) {
		case 0:
		case 1:
			OdfTextConverter.processParagraph(ck, itemName, paragraphsRoot);
			return true;
		case 2:
			ListConverter.processList(ck, paragraphsRoot, null);
			return true;
		case 3:
			TableConverter.convertTable(ck, paragraphsRoot);
			return true;
		case 4:
			XmlReader titleReader = ck.getXmlReader();
			// Known attribute names on index-title are reported as unsupported and any other as
			// unexpected. The children are then imported recursively with index-title as the
			// parent tag.
			while (titleReader.hasDeclaredAttributes()) {
				switch (ELEMENT_NAMES.indexOf(titleReader.getText())) {
				case 32:
				case 33:
				case 34:
				case 35:
				case 36:
				case 37:
					ck.reportUnsupported(256, false, "text:index-title");
					break;
				default:
					ck.reportUnexpectedTag("text:index-title", titleReader.getText());
					break;
				}
			}

			importElements(ck, "index-title", paragraphsRoot);
			return true;
		case 5:
			SectionHandler2.handleSection(ck, currentStyle, paragraphsRoot, parentTag);
			return true;
		case 6:
			ControlImporter.importControl(ck, paragraphsRoot, null, null);
			return true;
		case 7:
			TrackedChanges.trackChanges(ck);
			return true;
		case 8:
			// A change element gets its own new paragraph appended to the root before the change
			// is applied to that paragraph.
			DocumentElement para = new DocumentElement(ck.getDocument());
			paragraphsRoot.appendChild(para);
			ChangeIdCommands.applyChange(ck, para);
			return true;
		case 9:
			ChangeIdCommands.linkChange(ck);
			return true;
		case 10:
			ChangeIdCommands.unlinkChange(ck);
			return true;
		// These known non-text elements are reported against the parent tag and return false, so
		// the caller skips them.
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
		case 20:
		case 11:
		case 12:
		case 21:
		case 22:
		case 23:
		case 24:
		case 26:
		case 27:
		case 28:
		case 29:
		case 31:
		case 25:
		case 30:
			// Report that these elements are not supported.
			ck.reportUnsupported(1, true, parentTag);
			return false;
		default:
			// Unknown elements are skipped by the caller.
		}
		return false;
	}
}
