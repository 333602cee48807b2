/*
 * Holder pairing a name, null until set, with a mutable list of strings.
 */
package app.layout;

import java.util.ArrayList;

public final class NamedList {
    public String name = null;
    public ArrayList<String> items = new ArrayList<>();
}
