package hec.rss.model;

public class SystemPwrGenerationPattern 
{
}
