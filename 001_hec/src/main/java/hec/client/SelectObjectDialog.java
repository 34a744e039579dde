package hec.client;

public class SelectObjectDialog
{
}
