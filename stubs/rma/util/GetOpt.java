/*
 * Stand-in for rma.util.GetOpt of the outside rma utility library: command line option parsing
 * in the manner of POSIX getopt. The option string lists the option letters; a letter followed
 * by ':' takes an argument, which is skipped over. A leading '-' in the option string makes every
 * argument that is not an option come back as code 1, instead of ending the options.
 */
package rma.util;

public class GetOpt
{
	private final String[] _args;
	private final String _options;
	private final boolean _returnNonOptions;
	private int _index;
	private int _charIndex;

	public GetOpt(String[] args, String optionString)
	{
		_args = args == null ? new String[0] : args;
		_returnNonOptions = optionString != null && optionString.startsWith("-");
		_options = optionString == null ? "" : (_returnNonOptions ? optionString.substring(1) : optionString);
	}

	/**
	 * The next option letter, '?' for a letter not in the option string or an option missing its
	 * argument, 1 for a non-option argument (when the option string starts with '-'), or -1 when
	 * the options are used up ("--" ends them too).
	 */
	public int getopt()
	{
		if (_charIndex == 0)
		{
			if (_index >= _args.length)
			{
				return -1;
			}
			String arg = _args[_index];
			if (arg.equals("--"))
			{
				_index++;
				return -1;
			}
			if (!arg.startsWith("-") || arg.length() == 1)
			{
				if (_returnNonOptions)
				{
					_index++;
					return 1;
				}
				return -1;
			}
			_charIndex = 1;
		}
		String arg = _args[_index];
		char c = arg.charAt(_charIndex++);
		int pos = _options.indexOf(c);
		boolean atEnd = _charIndex >= arg.length();
		if (pos < 0 || c == ':')
		{
			if (atEnd)
			{
				nextArg();
			}
			return '?';
		}
		if (pos + 1 < _options.length() && _options.charAt(pos + 1) == ':')
		{
			nextArg();
			if (atEnd)
			{
				if (_index >= _args.length)
				{
					return '?';
				}
				_index++;
			}
			return c;
		}
		if (atEnd)
		{
			nextArg();
		}
		return c;
	}

	private void nextArg()
	{
		_index++;
		_charIndex = 0;
	}
}
