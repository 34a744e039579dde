package hec.login.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import hec.login.data.ServerConnectionInfo;
import rma.swing.RmaJDialog;
import rma.swing.list.RmaListModel;

public abstract class AbstractLoginDialog extends rma.swing.RmaJDialog implements ServerInfoDelegate
{
    protected JPanel jPanel3;
    protected JLabel jLabelHec;
    protected JPanel jPanel1;
    protected JLabel jLabelUsername;
    protected JTextField jTextFieldUsername;
    protected JButton jButtonLogin;
    protected JLabel jLabelPassword;
    protected JPasswordField jPasswordField;
    protected JButton jButtonCancel;
    protected JPanel jPanel2;
    protected JLabel jLabelServer;
    protected JComboBox jComboBoxServer;
	private JTextPane jTextStatus;
	protected JButton jButtonLoginSetup;
	protected JCheckBox jcacLogin;
	
    protected List<ServerConnectionInfo> 		_serverInfoList 	= new ArrayList<ServerConnectionInfo>();
    protected boolean								_errorDialogOpen   	= false;
    protected DefaultLoginSetup                 _loginSetup         = null;
    protected boolean                           _canceled;
	private JButton textMessagesButton;
	private JPanel jPanelStatus;

    /**
     * Class constructor.
     */
    public AbstractLoginDialog(Window aParent)
    {
        super(aParent);
        initComponents();
    }

    /**
     * Class constructor.
     */
    public AbstractLoginDialog()
    {
        super();
        initComponents();
    }

    private void initComponents()
    {
    	Insets fillIn = new Insets(4, 4, 4, 4);
    	// The right inset of 82 keeps the server combo box narrower than the full row, so it lines
    	// up with the text fields above, which leave room for the OK/Cancel column.
    	Insets servIn = new Insets(4, 4, 4, 82);
    	Insets statusIn = new Insets(2, 2, 2, 2);
    	Color loginLabelColor = new Color(102, 102, 153);
    	

    	setModal(true);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new GridBagLayout());
        setVisible(false);
        this.setSize(420, 298);

        // top panel for the HEC title message
        jPanel3 = new JPanel(new GridBagLayout());
        jPanel3.setBackground(getContentPane().getBackground());
        GridBagConstraints c = new GridBagConstraints();
        c.gridwidth = GridBagConstraints.REMAINDER;	// we want to be added as the last component in our row
        c.weightx = 1.0;							// we want to grab all of the horizontal space available
        c.anchor = GridBagConstraints.EAST;
        c.fill = GridBagConstraints.BOTH;
        c.insets = fillIn;

        getContentPane().add(jPanel3, c);

        jLabelHec = new JLabel("CWMS Login");
        jLabelHec.setHorizontalAlignment(SwingConstants.CENTER);
        jLabelHec.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabelHec.setFont(new Font("Dialog", Font.BOLD, 48));
        jLabelHec.setForeground(loginLabelColor);
        c = new GridBagConstraints();
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 1.0;
        c.anchor = GridBagConstraints.EAST;
        c.fill = GridBagConstraints.BOTH;
        c.insets = fillIn;
        
        jPanel3.add(jLabelHec, c);

        // Login panel
        jPanel1 = new JPanel(new GridBagLayout());
        jPanel1.setBackground(getContentPane().getBackground());
        c = new GridBagConstraints();
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 1.0;
        c.anchor = GridBagConstraints.EAST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = fillIn;
        getContentPane().add(jPanel1, c);

        jLabelUsername = new JLabel("Username:    ");
        jLabelUsername.setDisplayedMnemonic('U');
        c = new GridBagConstraints();
        c.anchor = GridBagConstraints.EAST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = fillIn;
        jPanel1.add(jLabelUsername, c);

        jTextFieldUsername = new JTextField(15);
        jLabelUsername.setLabelFor(jTextFieldUsername);
        jTextFieldUsername.setMargin(new Insets(0, 0, 0, 0));
        jTextFieldUsername.setMinimumSize(new Dimension(100, 20));
        c = new GridBagConstraints();
        c.weightx = 1.0;
        c.anchor = GridBagConstraints.EAST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = fillIn;
        jPanel1.add(jTextFieldUsername, c);

        jButtonLogin = new JButton("OK");
        jButtonLogin.setName("jButtonLogin");
        jButtonLogin.setActionCommand("Ok");
        
