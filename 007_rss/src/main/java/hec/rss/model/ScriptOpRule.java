package hec.rss.model;

public class ScriptOpRule extends OpRule
{
}
