package app.layout;

import app.core.CharUtil;
import app.core.ComponentLocator;

/**
 * Handles ISO29500-specific settings for saved documents.
 */
public final class CompatibilityFixer
{
    // True if compatibility mode is on
    public boolean compatEnabled;

    // Compatibility mode resolved for the save options
    public int mode;

    // Reusable reporting listener
    public ItemVisitor reporter;

    /**
     * Sets the specified compatibility setting to the specified value.
     */
    public static void setCompatSetting(CompatibilitySettings settings, String name,
            String uri, String value, boolean overwrite)
    {
        // A missing setting is added with this value even when overwrite is false. An existing one
        // changes only when overwrite is true.
        NameTriple entry = settings.getAttributes().findByName(name);
        if (entry == null)
        {
            settings.getAttributes().add(new NameTriple(name, uri, value));
            return;
        }
        // Store new setting if specified
        if (overwrite)
            entry.setSuffix(value);
    }

    /**
     * Converts legacy border art values.
     */
    public void mapLegacyValue(BorderSpec2 border)
    {

        // Borders without a specified art are left untouched.
        if (!border.isWide())
            return;

        int value = border.getStyle();
        boolean replaced = false;
        // In compat mode, values 208 to 213 become 207. Otherwise only values from 228 up are
        // remapped, and all other values stay as they are.
        if (isCompatMode())
        {
            switch (value)
            {
            case 208:
            case 209:
            case 210:
            case 211:
            case 212:
            case 213:
                value = 207;
                replaced = true;
                break;
            default:
                break;
            }
        }
        else if (value >= 228)
        {
            switch (value)
            {
            case 228:
                value = 121;
                replaced = true;
                break;
            case 229:
            case 230:
            case 231:
            case 232:
                value = 207;
                replaced = true;
                break;
            case 233:
            case 234:
            case 235:
                value = 214;
                replaced = true;
                break;
            default:
                break;
            }
        }

        // Report a warning
        if (replaced && (this.reporter != null))
            reporter.visitItem(
                    new WarningInfo(65536,
                            9, "Replaced PageBorderArt value with ISO29500-compliant."));
        // The value is written back even when unchanged. A warning goes out only when a value was
        // replaced and a reporter is set.
        border.setStyle(value);
    }

    /**
     * Writes compatibility settings for legacy mode
     */
    public void writeCompatSettings(CompatibilitySettings xfrm)
    {
        // The level is forced only when defaults are enabled, mode is 2 and the stored level is
        // below 15.
        boolean overwrite = compatEnabled
                && xfrm.getCompatibilityLevel() < 15
                && mode == 2;
        // After this raise, the checks below see level 15, so compatibilityMode and every setting
        // in the later block are written and overwritten.
        if (overwrite)
            // Set compatibility mode
            xfrm.setCompatibilityLevel(15);
        // Set compatibility mode as a CompatSetting
        if (xfrm.getCompatibilityLevel() >= 11)
            setCompatSetting(xfrm, "compatibilityMode",
                    "http://schemas.microsoft.com/office/word",
                    CharUtil
                            .formatVersion(xfrm
                                    .getCompatibilityLevel()),
                    overwrite);
        // More settings on newer versions
        if (isCompatMode() || xfrm
                .getCompatibilityLevel() >= 15)
        {
            // This block runs in compat mode or from level 15 on. The ternary binds last, so the
            // value is "1" unless overwrite is false and the level is 12 or 0. Example: level 12
            // without overwrite writes "0".
            setCompatSetting(xfrm,
                    "overrideTableStyleFontSizeAndJustification",
                    "http://schemas.microsoft.com/office/word",
                    overwrite || xfrm
                            .getCompatibilityLevel() != 12
                            && xfrm
                                    .getCompatibilityLevel() != 0
                                    ? "1"
                                    : "0",
                    overwrite);
            setCompatSetting(xfrm, "enableOpenTypeFeatures",
                    "http://schemas.microsoft.com/office/word", "1",
                    overwrite);
            setCompatSetting(xfrm, "doNotFlipMirrorIndents",
                    "http://schemas.microsoft.com/office/word", "1",
                    overwrite);
            // Multiple-row header properties
            setCompatSetting(xfrm, "differentiateMultirowTableHeaders",
                    "http://schemas.microsoft.com/office/word", "1",
                    overwrite);
        }
    }

    /**
     * Normalizes legacy border art in the specified document.
     */
    public void normalizeSettings(DocumentNode document)
    {
        // Top, left, bottom and right borders each go through the same mapping.
        mapLegacyValue(document.getPropertyStore().getBorder2130());
        mapLegacyValue(document.getPropertyStore().getBorder2140());
        mapLegacyValue(document.getPropertyStore().getBorder2150());
        mapLegacyValue(document.getPropertyStore().getBorder2160());
    }

    /**
     * Returns a value indicating whether compatibility mode should be enabled.
     */
    public boolean isCompatMode()
    {
        // Any mode other than 0 counts as compatibility mode.
        return this.mode != 0;
    }

    /**
     * Creates a new compatibility fixer for the specified set of save options.
     *
     * @param saveOptions
     *            Save options to read the compatibility options from
     */
    public CompatibilityFixer(SaveFormat saveOptions, ItemVisitor reporter,
            ParseState validator)
    {
        // With no SaveOptions5 found, msCompat is null and compatEnabled ends up false.
        SaveOptions5 msCompat = ComponentLocator
                .find(saveOptions, SaveOptions5.class);
        {
            this.mode = ParseState
                    .resolveLevel(validator, msCompat);
        }
        this.compatEnabled = msCompat != null
                && msCompat.isUseDefault();
        this.reporter = reporter;
    }
}
