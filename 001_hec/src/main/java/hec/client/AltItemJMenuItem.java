package hec.client;

public class AltItemJMenuItem
{
}
