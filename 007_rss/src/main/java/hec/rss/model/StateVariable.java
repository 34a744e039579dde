package hec.rss.model;

public class StateVariable extends RssTSLocationObject
{
}
