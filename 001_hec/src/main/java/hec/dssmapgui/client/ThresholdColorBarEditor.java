package hec.dssmapgui.client;

// SKELETON12
public class ThresholdColorBarEditor extends ColorEditorBase
{
}
