package com.fentaria.kleek.database;

/**
 * Empty subclass; the album, chart, diary, playlist, reward, hero playlist and local chart tables
 * extend it, while the other helpers extend TableBase directly.
 */
public class BaseDao extends TableBase
{	
}
