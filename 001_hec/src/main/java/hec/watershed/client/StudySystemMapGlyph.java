package hec.watershed.client;

public class StudySystemMapGlyph
{
}
