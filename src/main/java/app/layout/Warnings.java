/*
 * Builds WarningInfo records from a priority, an id and a message and hands each one to an
 * ItemVisitor; with a null visitor every method does nothing. report, reportCategory and warn fix
 * the priority at 0x1, 0x01000000 and 0x10000. The first two format the message with the arguments
 * through Text2.format, while warn and reportAt pass the text unchanged.
 */
package app.layout;

import app.core.Text2;

/**
 * Provides an implementation for reporting {@link WarningInfo} objects to a consumer.
 */
public final class Warnings
{
    /**
     * Uses priority 1 and formats the message with the arguments.
     */
    public static void report(
        ItemVisitor notifyWarning,
        int idNumber,
        String message,
        Object ... arguments)
    {
        reportFormatted(
            notifyWarning,
            0x00000001,
            idNumber,
            message,
            arguments);
    }

    public static void reportAt(
        ItemVisitor notifyWarning,
        int priority,
        int wid,
        String message)
    {
        if (notifyWarning != null)
        {
            notifyWarning.visitItem(new WarningInfo(
                priority,
                wid,
                message));
        }
    }

    public static void reportFormatted(
        ItemVisitor notifyWarning,
        int priority,
        int wid,
        String format,
        Object ... arguments)
    {
        if (notifyWarning != null)
        {
            // The message is formatted only when a visitor is present to receive it.
            notifyWarning.visitItem(
                new WarningInfo(
                    priority,
                    wid,
                    Text2.format(
                        format,
                        arguments)));
        }
    }

    public static void reportCategory(
        ItemVisitor notifyWarning,
        int idNumber,
        String message,
        Object ... arguments)
    {
        reportFormatted(
            notifyWarning,
            0x01000000,
            idNumber,
            message,
            arguments);
    }

    public static void warn(
        ItemVisitor notifyWarning,
        int idNumber,
        String message)
    {
        // Reported as given at priority 0x10000.
        reportAt(
            notifyWarning,
            0x00010000,
            idNumber,
            message);
    }
}
