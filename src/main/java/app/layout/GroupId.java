package app.layout;

public interface GroupId {
}
