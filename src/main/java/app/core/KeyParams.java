package app.core;

import java.util.Objects;

/**
 * Names an algorithm and the enum value that selects its variant (null for none). Two instances
 * with the same name and variant are equal, so they can key a registry.
 */
public class KeyParams implements NamedObject {
    public final String name;
    public final Enum parameters;

    public KeyParams(String name, Enum parameters) {
        this.name = name;
        this.parameters = parameters;
    }

    @Override
    public final String getName() {
        return name;
    }

    public final Enum getParameters() {
        return parameters;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof KeyParams)) {
            return false;
        }
        KeyParams other = (KeyParams) obj;
        return Objects.equals(name, other.name) && Objects.equals(parameters, other.parameters);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name) * 31 + Objects.hashCode(parameters);
    }

    @Override
    public String toString() {
        return parameters == null ? name : name + "(" + parameters + ")";
    }
}
