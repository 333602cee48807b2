/*
 * Converts a source element's or field's formatting into a resolved property set for an output
 * node. Each convert method asks the image name cache for a base format chosen by flag bits and
 * strips values equal to the body defaults captured in the constructor. It then layers the
 * element's own attributes on top, followed by its linked style when the element lies in a section
 * under the root. convertAndAttach and mergeElements install the results, either replacing the
 * output's properties or refilling their shared revision layer.
 */
package app.layout;

public final class ObjectConverter
{
	public Style2 firstStyle = Style2.createStyle(1);
	public Style2 secondStyle = Style2.createStyle(1);

	public ParseContext document;
	public ImageNameCache context;

	public static int[] groupIds = new int[] { 1580, 1610, 1620, 1630, 1640 },
		borderIds = new int[] { 12, 14, 13, 15, 10010 };

	public static void applyStyle(TextProperties2 target, Style2 style, boolean resolveShared)
	{
		// A null style, such as when lookupStyle finds no parent, adds nothing. The revision layer
		// is used only when shared resolution is requested and the run properties have child
		// values.
		if (style == null) return;
		((resolveShared) && (style.getRunProps().hasChildValues()) ?
			(TextProperties2)style.getRunProps().getContext().getRevisionProperties() : style.getRunProps()).copyAttributesTo(target);
	}

	public final Style2 lookupStyle(DocumentElement source)
	{
		Style2 style = StyleResolver3.getParentStyle(source);
		if (style == null) return null;
// Resolve associated styles.
		return (document.getRightRange()).resolveStyle(document, style);
	}

	public final TextProperties2 selectStyle(int flags)
	{
// Select appropriate default text properties.
		return ((flags & 0x1) != 0 ? secondStyle : firstStyle).getRunProps();
	}

	public final TextProperties2 convertShape(DocumentElement element, boolean useShared)
	{
		boolean condition = (element.getSectionNode() != null) && (NodeUtils2.isSameOrDescendant(element.getSectionNode(), document.getRootNode()));
		// Both flag values set bit 0x1, so selectStyle always picks secondStyle here; 0x40 marks
		// an element outside a rooted section. For example, an element outside a section with
		// child values gives 0x261 with useShared false and 0x269 with useShared true.
		int flags = !condition ? 0x261 : 0x221;
		flags |= !element.getPropertyMap().hasChildValues() ? 0x8 : 0x0;
		flags |= useShared ? 0x8 : 0x0;
		TextProperties2 codecStyle = context.resolveFormat(element, flags);
		if (document.isHidden())
			ThemeStyles.convertAttributes((document.getLeftSide()).getContentNode(), codecStyle);
// Designate it as the new parent style.
		codecStyle.removeDefaultsOf(selectStyle(flags));
		codecStyle.removeKey(50);
		TextProperties2 target = element.getPropertyMap();
		TextProperties2 source = useShared ? (TextProperties2)target.getContext().getRevisionProperties() : target;
		// The element's own attributes are copied after the defaults are stripped, so values set
		// on the element are not removed by that step.
		source.copyAttributesTo(codecStyle);
// Merge associated styles.
		if (condition)
			applyStyle(codecStyle, lookupStyle(element), useShared);
		return codecStyle;
	}

	public final TextProperties2 convertObject(FieldNode2 objectNode, boolean useShared)
	{
		// Bit 0x1 is set only when the field range sits under the root, and only then does
		// selectStyle pick secondStyle; otherwise 0x100 is set. Child values without shared mode
		// give 0x220, so a rooted field in no rooted section ends as 0x261.
		int flags = (objectNode.getRunProperties().hasChildValues()) && (!useShared) ? 0x220 : 0x228;
		DocumentElement startPosition = objectNode.getFieldRange();
		boolean condition = (startPosition != null) && (NodeUtils2.isSameOrDescendant(startPosition, document.getRootNode()));
		flags |= condition ? 0x1 : 0x100;
		boolean inSection = (condition) && (startPosition.getSectionNode() != null) && (NodeUtils2.isSameOrDescendant(startPosition.getSectionNode(), document.getRootNode()));
		if (!inSection)
			flags |= 0x40;
		TextProperties2 codecStyle = context.resolveTextFormat(objectNode, flags);
		if (document.isHidden())
			ThemeStyles.convertAttributes((document.getLeftSide()).getContentNode(), codecStyle);
// Designate it as the new parent style.
		codecStyle.removeDefaultsOf(selectStyle(flags));
		codecStyle.removeKey(50);
		TextProperties2 target = objectNode.getRunProperties();
		TextProperties2 source = useShared ? (TextProperties2)target.getContext().getRevisionProperties() : target;
		source.copyAttributesTo(codecStyle);
// Merge associated styles.
		if (inSection)
			applyStyle(codecStyle, lookupStyle(objectNode.getFieldRange()), useShared);
		return codecStyle;
	}

	public final void convertAndAttach(FieldNode2 objectNode, FieldNode2 output)
	{
		TextProperties2 codecStyle = convertObject(objectNode, false);
		// applyKeys runs while the output still holds its old run properties, before setRun
		// replaces them.
		if (output.getRunProperties().getCount() > 0)
			output.getRunProperties().applyKeys(codecStyle, borderIds);
		output.setRun(codecStyle);
		if (objectNode.getRunProperties().hasChildValues())
		{
			TextProperties2 target = output.getRunProperties();
// Synchronize the attributes.
			LayeredAttributes reference = target.getContext().getRevisionProperties();
// Merge the shared attributes.
			reference.commit();
			convertObject(objectNode, true).copyAttributesTo(reference);
			reference.mergeAllFrom(target);
		}
	}

