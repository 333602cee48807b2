package app.core;

public final class Particle 
{
  public LongPair position = new LongPair(0L, 0L);

  public LongPair force = new LongPair(0L, 0L);

  public LongPair acceleration = new LongPair(0L, 0L);

  /**
   * Stays null until setVelocity is called. The other vectors start at (0, 0).
   */
  public LongPair velocity;

  public double mass;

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

  public final LongPair getVelocity()
  {
    return this.velocity;
  }

  public final void setVelocity(LongPair velocity)
  {
    this.velocity = velocity;
  }
}
