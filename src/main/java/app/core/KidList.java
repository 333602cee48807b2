package app.core;

public class KidList {
}
