package hec.rss.model;

public class RoutingFactory 
{
}
