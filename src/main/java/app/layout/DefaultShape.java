/*
 * Declares a final subclass of MailMergeParser that adds no members.
 */
package app.layout;

public final class DefaultShape extends MailMergeParser {
}
