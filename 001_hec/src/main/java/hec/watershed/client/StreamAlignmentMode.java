package hec.watershed.client;

public class StreamAlignmentMode
{
}
