package hec.dssmapgui.client;

import hec.client.ClientApp;
import hec.client.ClientWorkspace;
import hec.client.HecModelDrawingAttributeSet;
import hec.csinterface.CallBackInterface;
import hec.dssmapgui.model.TimeSeriesIconLayerItem;
import hec.io.HecFile;
import hec.io.HecFileImpl;
import hec.io.Identifier;
import hec.io.ObjectDeserializer;
import hec.io.ObjectSerializer;
import hec.lang.UserId;
import hec.server.RemoteWrapper;
import hec.server.RmiFileCallBackImpl;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Icon;

import rma.lang.Modifiable;

/**
 * Manage a list of Time Series Layer Custom Icons.<p>
 * "TimeSeriesLayers.config" is stored in the "shared" folder of the workspace.
 * <p>
 * The attribute list is stored, by item names, in "TimeSeriesLayers.config".
 * <p>
 * The CallBackInterface notify() method is used to check for changes to "TimeSeriesLayers.config".
 */
public class DmgTsLocationAttributeSet extends HecModelDrawingAttributeSet implements CallBackInterface, Modifiable
{
	// file name of hash data, preceded with workspace path
	public static final String FILE_NAME = "TimeSeriesLayers.config";
	Identifier _id;							// Config File TimeSeriesLayers.config
	HashMap _cache = null;					// not used
	
	DmgTSLocationGlyph _glyph;			// found Custom Location Glyph manager icon
	RmiFileCallBackImpl _callBack;			// CallBack for "TimeSeriesLayers.config"
	private boolean _modified = false;		// sync with workspace save
	private boolean _reloadOk = true;		// true if reload OK (called by notify)
	
