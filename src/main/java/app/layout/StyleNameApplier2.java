/*
 * Gives a Style2 a name, a built-in style identifier and an istd, based on its name and the target
 * StyleCollection. A name that is not custom is looked up as a built-in name, optionally retried
 * in lower case, and may fall back to a default chosen by the style type. The identifier drops to
 * 4094 when the collection already has it. The istd then comes from mapCode, or from nextStyleId
 * when mapCode gives 4095.
 */
package app.layout;

import app.core.ArgChecks;

public final class StyleNameApplier2
{
    public static void applyStyleName(String name, final StyleCollection styles, final boolean isCustom, final boolean useTypeDefault, final boolean ignoreCase, final Style2 style)
    {
        ArgChecks.checkNotEmpty(name, "name");
        ArgChecks.checkNotNull(styles, "styles");
        ArgChecks.checkNotNull(style, "style");

        // 4094 means no built-in style identifier
        int builtInId = 4094;
        if (!isCustom)
        {
            builtInId = StyleNames.getStyleIdentifier(name);
            if (ignoreCase)
            {
                if (builtInId == 4094)
                {
                    builtInId = StyleNames.getStyleIdentifier(name.toLowerCase());
                }
            }
        }
        // When the name matched nothing, useTypeDefault picks an identifier from the style type:
        // type 1 gives 0, type 2 gives 65, type 3 gives 105, and any other type keeps 4094.
        if (!isCustom && useTypeDefault && builtInId == 4094)
        {
            final int type = style.getType();
            if (type != 1)
            {
                if (type != 2)
                {
                    if (type == 3)
                    {
                        builtInId = 105;
                    }
                }
                else
                {
                    builtInId = 65;
                }
            }
            else
            {
                builtInId = 0;
            }
        }

        if (builtInId != 4094)
        {
            // Only names that resolved to an identifier are normalized.
            name = StyleNames.normalize(name);
        }

        int styleIdentifier;
        // An identifier the collection already holds is not reused, and the style is then treated
        // as having none.
        if (!styles.hasStyleIstd(builtInId))
        {
            styleIdentifier = builtInId;
        }
        else
        {
            styleIdentifier = 4094;
        }

        int istd;
        if ((istd = CharCodes.mapCode(styleIdentifier)) == 4095)
        {
            // A code of 4095 from mapCode gets a new id from the collection instead.
            istd = styles.nextStyleId();
        }
        style.setStyleKind(styleIdentifier);
        style.setName(name);
        style.setIstd(istd);
        style.setLinkedIndex(istd);
    }
}
