/*
 * Holds a reference's identifier, type, target and enabled flag; the constructor rejects an empty
 * identifier, type or target through ArgChecks. duplicate makes a field-by-field copy with
 * Object.clone, so reassigning a field on the copy leaves the original unchanged. Because the
 * class implements Cloneable, the catch only satisfies the checked exception.
 */
package app.core;

public final class ResourceRef implements Cloneable {

    public String identifier;
    public String target;

    public String type;
    public boolean enabled;

    public ResourceRef(String identifier, String type, String target, boolean enabled) {
        ArgChecks.checkNotEmpty(identifier, "id");
        ArgChecks.checkNotEmpty(type, "type");
        ArgChecks.checkNotEmpty(target, "target");
        this.identifier = identifier;
        this.target = target;
        this.type = type;
        this.enabled = enabled;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getTarget() {
        return target;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public ResourceRef duplicate() {
        return (ResourceRef) this.cloneObject();
    }

    public Object cloneObject() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getType() {
        return type;
    }
}
