package hec.dssmapgui.client;

// SKELETON12
public class TsNodePropertiesJDialog extends javax.swing.JDialog
{
}
