package hec.dssmapgui.client;

// SKELETON12
public class HecDssMapVueFrame extends javax.swing.JFrame
{
}
