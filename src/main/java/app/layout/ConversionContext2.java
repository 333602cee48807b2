/*
 * Carries what one conversion pass shares: the document, a font lookup, a reporter, an output
 * visitor, optional options and an integer-to-integer cache that starts empty. The two log methods
 * send their message to the output through Warnings, both with code 10.
 */
package app.layout;

import app.core.ObjectIntMap;
import java.util.HashMap;

public final class ConversionContext2 {
    public HashMap<Integer, Integer> cache;
    public Document3 context;
    public FontLookup settings;
    public ItemVisitor output;
    public ObjectIntMap options;
    public ElementMap reporter;

    /**
     * Leaves options null, so code reading options must allow for it.
     */
    public ConversionContext2(Document3 context, FontLookup settings, ElementMap reporter, ItemVisitor output) {
        this.cache = new HashMap<>();
        this.context = context;
        this.settings = settings;
        this.reporter = reporter;
        this.output = output;
    }

    public ConversionContext2(Document3 context, FontLookup settings, ElementMap reporter, ObjectIntMap options, ItemVisitor output) {
        this.cache = new HashMap<>();
        this.context = context;
        this.settings = settings;
        this.reporter = reporter;
        this.options = options;
        this.output = output;
    }

    public final void logInfo(String message) {
        Warnings.report(this.output, 10, message);
    }

    /**
     * Goes through Warnings.reportCategory rather than Warnings.report, unlike logInfo.
     */
    public final void logWarning(String message) {
        Warnings.reportCategory(this.output, 10, message);
    }
}
