package hec.client;

public class FindTextJDialog
{
}
