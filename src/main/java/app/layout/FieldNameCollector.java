package app.layout;

import app.core.StringUtils;
import app.core.Color2;
import app.core.TypedCollection;

/// <summary>
/// Collects the font names used by a document's text properties and replaces
/// stored text colors that differ noticeably from their resolved color.
/// </summary>
public final class FieldNameCollector extends ReferenceCollector
{
    
    /**
     * Null turns name collection off; the visit still resolves and replaces colors.
     */
    public TypedCollection<String> names;
    
    public ThemeStyles styles;
    
    /// <summary>
    /// Called for every property collection.
    /// </summary>
    @Override
    public final void collectReference(TextProperties2 properties)
    {
        // properties can be null
        if (properties == null)
        {
            return;
        }
        
        // collect the font names, including those of the revised properties
        if (names != null)
        {
            collectNames(properties);
            
            if (properties.hasChildValues())
            {
                // Names set on the revised properties are collected too; the cast throws
                // ClassCastException if the context holds another type.
                collectNames((TextProperties2)properties.getContext().getRevisionProperties());
            }
        }
        
        // resolve color
        ThemeStyles styleCollection = styles;
        // Without a value at 500 the stored color is left as it is; the values at 520 and 510 only
        // feed the resolution.
        Object colorProp = properties.getLocal(500);
        if (colorProp != null)
        {
            Color2 color = ColorResolver.resolveColor(colorProp, properties.getLocal(520), properties.getLocal(510), styleCollection);
            // A null or empty resolved color never overwrites the stored one.
            if ((color != null) && !color.isTransparent())
            {
                
                Color2 currentColor = properties.getFillColorValue();
                
                // compute the maximum deviation in any component
                int diffRed = Math.abs(currentColor.red() - color.red());
                int diffGreen = Math.abs(currentColor.green() - color.green());
                int diffBlue = Math.abs(currentColor.blue() - color.blue());
                // Largest single-channel difference: stored (10, 20, 30) against resolved (12, 25,
                // 30) gives 5 and is replaced; against (13, 20, 30) it gives 3 and is kept.
                int deviation = Math.max(Math.max(diffRed, diffGreen), diffBlue);
                
                // only a difference of more than 3 replaces the stored color
                if (deviation > 3)
                {
                    properties.setFillColor(color);
                }
            }
        }
    }
    
    /// <summary>
    /// Collects every explicitly named font from the specified properties.
    /// </summary>
    public final void collectNames(TextProperties2 properties)
    {
        // Requires names to be non-null, which collectReference checks before calling. Keys with
        // no own value are skipped.
        int[] prodIDs = TextProperties2.fontNameKeys;
        for (int j = 0; j < prodIDs.length; j++)
        {
            StringEncoder entry = (StringEncoder)properties.getLocal(prodIDs[j]);
            if (entry != null)
            {
                names.add(StringEncoder.resolveName(entry, styles));
            }
        }
    }
    
    /// <summary>
    /// Collects every font name from the document.
    /// </summary>
    /// <remarks>This also collects the document's cached font names and the
    /// default ASCII font name.</remarks>
    public final void collectFields(Document3 document, TypedCollection<String> names) throws Exception {
        
        // Both fields are set before accept because the visit calls back into collectReference,
        // which reads them.
        this.styles = document.getContentNode();
        this.names = names;
        document.accept(this);
        if (this.names != null)
        {
            // the document's cached font names
            if (styles != null)
            {
                int[] mshIDs = TextProperties2.fontKeys;
                for (int jj = 0; jj < mshIDs.length; jj++)
                {
                    String mshName = styles.getString(mshIDs[jj]);
                    // Cached names without text are skipped.
                    if (StringUtils.hasText(mshName))
                    {
                        this.names.add(mshName);
                    }
                }
            }
            
            // the default ASCII font name
            this.names.add(TextProperties2.getDefaultAsciiFontName());
            
            // the other default values are looked up but not collected
            TextProperties2.getDefault(270);
            TextProperties2.getDefault(230);
            TextProperties2.getDefault(235);
            TextProperties2.getDefault(230);
            TextProperties2.getDefault(240);
            TextProperties2.getDefault(230);
        }
    }
}
