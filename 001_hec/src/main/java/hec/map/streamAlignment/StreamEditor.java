package hec.map.streamAlignment;

// SKELETON12
public class StreamEditor extends javax.swing.JDialog
{
}
