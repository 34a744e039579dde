package hec.rss.model;

public class Discharge 
{
}
