package hec.io;

public class EllipsesMotionHandler
{
}
