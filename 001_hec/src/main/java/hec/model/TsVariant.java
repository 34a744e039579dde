package hec.model;

public class TsVariant
{
}
