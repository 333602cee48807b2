package app.core;

/**
 * Checks that approved and unapproved implementations are used in matching threads.
 */
public final class ThreadApproval {

    /**
     *         Checks that implementation level and thread approval match,
     *         and that the module is not in an error state.
     *
     * @param approved
     *  true if checking for an approved caller otherwise check for unapproved.
     * @param callingMethod
     *  name of the method that called this method, used in the error message.
     */
    public static void checkApprovedThread(boolean approved, String callingMethod)
    {
        boolean approvedThread = ApprovalMode.isApprovedThread();

        // A mismatch in either direction throws, and the message states which side was expected.
        if (approved != approvedThread)
        {
            if (approved)
            {
                throw new FontLoadException("Attempt to use approved implementation" +
                    " in unapproved thread: " + callingMethod);
            }
            else
            {
                throw new FontLoadException("Attempt to use unapproved implementation" +
                    " in approved thread: " + callingMethod);
            }
        }

        // The module error state is checked only after the thread check has passed, but it is
        // checked on every call.
        if (ModuleLoader.hasError())
        {
            throw new CryptoException3(ModuleLoader.getStatus());
        }
    }
}
