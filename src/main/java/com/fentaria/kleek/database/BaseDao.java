package com.fentaria.kleek.database;

/**
 * Empty subclass; RewardDao extends it, while the other DAOs extend TableBase directly.
 */
public class BaseDao extends TableBase
{	
}
