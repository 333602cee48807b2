/*
 * Plain singly linked node carrying an id and two particles.
 */
package app.core;

public final class ChainNode
{
    public long id;

    public Particle first;

    public Particle second;

    public ChainNode next;
}
