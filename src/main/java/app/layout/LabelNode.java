package app.layout;

import app.core.StringUtils;

/**
 * A document field that represents a label.
 */
public class LabelNode extends ContentNode2
{
    /**
     * Returns the label argument of the field represented by this node.
     *
     * @return the label or <code>null</code>
     */
    public String getLabel()
    {
        return getResultPart().lookupName(0);
    }

    @Override
    public final RangeHolder createResult()
    {
        final boolean hasLabel = getResultPart().isValidIndex(0);
        // Without argument 0, the label falls back to the current user's initials (the field options'
        // tag). Either way it goes through StringUtils.truncate with a limit of 10.
        final String label = StringUtils.truncate(hasLabel ? getLabel() : getStart().getMainDocument().getSpellingCache().getTag(), 10);
        return new ImageCommand(this, label);
    }
}
