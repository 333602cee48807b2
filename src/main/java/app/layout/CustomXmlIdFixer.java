/*
 * Repairs custom XML part ids in a document: when saving with SaveOptions5 it first drops parts
 * with invalid content, then finds ids that do not match GUID_PATTERN and either warns about them
 * or replaces them with new ids, recording old-to-new pairs. fixIds must run before fixPartId,
 * which uses that record to redirect names held in a worksheet's properties. Each problem is
 * reported as a warning through the context's font settings, and only when those exist.
 */
package app.layout;

import app.core.RegexUtils;
import app.core.StringKeyMap;
import app.core.StringUtils;
import app.core.Text2;
import java.util.ArrayList;

public final class CustomXmlIdFixer {
    /**
     * Accepts 32 hex digits in groups of 8, 4, 4, 4 and 12, with optional hyphens between groups
     * and an optional opening and closing bracket character.
     */
    public static RegexUtils GUID_PATTERN =
            new RegexUtils("^[{|(]?[0-9A-F]{8}[-]?([0-9A-F]{4}[-]?){3}[0-9A-F]{12}[)|}]?$", 66);

    public StringKeyMap<String> renamedIds;
    public ElementLayout context;

    public CustomXmlIdFixer(ElementLayout context) {
        this.renamedIds = new StringKeyMap<>();
        this.context = context;
    }

    public final void reportIssue(int code, String message) {
        if (this.context.context.getFontSettings() != null) {
            this.context.context.getFontSettings().visitItem(new WarningInfo(code, 17, message));
        }
    }

    public final void fixIds(Document2 document) throws Exception {
        if (this.context.settings instanceof SaveOptions5) {
            // Walks backwards so that removeAt does not shift the indexes still to be visited.
            for (int i = document.getTextStore().getCount() - 1; i >= 0; i--) {
                DataPart part = document.getTextStore().get(i);
                if (!part.isValid()) {
                    document.getTextStore().removeAt(i);
                    this.reportIssue(255, Text2.format("Custom XML part with id={0} has invalid content and was removed.", part.getId()));
                }
            }
        }

        // The renaming below runs only when isListType holds; the removal above does not depend on
        // it.
        if (!this.context.isListType()) return;

        // Cleared on each call so renames from an earlier document are not applied to this one.
        this.renamedIds.clear();
        ArrayList<DataPart> partsToFix = new ArrayList<>();
        for (DataPart part : document.getTextStore()) {
            // Blank ids and ids that already match the pattern are skipped.
            if (!StringUtils.hasText(part.getId())) continue;
            String str = part.getId();
            if (GUID_PATTERN.matches(str)) continue;
            app.core.ListUtils.addAndGetIndex(partsToFix, part);
        }

        for (DataPart part : partsToFix) {
            int compliance = ParseState.resolveLevel(this.context.context.getMetadata(),
                    app.core.ComponentLocator.locate(this.context.settings, SaveOptions5.class));
            // Level 0 only warns and keeps the id; any other level replaces it and records the
            // old-to-new pair for fixPartId.
            if (compliance == 0) {
                this.reportIssue(268435456, Text2.format(
                        "The Id property of a custom XML part has a non-GUID value: '{0}'. The latest versions of Microsoft Word may fail on opening this document.", part.getId()));
            } else {
                String oldId = part.getId();
                part.setId(app.core.ClassId.instance().withSuffix("B").toUpperCase());
                this.renamedIds.add(oldId, part.getId());
                this.reportIssue(65536, Text2.format(
                        "The Id property of a custom XML part has been changed from '{0}' to '{1}' to comply with OOXML specification requirements.", oldId, part.getId()));
            }
        }
    }

    public final void fixPartId(Worksheet tag) throws Exception {
        if (!this.context.isListType()) return;
        DocumentProperties props = tag.getStyles();
        if (props.isEmpty()) return;
        // With no part attached, a name that fixIds renamed is redirected to its new id; with a
        // part attached and a full date on the tag, the value is instead reformatted with the
        // tag's display format.
        if (props.getPart() == null) {
            String name = props.resolveName();
            if (this.renamedIds.containsKey(name)) {
                props.setCustomName(this.renamedIds.get(props.resolveName()));
            }
        } else if (tag.hasFullDate()) {
            props.setValue(tag.getFullDate().format(tag.getDateDisplayFormat()));
        }
    }

}