        jButtonLogin.setBackground(getContentPane().getBackground());
        c = new GridBagConstraints();
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.anchor = GridBagConstraints.EAST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = fillIn;
        jPanel1.add(jButtonLogin, c);

        jLabelPassword = new JLabel("Password:    ");
        jLabelPassword.setDisplayedMnemonic('P');
        c = new GridBagConstraints();
        c.anchor = GridBagConstraints.EAST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = fillIn;
        jPanel1.add(jLabelPassword, c);

        jPasswordField = new LoginPasswordField(this, 15);
        jLabelPassword.setLabelFor(jPasswordField);
        jPasswordField.setMinimumSize(new Dimension(100, 20));
        jPasswordField.setEchoChar('*');
        jTextFieldUsername.setNextFocusableComponent(jPasswordField);
        c = new GridBagConstraints();
        c.weightx = 1.0;
        c.anchor = GridBagConstraints.EAST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = fillIn;
        jPanel1.add(jPasswordField, c);

        jButtonCancel = new JButton("Cancel");
        jButtonCancel.setActionCommand("Cancel");
        jButtonCancel.setBackground(getContentPane().getBackground());
        c = new GridBagConstraints();
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.anchor = GridBagConstraints.EAST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = fillIn;
        jPanel1.add(jButtonCancel, c);
        jcacLogin = new JCheckBox("CAC Login");
        c = new GridBagConstraints();
        c.anchor = GridBagConstraints.EAST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = fillIn;
        jPanel1.add(jcacLogin, c);
        jcacLogin.addItemListener(new JcacCheckboxListener(this));
        // The item listener is added before setSelected(true), so it already fires for this first
        // selection while the dialog is being built.
        jcacLogin.setSelected(true);
        

        // Server choice
        jPanel2 = new JPanel(new GridBagLayout());
        jPanel2.setBackground(getContentPane().getBackground());
        c = new GridBagConstraints();
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 1.0;
        c.anchor = GridBagConstraints.EAST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = fillIn;
        getContentPane().add(jPanel2, c);

        jLabelServer = new JLabel("Server:           ");
        jLabelServer.setDisplayedMnemonic('S');
        jLabelServer.setHorizontalAlignment(SwingConstants.RIGHT);
        c = new GridBagConstraints();
        // gridy 5 and 7 only set row order within jPanel2; the empty rows between them take up no
        // space.
        c.gridy = 5;
        c.anchor = GridBagConstraints.EAST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = fillIn;
        jPanel2.add(jLabelServer, c);

        jComboBoxServer = new JComboBox();
        jLabelServer.setLabelFor(jComboBoxServer);
        jComboBoxServer.setEditable(false);
        jComboBoxServer.setRenderer(new ToolTipComboBoxRenderer(this));
        c = new GridBagConstraints();
        c.gridy = 5;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 1.0;
        c.anchor = GridBagConstraints.EAST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = servIn;
        jPanel2.add(jComboBoxServer, c);

        jButtonLoginSetup = new JButton("Login Server Setup ...");
        jButtonLoginSetup.setMnemonic('L');
        jButtonLoginSetup.setActionCommand("LoginSetup");
        jButtonLoginSetup.setBackground(getContentPane().getBackground());
        c = new GridBagConstraints();
        c.gridy = 7;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 1.0;
        c.insets = new Insets(8, 10, 4, 10);
        jPanel2.add(jButtonLoginSetup, c);
        
        // Status, at the bottom 
        jTextStatus = new JTextPane();
        // The status pane's preferred height is three times its default, which gives room for
        // about three lines before the scroll bars appear.
        Dimension size = jTextStatus.getPreferredSize();
        size.height *= 3;
        jTextStatus.setPreferredSize(size);
        jTextStatus.setEditable(false);
        jTextStatus.setBackground(getContentPane().getBackground());
        jPanelStatus = new JPanel(new GridBagLayout());
        c = new GridBagConstraints();
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 1.0;
        c.gridheight = 1;
        c.weighty = 1.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.BOTH;
        c.insets = statusIn;
         
        getContentPane().add(jPanelStatus, c);
        JScrollPane scrPane = new JScrollPane(jTextStatus);
        c = new GridBagConstraints();
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.BOTH;
        c.insets = statusIn;
        jPanelStatus.add(scrPane, c);
        // the button is kept as tall as the status area's minimum height
        textMessagesButton = new JButton("...") {
			@Override
			public Dimension getPreferredSize() {
				Dimension d = super.getPreferredSize();
				// The button's height follows the scroll pane's minimum height, so it stays lined
				// up with the status area instead of using its own natural height.
				d.height = scrPane.getMinimumSize().height;
				return d;
			}
        };
        textMessagesButton.addActionListener(new TextEditActionListener(this));
     
