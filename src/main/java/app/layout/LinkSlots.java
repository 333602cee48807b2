package app.layout;

// ----- LinkSlots -----
public final class LinkSlots  {

  /**
   * Plain holder for four border slots. All start null, and the setters do no checking.
   */
  public BorderSpec2 first;

  public BorderSpec2 second;

  public BorderSpec2 third;

  public BorderSpec2 fourth;

  public LinkSlots() {}

  public final void setFourth(BorderSpec2 value) {
    fourth = value;
  }

  public final void setThird(BorderSpec2 value) {
    third = value;
  }

  public final void setSecond(BorderSpec2 value) {
    second = value;
  }

  public final void setFirst(BorderSpec2 value) {
    first = value;
  }

  public final BorderSpec2 getFourth() {
    return fourth;
  }

  public final BorderSpec2 getThird() {
    return third;
  }

  public final BorderSpec2 getSecond() {
    return second;
  }

  public final BorderSpec2 getFirst() {
    return first;
  }
}
