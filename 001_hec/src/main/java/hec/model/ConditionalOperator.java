package hec.model;

public class ConditionalOperator
{
}
