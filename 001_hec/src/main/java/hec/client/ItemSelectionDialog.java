package hec.client;

public class ItemSelectionDialog
{
}
