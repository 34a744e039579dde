package hec.map.mrsid;

// SKELETON12
public class MrSidMap extends hec.map.MapObject implements hec.map.MapObjectInterface
{
}
