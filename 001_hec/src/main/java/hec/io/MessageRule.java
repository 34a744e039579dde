/*
 * Pairs a leading word with a message type. Both are set once in the constructor, and no method
 * changes them afterward.
 */
package hec.io;

/**
 * A rule of the FileMessageScanner: lines that start with the word are passed on as a
 * message of the type (0 error, 1 warning, 2 plain message).
 */
public class MessageRule
{
	private String _word;
	private int _type;

	public MessageRule(String word, int type)
	{
		_word = word;
		_type = type;
	}

	public String getWord()
	{
		return _word;
	}

	public int getType()
	{
		return _type;
	}
}
