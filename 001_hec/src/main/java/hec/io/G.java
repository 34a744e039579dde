package hec.io;

import java.io.BufferedReader;

/**
 * Deserializer of the model's alternative and hotstart files; reads what K wrote.
 */
public class G extends AsciiDeserializer
{
	public G(BufferedReader reader)
	{
		super(reader);
	}
}
