package app.layout;

public final class Header5 {
    private Header5() {
    }
}
