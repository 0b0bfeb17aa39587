/*
 * Wraps a String array as one object and returns that same reference.
 */
package com.galvarex;

public class ArrayHolder
{
    private String[] strings;
    
    public ArrayHolder(String[] inStrings)
    {
        strings = inStrings;
    }
    
    public String[] GetStrings()
    {
        return strings;
    }
}
