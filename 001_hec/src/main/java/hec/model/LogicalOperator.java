package hec.model;

public class LogicalOperator
{
}
