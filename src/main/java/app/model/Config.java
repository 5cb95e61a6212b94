/*
 * Configuration entry made of public fields with no behavior; only order starts at a non-default
 * value, -1.
 */
package app.model;

import app.enums.ActionRequired;

public final class Config {

    public String key;
    public String group;

    public String value;
    public String description;

    public boolean hidden;    

    public boolean enabled;    
    public boolean readonly;
     
    public int order;    
    public ActionRequired kind; 

    public Config()
    {
      order = -1; 
    }  
  }
