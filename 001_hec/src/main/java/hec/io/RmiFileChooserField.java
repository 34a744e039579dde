package hec.io;

public class RmiFileChooserField
{
}