	public final void mergeElements(DocumentElement element, DocumentElement nodeTo)
	{
		if (element.getAttributes().hasChildValues())
		{
// There is an indirect index record.
			if (element.getAttributes().getIndex() != 0)
			{
// Find the collated style.
				StyleProperties2 codecStyle = nodeTo.getAttributes();
				Style2 sourceStyle = element.getBaseStyle();
				Style2 collatedStyle = (document.getRightRange()).findStyleByName(sourceStyle.getBaseName(), false);
// Create a new style based on the appropriate built-in style.
				if (collatedStyle == null)
					if (sourceStyle.isKindValid())
					{
						StyleCollection styles = document.getRightRange();
						collatedStyle = styles.findExistingStyle(sourceStyle);
						if (collatedStyle == null)
							collatedStyle = styles.duplicateStyle((styles.getBuiltInStyles()).fetchStyle(sourceStyle.getStyleKind(), false));
					}
// Create a new style based on the import list style if it cannot be mapped to a built-in style.
					else
						collatedStyle = (document.getRightRange()).importStyleCopy(sourceStyle);
// Set the collated style index.
				codecStyle.setIndex(collatedStyle.getIstd());
			}
// Synchronize the attributes.
			LayeredAttributes reference = nodeTo.getAttributes().getContext().getRevisionProperties();
// Merge the shared attributes.
			reference.commit();
			convertTextBox(element, true).copyAttributesTo(reference);
			ConnectorStyles.applyConnectorEnds(nodeTo);
		}
		else
		{
			StyleProperties2 codecStyle = convertTextBox(element, false);
			if (nodeTo.getAttributes().getCount() > 0)
				nodeTo.getAttributes().applyKeys(codecStyle, borderIds);
			nodeTo.setAttributes(codecStyle);
		}
		// The property map follows the same split. Shared values go into the revision layer and
		// are then merged with the output's map; otherwise the converted map replaces it.
		if (element.getPropertyMap().hasChildValues())
		{
// Synchronize the style.
			LayeredAttributes reference = nodeTo.getPropertyMap().getContext().getRevisionProperties();
// Merge the shared style.
			reference.commit();
			convertShape(element, true).copyAttributesTo(reference);
			reference.mergeAllFrom(nodeTo.getPropertyMap());
		}
		else
		{
			TextProperties2 codecStyle2 = convertShape(element, false);
			if (nodeTo.getPropertyMap().getCount() > 0)
				nodeTo.getPropertyMap().applyKeys(codecStyle2, borderIds);
			nodeTo.setPropertyMap(codecStyle2);
		}
	}

	public final StyleProperties2 convertTextBox(DocumentElement element, boolean useShared)
	{
		// Bit 0x1 is always set. 0x4 is added only for a rooted section and later gates the style
		// merge, and 0x10 is added when there are no child values or shared mode is on. A rooted
		// element with child values, unshared, gives 0x45.
		int flags = 0x1;
// Indicates whether this object was from a section.
		boolean condition = (element.getSectionNode() != null) && (NodeUtils2.isSameOrDescendant(element.getSectionNode(), document.getRootNode()));
		flags |= condition ? 0x44 : 0x40;
		flags |= (!element.getAttributes().hasChildValues()) || (useShared) ? 0x10 : 0x0;
		StyleProperties2 codecStyle = context.resolveFormatGroup(element, flags);
// Designate it as the new parent style.
		codecStyle.removeDefaultsOf(secondStyle.getParaProps());
		codecStyle.removeKey(1000);
// Remove parent shape style indices on objects that are shape elements.
		if (element.getNonTransparentParent() instanceof DrawingShape)
			codecStyle.removeInheritedIds();
		StyleProperties2 target = element.getAttributes();
		StyleProperties2 source = useShared ? (StyleProperties2)target.getContext().getRevisionProperties() : target;
		source.mergeInto(codecStyle, groupIds);
		DocumentCopier.copyStructureRef(codecStyle, codecStyle, document);
// Merge associated styles.
		if ((flags & 0x4) != 0)
		{
			Style2 associatedStyle = lookupStyle(element);
			if (associatedStyle != null)
				((useShared) && ((associatedStyle.getParaProps()).hasChildValues()) ?
					(StyleProperties2)associatedStyle.getParaProps().getContext().getRevisionProperties() : associatedStyle.getParaProps()).copyAttributesTo(codecStyle);
		}
		return codecStyle;
	}

	public ObjectConverter(ParseContext document)
	{
		this.document = document;
		this.context = new ImageNameCache();
// Initialise the default styles from the style at index 0.
		Style2 bodyStyle = (document.getRightRange()).fetchStyle(0, false);
		// When no style exists at index 0, firstStyle and secondStyle keep the values from
		// Style2.createStyle(1).
		if (bodyStyle != null)
		{
			firstStyle.setRunProps(bodyStyle.buildRunProps(40));
			firstStyle.setParaProps(bodyStyle.collectProps(80));
			secondStyle.setRunProps(bodyStyle.buildRunProps(41));
			secondStyle.setParaProps(bodyStyle.collectProps(81));
		}
	}
}
