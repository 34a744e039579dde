package hec.rss.model;

import hec.model.Manager;
import hec.io.AsciiSerializable;

public class RssRun extends Manager implements AsciiSerializable, java.util.concurrent.Callable<Integer>
{
	public Integer call() { return null; }
}
