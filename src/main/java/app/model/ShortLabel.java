/*
 * Display label with an optional tooltip, prefix, suffix and hint, sorted case-insensitively by
 * label with null labels last; createShort builds a pre-filled instance.
 */
package app.model;

import app.util.StringUtils;

public final class ShortLabel extends BaseItem implements Comparable {
    
    public String label;
    public String guid;
    public String state;
    public int index;
    public String tooltip;
    public String suffix;
    public String prefix;
    public String hint;

    public ShortLabel()
    {
      index = -1; 
      guid = "00000000-0000-0000-0000-000000000000"; 
    }
    
    public static ShortLabel createShort(String s)
    {
      // Going through the constructor gives the new label index -1 and the default guid; state is
      // then set to "X" and the label to s joined with "..." by StringUtils.concat.
      ShortLabel newLabel  = new ShortLabel();
      newLabel.state = "X";
      newLabel.label = StringUtils.concat(s, "...");
      return newLabel;
    }
  
    @Override
    public int getIndex() {
      return index;
    }
  
    @Override
    public Stateful withIndex(int i) {
      index = i;
      return this;
    }
    
    @Override
    public String getState() {
      return state;
    }
  
    @Override
    public Stateful withState(String s) {
      state = s;
      return this;
    }  
  
    @Override
    public int compareTo(Object obj) {
      // A null argument passes the cast and returns -1; an argument of another type throws
      // ClassCastException.
      ShortLabel other = (ShortLabel) obj;
      if (other == null) {
        return -1;
      }
      return compareString(label, other.label);
    }      
     
    @Override
    public String toString() {
      // Returns label, which is null until it is set.
      return label;
    }    
}
