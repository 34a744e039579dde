package hec.map.streamAlignment;

// SKELETON12
public class StreamNodeEditorJDialog extends javax.swing.JDialog
{
}
