package hec.map.streamAlignment;

// SKELETON12
public interface StreamAlignmentIfc
{
}
