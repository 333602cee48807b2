package app.core;

import java.util.ArrayList;

/**
 * Gives access to a list of root providers and a root geometry.
 */
public interface Layout2
{
  ArrayList<RootProvider> getItems();

  Geometry getRoot();
}
