package app.core;

public class EmfPlusPass {
}
