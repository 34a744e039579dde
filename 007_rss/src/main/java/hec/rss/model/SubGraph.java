package hec.rss.model;

public class SubGraph 
{
}
