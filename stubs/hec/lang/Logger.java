/*
 * Stand-in for the hec library's hec.lang.Logger: debug levels by topic name, with debug and warning
 * output. Levels come from setDebugFlag, or at start from the system property "hec.debug" written as
 * "topic=level,topic=level" (a topic without a level gets level 1).
 */
package hec.lang;

import java.util.Hashtable;
import java.util.StringTokenizer;

public class Logger
{
	private static final Hashtable<String, Integer> _levels = new Hashtable<String, Integer>();

	static
	{
		String flags = System.getProperty("hec.debug");
		if (flags != null)
		{
			StringTokenizer st = new StringTokenizer(flags, ",; ");
			while (st.hasMoreTokens())
			{
				String item = st.nextToken();
				int eq = item.indexOf('=');
				if (eq < 0)
				{
					setDebugFlag(item, 1);
				}
				else
				{
					try
					{
						setDebugFlag(item.substring(0, eq), Integer.parseInt(item.substring(eq + 1).trim()));
					}
					catch (NumberFormatException ex)
					{
						setDebugFlag(item.substring(0, eq), 1);
					}
				}
			}
		}
	}

	private Logger()
	{
	}

	public static void setDebugFlag(String topic, int level)
	{
		if (topic == null)
		{
			return;
		}
		if (level <= 0)
		{
			_levels.remove(topic.toLowerCase());
		}
		else
		{
			_levels.put(topic.toLowerCase(), Integer.valueOf(level));
		}
	}

	public static int getDebugLevel(String topic)
	{
		if (topic == null)
		{
			return 0;
		}
		Integer level = _levels.get(topic.toLowerCase());
		return level == null ? 0 : level.intValue();
	}

	public static boolean canDebug(String topic)
	{
		return getDebugLevel(topic) > 0;
	}

	public static void debug(String topic, String message)
	{
		if (canDebug(topic))
		{
			System.out.println(topic + ": " + message);
		}
	}

	public static void warn(String topic, String message)
	{
		System.err.println("Warning (" + topic + "): " + message);
	}
}
