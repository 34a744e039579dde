package hec.rss.model;

public class Element extends RssTSLocationObject
{
}
