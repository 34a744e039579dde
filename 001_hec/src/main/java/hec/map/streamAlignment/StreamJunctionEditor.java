package hec.map.streamAlignment;

// SKELETON12
public class StreamJunctionEditor extends javax.swing.JDialog
{
}
