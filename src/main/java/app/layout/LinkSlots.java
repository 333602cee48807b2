/*
 * Holds four BorderSpec4 references, first to fourth, with plain getters and setters; each slot
 * starts null and no value is checked.
 */
package app.layout;

// ----- LinkSlots -----
public final class LinkSlots  {

  public BorderSpec4 first;

  public BorderSpec4 second;

  public BorderSpec4 third;

  public BorderSpec4 fourth;

  public LinkSlots() {}

  public final void setFourth(BorderSpec4 value) {
    fourth = value;
  }

  public final void setThird(BorderSpec4 value) {
    third = value;
  }

  public final void setSecond(BorderSpec4 value) {
    second = value;
  }

  public final void setFirst(BorderSpec4 value) {
    first = value;
  }

  public final BorderSpec4 getFourth() {
    return fourth;
  }

  public final BorderSpec4 getThird() {
    return third;
  }

  public final BorderSpec4 getSecond() {
    return second;
  }

  public final BorderSpec4 getFirst() {
    return first;
  }
}
