package hec.map.streamAlignment;

// SKELETON12
public class StreamAlignmentProps
{
}
