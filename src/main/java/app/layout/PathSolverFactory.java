/*
 * Chooses a path solver by whether the number of paths is even or odd. An even count, including
 * zero, goes to ScaleMapper; an odd count goes to ArcTextRenderer. Both get the same arguments.
 */
package app.layout;

import app.core.DocumentVisitor2;
import app.core.GraphicsState6;
import app.core.Path2;
import app.core.PathNode;
import app.core.Rect2;

public final class PathSolverFactory extends DocumentVisitor2
{
  public static PathNode[] solve(GraphicsState6 drawContext, Rect2 linearColorValues, Path2[] paths, boolean flag) throws Exception {
    if(paths.length % 2 == 0) {
      return new ScaleMapper().computePath( drawContext, linearColorValues, paths, flag);
    }
    return new ArcTextRenderer().computePath( drawContext, linearColorValues, paths, flag);
  }
}
