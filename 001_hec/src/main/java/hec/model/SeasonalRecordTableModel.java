package hec.model;

public class SeasonalRecordTableModel
{
}
