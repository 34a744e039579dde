package hec.model;

public class AbstractConditionalBlockRef
{
}
