package hec.client;

public class ManagerChooserPanel
{
}
