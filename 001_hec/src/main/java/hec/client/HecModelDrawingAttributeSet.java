package hec.client;

public class HecModelDrawingAttributeSet
{
}
