package hec.rss.model;

public class ElementNode 
{
}
