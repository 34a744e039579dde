package hec.client;

public class AbstractAlternativeEditor
{
}
