/*
 * A document node of type 9 that also acts as a Counter and a NamedItem. Its name setters reject
 * null, and level starts at 2 and doubles as the deprecated count value. The flags field packs two
 * 7-bit fields plus a marker bit. Visits go to visitNamedElement, and createNode wraps this
 * element in a BookmarkRange.
 */
package app.layout;

import app.core.ArgChecks;

public class NamedElement extends Node5 implements Counter, NamedItem {
  public String name = "";
  public int level = 2;
  public int flags;

  public NamedElement(Document3 document) {
    super(document);
  }

  public NamedElement(Document3 document, String name) {
    this(document, name, 0);
  }

  public NamedElement(Document3 document, String name, int flags) {
    super(document);
    ArgChecks.checkNotNull(name, "name");
    this.name = name;
    this.flags = flags;
  }

  public BookmarkRange createNode() {
    return new BookmarkRange(this);
  }

  @Override
  public int getNodeType() {
    return 9;
  }

  @Override
  public boolean accept(DocumentVisitor visitor) throws Exception {
    return isVisitContinue(visitor.visitNamedElement(this));
  }

  public final int getFlags() {
    return this.flags;
  }

  public final void setSpanFlag(int value) {
    // Stores value & 0x7f in bits 8–14 and sets marker bit 15, keeping the low field; e.g. flags 0
    // with value 5 gives 0x8500, and value 200 is cut to 72.
    this.flags = (value & 0x7f) << 8 | this.flags & ~0x7f00 | 0x8000;
  }

  public final void setCountFlag(int value) {
    // Same scheme for bits 0–6, leaving the span field in bits 8–14 untouched.
    this.flags = value & 0x7f | this.flags & ~0x7f | 0x8000;
  }

  public final void assignLevel(int level) {
    this.level = level;
  }

  public final void setName5(String name) {
    ArgChecks.checkNotNull(name, "name");
    this.name = name;
  }

  public final int getSpanFlag() {
    return (this.flags & 0x7f00) >> 8;
  }

  public final int getCountFlag() {
    return this.flags & 127;
  }

  public final boolean isFlagged() {
    // True once either setter has run, or when flags arrived from the constructor with bit 15 set;
    // the char literal is 0x8000.
    return (this.flags & '\u8000') == '\u8000';
  }

  @Deprecated
  @Override
  public int getCount() {
    return this.level;
  }

  @Override
  public String getName() {
    return this.name;
  }

  @Override
  public String getText() {
    return "";
  }

  @Override
  public void setName(String name) {
    this.setName5(name);
  }

  @Deprecated
  @Override
  public void setValue(int level) {
    this.level = level;
  }
}
