package app.layout;

/**
 * Value of kind 7 that holds a list of values (a formula range such as ABOVE), created empty.
 */
public final class StyleHolder2 extends AbstractValue {
  public ResultAccumulator styles;
  
  public final ResultAccumulator getStyles() {
    return this.styles;
  }

  public StyleHolder2() {
    this.styles = new ResultAccumulator();
  }

  @Override
  public final int getType() {
    return 7;
  }
}
