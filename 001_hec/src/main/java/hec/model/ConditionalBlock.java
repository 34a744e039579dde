package hec.model;

public class ConditionalBlock
{
}
