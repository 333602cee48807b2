/*
 * Holds a paragraph's child nodes and its table and numbering properties, which are created on
 * first use, and links them to a parent TextBodyProps2. copy makes a shallow clone, then replaces
 * each non-null property object with its deepCopy or duplicate, and rebuilds the child list from
 * each child's copy. attachTo connects both property sets to the container's properties.
 */
package app.layout;

import app.core.ListUtils;
import java.util.ArrayList;

public final class Paragraph implements Cloneable
{
  public TextBodyProps2 parent;

  public ArrayList<CopyableNode2> children;

  public StyleProperties3 tableProperties;

  public ShapeProperties3 numberingProperties;

  public final ShapeProperties3 getNumberingProperties() {
    // Created on first access, so this getter and getTableProperties never return null; attachTo
    // relies on that.
    if(this.numberingProperties == null) {
      this.numberingProperties = new ShapeProperties3();
    }
    return this.numberingProperties;
  }

  public final StyleProperties3 getTableProperties() {
    if(this.tableProperties == null) {
      this.tableProperties = new StyleProperties3();
    }
    return this.tableProperties;
  }

  public final Paragraph copy() {
    final Paragraph copy = (Paragraph) this.cloneObject();
    if(this.tableProperties != null) {
      copy.tableProperties = this.tableProperties.deepCopy();
    }
    if(this.numberingProperties != null) {
      copy.numberingProperties = this.numberingProperties.duplicate();
    }
    if(this.children != null) {
      // A new list is needed because the shallow clone still refers to the original list; adding
      // to that list would change the original paragraph.
      copy.children = new ArrayList<>(this.children.size());
      for(CopyableNode2 child : this.children) {
        // addChild also points each copied child at the new paragraph through setContent.
        copy.addChild( child.copy());
      }
    }
    return copy;
  }

  public final void attachTo(TextBodyProps2 container) {
    this.parent = container;
    StyleProperties3 props = this.getTableProperties();
    ListStyle levels = container.getProperties();
    // Wraps these table properties and the container's ListStyle in a PropertyView and installs it
    // as their value set.
    props.setValueSet( new StyleProperties3.PropertyView( props, levels));
    this.getTableProperties().getShadingOrCreate().addStyleReference( this, container.getProperties());
    this.getNumberingProperties().addStyleReference( this, container.getProperties());
  }

  public final ArrayList<CopyableNode2> getChildren() { return this.children; }

  public final void addChild(CopyableNode2 child) {
    child.setContent( this);
    ListUtils.addAndGetIndex(this.children, child);
  }

  public Paragraph()
  {
    this.children = new ArrayList<>();
  }

  public final Object cloneObject()
  {
    try {
      // Paragraph implements Cloneable, so Object.clone does not throw here; the catch only turns
      // the checked exception into an IllegalStateException.
      return super.clone();
    } catch(CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }
}
