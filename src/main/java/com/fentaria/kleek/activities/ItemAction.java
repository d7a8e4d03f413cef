/*
 * Kinds of action an item may trigger: none, open or play.
 */
package com.fentaria.kleek.activities;

public enum ItemAction
{
    None,
    Open,
    Play
}
