package hec.rss.model;

public class OpRuleInf 
{
}
