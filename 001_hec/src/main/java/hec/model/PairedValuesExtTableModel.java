package hec.model;

public class PairedValuesExtTableModel
{
}
