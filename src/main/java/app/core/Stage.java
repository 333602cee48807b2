/*
 * A step that runs against a TextCanvas and then exposes a Layout2 as its output.
 */
package app.core;

public interface Stage
{
  public abstract void run(app.core.TextCanvas tc) throws Exception;
  public abstract app.core.Layout2 getOutput();
}
