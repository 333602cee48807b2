/*
 * Holds a value string, a name string and a style node on top of ValuePair, each exposed through a
 * plain setter and getter.
 */
package app.layout;

// app.layout
// ====================================================
public final
class ElementRef extends ValuePair
{
    public String       value;
    public String       name;
    public DocumentNode style;


    public final void
    setValue( String v ) { this.value = v; }

    public final void
    setName( String v ) { this.name = v; }

    public final void
    setStyle( DocumentNode v ) { this.style = v; }

    public final DocumentNode
    getStyle() { return this.style; }

    public final String
    getValue() { return this.value; }

    public final String
    getName() { return this.name; }
}
