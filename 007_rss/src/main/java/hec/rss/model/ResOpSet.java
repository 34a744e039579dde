package hec.rss.model;

public class ResOpSet 
{
}
