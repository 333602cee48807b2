/*
 * Supplies the action name and writes the script text under /JS; script stays null until setScript
 * is called.
 */
package app.core;

public class JavaScriptAction extends PdfAction {

  public String script;

  public final void setScript(String script) {
    this.script = script;
  }

  @Override
  public final String getActionName() {
    return "JavaScript";
  }

  @Override
  public final void writeActionBody(PdfWriter writer) throws Exception {
    writer.writeString("/JS", script, true);
  }

}
