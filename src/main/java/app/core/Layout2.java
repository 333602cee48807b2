package app.core;

import java.util.ArrayList;

/**
 * A paragraph: its runs, and the root whose formatting it is laid out with.
 */
public interface Layout2
{
  ArrayList<RootProvider> getItems();

  RootNode getRoot();
}
