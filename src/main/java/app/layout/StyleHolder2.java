package app.layout;

/**
 * Value of kind 7 that holds a style collection, created empty.
 */
public final class StyleHolder2 extends AbstractValue {
  public StyleCollection styles;
  
  public final StyleCollection getStyles() {
    return this.styles;
  }

  public StyleHolder2() {
    this.styles = new StyleCollection();
  }

  @Override
  public final int getType() {
    return 7;
  }
}
