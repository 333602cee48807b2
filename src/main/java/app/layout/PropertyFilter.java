/*
 * Writes each attribute into the target LayeredAttributes unless that key is already there. Key
 * 1160 is the only one whose value is adjusted.
 */
package app.layout;

public final class PropertyFilter implements ParagraphAttributeHandler {
    public StyleProperties2 sourceProps;
    
    public StyleProperties2 targetProps;

    public PropertyFilter(StyleProperties2 sourceProps, StyleProperties2 targetProps) {
        this.sourceProps = sourceProps;
        this.targetProps = targetProps;
    }

    @Override
    public final void applyAttribute(LayeredAttributes props, int attr, Object value) {
        if (props.hasKey(attr)) {
            return;
        }

        switch (attr) {
        case 1160:
            // If the source props lack key 1160, the target props' value or its default decides
            // the outcome. A value of 720 removes the key; any other value, such as 360, makes 720
            // the written value.
            if (!sourceProps.hasKey(attr)) {
                int leftIndent = ((Integer)targetProps.getOrDefault(1160)).intValue();
                if (leftIndent == 720) {
                    props.removeKey(attr);
                    return;
                }

                value = 720;
            }

            break;
        }

        props.setAt(attr, value);
    }
}