	public DmgTsLocationAttributeSet()
	{
		super();
		setName("Time Series Icons");
		// attach callback to config file
		getIdentifier();
		_cache = new HashMap();
	}
	/**
	 * Open "TimeSeriesLayers.config" (workspace/shared)
	 * read/write access.
	 */
	protected void getIdentifier()
	{
		ClientApp.app();
		ClientWorkspace ws = ClientApp.Workspace();
		if(ws == null)
			return;
		// Shared config path, for example workspacePath + "/shared/TimeSeriesLayers.config".
		String path = ws.getWorkspacePath() + "/shared/" + DmgTsLocationAttributeSet.FILE_NAME;
		Identifier id = new Identifier(path);
		// An existing file is read. Otherwise a new remote file ID is made and the set starts
		// empty.
		_id = ws.openRemoteFileID(id);
		if(_id == null) {
			_id = ws.newRemoteFileID(id);
		}
		else
			readFile(_id);
		setCallback();
		ClientApp.app();
		// Looks the glyph up by class name. If no such glyph is on the map, _glyph stays null and
		// getIcon returns null.
		_glyph = (DmgTSLocationGlyph)ClientApp.frame().getMapPanel().findGlyphOfClass("hec.dssmapgui.client.DmgTSLocationGlyph");
	}
	/**
	 * This is a clone Hashtable. Use getAttributeItems to get
	 * the attributes themselves.
	 * @return Hashtable clone of the attributes object list
	 */
	@Override
	public Hashtable getAttributes() 
	{ 
		// Shallow clone. The map is new, but the items are the same objects, so changing one
		// changes the stored item.
		Hashtable h = (Hashtable)((Hashtable)_attributes).clone();
		return h;
	}
	@Override
	public boolean hasFixedAttributes()
	{
		return false;
	}
	@Override
	public void removeAttribute(String name)
	{
		Object oldObj = _attributes.get(name);
		if(oldObj != null) {
			// Removal writes to the file at once. addLayerItem and setAttribute only mark the set
			// as modified.
			_attributes.remove(name);
			fireAttributeRemoved(oldObj);
			writeFile();
		}
	}
	/**
	 * @inheritDoc
	 */
	@Override
	public String getDrawPropDialogClassname()
	{
		return "hec.dssmapgui.client.TimeSeriesIconLayersDialog";
	}
	/**
	 * @return Vector(_attributes.size()) of attributes
	 */
	public Vector getAttributeItems()
	{
		Enumeration enu = ((Hashtable)_attributes).elements();
		Vector v = new Vector(_attributes.size());
		while(enu.hasMoreElements()) {
			Object o = enu.nextElement();
			v.add(o);
		}
		return v;
	}
	/**
	 * Get the item with the given name
	 * @param pathname
	 * @return TimeSeriesIconLayerItem item
	 */
	public TimeSeriesIconLayerItem getLayerItem(String pathname)
	{
		if(pathname == null || pathname.length() < 1)
			return null;
		TimeSeriesIconLayerItem item = (TimeSeriesIconLayerItem)_attributes.get(pathname);
		return item;
	}
	/**
	 * Add a TimeSeriesIconLayerItem to _attributes.
	 * Latter "items" will overwrite pervious ones
	 * @param item to be added/replaced
	 */
	public void addLayerItem(TimeSeriesIconLayerItem item)
	{
		if(item == null)
			return;
		// Same name replaces the old item. Listeners get the removal before the add.
		TimeSeriesIconLayerItem old = getLayerItem(item.name);
		if(old != null) {
			fireAttributeRemoved(old);
			_attributes.remove(item.name);
		}
		_attributes.put(item.name, item);
		fireAttributeAdded(item);
		setModified(true);
	}
	/**
	 * Override HecModelDrawingAttributeSet to turn
	 * a layer item on or off
	 * @param name attribute name to be turned on or off
	 * @param shown
	 */
	@Override
	public void setAttribute(String name, boolean shown)
	{
		if(name == null || name.length() < 1)
			return;
		// Opens the config file lazily if the constructor ran before a workspace existed.
		if(_id == null)
			getIdentifier();
		if(isValidAttribute(name)) {
			TimeSeriesIconLayerItem item = getLayerItem(name);
			if(item != null) {
				item.shown = shown;
				fireAttributeChanged(name, shown);
				setModified(true);
			}
		}
		else
			throw new IllegalArgumentException(getName() + " Invalid attribute name " + name);
	}
	/**
	 * Overridden from HecModelDrawingAttributeSet
	 */
	@Override
	public boolean isAttributeShown(String attr)
	{
		TimeSeriesIconLayerItem item = getLayerItem(attr);
		if(item != null)
			return(item.shown);
		return false;
	}
	/**
	 * Override to say all attributes are valid (cover up the list)
	 */
	@Override
	public boolean isValidAttribute(String name)
	{
		return true;
	}
	/**
	 * @call getIdentifier() first
	 * @return true if config file is written.
	 */
	public boolean writeFile(){
		return writeFile(_id);
	}
	/**
	 * @call getIdentifier() first
	 * @param id Identifier config file
	 * @return true if config file is written.
	 */
	public boolean writeFile(Identifier id)
	{
		if(id == null)
			return false;
		HecFile inFile = null;
		BufferedWriter in = null;
		try {
			inFile = id.getFile();
			if(inFile == null)
				return false;
			System.out.println("writing " +id.getPath());
			// Reload is blocked while writing, so a callback set off by this write does not read a
			// half written file. If an exception is thrown before the write finishes, reload stays
			// blocked.
			setReloadOk(false);
			in = inFile.getBufferedWriter();
			if(in == null)
				return false;
			ObjectSerializer serializer = new ObjectSerializer(in);
			serializer.serializeObject(_attributes);
			in.close();
			setReloadOk(true);
			return true;
		}
		catch (IOException e){
			System.out.println("DmgTsLocationAttributeSet.writeFile: error reading "
					+ id.getPath() + " Error " + e);
		}
			return false;
	}
	/**
	 * @call getIdentifier() first
	 * @return true if config file was read.
	 */
	public boolean readFile(){
		return readFile(_id);
	}
	/**
	 * @param id Identifier config file
	 * @return true if config file was read.
	 */
	public boolean readFile(Identifier id)
	{
		if(id == null)
			return false;
		HecFile inFile = null;
		BufferedReader in = null;
		try {
			inFile = id.getFile();
			if(inFile == null)
				return false;
			System.out.println("Reading " +id.getPath());
			in = inFile.getBufferedReader();
			if(in == null)
				return false;
			ObjectDeserializer deserializer = new ObjectDeserializer(in);
			// Deserializes into the existing _attributes map. Returns false when the map is still
			// empty afterward, even if the read succeeded.
			deserializer.deserializeObject(_attributes);
			in.close();
			// The set now matches the file, so a workspace close will not rewrite it.
			setModified(false);
			if(!_attributes.isEmpty())
				return true;
			return false;
		}
		catch (IOException e){
			System.out.println("DmgTsLocationAttributeSet.readFile: error reading "
					+ id.getPath() + " Error " + e);
		}
			return false;
	}
	/**
	 * Returns the superclass icon for an empty name, otherwise no icon.
	 * @param name name of icon
	 * @return Icon found, or null
	 */
	@Override
	public Icon getIcon(String name)
	{
		if(name == null || name.length() < 1)
			return super.getIcon(name);
		if(_glyph == null)
			return null;
		TimeSeriesIconLayerItem item = getLayerItem(name);
		if(item == null)
			return null;
		
		// No icon is ever built here; any non-empty name returns null.
		Icon ic = null;
		
		return ic;
	}
	/**
	 * Causes a reload of the attribute list for "TimeSeriesLayers.config"
	 * @param id Identifier of the config File.
	 * @return true if read sucessful
	 */
	public boolean reLoadFile(Identifier id)
	{
		if(getReloadOk())
			return readFile(id);
		return false;
	}
	/**
	 * Causes a reload of the attribute list for "TimeSeriesLayers.config"
	 * @return true if read sucessful
	 */
	public boolean reLoadFile()
	{
		if(getReloadOk())
			return readFile(_id);
		return false;
	}
	/**
	 * @inheritDoc
	 */
	@Override
	public void notify(String message)
	{
		if(message == null)
			return;
		System.out.println("Call back message: " + message);
		// Only "Modified" messages trigger a reload. For "Modified|<user>", the text after '|' is
		// the user that made the change.
		if(!message.startsWith("Modified"))
			return;
		int index = message.indexOf("|");
		String user = null;
		if(index > -1) {
			user = message.substring(index+1);
		// check to see where change came from
			if(UserId.getUserId().equals(user))
				return;				// change came from this machine
		}
		try {
			reLoadFile();
		}
		catch (Exception e) {
			System.out.println(getName()+".notify: Error on reLoadFile " + e);
		}
	}
	/**
	 * Enable rmi call back on TimeSeriesLayers.config.
	 */
	public void setCallback()
	{
		HecFile inFile = _id.getFile();
		// Callbacks attach only to HecFileImpl files. Other file kinds get no change notices.
		if( !(inFile instanceof HecFileImpl) )
			return;
		try {
			_callBack = new RmiFileCallBackImpl(this);
		} catch (RemoteException e)
		{
		}
		// convert from remote file implition of CallBackInterface to CallBackObject
		RemoteWrapper callbObj = _callBack.getRemoteReference();
		// assign callback object to HecFileImpl
		try {
			((HecFileImpl)inFile).setCallBack(callbObj);
		} catch (RemoteException e) {
		}
	}
	/**
	 * Remove Callback
	 */
	public void removeCallback()
	{
		if(_callBack == null || _id == null)
			return;
		HecFile inFile = _id.getFile();
		if( inFile instanceof HecFileImpl )
			((HecFileImpl)inFile).removeCallBack(_callBack.getRemoteReference());
		_callBack = null;
	}
	
	/**
	 * Called when a workspace is opening; reopens the config file.
	 */
	@Override
	public void workspaceOpening() {
		// attach callback to config file
		getIdentifier();
	}
	
	@Override
	public void workspaceClosing() {
		// Unsaved changes are written before the callback is removed and the items are cleared.
		if(isModified())
			writeFile();
		removeCallback();
		_attributes.clear();
	}
	// interface Modifiable
	@Override
	public void setModified(boolean modified){_modified = modified;}
	@Override
	public boolean isModified(){return _modified;}
	public boolean getReloadOk() {return _reloadOk;}
	public void setReloadOk(boolean ok){_reloadOk = ok;}

}
