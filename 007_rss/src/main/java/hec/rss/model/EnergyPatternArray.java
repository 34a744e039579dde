package hec.rss.model;

public class EnergyPatternArray 
{
}
