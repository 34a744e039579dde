package hec.map.dem;

// SKELETON12
public class DemEnumerator
{
}
