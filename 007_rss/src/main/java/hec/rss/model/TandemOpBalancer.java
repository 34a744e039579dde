package hec.rss.model;

public class TandemOpBalancer 
{
}