        c = new GridBagConstraints();
        c.gridwidth = 1;
        c.gridheight = 1;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.NONE;
        c.insets = statusIn;
        jPanelStatus.add(textMessagesButton, c);

        // The Enter and Escape bindings fire on key release, the true argument, and apply anywhere
        // in the focused window; each panel binds its own listener for the same key.
        jPanel1.registerKeyboardAction(new EnterKeyListener(this), KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true), JComponent.WHEN_IN_FOCUSED_WINDOW);
        jPanel2.registerKeyboardAction(new EnterActionListener(this), KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true), JComponent.WHEN_IN_FOCUSED_WINDOW);

        jPanel1.registerKeyboardAction(new CancelButtonListener(this), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true), JComponent.WHEN_IN_FOCUSED_WINDOW);
        jPanel2.registerKeyboardAction(new CancelKeyListener(this), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true), JComponent.WHEN_IN_FOCUSED_WINDOW);
        jPasswordField.addFocusListener(new PasswordFocusListener(this));
        
        // Making OK the default button means Enter also triggers it through the root pane, in
        // addition to the key bindings above.
        getRootPane().setDefaultButton(jButtonLogin);
        addFocusListener(new DialogFocusListener(this));
        jComboBoxServer.addItemListener(new PasswordFieldToggleListener(this));

        // Handle window events
        addWindowListener(new DialogWindowListener(this));

        // login button.
        jButtonLogin.addActionListener(new LoginActionListener(this));

        // Action listener for cancel button
        jButtonCancel.addActionListener(new CancelActionListener(this));

        // setup button.
        jButtonLoginSetup.addActionListener(new SetupActionListener(this));
        
        // Tool tip listener combo box.
        jComboBoxServer.addActionListener(new ServerTooltipListener(this));
    }

    private Handler addLogHandler() {
    	// The handler is attached to the root logger, so every log record in the JVM that passes
    	// the handler's ALL level reaches this dialog until removeHandler is called with the same
    	// handler.
    	Logger logger = Logger.getLogger("");
        Handler logHandler = new LogHandler(this);
        logger.addHandler(logHandler);
        logHandler.setLevel(Level.ALL);
        return logHandler;
    }

    /**
     * Attaches a new handler that shows log messages in the status area; the caller removes it
     * with removeHandler.
     */
    Handler getLogHandler() {
        return addLogHandler();
    }

    /**
     * The status area of the form.
     */
    JTextPane getStatusPane() {
        return jTextStatus;
    }

    /**
     * The handler is removed from the root logger, the same logger addLogHandler attaches it to.
     */
    protected void removeHandler(Handler aHandler) {
        Logger cur_logger = Logger.getLogger("");
        cur_logger.removeHandler(aHandler);
    }
    /**
     * Check to see if the password field should be disabled.
     * @return True if they should be disabled.
     */
    protected abstract boolean isPasswordFieldDisabled();

    protected abstract void actionPerformedCancel(ActionEvent aEvent);

    /**
     * This assumes _loginSetup is not null; calling it twice in a row throws a
     * NullPointerException the second time.
     */
    protected void loginSetupCanceled() {
        _loginSetup.setVisible(false);
        _loginSetup = null;
        _errorDialogOpen = false;
    }

    protected abstract void enterPressed();

    protected abstract void actionPerformedLogin(ActionEvent aEvent);

    protected abstract void actionPerformedSetup(ActionEvent aEvent);

    protected void windowClosing(WindowEvent aEvent)
    {
    }

    /**
     * The dialog is hidden before the canceled flag is set. Since the dialog is modal, the code
     * that opened it resumes once it is hidden.
     */
    protected void cancelDialog()
    {
        setVisible(false);
        _canceled 	= true;
    }
    /**
     * Get cancel status.
     * @return True if they were canceled.
     */
    public boolean isCanceled() {
        return _canceled;
    }

    protected void windowClosed(WindowEvent aEvent) {
    }

    private boolean _showAddServerDialog   = false;

    /**
     * Set flag to open add server dialog on display.
     * @param aShowAddServerDialog True to open on display.
     */
    public void setShowAddServerDialogOnDisplay(boolean aShowAddServerDialog) {
        _showAddServerDialog = aShowAddServerDialog;
    }

    /**
     * Get flag to open add server dialog on display.
     * @return True to open on display.
     */
    public boolean getShowAddServerDialogOnDisplay() {
        return _showAddServerDialog;
    }

    /**
     * Used to center the dialog on the screen.
     */
    protected void setDlgLocation() {
        // center in the middle of the screen
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dlgSize  = getSize();

        // The location is computed from the current size, so it is only centered when the size is
        // already final.
        this.setLocation((dim.width-dlgSize.width)/2, (dim.height-dlgSize.height)/2);
    }

    /**
     * Override of the set visible method to handle the force add server flag.
     * @param aVisible True to make the dialog visible.
     */
    @Override
    public void setVisible(boolean aVisible) {
        if (aVisible)
        {
            setDlgLocation();
            // The location is computed from the size before this resize, so a dialog whose
            // preferred size differs from 420x298 is not exactly centered.
            setSize(getPreferredSize());

            Dimension defSize = getPreferredSize();
            // The default size is the preferred size plus 10 wide and 30 high, e.g. 400x260 gives
            // 410x290.
            setDefaultSize(defSize.width + 10, defSize.height + 30);
        }

        if (aVisible && _showAddServerDialog)
        {
            actionPerformedSetup(null);
        }

        // When _showAddServerDialog is set, the setup action runs before the dialog is shown; hide
        // calls skip it.
        super.setVisible(aVisible);
    }

    /**
     * Get the inputed username.
     */
    public String getUsername()
    {
        return jTextFieldUsername.getText();
    }


    /**
     * Set the text of the heading label and the dialog title.
     * @param aLabel Name to display
     */
    public void setLabel(String aLabel) {
        jLabelHec.setText(aLabel);
        setTitle(aLabel);
    }

    /**
     * Set the text in the username box.
     * @param aUsername Username.
     */
    public void setUsername(String aUsername) {
        jTextFieldUsername.setText(aUsername);
    }

    /**
     * Get the password.
     * @return Password.
     */
    public String getPassword()
    {
        // The password is copied into an immutable String, so it stays in memory until that String
        // is garbage collected.
        return new String(jPasswordField.getPassword());
    }

    /**
     * Set the password.
     * @param aPassword Password.
     */
    public void setPassword(String aPassword) {
        jPasswordField.setText(aPassword);
    }

    /**
     * Get the selected server information.  Which is associated with the text
     * that is currently in the server combo box.
     */
    public ServerConnectionInfo getSelectedServer()
    {
        // The combo box model holds ServerConnectionInfo items, so the cast holds; it returns null
        // when nothing is selected.
        return (ServerConnectionInfo) jComboBoxServer.getSelectedItem();
    }

    /**
     * Set the selected server information.  The server name must be in the
     * list.  If it is not then nothing will happen.
     */
    @Override
    public void setSelectedServer(ServerConnectionInfo aServer)
    {
        // only if the server is in the list.
        if (_serverInfoList.contains(aServer))
        {
            jComboBoxServer.setSelectedItem(aServer);
        }
    }

    /**
     * Get the list of servers that are currently stored on the form.
     * @return Server list.
     */
    public List<ServerConnectionInfo> getServers()
    {
        // A new list is returned, so a caller that changes it does not change the servers on the
        // form.
        List<ServerConnectionInfo> servers   = new ArrayList<ServerConnectionInfo>();
        servers.addAll(_serverInfoList);

        return servers;
    }

    /**
     * Add status text message to the form.
     */
    public void addStatus(String aValue) {
    	addStatus(aValue, new SimpleAttributeSet());
    }
    public void addStatus(String aValue, SimpleAttributeSet attributes) {

    	// Every message ends in exactly one added newline at most; null or empty adds a blank
    	// line, "abc" becomes "abc\n", and "abc\n" is left as it is.
    	if (aValue==null || aValue.length() == 0)
    	{
    		aValue = "\n";
    	}
    	else
    	{
    		if (aValue.charAt(aValue.length() - 1) != '\n')
    		{
    			aValue = aValue + '\n';
    		}
    	}
    	// The append runs later on the event thread, so getStatus() called right after addStatus()
    	// may not include the new text yet.
    	SwingUtilities.invokeLater(new StatusAppendTask(this, aValue, attributes));
    }

    /**
     * Clear out the status text on the form.
     */
    public void clearStatus() {
    	jTextStatus.setText("");
    }

    /**
     * Get the current value that is in the status box on the form.
     */
    public String getStatus() {
        return jTextStatus.getText();
    }

    /**
     * Set the tool tip to the current selected server name.
     */
    protected void setCurrentServerToolTip() {
        ServerConnectionInfo server = (ServerConnectionInfo)jComboBoxServer.getSelectedItem();
        // With no selection the old tool tip is left unchanged.
        if (server != null)
        {
            jComboBoxServer.setToolTipText(server.getTooltip());
        }
    }

    // ------------------------------------------------------------------------
    /*
     *	Implementation of the server info delegate interface
     */
    /**
     * Replace the servers on the form with the ones passed in, keeping the
     * current selection when it is still in the list.
     * @param aServerConnInfo	Servers to put on the form.
     */
    @Override
    public void fillForm(List<ServerConnectionInfo> aServerConnInfo) {
        // The list is cleared and refilled in place, not replaced, so anything holding a reference
        // to _serverInfoList sees the new contents.
        _serverInfoList.clear();
        _serverInfoList.addAll(aServerConnInfo);

        // Get the current selected item so we can switch it after we are done.
        Object currentServer = jComboBoxServer.getSelectedItem();
        jComboBoxServer.setModel(new RmaListModel(false, _serverInfoList));

        // Now set the selected server as it was before we started.
        if (_serverInfoList.contains(currentServer))
        {
            jComboBoxServer.setSelectedItem(currentServer);
        }
        else if (!_serverInfoList.isEmpty())
        {
            jComboBoxServer.setSelectedIndex(0);
        }
    }

    /**
     * Display a message dialog to the user.  Set form to status temporary no user input.
     */
    protected void displayMsgDialog(String aMsg, String aTitle, int aMessageType)
    {
        displayMsgDialog(null, aMsg, aTitle, aMessageType);
    }

    /**
     * Display a message dialog to the user.  Set form to status temporary no user input.
     */
    protected void displayMsgDialog(Throwable aThrowable, String aErrorMsg, String aTitle, int aMessageType)
    {
        // _errorDialogOpen stays true while the modal message box blocks and is cleared when it
        // returns; if showMessageDialog throws, the flag is left true.
        _errorDialogOpen = true;
        // Only error messages are echoed to the status area in bold red; every other message type
        // uses plain attributes.
        if (aMessageType == JOptionPane.ERROR_MESSAGE)
        {
        	SimpleAttributeSet attr = new SimpleAttributeSet();
        	StyleConstants.setForeground(attr, Color.RED);
        	StyleConstants.setBold(attr,true);
        	this.addStatus(aErrorMsg, attr);
        }
        else
        	this.addStatus(aErrorMsg);
        JOptionPane.showMessageDialog(this, aErrorMsg, aTitle, aMessageType);
        _errorDialogOpen = false;
    }
    
    /**
     * Turn on/off cancel button
     * @param aVisible True to turn on the cancel button
     */
    public void setCancelButtonVisible(boolean aVisible)
    {
        this.jButtonCancel.setVisible(aVisible);
    }
    
    /**
     * Turn on/off Login button
     * @param aVisible True to turn on the Login button
     */
    public void setLoginButtonVisible(boolean aVisible)
    {
        this.jButtonLogin.setVisible(aVisible);
    }

    /**
     * Set the label of the Login button
     * @param aButtonText  button text
     */
    public void setLoginButtonText(String aButtonText)
    {
        this.jButtonLogin.setText(aButtonText);
    }

    /**
     * Turn on/off Server Setup button
     * @param aVisible True to turn on the Server Setup button
     */
    public void setLoginSetupButtonVisible(boolean aVisible)
    {
        this.jButtonLoginSetup.setVisible(aVisible);
    }

    /**
     * Set the label of the Server Setup button
     * @param aButtonText  button text
     */
    public void setLoginSetupButtonText(String aButtonText)
    {
        this.jButtonLoginSetup.setText(aButtonText);
    }
    
    public void turnOffCacLogin() {
    	// The null check guards against a call made before initComponents has created the check
    	// box.
    	if(jcacLogin != null) {
    		jcacLogin.setSelected(false);
    		jcacLogin.setVisible(false);
    	}
    }

}
