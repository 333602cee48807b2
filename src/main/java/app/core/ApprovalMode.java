package app.core;

/**
 * Whether the current thread may use approved implementations only. A thread starts in the mode
 * the system property app.core.approved_only gives (false when unset).
 */
public final class ApprovalMode {
    private ApprovalMode() {
    }

    private static final ThreadLocal<Boolean> APPROVED = new ThreadLocal<Boolean>() {
        @Override
        protected Boolean initialValue() {
            return Boolean.getBoolean("app.core.approved_only");
        }
    };

    public static boolean isApprovedThread() {
        return APPROVED.get();
    }
}
