/*
 * A small Swing tool that lists the names bound in an RMI registry. The constructor lays out a URL
 * field, a Check button, a full-info checkbox, a scrolling output area and a status line on a
 * GridBagLayout, and then wires the button to checkRmiPortAction. That action normalises the URL,
 * calls Naming.list, and writes one name per line. When the checkbox is selected, appendRemoteInfo
 * looks up each name and adds its class and interface methods. Errors are shown in the status
 * field.
 */
package rma.swing;

import hec.client.ClientLookAndFeel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;
import java.rmi.Naming;
import java.rmi.Remote;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

public class RmiPortScannerFrame extends RmaJFrame {
   private RmaJTextField _urlFld;
   private RmaJTextArea _outputFld;
   private JButton _checkBtn;
   private RmaJTextField _statusTxt;
   private RmaJCheckBox _fullInfoCheck;

   public RmiPortScannerFrame() {
      this.buildControls();
      this.bindActions();
      // setSize runs after pack and replaces the packed size with 400 by 400; the null argument
      // centres the frame on the screen.
      this.pack();
      this.setSize(400, 400);
      this.setLocationRelativeTo(null);
   }

   protected void buildControls() {
      this.getContentPane().setLayout(new GridBagLayout());
      this.setTitle("Check RMI Servers");
      JLabel urlLabel = new JLabel("URL:");
      GridBagConstraints gc = new GridBagConstraints();
      gc.gridx = 0;
      gc.gridy = 0;
      gc.weightx = 0.0;
      gc.weighty = 0.0;
      // 18 is GridBagConstraints.NORTHWEST and fill 0 is NONE.
      gc.anchor = 18;
      gc.fill = 0;
      gc.insets = RmaInsets.insets(10, 5, 0, 5);
      this.getContentPane().add(urlLabel, gc);
      this._urlFld = new RmaJTextField();
      urlLabel.setLabelFor(this._urlFld);
      gc.gridx = 1;
      gc.gridy = 0;
      gc.weightx = 1.0;
      gc.weighty = 0.0;
      gc.anchor = 18;
      // Fill 2 is HORIZONTAL, so the URL field stretches across its weighted column.
      gc.fill = 2;
      gc.insets = RmaInsets.insets(10, 5, 0, 5);
      this.getContentPane().add(this._urlFld, gc);
      this._checkBtn = new JButton("Check");
      gc.gridx = 2;
      gc.gridy = 0;
      gc.weightx = 0.0;
      gc.weighty = 0.0;
      gc.anchor = 18;
      gc.fill = 0;
      gc.insets = RmaInsets.INSETS5505;
      this.getContentPane().add(this._checkBtn, gc);
      JLabel exampleLabel = new JLabel("(localhost:1901)");
      gc.gridx = 1;
      gc.gridy = 1;
      gc.weightx = 0.0;
      gc.weighty = 0.0;
      gc.anchor = 18;
      gc.fill = 0;
      gc.insets = RmaInsets.INSETS0505;
      this.getContentPane().add(exampleLabel, gc);
      this._fullInfoCheck = new RmaJCheckBox("Display Full Info");
      gc.gridx = 0;
      gc.gridy = 2;
      gc.weightx = 0.0;
      gc.weighty = 0.0;
      // gridwidth is not reset afterwards, so each later row inherits the last value set.
      gc.gridwidth = 2;
      gc.anchor = 18;
      gc.fill = 0;
      gc.insets = RmaInsets.INSETS5505;
      this.getContentPane().add(this._fullInfoCheck, gc);
      this._outputFld = new RmaJTextArea();
      this._outputFld.setTabSize(4);
      this._outputFld.setEditable(false);
      gc.gridx = 0;
      gc.gridy = 3;
      gc.weightx = 1.0;
      gc.weighty = 1.0;
      gc.gridwidth = 3;
      gc.anchor = 18;
      // Fill 1 is BOTH, and weighty 1.0 gives this row all of the extra vertical space.
      gc.fill = 1;
      gc.insets = RmaInsets.INSETS5505;
      this.getContentPane().add(new JScrollPane(this._outputFld), gc);
      this._statusTxt = new RmaJTextField();
      this._statusTxt.setEditable(false);
      gc.gridx = 0;
      gc.gridy = 4;
      gc.weightx = 1.0;
      gc.weighty = 0.0;
      // 16 is SOUTHWEST, which keeps the status line at the bottom left of its cell.
      gc.anchor = 16;
      gc.fill = 2;
      gc.insets = RmaInsets.INSETS5505;
      this.getContentPane().add(this._statusTxt, gc);
   }

   private void bindActions() {
      this._checkBtn.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            checkRmiPortAction();
         }
      });
   }

   protected void checkRmiPortAction() {
      String url = this._urlFld.getText();

      try {
         if (url.length() == 0) {
            this._statusTxt.setText("No URL Entered");
            return;
         }
      } catch (RuntimeException e) {
         // wrapException returns its argument unchanged, so this rethrows the original exception.
         throw wrapException(e);
      }

      // A bare host and port such as localhost:1901 becomes //localhost:1901, which is the URL
      // form that Naming.list expects.
      if (url.indexOf("/") == -1) {
         url = "//" + url;
      }

      // Both fields are cleared before the call so that nothing from a previous check remains
      // after a failure.
      this._statusTxt.setText("");
      this._outputFld.setText("");

      try {
         // Each returned name is a full registry URL, which lets appendRemoteInfo pass it straight
         // to Naming.lookup.
         String[] names = Naming.list(url);
         StringBuffer buf = new StringBuffer();
         if (names != null) {
            for(int i = 0; i < names.length; ++i) {
               buf.append(names[i]);
               buf.append("\n");
            }

            if (this._fullInfoCheck.isSelected()) {
               this.appendRemoteInfo(buf, names);
            }
         }

         this._outputFld.setText(buf.toString());
      } catch (Exception e) {
         this._statusTxt.setText(e.getMessage());
         System.out.println(e);
      }

   }

   /**
    * Appends to the same buffer that already holds the name list, so the details follow the plain
    * listing.
    */
   private void appendRemoteInfo(StringBuffer buf, String[] names) {
      for(int i = 0; i < names.length; ++i) {
         try {
            Remote remoteObject = Naming.lookup(names[i]);
            buf.append("Info for " + names[i]);
            buf.append("\n");
            buf.append("Class is " + remoteObject.getClass().getName());
            buf.append("\n");
            Class[] classes = remoteObject.getClass().getInterfaces();
            buf.append("Interfaces implemented are:");
            buf.append("\n");

            for(int j = 0; j < classes.length; ++j) {
               buf.append("\t" + classes[j].getName());
               buf.append("\n");
               // getMethods returns the public methods of the interface, including those it
               // inherits.
               Method[] methods = classes[j].getMethods();
               if (methods != null && methods.length > 0) {
                  buf.append("\t\tMethods:");
                  buf.append("\n");

                  for(int k = 0; k < methods.length; ++k) {
                     buf.append("\t\t" + methods[k].toString());
                     buf.append("\n");
                  }
               }
            }
         } catch (Exception e) {
            this._statusTxt.setText("Error retrieving object in registry for " + names[i] + " Error=" + e);
         }
      }

   }

   public static void main(String[] args) {
      RmiPortScannerFrame frame = new RmiPortScannerFrame();
      ClientLookAndFeel.setLookAndFeel();
      // 3 is EXIT_ON_CLOSE, so closing this frame ends the JVM.
      frame.setDefaultCloseOperation(3);
      frame.setVisible(true);
   }

   private static RuntimeException wrapException(RuntimeException e) {
      return e;
   }
}
