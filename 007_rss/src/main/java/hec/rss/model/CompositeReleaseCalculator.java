package hec.rss.model;

public class CompositeReleaseCalculator 
{
}
