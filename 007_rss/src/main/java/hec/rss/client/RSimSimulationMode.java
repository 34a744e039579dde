package hec.rss.client;

public class RSimSimulationMode extends hec.client.ClientMode
{
}
