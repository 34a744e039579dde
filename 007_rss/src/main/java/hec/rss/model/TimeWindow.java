package hec.rss.model;

public class TimeWindow 
{
}
