/*
 * Cloneable set of style options that starts with defaults in place and has getters and setters
 * for each field. Every string setter and setConfig rejects null through ArgChecks, while the int
 * and boolean setters accept any value. copy clones the object and then gives the copy its own
 * character properties. isUnbounded combines depth and maxLength.
 */
package app.layout;

import app.core.ArgChecks;

public class StyleOptions implements Cloneable {

   public int columns = 1;
   public String title = "";
   public int spacing = 2;
   public String header = "";
   public String footer = "";
   /**
    * The default is -1, and isUnbounded returns true for -1.
    */
   public int maxLength = -1;
   public int indent = 0;
   public boolean flagged = false;
   public String caption = "";
   public boolean bordered = false;
   public boolean hidden = false;
   public String label = "";
   /**
    * The default is 0, and isUnbounded returns true while depth is 0, whatever maxLength holds.
    */
   public int depth = 0;
   /**
    * Each instance starts with its own CharacterProperties2.
    */
   public CharacterProperties2 config = new CharacterProperties2();
   public String prefix = "";
   public boolean collapsed = false;
   /**
    * fontSize, lineSpacing, padding and margin have final getters and setters, so subclasses
    * cannot override them, unlike the other properties.
    */
   public int fontSize = 24;
   public int lineSpacing = 2;
   public int padding = 6;
   public int margin = 2;

   public void setIndent(int indent) {
     this.indent = indent;
   }

   public void setFlagged(boolean flagged) {
     this.flagged = flagged;
   }

   public void setCaption(String caption) {
     // A null argument fails the ArgChecks check named "value". The same check guards title,
     // header, footer, label, prefix and config.
     ArgChecks.checkNotNull(caption, "value");
     this.caption = caption;
   }

   public void setBordered(boolean bordered) {
     this.bordered = bordered;
   }

   public void setHidden(boolean hidden) {
     this.hidden = hidden;
   }

   public void setLabel(String label) {
     ArgChecks.checkNotNull(label, "value");
     this.label = label;
   }

   public void setDepth(int depth) {
     this.depth = depth;
   }

   public void setConfig(CharacterProperties2 config) {
     ArgChecks.checkNotNull(config, "value");
     this.config = config;
   }

   public void setPrefix(String prefix) {
     ArgChecks.checkNotNull(prefix, "value");
     this.prefix = prefix;
   }

   public void setCollapsed(boolean collapsed) {
     this.collapsed = collapsed;
   }

   public final void setMargin(int margin) {
     this.margin = margin;
   }

   public final void setPadding(int padding) {
     this.padding = padding;
   }

   public final void setLineSpacing(int lineSpacing) {
     this.lineSpacing = lineSpacing;
   }

   public final void setFontSize(int fontSize) {
     this.fontSize = fontSize;
   }

   public final int getMargin() {
     return this.margin;
   }

   public final int getPadding() {
     return this.padding;
   }

   public final int getLineSpacing() {
     return this.lineSpacing;
   }

   public final int getFontSize() {
     return this.fontSize;
   }

   /**
    * Object.clone copies every field shallowly. Strings and primitives can be shared safely, but
    * without replacing config, both instances would point to the same character properties.
    */
   public StyleOptions copy() {
     StyleOptions copy = (StyleOptions)this.cloneObject();
     copy.config = this.config.copy();
     return copy;
   }

   public int getColumns() {
     return this.columns;
   }

   public String getTitle() {
     return this.title;
   }

   public int getSpacing() {
     return this.spacing;
   }

   public String getHeader() {
     return this.header;
   }

   public String getFooter() {
     return this.footer;
   }

   public int getMaxLength() {
     return this.maxLength;
   }

   public int getIndent() {
     return this.indent;
   }

   public boolean isFlagged() {
     return this.flagged;
   }

   public String getCaption() {
     return this.caption;
   }

   public boolean isBordered() {
     return this.bordered;
   }

   public boolean isHidden() {
     return this.hidden;
   }

   public String getLabel() {
     return this.label;
   }

   public int getDepth() {
     return this.depth;
   }

   public CharacterProperties2 getConfig() {
     return this.config;
   }

   public String getPrefix() {
     return this.prefix;
   }

   public boolean isCollapsed() {
     return this.collapsed;
   }

   /**
    * Example: depth 0 with maxLength 10 gives true, depth 2 with maxLength -1 gives true, and
    * depth 2 with maxLength 10 gives false.
    */
   public final boolean isUnbounded() {
     return this.getDepth() == 0 || this.getMaxLength() == -1;
   }

   /**
    * Because the class implements Cloneable, Object.clone does not throw here. Wrapping the
    * checked exception spares callers from declaring it.
    */
   public Object cloneObject() {
     try {
       return this.clone();
     } catch (CloneNotSupportedException e) {
       throw new IllegalStateException(e);
     }
   }

   public void setColumns(int columns) {
     this.columns = columns;
   }

   public void setTitle(String title) {
     ArgChecks.checkNotNull(title, "value");
     this.title = title;
   }

   public void setSpacing(int spacing) {
     this.spacing = spacing;
   }

   public void setHeader(String header) {
     ArgChecks.checkNotNull(header, "value");
     this.header = header;
   }

   public void setFooter(String footer) {
     ArgChecks.checkNotNull(footer, "value");
     this.footer = footer;
   }

   public void setMaxLength(int maxLength) {
     this.maxLength = maxLength;
   }
}
