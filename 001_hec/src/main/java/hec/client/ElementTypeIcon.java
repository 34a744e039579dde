package hec.client;

public class ElementTypeIcon
{
}
