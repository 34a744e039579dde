package hec.map.streamAlignment;

// SKELETON12
public class StreamAlignmentGlyphDialog extends javax.swing.JDialog
{
}
