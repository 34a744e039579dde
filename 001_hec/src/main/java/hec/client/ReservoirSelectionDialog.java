package hec.client;

public class ReservoirSelectionDialog
{
}
