/*
 * Holds a description of a class: its name, signature, instance and static field pairs, method
 * labels and attribute texts. Each is exposed through a plain getter and setter, and the setters
 * store the caller's array reference as is. findMethod does a linear name lookup over the methods
 * array.
 */
package app.layout;

import app.core.StringUtils;
import app.core.Text2;

public final class ClassInfo extends ExtendableElement {
    public String name;
    public String signature;
    public StringPair3[] instanceFields;
    public StringPair3[] staticFields;
    public ColorStyleLabel[] methods;
    public IndexedText[] attributes;

    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = value;
    }

    public final String getSignature() {
        return signature;
    }

    public final void setSignature(String value) {
        signature = value;
    }

    public final StringPair3[] getStaticFields() {
        return staticFields;
    }

    public final void setStaticFields(StringPair3[] value) {
        staticFields = value;
    }

    public final StringPair3[] getInstanceFields() {
        return instanceFields;
    }

    public final void setInstanceFields(StringPair3[] value) {
        instanceFields = value;
    }

    public final ColorStyleLabel[] getMethods() {
        return methods;
    }

    public final void setMethods(ColorStyleLabel[] value) {
        methods = value;
    }

    /**
     * When StringUtils.hasText rejects the target, this returns null without reading methods.
     * Otherwise the first method whose name matches wins, so a later duplicate is never returned.
     * A null methods array or element makes the loop throw.
     */
    public final ColorStyleLabel findMethod(String targetName) {
        if (!StringUtils.hasText(targetName)) {
            return null;
        } else {
            for (ColorStyleLabel method : methods) {
                if (Text2.equalsNullSafe(method.getName(), targetName)) {
                    return method;
                }
            }

            return null;
        }
    }

    public final IndexedText[] getAttributes() {
        return attributes;
    }

    public final void setAttributes(IndexedText[] value) {
        attributes = value;
    }
}
