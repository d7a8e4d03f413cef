/*
 * Hashtable of header names to values that drops null values and reads missing headers as empty
 * strings.
 */
package com.galbevel.device;

import java.util.Hashtable;

public class HeaderMap extends Hashtable
{
    public HeaderMap(String Name){
    }
    public String getHeader(String key){
        return get(key)!=null? get(key).toString():"";
    }

    public void putHeader(String key,String value){
        // Hashtable rejects null values with NullPointerException, so nulls are dropped instead.
        if (value != null)
            put(key,value);
    }
    public void clear(){
        super.clear();
    }
}
