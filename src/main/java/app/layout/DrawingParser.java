/*
 * Turns drawing markup from the DocumentParser's XML reader into DrawingShape objects.
 * parseDrawingBlock keeps the color and theme attributes of the current element and lets
 * parseAlternateContent build a shape from its children. It then hands that shape to the styles
 * object's assignBackgroundShape and copies the attributes onto it. parseAlternateContent imports
 * background children, resolves AlternateContent by pairing a supported Choice with its Fallback,
 * and calls itself for nested content.
 */
package app.layout;

import app.core.Color2;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.XmlReader;

public final class DrawingParser
{
    /**
     * Names shared by both parsers; every switch case below is a position in this list, from color
     * at 0 to Requires at 9, so reordering or inserting names changes which branch runs.
     */
    public static final StringIndexMap DRAWING_KEYS = new StringIndexMap("color", "themeColor", "themeShade",
            "themeTint", "background", "AlternateContent",
            "drawing", "Choice", "Fallback", "Requires");

    public static DrawingShape parseAlternateContent(DocumentParser params) throws Exception
    {
        // Each handled child replaces result, so the last such child decides the return value;
        // with none it stays null.
        DrawingShape result = null;
        XmlTokenReader reader = params.getNumbering();
        // The current element's name bounds the loop, so the method reads the children of
        // whichever element the reader is on.
        String elementName = reader.getText();
        while (reader.containsChild(elementName))
        {
            int attrIndex = DrawingParser.DRAWING_KEYS.indexOf(reader.getText());
            switch (attrIndex)
            {
                case 4:
                    result = DrawingParser.createShape(params.getStyles());
                    VmlShapeImporter.importShape(params, result);
                    break;
                case 5:
                    XmlTokenReader choiceReader = params.getNumbering();
                    // From here result holds only the Fallback shape and run the shape from the
                    // last Choice read, so both start empty for this AlternateContent.
                    result = null;
                    DrawingShape run = null;
                    while (choiceReader.containsChild("AlternateContent"))
                    {
                        int choiceIndex = DrawingParser.DRAWING_KEYS.indexOf(choiceReader.getText());
                        if (choiceIndex == 7)
                        {
                            // A Choice is taken only when one of its required namespaces is supported.
                            FieldProperties field = new FieldProperties();
                            boolean recognized = false;
                            XmlTokenReader requiresReader = params.getNumbering();
                            while (requiresReader.hasDeclaredAttributes())
                            {
                                int reqIndex = DrawingParser.DRAWING_KEYS.indexOf(requiresReader.getText());
                                if (reqIndex == 9)
                                {
                                    // The Requires value is passed through getAttribute, and the
                                    // Choice counts as recognized only when that value is
                                    // non-empty and isSkippable accepts the lookup; any other
                                    // attribute is reported with its name.
                                    String namespacePrefix = requiresReader.getPrefix();
                                    if (StringUtils.hasText(namespacePrefix) && AbstractRunReader.isSkippable(requiresReader.getAttribute(namespacePrefix)))
                                    {
                                        field.setLabel(namespacePrefix);
                                        recognized = true;
                                    }
                                } else
                                {
                                    requiresReader.reportEvent(16777216, 14, requiresReader.getText());
                                }
                            }
                            // Moves past the attribute list so the Choice's children can be read
                            // by the recursive call or skipped.
                            requiresReader.hasNextToken();
                            if (recognized)
                            {
                                run = DrawingParser.parseAlternateContent(params);
                                if (run == null)
                                {
                                    run = DrawingParser.createShape(params.getStyles());
                                }
                                run.getContentHolder().setShape(field);
                            } else
                            {
                                requiresReader.skipElement();
                                run = null;
                            }
                        } else if (choiceIndex == 8)
                        {
                            result = DrawingParser.parseAlternateContent(params);
                        } else
                        {
                            choiceReader.reportError(16777216, 14, choiceReader.getText());
                        }
                    }
                    if (result != null)
                    {
                        if (run == null)
                        {
                            // Without a usable Choice, a fallback of kind 1 is kept as it is.
                            if (result.getKind() == 1)
                            {
                                break;
                            }
                            run = DrawingParser.createShape(params.getStyles());
                            run.getContentHolder().setShape(new FieldProperties());
                        }
                        FieldProperties fieldProps = run.getContentHolder().getShape();
                        // The fallback shape is wrapped in a container and stored as the target of
                        // the Choice's field, so both alternatives travel together in one shape.
                        ParentNode<Node5> container = new DocumentElement(params.getStyles());
                        container.appendChild(result);
                        fieldProps.setTarget(container);
                    } else if (run != null)
                    {
                        // A Choice with no fallback drops key 790 from its content holder.
                        run.getContentHolder().removeKey(790);
                    }
                    // When the fallback was kept alone above, the break skips this line and result
                    // stays the fallback.
                    result = run;
                    break;
                case 6:
                    TextProperties2 imageProps = new TextProperties2();
                    // A drawing child reuses the parser's current result object instead of
                    // creating a shape and gives it fresh TextProperties2 content; the cast throws
                    // if that object is not a DrawingShape.
                    result = (DrawingShape) params.getResult();
                    result.setContent(imageProps);
                    break;
                default:
                    reader.skipElement();
            }
        }
        return result;
    }

    public static void parseDrawingBlock(DocumentParser params) throws Exception
    {
        XmlReader reader = params.getNumbering();
        String themeColor = null;
        String themeTint = null;
        String themeShade = null;
        Color2 backgroundColor = null;
        while (reader.hasDeclaredAttributes())
        {
            int attr = DrawingParser.DRAWING_KEYS.indexOf(reader.getText());
            switch (attr)
            {
                case 0:
                    backgroundColor = ColorFormat.parseColor(reader.getPrefix());
                    // A color equal to Color2.EMPTY counts as no color, so key 385 is then left
                    // unset.
                    if (Color2.sameColor(backgroundColor, Color2.EMPTY))
                    {
                        backgroundColor = null;
                    }
                    break;
                case 1:
                    themeColor = reader.getPrefix();
                    break;
                case 2:
                    themeShade = reader.getPrefix();
                    break;
                case 3:
                    themeTint = reader.getPrefix();
                    break;
                default:
                    break;
            }
        }
        reader.hasNextToken();
        // Children are parsed after the attributes, and a missing result is replaced by a new
        // shape so a background shape is always assigned.
        DrawingShape shape = DrawingParser.parseAlternateContent(params);
        if (shape == null)
        {
            shape = DrawingParser.createShape(params.getStyles());
        }
        params.getStyles().assignBackgroundShape(shape);
        if (backgroundColor != null)
        {
            shape.set(385, backgroundColor);
        }
        if (themeColor != null)
        {
            shape.set(4147, themeColor);
        }
        if (themeShade != null)
        {
            shape.set(4148, themeShade);
        }
        if (themeTint != null)
        {
            shape.set(4149, themeTint);
        }
    }

    public static DrawingShape createShape(Document3 owner)
    {
        return new DrawingShape(owner, 1);
    }
}
