/*
 * Extends ParseSettings with view options that start visible with both indents at 0; the getters
 * only read the public fields.
 */
package app.layout;

public class ViewSettings extends ParseSettings {
  public boolean visible;
  public int leftIndent;
  public int rightIndent;

  public ViewSettings() {
    this.visible = true;
    this.leftIndent = 0;
    this.rightIndent = 0;
  }

  public boolean isVisible() {
    return this.visible;
  }

  public int getLeftIndent() {
    return this.leftIndent;
  }

  public int getRightIndent() {
    return this.rightIndent;
  }
}
