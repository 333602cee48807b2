/*
 * Mutable record holding three LongPair vectors that start at (0, 0), an optional current vector,
 * a double, links to other Particle nodes and integer counters. Only current has accessors;
 * everything else is a public field.
 */
package app.core;

public final class Particle 
{
  public LongPair bottom = new LongPair(0L, 0L);

  public LongPair top = new LongPair(0L, 0L);

  public LongPair delta = new LongPair(0L, 0L);

  /**
   * Stays null until setCurrent is called. The other vectors start at (0, 0).
   */
  public LongPair current;

  public double dx;

  public Particle parent;

  public Particle left;

  public Particle right;

  public Particle prev;

  public Particle next;

  public Particle first;

  public Particle last;

  public int count;

  public int size;

  public int index;

  public int height;

  public int depth;

  public int rank;

  public Particle()
  {
  }

  public final LongPair getCurrent()
  {
    return this.current;
  }

  public final void setCurrent(LongPair current)
  {
    this.current = current;
  }
}
