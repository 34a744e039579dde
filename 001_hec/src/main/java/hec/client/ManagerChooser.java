package hec.client;

public class ManagerChooser
{
}
