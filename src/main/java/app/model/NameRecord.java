/*
 * Record carrying a name plus many optional descriptive fields; only name drives display and
 * ordering, and the other fields are plain data with no behavior here.
 */
package app.model;

public final class NameRecord extends BaseItem implements Comparable {
    
    public Double score;
    public Integer rank;
    public Integer size;  
    public Integer level;
    public Long timestamp;
    public int index;
    public String guid;
    public String state;
    
    public String name;
    public String alias;
    public String note;
    public String code;
    public String text;
    public String tag;
    public boolean hidden;  
    
    
    public NameRecord()
    {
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
    public String toString() {
      // Returns name unchanged, which may be null.
      String s = name;
      return s;
    }

    @Override
    public int compareTo(Object obj) {
      // Orders by name ignoring case, with null names last; for example, "alpha" sorts before
      // "Beta". A null argument gives -1, and an argument of another type throws
      // ClassCastException.
      NameRecord other = (NameRecord) obj;
      if (other == null) {
        return -1;
      }
      return compareString(name, other.name);
    }    
}
