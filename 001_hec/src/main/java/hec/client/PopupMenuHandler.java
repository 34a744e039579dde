package hec.client;

public class PopupMenuHandler
{
}
