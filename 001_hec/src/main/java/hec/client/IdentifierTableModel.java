package hec.client;

public class IdentifierTableModel
{
}
