/*
 * Person contact with a name, a title, two bucket name/key pairs and a flags integer; edit
 * permission is derived from flags and display text from the joined names.
 */
package app.model;

import app.text.TextJoiner;
import app.util.FlagUtils;

public final class ContactRecord extends BaseItem {
  
    public String firstName;
    public String lastName;
    public String title;
    public String equipBucket;
    public String equipBucketKey;
    public String checkBucket;
    public String checkBucketKey;
    public int flags;
    public int index;
    public String guid;
    public String state;
  
    public ContactRecord()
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
      
    public final boolean canEdit()
    {
      // True when FlagUtils.matches succeeds for any of the values 2, 3 or 4 against flags;
      // evaluation stops at the first match.
      return (FlagUtils.matches(2, flags) || 
        FlagUtils.matches(3, flags)  || 
        FlagUtils.matches(4, flags));

    }
        
    @Override
    public String toString() {     

      // Places a single space between the first and last name.
      return TextJoiner.join(firstName, " ", lastName);
    }
  }
