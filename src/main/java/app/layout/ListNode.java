package app.layout;

public interface ListNode {
}
