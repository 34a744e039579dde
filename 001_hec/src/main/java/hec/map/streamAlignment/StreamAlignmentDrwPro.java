package hec.map.streamAlignment;

// SKELETON12
public class StreamAlignmentDrwPro
{
}
