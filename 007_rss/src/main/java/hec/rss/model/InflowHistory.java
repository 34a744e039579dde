package hec.rss.model;

public class InflowHistory 
{
}
