package hec.client;

public class NameDescriptionPanel
{
}
