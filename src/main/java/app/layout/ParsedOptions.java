/*
 * Mutable holder for a field's parsed options, with public string and boolean fields and plain
 * setters. Nothing validates or sets defaults, so unset strings stay null and unset flags stay
 * false.
 */
package app.layout;

public class ParsedOptions {

  public String source;
  public String column;
  public String template;
  public String separator;
  public String description;
  public String highlight;
  public String message;
  public String suffix;
  public String prefix;
  public String footer;
  public boolean sorted;
  public boolean ascending;
  public boolean styled;
  /**
   * Written only through setTarget; there is no setStyle.
   */
  public String style;
  public boolean includeAll;
  public String label;
  /**
   * Written by setHighlight(boolean). The string field highlight is written by the
   * setHighlight(String) overload, so the argument type decides which field changes.
   */
  public boolean highlightOn;

  public void setIncludeAll(boolean includeAll) {
    this.includeAll = includeAll;
  }

  public void setHighlight(boolean highlightOn) {
    this.highlightOn = highlightOn;
  }

  public void setAscending(boolean ascending) {
    this.ascending = ascending;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setSource(String source) {
    this.source = source;
  }

  public void setColumn(String column) {
    this.column = column;
  }

  public void setPrefix(String prefix) {
    this.prefix = prefix;
  }

  public void setSorted(boolean sorted) {
    this.sorted = sorted;
  }

  public void setFooter(String footer) {
    this.footer = footer;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public void setStyled(boolean styled) {
    this.styled = styled;
  }

  public void setSeparator(String separator) {
    this.separator = separator;
  }

  public void setSuffix(String suffix) {
    this.suffix = suffix;
  }

  /**
   * Stores the target argument in the style field.
   */
  public void setTarget(String target) {
    this.style = target;
  }

  /** The format switch of the field (its boundary-marker value). */
  public String format;

  public void setFormat(String format) {
    this.format = format;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public void setTemplate(String template) {
    this.template = template;
  }

  public void setHighlight(String highlight) {
    this.highlight = highlight;
  }
}
