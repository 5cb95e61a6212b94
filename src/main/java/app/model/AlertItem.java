/*
 * Holds an alert's guid, state, position index and optional rank and level as public fields; the
 * Stateful setters change this object and return it so calls can be chained.
 */
package app.model;

public final class AlertItem extends BaseItem {

    public String guid;
    public String state;
    public int index;

    public Integer rank;
    public Integer level;
  
    public AlertItem()
    {
      index = -1; 
      guid = "00000000-0000-0000-0000-000000000000"; 
    }
  
    @Override
    public Stateful withIndex(int i) {
      index = i;
      return this;
    }
  
    @Override
    public int getIndex() {
      return index;
    }
    
    @Override
    public Stateful withState(String s) {
      state = s;
      return this;
    }  
  
    @Override
    public String getState() {
      return state;
    }
       
    @Override
    public String toString() {
      // Returns the class name, which is the same for every instance and does not reflect any
      // field.
      return AlertItem.class.getName();
    }
  }
