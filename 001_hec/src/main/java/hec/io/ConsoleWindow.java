package hec.io;

public class ConsoleWindow
{
}
