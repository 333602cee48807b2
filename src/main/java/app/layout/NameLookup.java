package app.layout;

/**
 * Classifies the switches of a field code by name: 0 for a name the field does not know, other
 * values for the kind of switch (1 a switch that takes an argument, 2 a formatting switch).
 */
public interface NameLookup {
    int indexOf(String key);
}
