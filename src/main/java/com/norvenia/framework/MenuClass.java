/*
 * Holds a menu entry's label and an int resource, both public and set by the constructor.
 */
package com.norvenia.framework;

public class MenuClass {
	
	public String name="";
    public int resource=0; // resource

    public MenuClass( String name,int resource){
        this.name=name;
        this.resource=resource;
    }

}
