package hec.rss.model;

public class OutletLink 
{
}
