package hec.rss.model;

import hec.model.Manager;
import hec.io.AsciiSerializable;

public class RssAlt extends Manager implements AsciiSerializable
{
}
