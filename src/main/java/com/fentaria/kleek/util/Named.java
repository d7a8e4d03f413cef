/*
 * Interface for objects that expose a name through getName.
 */
package com.fentaria.kleek.util;

public interface Named {

    public String getName();
}
