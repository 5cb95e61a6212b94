/*
 * Contract for items with a position index and a string state; the setters return the item so
 * calls can be chained.
 */
package app.model;

public interface Stateful
{
    public int getIndex();
    public Stateful withIndex(int i);
    public String getState(); 
    public Stateful withState(String s);
}
