/*
 * Setting record whose equality and hashing use index, guid and a few content fields, while
 * sorting uses the separate weight field. copy assigns every field to a new instance, so a copy
 * equals its source and has the same hash.
 */
package app.model;

import java.util.Objects;

public final class SettingRecord extends BaseItem implements Comparable {
    
    public Integer rank;
    public String state;
    public String label;
    public int index;
    public String guid;
    
    public Integer level;
    public Long weight; 

    public String code;
    public String detail;
    public String text;   
    public String tag;   
    public Boolean active;          
    

    public SettingRecord()
    {
      index = -1; 
      // guid needs a starting value because equals and hashCode call guid.equals and guid.hashCode
      // without a null check.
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
    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      }
      if (obj == null) {
        return false;
      }
      if (SettingRecord.class != obj.getClass()) {
        return false;
      }
   
      SettingRecord post = (SettingRecord) obj;
  
      // The primitive index and the guid are checked first; the nullable fields after them go
      // through Objects.equals, so two nulls count as equal.
      if (index != post.index) {
        return false;
      } else
      if (!guid.equals(post.guid)) {
        return false;
      }
      
      if (!Objects.equals(rank, post.rank)) {
        return false;
      } else
      if (!Objects.equals(label, post.label)) {
        return false;
      } else
      if (!Objects.equals(detail, post.detail)) {
        return false;
      } else
      if (!Objects.equals(text, post.text)) {
        return false;
      } else
      if (!Objects.equals(tag, post.tag)) {
        return false;
      }
  
      return true;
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
    public int hashCode() {
      int hash = 0;

      hash = 31 * hash + index;
      hash = 31 * hash + guid.hashCode();
      hash = 31 * hash + ((rank == null) ? 0 : rank.hashCode());
      hash = 31 * hash + ((label == null) ? 0 : label.hashCode());
      hash = 31 * hash + ((text == null) ? 0 : text.hashCode());
      
      return hash;
    }
     
    @Override
    public String toString() {
      return text;
    }

    public SettingRecord copy()
    {
      // Field values are assigned by reference, so the copy shares the same String and boxed
      // objects as the source.
      SettingRecord y = new SettingRecord();

      y.index = this.index;
      y.guid = this.guid;
      y.state = this.state;
      y.rank = this.rank;
      y.label = this.label;
      
      y.detail = this.detail;
      y.code = this.code;
      y.text = this.text;       
      y.tag = this.tag;

      y.active = this.active;
      y.weight = this.weight;
      y.level = this.level;

      return y;
    }   

    @Override
    public int compareTo(Object obj) {
      // Sorts by weight ascending with a null weight counted as 0; for example, weights null and 3
      // give -1. Because this ignores the fields equals uses, compareTo can return 0 for unequal
      // records.
      SettingRecord other = (SettingRecord) obj;
      return compareLong(weight, other.weight);
    }
  }
