/*
 * Shared table of short interval codes, kept in order from the shortest span to the longest.
 */
package hec.io;

/**
 * The time intervals log files are rotated by: minute, hour, day, week, month and year.
 */
public interface LogTimeIntervals
{
	public static final String[] TIME_INTERVALS = { "mi", "hr", "dy", "wk", "mo", "yr" };
}
