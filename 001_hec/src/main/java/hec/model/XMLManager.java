package hec.model;

public class XMLManager
{
}
