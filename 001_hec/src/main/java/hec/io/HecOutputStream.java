package hec.io;

public class HecOutputStream
{
}
