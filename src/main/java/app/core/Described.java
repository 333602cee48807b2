package app.core;

/** Something with a name and a description that can both be changed. */
public interface Described {
    String getName();

    void setName(String value);

    String getDescription();

    void setDescription(String value);
}
