/*
 * A named label with a rank, ordered by name through BaseItem.compareString, which ignores case
 * and puts null names last.
 */
package app.model;

public final class LabelRecord extends BaseItem implements Comparable {
    
    public String name;
    public Integer rank;
    public int index;
    public String guid;
    public String state;
    
    public LabelRecord() {
      index = -1;
      guid = "00000000-0000-0000-0000-000000000000";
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
      // A null argument survives the cast and yields -1; an argument of any other type throws
      // ClassCastException.
      LabelRecord other = (LabelRecord) obj;
      if (other == null) {
        return -1;
      }
      return compareString(name, other.name);
    }

    @Override
    public String toString() {
      // Returns name directly, so the result is null until name is set.
      return name; 
    }
 
  }
