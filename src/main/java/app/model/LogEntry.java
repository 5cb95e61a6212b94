/*
 * Log entry with a timestamp, label, detail, count and obsolescence status; entries sort newest
 * first and print as a pipe-separated line.
 */
package app.model;

import app.enums.ObsolescenceLevel;

public final class LogEntry extends BaseItem implements Comparable {
    
    public String label;
    public String state;
    public String detail;
    public String guid;
  
    public Long timestamp;
    public Integer count;   
  
    public int index;
    public ObsolescenceLevel status;
  
    public LogEntry()
    {
      // Starting status at INCONNU means a freshly built entry never has a null status.
      status = ObsolescenceLevel.INCONNU;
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
      LogEntry other = (LogEntry) obj;
      if (other == null) {
        return -1;
      }
      // Newest first.
      return compareLong(other.timestamp, timestamp);
    }
        
    @Override
    public String toString() {
      // String concatenation prints any null part as "null".
      return timestamp + "|" + label + "|" + status;
    }
  }
