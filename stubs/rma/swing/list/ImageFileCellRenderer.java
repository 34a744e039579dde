/*
 * Stand-in for rma.swing.list.ImageFileCellRenderer of the outside rma swing library: shows the
 * entries of a list or combo box that name image files on the class path (for example
 * "Images/Icons/open.gif") as the image with the file's name.
 */
package rma.swing.list;

import java.awt.Component;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;

public class ImageFileCellRenderer extends DefaultListCellRenderer
{
	private final Map<String, ImageIcon> _icons = new HashMap<String, ImageIcon>();
	private final JComboBox _combo;

	public ImageFileCellRenderer(JComboBox combo)
	{
		_combo = combo;
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
		boolean cellHasFocus)
	{
		JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value != null)
		{
			String name = value.toString();
			label.setIcon(icon(name));
			label.setText(name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1));
		}
		if (_combo != null && !_combo.isEnabled())
		{
			label.setEnabled(false);
		}
		return label;
	}

	private ImageIcon icon(String name)
	{
		if (!_icons.containsKey(name))
		{
			String res = name.startsWith("/") ? name.substring(1) : name;
			URL url = ImageFileCellRenderer.class.getClassLoader().getResource(res);
			_icons.put(name, url == null ? null : new ImageIcon(url));
		}
		return _icons.get(name);
	}
}
