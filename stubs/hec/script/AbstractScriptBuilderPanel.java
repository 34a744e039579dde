/*
 * Stand-in for the scripting library's script builder panel: a tree of script entries beside a
 * script editor. Double clicking an entry puts its script text into the script at the caret.
 * The tree is read from an XML description by a tree builder (see {@link TreeBuilder}).
 */
package hec.script;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Comparator;

import javax.script.Compilable;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.xml.parsers.SAXParserFactory;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.SyntaxConstants;
import org.fife.ui.rtextarea.RTextScrollPane;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AbstractScriptBuilderPanel extends JPanel
{
	/**
	 * The editor of the script text.
	 */
	public static class ScriptTextArea extends RSyntaxTextArea
	{
		public ScriptTextArea()
		{
			super(20, 60);
			setSyntaxEditingStyle(SyntaxConstants.SYNTAX_STYLE_PYTHON);
			setCodeFoldingEnabled(true);
		}
	}

	/**
	 * Reads a tree description and fills the panel's tree from it. The description is an XML
	 * file or class path resource whose elements nest as the tree does: a "node" element is a
	 * folder (attributes name and tooltip), any other element a script entry (attributes name,
	 * function, tooltip and returns).
	 */
	public static class TreeBuilder extends DefaultHandler implements ITreeBuilder
	{
		protected AbstractScriptBuilderPanel _panel;
		protected String _fileName;
		protected DefaultMutableTreeNode _root;
		protected DefaultMutableTreeNode _current;

		public TreeBuilder(AbstractScriptBuilderPanel panel, String fileName)
		{
			_panel = panel;
			_fileName = fileName;
		}

		@Override
		public boolean buildTree()
		{
			_root = new DefaultMutableTreeNode("Scripting");
			_current = _root;
			boolean read = false;
			InputStream in = null;
			try
			{
				File file = new File(_fileName);
				if (file.isFile())
				{
					in = new FileInputStream(file);
				}
				else
				{
					in = AbstractScriptBuilderPanel.class.getClassLoader().getResourceAsStream(_fileName);
				}
				if (in == null)
				{
					System.out.println("TreeBuilder: failed to find tree description " + _fileName);
				}
				else
				{
					SAXParserFactory factory = SAXParserFactory.newInstance();
					factory.setNamespaceAware(true);
					factory.newSAXParser().parse(in, this);
					read = true;
				}
			}
			catch (Exception e)
			{
				System.out.println("TreeBuilder: failed to read " + _fileName + " Error:" + e);
			}
			finally
			{
				if (in != null)
				{
					try
					{
						in.close();
					}
					catch (IOException e)
					{
					}
				}
			}
			_panel.setTreeRoot(_root);
			return read;
		}

		@Override
		public void startElement(String namespaceURI, String sName, String qName, Attributes attrs)
			throws SAXException
		{
			String name = sName.length() == 0 ? qName : sName;
			DefaultMutableTreeNode node;
			if ("node".equalsIgnoreCase(name))
			{
				FolderNode folder = new FolderNode(attrs.getValue("name"));
				folder.setToolTipText(attrs.getValue("tooltip"));
				node = folder;
			}
			else
			{
				String label = attrs.getValue("name");
				if (label == null)
				{
					label = name;
				}
				String function = attrs.getValue("function");
				node = new ScriptTreeNode(label, function == null ? label : function,
					attrs.getValue("tooltip"), attrs.getValue("returns"), "");
			}
			_current.add(node);
			_current = node;
		}

		@Override
		public void endElement(String namespaceURI, String sName, String qName) throws SAXException
		{
			_current = (DefaultMutableTreeNode) _current.getParent();
		}
	}

	protected JTree _tree;
	protected DefaultTreeModel _treeModel;
	protected ScriptTextArea _scriptText;
	protected RTextScrollPane _scriptTextScrollPane;
	/**
	 * Shows the heading of the function the script is the body of.
	 */
	protected JTextArea _functionText;
	protected JButton _compileScriptBtn;
	/**
	 * Opens the script in an outside editor; this stand-in has none, so it stays null.
	 */
	protected JButton _externalEditorBtn;

	public AbstractScriptBuilderPanel()
	{
		super(new BorderLayout());
		layoutPanel();
	}

	private void layoutPanel()
	{
		_treeModel = new DefaultTreeModel(new DefaultMutableTreeNode("Scripting"));
		_tree = new JTree(_treeModel)
		{
			@Override
			public String getToolTipText(MouseEvent e)
			{
				TreePath path = getPathForLocation(e.getX(), e.getY());
				if (path == null)
				{
					return null;
				}
				Object node = path.getLastPathComponent();
				if (node instanceof ScriptTreeNode)
				{
					return ((ScriptTreeNode) node).getToolTipText();
				}
				if (node instanceof FolderNode)
				{
					return ((FolderNode) node).getToolTipText();
				}
				return null;
			}
		};
		ToolTipManager.sharedInstance().registerComponent(_tree);
		_tree.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				if (e.getClickCount() != 2 || !_tree.isEnabled())
				{
					return;
				}
				TreePath path = _tree.getPathForLocation(e.getX(), e.getY());
				if (path != null && path.getLastPathComponent() instanceof ScriptTreeNode)
				{
					insertScript(((ScriptTreeNode) path.getLastPathComponent()).getFunctionString());
				}
			}
		});

		_scriptText = new ScriptTextArea();
		_scriptTextScrollPane = new RTextScrollPane(_scriptText);
		_functionText = new JTextArea();
		_functionText.setEditable(false);
		_compileScriptBtn = new JButton("Compile");
		_compileScriptBtn.setToolTipText("Compile Script");
		_compileScriptBtn.addActionListener(e -> compileScript());

		JPanel scriptPanel = new JPanel(new BorderLayout());
		scriptPanel.add(_functionText, BorderLayout.NORTH);
		scriptPanel.add(_scriptTextScrollPane, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttons.add(_compileScriptBtn);
		scriptPanel.add(buttons, BorderLayout.SOUTH);

		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(_tree), scriptPanel);
		split.setResizeWeight(0.3);
		add(split, BorderLayout.CENTER);
	}

	/**
	 * Puts text into the script at the caret, in place of the selection.
	 */
	protected void insertScript(String text)
	{
		if (text != null && _scriptText.isEditable())
		{
			_scriptText.replaceSelection(text);
			_scriptText.requestFocusInWindow();
		}
	}

	public JTree getTree()
	{
		return _tree;
	}

	public RSyntaxTextArea getScriptTextArea()
	{
		return _scriptText;
	}

	/**
	 * Makes the builder that reads the tree description; subclasses return their own builder.
	 */
	public ITreeBuilder createTreeBuilder(String treeName)
	{
		return new TreeBuilder(this, treeName);
	}

	/**
	 * Fills the tree from the description named (a file or class path resource).
	 */
	public void loadTree(String treeName)
	{
		createTreeBuilder(treeName).buildTree();
	}

	void setTreeRoot(DefaultMutableTreeNode root)
	{
		_treeModel.setRoot(root);
		_tree.expandRow(0);
	}

	/**
	 * Adds an entry under parent for each public method of cls (those of Object left out),
	 * sorted by name. Each entry's script calls the method on objectName.
	 */
	public void addPublicMethods(DefaultMutableTreeNode parent, Class cls, String objectName)
	{
		Method[] methods = cls.getMethods();
		Arrays.sort(methods, Comparator.comparing(Method::getName));
		for (Method method : methods)
		{
			if (method.getDeclaringClass() == Object.class || !Modifier.isPublic(method.getModifiers()))
			{
				continue;
			}
			Class[] types = method.getParameterTypes();
			StringBuilder params = new StringBuilder();
			for (int i = 0; i < types.length; i++)
			{
				if (i > 0)
				{
					params.append(", ");
				}
				params.append(types[i].getSimpleName());
			}
			String call = method.getName() + "(" + params + ")";
			String function = (objectName == null || objectName.isEmpty()) ? call : objectName + "." + call;
			parent.add(new ScriptTreeNode(call, function, cls.getSimpleName() + "." + call,
				method.getReturnType().getSimpleName(), objectName));
		}
	}

	/**
	 * Adds a node for item under parent; notify tells the tree of the insert.
	 */
	public void addChildNode(Object item, DefaultMutableTreeNode parent, boolean notify)
	{
		DefaultMutableTreeNode child = new DefaultMutableTreeNode(item);
		parent.add(child);
		if (notify)
		{
			_treeModel.nodesWereInserted(parent, new int[] {parent.getIndex(child)});
		}
	}

	public String getScriptText()
	{
		return _scriptText.getText();
	}

	public void setScriptText(String text)
	{
		_scriptText.setText(text);
		_scriptText.setCaretPosition(0);
	}

	/**
	 * Replaces the script with what reader holds; a read failure leaves the script empty.
	 */
	public void setScriptTextReader(BufferedReader reader)
	{
		try
		{
			_scriptText.read(reader, null);
			_scriptText.setCaretPosition(0);
		}
		catch (IOException e)
		{
			System.out.println("setScriptTextReader: failed to read script " + e);
			_scriptText.setText("");
		}
	}

	public void clearScriptText()
	{
		_scriptText.setText("");
	}

	public void discardAllEdits()
	{
		_scriptText.discardAllEdits();
	}

	public void undo()
	{
		_scriptText.undoLastAction();
	}

	public void cut()
	{
		_scriptText.cut();
	}

	public void copy()
	{
		_scriptText.copy();
	}

	public void paste()
	{
		_scriptText.paste();
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		_tree.setEnabled(enabled);
		_scriptText.setEditable(enabled);
		_scriptText.setEnabled(enabled);
		_compileScriptBtn.setEnabled(enabled);
	}

	/**
	 * Compiles the script with the Python script engine of the Java runtime and tells the user
	 * the outcome. Without such an engine the user is told that the script cannot be compiled.
	 */
	public void compileScript()
	{
		ScriptEngine engine = new ScriptEngineManager().getEngineByName("python");
		if (!(engine instanceof Compilable))
		{
			JOptionPane.showMessageDialog(this, "No Python script engine is installed; the script cannot be compiled.",
				"Compile Script", JOptionPane.WARNING_MESSAGE);
			return;
		}
		try
		{
			((Compilable) engine).compile(getScriptText());
			JOptionPane.showMessageDialog(this, "The script compiled without errors.", "Compile Script",
				JOptionPane.INFORMATION_MESSAGE);
		}
		catch (ScriptException e)
		{
			JOptionPane.showMessageDialog(this, e.getMessage(), "Compile Script", JOptionPane.ERROR_MESSAGE);
		}
	}
}
