package hec.io;

public class EllipsesMouseHandler
{
}
