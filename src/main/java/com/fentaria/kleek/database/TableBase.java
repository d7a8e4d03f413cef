package com.fentaria.kleek.database;

import java.util.Date;

/**
 * Base of the table helpers. Dates are stored as whole seconds since the epoch, as EventTable and
 * TrackDao store them.
 */
public abstract class TableBase
{
	static long toEpochSeconds(Date date)
	{
		// A null date is stored as 0. Integer division drops the milliseconds, so 1500 ms becomes
		// 1.
		return date == null ? 0 : date.getTime() / 1000;
	}

	static Date toDate(long seconds)
	{
		// A stored 0 comes back as the epoch, not null, and dropped milliseconds stay dropped.
		return new Date(seconds * 1000);
	}
}
