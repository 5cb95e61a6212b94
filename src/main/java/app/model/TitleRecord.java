/*
 * Record holding only a title besides the Stateful index and state; both ordering and display use
 * the title.
 */
package app.model;

public final class TitleRecord extends BaseItem implements Comparable {
 
    public int index;

    public String state;
    public String guid;
 
    public String title;
  
    public TitleRecord()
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
      this.index = i;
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
      // Compares titles ignoring case with null titles last, so "b" sorts before a null title; a
      // null argument returns -1.
      TitleRecord other = (TitleRecord) obj;
      if (other == null) {
        return -1;
      }
      return compareString(this.title, other.title);
    }
  
      @Override
      public String toString() {
        // Returns title, which is null until it is assigned.
        return title; 
      }
}
