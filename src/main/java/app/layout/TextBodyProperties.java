/*
 * Holds text-body layout codes and four spacing factors, fills them from a string-keyed option map
 * in applyProperties, and exposes checked views through getters. Most integer options keep their
 * current value when their key is missing, while the spacing factors, bullet level and body
 * options are rebuilt on each call. The getters translate or check the stored codes and throw
 * IllegalStateException for codes outside their accepted set.
 */
package app.layout;

import app.core.IndexedMap;

/**
    Text layout settings read from named options.
*/
public final class TextBodyProperties
{
    /**
     * These defaults apply until applyProperties finds the matching key; e.g. anchorVerticalShape
     * 2 is reported as 0 by getVerticalShapeAnchor.
     */
    public int autoRotation = 2;
    public int paraAlignLtr = 1;
    public int paraAlignRtl = 1;
    public int shapeAlignLtr = 0;
    public int shapeAlignRtl = 0;
    public int bulletLevel = 2;
    public int anchorHorizontal = 1;
    public int anchorHorizontalShape = 1;
    public int anchorVertical = 1;
    public int anchorVerticalShape = 2;
    public int blockDirection = 0;

    /**
     * Null until applyProperties runs, so the spacing getters return null before then.
     */
    public SpacingProps spaceAfterChar;
    public SpacingProps spaceAfterPara;
    public SpacingProps lineSpacingChar;
    public SpacingProps lineSpacingPara;

    public CellAlignment bodyOptions;

    public TextBodyProperties()
    {
    }

    public static int toVerticalAnchor(
        int anchor)
    {
        // Swaps 0 and 2 and keeps 1, e.g. 2 maps to 0. Any other code throws.
        switch (anchor)
        {
            case 0:
                return 2;

            case 2:
                return 0;

            case 1:
                return 1;

            default:
                throw new IllegalStateException(
                    "Unexpected vertical text anchor.");
        }
    }

    public static int toTextAlignment(
        int alignment)
    {
        // Passes 0, 1 and 2 through unchanged and throws for anything else, so it only checks the
        // code.
        switch (alignment)
        {
            case 2:
                return 2;

            case 1:
                return 1;

            case 0:
                return 0;

            default:
                throw new IllegalStateException(
                    "Unexpected text alignment.");
        }
    }

    public final void applyProperties(
        IndexedMap<String> options)
    {
        // Each of these options is read only when present and is parsed by AttrValues. An absent
        // key keeps the earlier value, so repeated calls accumulate.
        if (options
            .containsKey("autoTxRot"))
        {
            autoRotation =
                AttrValues.parseRotation(
                    options
                        .get("autoTxRot"));
        }

        // Spacing is always rebuilt: a missing key yields the default percentage, e.g. an absent
        // lnSpCh gives 90 / 100 = 0.9.
        spaceAfterChar = readSpacing(
            options, "lnSpAfChP", 15);
        spaceAfterPara = readSpacing(
            options, "lnSpAfParP", 35);

        lineSpacingChar = readSpacing(
            options, "lnSpCh", 90);
        lineSpacingPara = readSpacing(
            options, "lnSpPar", 90);

        if (options
            .containsKey("parTxLTRAlign"))
        {
            paraAlignLtr =
                AttrValues.parseNodeKind(
                    options
                        .get("parTxLTRAlign"));
        }

        if (options
            .containsKey("parTxRTLAlign"))
        {
            paraAlignRtl =
                AttrValues.parseNodeKind(
                    options
                        .get("parTxRTLAlign"));
        }

        if (options
            .containsKey("shpTxLTRAlignCh"))
        {
            shapeAlignLtr =
                AttrValues.parseNodeKind(
                    options
                        .get("shpTxLTRAlignCh"));
        }

        if (options
            .containsKey("shpTxRTLAlignCh"))
        {
            shapeAlignRtl =
                AttrValues.parseNodeKind(
                    options
                        .get("shpTxRTLAlignCh"));
        }

        // Unlike the alignment options around it, this resets to 2 when the key is absent.
        bulletLevel = SettingReader.readInt(
            options, "stBulletLvl", 2);

        if (options
            .containsKey("txAnchorHorz"))
        {
            anchorHorizontal =
                AttrValues.parseCenterMode(
                    options
                        .get("txAnchorHorz"));
        }

        if (options
            .containsKey("txAnchorHorzCh"))
        {
            anchorHorizontalShape =
                AttrValues
                    .parseCenterMode(
                        options
                            .get("txAnchorHorzCh"));
        }

        if (options
            .containsKey("txAnchorVert"))
        {
            anchorVertical =
                AttrValues.parseAlignSide(
                    options
                        .get("txAnchorVert"));
        }

        if (options
            .containsKey("txAnchorVertCh"))
        {
            anchorVerticalShape =
                AttrValues
                    .parseAlignSide(
                        options
                            .get("txAnchorVertCh"));
        }

        if (options
            .containsKey("txBlDir"))
        {
            blockDirection =
                AttrValues
                    .parseOrientation(
                        options
                            .get("txBlDir"));
        }

        // Recreated from the whole option map on every call.
        bodyOptions = CellAlignment
            .fromProperties(options);
    }

    // Reads a percentage between 0 and 1000 and stores it as a factor.
    public static SpacingProps readSpacing(
            IndexedMap<String> options,
            String optionKey,
            double defaultValue)
    {
        // Dividing the double by 100 keeps fractions: 15 becomes 0.15, and the largest allowed
        // value, 1000, becomes 10.
        return new ScaleFactor(
            SettingReader.readDouble(
                    options, optionKey,
                    defaultValue, 0,
                    1000) / 100);
    }

    public final int getBlockDirection()
    {
        // Only 0 and 1 are accepted; any other stored code throws when read.
        switch (blockDirection)
        {
            case 0:
                return 0;

            case 1:
                return 1;

            default:
                throw new IllegalStateException(
                    "Unexpected text block direction.");
        }
    }

    public final int getVerticalShapeAnchor()
    {
        return toVerticalAnchor(
            anchorVerticalShape);
    }

    public final int getVerticalAnchor()
    {
        // The default anchorVertical of 1 comes back unchanged as 1.
        return toVerticalAnchor(
            anchorVertical);
    }

    public final boolean isHorizontalShapeAnchorLeft()
    {
        // True only for code 0, so the default of 1 reports false.
        return anchorHorizontalShape == 0;
    }

    public final boolean isHorizontalAnchorLeft()
    {
        return anchorHorizontal == 0;
    }

    public final boolean isBulletLevelOne()
    {
        // The default level of 2 reports false.
        return bulletLevel == 1;
    }

    public final int getShapeTextAlign()
    {
        // Only the left-to-right codes are read; e.g. the default shapeAlignLtr of 0 returns 0.
        return toTextAlignment(
            shapeAlignLtr);
    }

    public final int getParaTextAlign()
    {
        return toTextAlignment(
            paraAlignLtr);
    }

    public final SpacingProps getLineSpacingPara()
    {
        return lineSpacingPara;
    }

    public final SpacingProps getLineSpacingChar()
    {
        return lineSpacingChar;
    }

    public final SpacingProps getSpaceAfterPara()
    {
        return spaceAfterPara;
    }

    public final SpacingProps getSpaceAfterChar()
    {
        return spaceAfterChar;
    }
}
