package hec.watershed.client;

public class CompPointAboutListener
{
}
