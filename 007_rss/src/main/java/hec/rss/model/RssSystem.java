package hec.rss.model;

import hec.model.Manager;
import hec.io.AsciiSerializable;

public class RssSystem extends Manager implements AsciiSerializable
{
}
