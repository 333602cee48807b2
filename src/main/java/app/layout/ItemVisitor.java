/*
 * Callback invoked with one WarningInfo item per visit.
 */
package app.layout;

public interface ItemVisitor {
   void visitItem(WarningInfo info);
}
