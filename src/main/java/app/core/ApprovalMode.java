package app.core;

public final class ApprovalMode {
    private ApprovalMode() {
    }
}
