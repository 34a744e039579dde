package hec.io;

public class RmiFileDialog
{
}
