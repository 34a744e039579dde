package hec.dssmapgui.client;

// SKELETON12
public class IconLegendFrame extends javax.swing.JFrame
{
}
