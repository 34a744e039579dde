package rma.swing.text;

import java.awt.Toolkit;

import javax.swing.InputVerifier;
import javax.swing.JComponent;

import rma.swing.RmaJDecimalField;

/**
 * Shared InputVerifier that checks an RmaJDecimalField against its minimum and maximum.
 */
public class RmaDecimalVerifier extends InputVerifier {
  private RmaDecimalVerifier() {};

  // Returns a singleton verifier.
  static public RmaDecimalVerifier getVerifier() {
    // The singleton is created lazily without synchronization.
    if (verifier == null) verifier = new RmaDecimalVerifier();
    return verifier;
  }

  // This implementation verifies the range of the input text
  protected static RmaDecimalVerifier verifier = null;
  private Toolkit toolkit = Toolkit.getDefaultToolkit();

  @Override
  public boolean verify(JComponent comp) {
    // Any other kind of component fails verification.
    if (comp == null) return false;
    if (!(comp instanceof RmaJDecimalField)) return false;

    RmaJDecimalField myComp = (RmaJDecimalField) comp;
    boolean showMessage = true;

    // if empty is ok, then don't bother checking for min and max
    if (myComp.getText().length() < 1) {
      if (myComp.isEmptyOk()) {
        return true;
      }
    }

    StringBuffer errorMsg = new StringBuffer();
    double min = 0, max = 0;

    // Called before reading the limits, so the field can refresh its minimum and maximum first.
    myComp.getTableMinMax();

    min = myComp.getMinValue();
    max = myComp.getMaxValue();

    if (min != Double.NEGATIVE_INFINITY && myComp.getValue() < min)
      errorMsg.append("Value must be at least " + min);

    if (max != Double.NEGATIVE_INFINITY && myComp.getValue() > max)
      errorMsg.append("Value must be less than " + max);

    // Prompt if error
    if (errorMsg.length() > 0) {
      // Add field name if available
      if (myComp.getName() != null)
        errorMsg.insert(0, myComp.getName() + " ");

      // Add '... or empty' information if needed for the error msg
      if (myComp.isEmptyOk()) {
        errorMsg.append(" or empty");
      }

      // Remove the verifier while the error message is shown, then restore it.
      if (showMessage) {
        // The verifier is detached while the message is shown and then put back.
        myComp.setInputVerifier(null);
        myComp.errorMsg(errorMsg.toString());
        myComp.setInputVerifier(this);
      }

      return false;
    }

    return true;
  }
}
