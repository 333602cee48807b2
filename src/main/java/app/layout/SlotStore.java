/*
 * Index-addressed slots holding arbitrary objects that can be read, written and removed.
 */
package app.layout;

public interface SlotStore
{
    Object get(int index);
    
    void set(int index, Object value);
    
    void remove(int index);
}
