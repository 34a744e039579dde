package hec.rss.client;

public class RssFrame extends hec.client.HecClientFrame
{
}
