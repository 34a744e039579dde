package hec.rss.client;

import hec.appInterface.AppDaddy;
import hec.client.ClientApp;
import hec.gui.NameDialog;
import hec.io.FileLock;
import hec.lang.NamedType;
import hec.map.LocalPt;
import hec.map.MapGlyph;
import hec.map.MapLabelItem;
import hec.map.MapLayerSymbols;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.ModeAttributeSet;
import hec.map.ModelDrawingAttributeSet;
import hec.map.SelectionId;
import hec.map.WorldLine;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.WorldRegion;
import hec.map.appInterface.MapApplicationModule;
import hec.map.selection.GraphicElementSelection;
import hec.map.selection.GraphicElementSelectionEvent;
import hec.map.selection.GraphicElementSelectionEventListener;
import hec.map.selection.GraphicElementSelectionEventNotifier;
import hec.map.selection.GraphicElementSelectionEventSupport;
import hec.map.selection.GraphicElementSelector;
import hec.map.streamAlignment.StreamAlignmentGlyph;
import hec.model.StreamElement;
import hec.model.StreamSegment;
import hec.rss.model.Controller;
import hec.rss.model.DiversionElement;
import hec.rss.model.DivertedOutletElement;
import hec.rss.model.DownstreamCntrlOpRule;
import hec.rss.model.Element;
import hec.rss.model.JunctionElement;
import hec.rss.model.OpRule;
import hec.rss.model.OpSet;
import hec.rss.model.ReachElement;
import hec.rss.model.ReservoirDamElement;
import hec.rss.model.ReservoirElement;
import hec.rss.model.Routing;
import hec.rss.model.RssAlt;
import hec.rss.model.RssNode;
import hec.rss.model.RssSystem;
import hec.rss.model.Rule;
import hec.rss.model.StreamNameMapper;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.Polygon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import rma.swing.FindDialog;
import rma.swing.FindListener;
import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.text.DssPathnamePartDocument;
import rma.util.RMAConst;

/**
 * This class defines  the Glyph actions associated with the RssSystem.  Drawing routines
 * and methods for selecting, creating, and moving elements are included.  The RssSystem
 * is managed as a single glyph class with respect to drawing, selection, and creation.
 * Different graphics are specified for the different element types.  However, they share a single
 * draw attribute set.
 */
public class RssSystemGlyph extends MapGlyph
	implements ActionListener, RssGlyph, FindListener, 
	GraphicElementSelectionEventListener,
	GraphicElementSelectionEventNotifier
{
	/** Object containing all RssSystem element data */	
	RssSystem system = null;
	
	/**
	 * Contains the graphical details of how to draw a RssSystemJunction element.
	 */
	RssSystemDPJunctionData junctionData;
	
	/**
	 * Contains the graphical details of how to draw a RssSystemReach element.
	 */
	RssSystemDPReachData reachData;

	/**
	 * Contains the graphical details of how to draw a reservoir element.
	 */
	RssSystemDPReservoirData reservoirData;

	/**
	 * Contains the graphical details of how to draw a diversion element.
	 */
	RssSystemDPDiversionData diversionData;

	/**
	 * List containing currently selected map objects.
	 */
	List<SelectionId> selections = new ArrayList<SelectionId>();
	
	/** Image use to represent a aggregation region */
	static Image fiaImage = null;
	static {
		// Labels
		MapLayerSymbols.addLayerSymbol(3, new ReservoirLayerSymbol());
		MapLayerSymbols.addLayerSymbol(4, new ReachLayerSymbol());
		MapLayerSymbols.addLayerSymbol(5, new JunctionLayerSymbol());
		MapLayerSymbols.addLayerSymbol(6, new DiversionLayerSymbol());
	}
	
	static Image fiaImageAlt = null;
	static Image modelUpImage = null;

	/** Scratch x coordinates of the vertex grips on a selected reservoir */
	static int[] gripX = new int[4];
	/** Scratch y coordinates of the vertex grips on a selected reservoir */
	static int[] gripY = new int[4];

	/**
	 * HEC standard draw data which defines which object types to display and other object
	 * class general properties.
	 */
	RssDrawingAttributeSet attributeSet = null;
		
	/**
	 * Action map key used to find element
	 */
	private AbstractAction findKeyAction;
	
	/**
	 * Panel containing find controls
	 */
	private JPanel findPanel;
	
	/**
	 * Element type combo box within find presentation
	 */
	private RmaJComboBox elementTypeBox;

	/**
	 * Current element over which cursor hovers
	 */
	private Element hoverElement;


	/**
	 * Flag indicating if the elements under the mouse cursor are to be drawn
	 * to show selection.
	 */
	private boolean highlightElements;

	/**
	 * Support for selection change listeners
	 */
	private GraphicElementSelectionEventSupport selectionSupport =
		new GraphicElementSelectionEventSupport();

	/**
	 * Create the RssSystemGlyph object specifying the map panel and the RssSystem object.
	 * This object makes the assumption that the RssSystem object has
	 * already been initialized and paramaterized.
	 * @param mapPanel - Map view panel
	 * @param system - System object
	 */
	public RssSystemGlyph(MapPanel mapPanel, RssSystem system)
	{
		super(mapPanel,system);
		this.system = system;
		
		// Determine if element highlighting is needed
		highlightElements =
			Boolean.getBoolean("NetworkGlyph.HighlightElements");

		// The images are static and loaded only once, then shared by every glyph instance.
		if (fiaImage == null)	{
			fiaImage = RmaImage.loadURLImage(mapPanel, "Images/fia3.gif");
		}
		if (fiaImageAlt == null)	{
			fiaImageAlt = RmaImage.loadURLImage(mapPanel, "Images/fia3.gif");
		}
		
		if (modelUpImage == null)	{
			modelUpImage = RmaImage.loadURLImage(mapPanel, "Images/modelup.gif");
		}
		ModeAttributeSet modelAttributeSets = ModeAttributeSet.getModeAttributeSet(
			AppDaddy.getFrame().getCurrentModule().toString());
		// When no attribute set exists for the current module, construction stops here.
		// attributeSet stays null, so isShown() reports false. The selector listener is also not
		// registered.
		if (modelAttributeSets == null)	{	// can't proceed without this
			return;
		}
		attributeSet = (RssDrawingAttributeSet)modelAttributeSets.getModelAttributeSet("ResSim");
		if (attributeSet != null)	{
			// The glyph works on a clone, so toggling layers here does not change the shared model
			// attribute set.
			attributeSet = (RssDrawingAttributeSet)attributeSet.clone();
		}
		// Selections made on this glyph are forwarded to the global selector through
		// selectionSupport.
		selectionSupport.addListener(GraphicElementSelector.getInstance());
	}

	/**
	 * Used to retract any changes that have occurred since the glyph was drawn.
	 */
	public void abort()
	{
		if (system != null)	{
			// Called when the glyph's changes are retracted; abort() passes 1 to system.setLocked
			// before removing the find bindings.
			system.setLocked(1);
		}
		// Removes the Ctrl-F binding and action that init() registered. Both the key and the
		// action name must match the ones used in init().
		_mapPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).remove(
			KeyStroke.getKeyStroke('F', InputEvent.CTRL_DOWN_MASK));
		_mapPanel.getActionMap().remove("findElement");
	}
	
	/**
	 * Remaps the node stream references and registers the find hot key.
	 */
	@Override
	public void init()
	{
		// The base initialization runs before the stream names are remapped.
		super.init();

		// Remap the node stream names onto the current alignment
		RssSystem system = (RssSystem)getMap();
		StreamAlignmentGlyph sag = this.getStreamAlignmentGlyph();
		if ((sag != null) && (system != null))	{
			StreamNameMapper.mapStreamNames(
				system, system.getAlignment());
			// Setting the system property ResSim.NoFixUpNodeLocations to true skips snapping
			// junction nodes to the junction location.
			if (!Boolean.getBoolean("ResSim.NoFixUpNodeLocations"))	{
				// Move the junction nodes on the junction's stream to the junction location
				Vector junctions = system.getElementVectorByClass(JunctionElement.class);
				for (int i = 0; i < junctions.size(); ++i)	{
					JunctionElement element =
						(JunctionElement)junctions.get(i);
					StreamElement stream =
						element.getStream();
					if (stream != null)	{
						double station = stream.getStationByLocation(element.getReferencePt());
						double coord = stream.getCoordByStation(station);
						Vector nodes = element.getNodeVector();
						for (int d = 0; d < nodes.size(); ++d)	{
							RssNode node = (RssNode)nodes.get(d);
							// Only nodes on the junction's own stream are moved. The coordinate is
							// compared exactly, so a node already at that coordinate is left
							// untouched.
							if ((node.getStreamCoord() != coord) &&
							 (node.getStreamIndex() == stream.getIndex()) )	{
								// Coordinate and station are set together so the two stay
								// consistent for the same stream position.
								node.setStreamCoord(coord);
								node.setStreamStation(station);
							}
						}
					}
				}
			}
		}

		// Ctrl-F is bound with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so it works while any child of
		// the map panel has focus.
		findKeyAction = new AbstractAction() {
			public void actionPerformed(ActionEvent event)	{
				findAction();
			}
		};
		_mapPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
			KeyStroke.getKeyStroke('F', InputEvent.CTRL_DOWN_MASK), "findElement");
		_mapPanel.getActionMap().put(
			"findElement",
			findKeyAction);
	}
	
	/**
	 * Action performed by the hot key cntl-F.  Shows the find dialog.
	 */
	protected void findAction()	{

		// The panel is built once and reused
		if (findPanel == null)	{
			// The type chooser panel is built once and reused. A new FindDialog is created on
			// every call, and the panel is added to it at row 1, spanning both columns.
			findPanel =
				new JPanel(new GridBagLayout());
			JLabel elementTypeLabel =
				new JLabel("Element Type");
			GridBagConstraints constraints = 
				new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.weightx = 0.0;
			constraints.weighty = 0.0;
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.fill = GridBagConstraints.NONE;
			constraints.insets = RmaInsets.INSETS5005;
			findPanel.add(elementTypeLabel, constraints);
			Vector elementTypes = new Vector();
			// These labels must match the strings tested in findElement(), because the selected
			// item is passed straight through to it.
			elementTypes.add("Reservoir");
			elementTypes.add("Reach");
			elementTypes.add("Junction");
			elementTypes.add("Diversion");
			elementTypeBox = new RmaJComboBox(elementTypes);
			constraints.gridx = 1;
			constraints.gridy = 0;
			constraints.weightx = 1.0;
			constraints.weighty = 0.0;
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.insets = RmaInsets.INSETS5505;
			findPanel.add(elementTypeBox, constraints);
		}
		FindDialog findDialog =
			new FindDialog(
				ClientApp.frame(),
				false,
				this);
		GridBagConstraints constraints = 
			new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		constraints.gridwidth = 2;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = RmaInsets.INSETS5555;
		findDialog.getContentPane().add(findPanel, constraints);
		// The dialog is modeless (false) and this glyph is its FindListener. Its search options
		// are hidden because only the element type and the name are used.
		findDialog.setShowOptions(false);
		findDialog.setTitle("Find Element");
		findDialog.pack();
		findDialog.setLocationRelativeTo(getMapPanel());
		findDialog.setVisible(true);
	}	
	
	/**
	 * Used to finish any drawing activities associated with this glyph.  
	 */
	public void close()	{
		// Closing does the same cleanup as abort(), so the lock call and the Ctrl-F unbinding also
		// happen on close.
		abort();
	}
	
	/**
	 * Find system element objects located at the specified screen location.
	 * @param p - Screen location of event.
	 * @return NamedType - Object matching a graphical search.
	 */
	public NamedType findObject(LocalPt p)
	{
		if (system == null)	return null;
		if (p == null) return null;
		WorldPt wp = _mapPanel.scale().lp2wp(p);
		return findObject(wp);
	}
	
	public NamedType findObject(WorldPt wp) {
		if (system == null) return null;
		if (wp == null) return null;
		// Search tolerance is 5 screen pixels converted to world units, so hit testing feels the
		// same at every zoom level.
		double distance = _mapPanel.scale().x2e(5) - _mapPanel.scale().x2e(0);
		NamedType namedObject = null;
		// The order of these tests decides which element wins when several overlap. Junctions come
		// first, then reaches, reservoirs, diverted outlets and diversions. Each test runs only if
		// nothing was found before it and its layer is shown.
		if (attributeSet.isAttributeShown("Junctions"))
			namedObject = (NamedType)system.findJunction(wp,distance);
		if (namedObject == null && attributeSet.isAttributeShown("Reaches"))
			namedObject = (NamedType)this.findReach(wp, distance);
		if (namedObject == null && attributeSet.isAttributeShown("Reservoirs"))
			namedObject = (NamedType)this.findReservoir(wp);
		// Diverted outlets are governed by the "Reservoirs" attribute, not the "Diversions" one,
		// so hiding reservoirs also hides their outlets from picking.
		if (namedObject == null && attributeSet.isAttributeShown("Reservoirs"))
			namedObject = (NamedType)this.findDivertedOutlet(wp,distance);
		if (namedObject == null && attributeSet.isAttributeShown("Diversions"))
			namedObject = (NamedType)this.findDiversion(wp,distance);
		return namedObject;
	}

	/**
	 * Sets the current selections based on the point clicked and shows the
	 * popup menu of the current module.
	 * @param p x and y clicked
	 * @param clicks event modifiers
	 */
	public boolean objectPopupMenu(LocalPt p, int clicks)
	{
		NamedType obj = findObject(p);
		if (obj != null)	{
			SelectionId id = new SelectionId(this,obj,false);
			// A right-click on an element that is already selected keeps the whole multiple
			// selection. A right-click on an unselected element replaces the selection with that
			// element.
			if (!selections.contains(id)) {
				clearSelection();
				selections.add(id);
			}
			// The highlight is drawn both on screen and into the buffered image, so it stays
			// visible until the next full repaint.
			drawSelectedElement(_mapPanel.viewport().getGraphics(), _mapPanel.scale(), (Element)obj);
			drawSelectedElement(_mapPanel.viewport().getBufferedGraphics(), _mapPanel.scale(), (Element)obj);
			MapApplicationModule mam = (MapApplicationModule)(AppDaddy.getFrame().getCurrentModule());
			// With a single selection the element's own menu is shown. With more, the module
			// receives the whole selection array.
			if (selections.size() == 1)	{
				// There's only one selection so show its menu
				return mam.objectPopupMenu(obj, p);
			}
			// Otherwise treat as multiple selection
			return mam.objectPopupMenu(getSelections(), p);
		}
		else return false;
	}
	
	/**
	 * Selects the element at the point clicked, or removes it from the selection
	 * when shift is held without the right button.
	 * @param p x and y clicked
	 * @param clicks event modifiers
	 */
	public NamedType objectSelect(LocalPt p, int clicks)
	{
		NamedType obj = findObject(p);
		// Clicking on empty map clears both the local selection and the global selection
		// listeners.
		if (obj == null)	{
			clearSelection();
			selectionSupport.clearSelection(selectionSupport, null);
			return obj;
		}
		if (obj != null)	{
			SelectionId id = new SelectionId(this,obj,false);
			boolean contained = 	selections.contains(id);
			// A plain click on an element that is already selected changes nothing. Only shift
			// without the right button removes it.
			if (!contained) {
				selections.add(id);
				drawSelectedElement(_mapPanel.viewport().getGraphics(), _mapPanel.scale(), (Element)obj);
				drawSelectedElement(_mapPanel.viewport().getBufferedGraphics(), _mapPanel.scale(), (Element)obj);
				selectionSupport.addToSelection(selectionSupport,
					buildEvent(obj));
			}
			else if (contained && 
				isShiftDown(clicks) && (clicks & MouseEvent.BUTTON3_MASK) == 0) {
				// Remove
				selections.remove(id);
				// A full repaint is needed to erase the removed highlight, because there is no XOR
				// erase here.
				_mapPanel.paintMap();
			}
			return obj;
		}
		return null;
	}

	/**
	 * @param obj NamedType, for this case represented as an element
	 * @return GraphicElementSelectionEvent;
	 */
	protected GraphicElementSelectionEvent buildEvent(NamedType obj)	{
		GraphicElementSelection selection = buildSelection(obj);
		GraphicElementSelectionEvent event =
			new GraphicElementSelectionEvent();
		event.setSelection(selection);
		return event;
	}
	
	/**
	 * Update name, src and type.
	 * @param obj NamedType
	 * @return GraphicElementSelection
	 */
	protected GraphicElementSelection buildSelection(NamedType obj)	{
		GraphicElementSelection selection =
			new GraphicElementSelection();
		selection.setName(obj.getName());
		// The source is always reported as "ResSim". The alternative name is added only when the
		// element's system has an alternative.
		selection.setSrc("ResSim");
		if (obj instanceof Element)	{
			Element token = (Element)obj;
			selection.setType(token.getElementType());
			RssAlt alt = token.getSystem().getAlternative();
			if (null != alt)	{
				selection.setAltName(alt.getName());
			}
		}
		return selection;
	}

	/**
	 * Selects the element at the point clicked and passes the double click to the current module.
	 * @param p x and y clicked
	 * @param clicks event modifiers
	 */
	public boolean objectDoubleClick(LocalPt p, int clicks)
	{
		NamedType obj = this.findObject(p);
		if (obj != null)	{
			// A double click always replaces the whole selection with the clicked element.
			selections.clear();
			SelectionId id = new SelectionId(this,obj,false);
			selections.add(id);
			drawSelectedElement(_mapPanel.viewport().getGraphics(), _mapPanel.scale(), (Element)obj);
			drawSelectedElement(_mapPanel.viewport().getBufferedGraphics(), _mapPanel.scale(), (Element)obj);
			MapApplicationModule mam = (MapApplicationModule)(AppDaddy.getFrame().getCurrentModule());
			mam.objectDoubleClick(obj, p);
			return true;
		}
		else return false;
	}
	
	
	/**
	 * Select the junction at the point and show its popup menu.
	 * @param p x and y clicked
	 */
	public boolean junctionPopupMenu(LocalPt p)
	{
		if (system == null) return false;
		if (p == null) return false;
		// Tolerance is 5 pixels measured from the click's own x, in world units.
		double distance = _mapPanel.scale().x2e(p.x + 5) - _mapPanel.scale().x2e(p.x);
		WorldPt wp = _mapPanel.scale().lp2wp(p);
		JunctionElement junction = null;
		junction = system.findJunction(wp,distance);
		if (junction != null) {
			selections.clear();
			SelectionId id = 
				new SelectionId(this,junction,false);
			selections.add(id);
			drawSelectedJunction(_mapPanel.viewport().getGraphics(), _mapPanel.scale(), junction, false, false);
			drawSelectedJunction(_mapPanel.viewport().getBufferedGraphics(), _mapPanel.scale(), junction, 
				false, false);
			MapApplicationModule mam = (MapApplicationModule)(AppDaddy.getFrame().getCurrentModule());
			mam.objectPopupMenu(junction, p);
			return true;
		}
		else return false;
	}

	/**
	 * Select the reach at the point and show its popup menu.
	 * @param p - screen location
	 */
	public boolean reachPopupMenu(LocalPt p)
	{
		if (system == null) return false;
		if (p == null) return false;
		double distance = _mapPanel.scale().x2e(p.x + 5) - _mapPanel.scale().x2e(p.x);
		WorldPt wp = _mapPanel.scale().lp2wp(p);
		ReachElement reach = null;
		reach = this.findReach(wp,distance);
		if (reach != null) {
			selections.clear();
			SelectionId id = 
				new SelectionId(this,reach,false);
			selections.add(id);
			drawSelectedReach(_mapPanel.viewport().getGraphics(), _mapPanel.scale(), reach, false, false);
			drawSelectedReach(_mapPanel.viewport().getBufferedGraphics(), _mapPanel.scale(), reach, 
				false, false);
			MapApplicationModule mam = (MapApplicationModule)(AppDaddy.getFrame().getCurrentModule());
			mam.objectPopupMenu(reach, p);
			return true;
		}
		else return false;
	}

	/**
	 * Select the reservoir at the point and show its popup menu.
	 * @param p - screen location
	 */
	public boolean reservoirPopupMenu(LocalPt p)
	{
		if (system == null) return false;
		if (p == null) return false;
		WorldPt wp = _mapPanel.scale().lp2wp(p);
		ReservoirElement reservoir = null;
		reservoir = this.findReservoir(wp);
		if (reservoir != null) {
			selections.clear();
			SelectionId id = 
				new SelectionId(this,reservoir,false);
			selections.add(id);
			drawSelectedReservoir(_mapPanel.viewport().getGraphics(), _mapPanel.scale(),
				reservoir, false, false);
			drawSelectedReservoir(_mapPanel.viewport().getBufferedGraphics(), _mapPanel.scale(),
				reservoir, false, false);
			MapApplicationModule mam = (MapApplicationModule)(AppDaddy.getFrame().getCurrentModule());
			mam.objectPopupMenu(reservoir, p);
			return true;
		}
		else return false;
	}

	/**
	 * Select the diverted outlet at the point and show its popup menu.
	 * @param p - screen location
	 */
	public boolean divertedOutletPopupMenu(LocalPt p)
	{
		if (system == null) return false;
		if (p == null) return false;
		double distance = _mapPanel.scale().x2e(p.x + 5) - _mapPanel.scale().x2e(p.x);
		WorldPt wp = _mapPanel.scale().lp2wp(p);
		DivertedOutletElement divertedOutlet = null;
		divertedOutlet = this.findDivertedOutlet(wp,distance);
		if (divertedOutlet != null) {
			selections.clear();
			SelectionId id = 
				new SelectionId(this,divertedOutlet,false);
			selections.add(id);
			drawSelectedDivertedOutlet(_mapPanel.viewport().getGraphics(), _mapPanel.scale(),
				divertedOutlet, false, false);
			drawSelectedDivertedOutlet(_mapPanel.viewport().getBufferedGraphics(), _mapPanel.scale(),
				divertedOutlet, false, false);
			MapApplicationModule mam = (MapApplicationModule)
				(AppDaddy.getFrame().getCurrentModule());
			mam.objectPopupMenu(divertedOutlet, p);
			return true;
		}
		else return false;
	}

	/**
	 * Select the diversion at the point and show its popup menu.
	 * @param p - screen location
	 */
	public boolean diversionPopupMenu(LocalPt p)
	{
		if (system == null) return false;
		if (p == null) return false;
		double distance = _mapPanel.scale().x2e(p.x + 5) - _mapPanel.scale().x2e(p.x);
		WorldPt wp = _mapPanel.scale().lp2wp(p);
		DiversionElement diversion = null;
		diversion = this.findDiversion(wp, distance);
		if (diversion != null) {
			selections.clear();
			SelectionId id = 
				new SelectionId(this,diversion,false);
			selections.add(id);
			drawSelectedDiversion(_mapPanel.viewport().getGraphics(), _mapPanel.scale(), diversion, false, false);
			drawSelectedDiversion(_mapPanel.viewport().getBufferedGraphics(), _mapPanel.scale(), diversion, 
				false, false);
			MapApplicationModule mam = (MapApplicationModule)
				(AppDaddy.getFrame().getCurrentModule());
			mam.objectPopupMenu(diversion, p);
			return true;
		}
		else return false;
	}
	
	/**
	 * 
	 * @param e - A menu event, from, say, the right click popup
	 */
	@Override
	public void actionPerformed(ActionEvent e)	{
		// Menu events are accepted but no menu action is handled here.
		if (e.getSource() instanceof MenuItem)	{
		}
	}
	
	/**
	 * Return the map glyph's visibilty, note that this has nothing to do with the
	 * detailed attributes of the object drawing, that is apart of the RssDrawingAttributeSet.
	 * @return boolean
	 */
	public boolean isShown()	{
		// A glyph without an attribute set (see the constructor) is never shown.
		if (this.attributeSet == null)	{
			return false;
		}
		return attributeSet.isShown();
	}
	/**
	 * Set the map glyph's visibilty, note that this has nothing to do with the
	 * detailed attributes of the object drawing, that is apart of the RssDrawingAttributeSet.
	 * @param visible boolean is shown or not
	 */
	public void setShown(boolean visible)	{
		if (this.attributeSet == null)	{
			return;
		}
		attributeSet.setShown(visible);
	}

	/**
	 * @return true when this user holds the write lock of the network, so that it may be edited
	 * on the map
	 */
	public boolean isWriteLocked()	{
		if (system == null)	{
			return false;
		}
		int lockType = system.getLockType();
		return lockType == FileLock.WRITE_LOCK || lockType == FileLock.EXCLUSIVE_LOCK;
	}

	////////////////////////////////////////////////////////////////////////////
	// Selection procedures
	////////////////////////////////////////////////////////////////////////////
	/**
	 * Clear all selection objects from the selection list
	 */
	@Override
	public void clearSelection()	{
		// Erase these
		int size = selections.size();
		// Each selected element is first redrawn in its normal style over its highlight, then the
		// map is repainted. With no selections, nothing is redrawn or repainted.
		boolean shouldRepaint = size > 0;
		if (shouldRepaint) {
			Graphics graphics = _mapPanel.viewport().getGraphics();
			for (int i = 0; i < size; ++i)	{
				SelectionId selection =
					selections.get(i);
				drawElement(
					graphics,
					_mapPanel.scale(),
					(Element)selection.item);
			}
		}
		selections.clear();
		// Listeners are told the selection is clear even when it was already empty.
		selectionSupport.clearSelection(selectionSupport, null);
		if (shouldRepaint) {
			_mapPanel.paintMap();
		}
	}

	/**
	 * Remove an individual object from the selections list
	 * @param selection - object to remove from the selection list
	 */
	public void clearSelection(Object selection)	{
		boolean shouldRepaint = false;
		for (int i = 0; i < selections.size(); ++i)	{
			SelectionId comparison = selections.get(i);
			if ((comparison == null) ||
				(comparison.item != selection)) {
				continue;
			}
			selections.remove(comparison);
			shouldRepaint = true;
			break;
		}
		if (shouldRepaint) {
			_mapPanel.paintMap();
		}
	}

	/**
	 * Use this to deselect specific named items on the drawing.  
	 */
	public void  clearSelection(String name)   {
		boolean shouldRepaint = false;
		for (int i = 0; i < this.selections.size(); ++i)	{
			SelectionId comparison =
				selections.get(i);
			if (comparison == null || 
				!name.equals(((NamedType)comparison.item).getName()))	{
				continue;
			}
			selections.remove(comparison);
			shouldRepaint = true;
			break;
		}
		if (shouldRepaint) {
			_mapPanel.paintMap();
		}
	}
	
	/**
	 * Find an instance of a Junction element model
	 * @param wp - The x,y world coordinates to search
	 * @return JunctionElement
	 */
	public JunctionElement findJunction(WorldPt wp)	{
		double distance = _mapPanel.scale().x2e(5) - _mapPanel.scale().x2e(0);
		return system.findJunction(wp,distance);
	}

	/**
	 * Find an instance of a Junction element model
	 * @param wp - The x,y world coordinates to search
	 * @param distance - search tolerance in world units
	 */
	public JunctionElement findJunction(WorldPt wp, double distance)	{
		return system.findJunction(wp,distance);
	}

	/**
	 * Find an instance of a Reservoir element model
	 * @param p - The local screen coordinates, load to world space
	 * @return The reservoir element.  Null if none found.
	 */
	public ReservoirElement findReservoir(LocalPt p)	{
		return findReservoir(_mapPanel.scale().lp2wp(p));
	}
	
	/**
	 * Find an instance of a reservoir element by world coordinates
	 * @param wp - world coordinates
	 * @return The reservoir element.  Null if none found.
	 */
	public ReservoirElement findReservoir(WorldPt wp)	{
		StreamAlignmentGlyph aglyph = this.getStreamAlignmentGlyph();
		if (aglyph != null) {
			StreamElement stream = aglyph.findReach(wp);
			if (stream != null) {
				double station = stream.getLine().getCoordAtLocation(wp);
				// NEGATIVE_INFINITY means the point does not project onto the stream. In that case
				// the search falls back to the reservoir regions.
				if (station != Double.NEGATIVE_INFINITY) {
					// When the point lies on a stream, the reservoir is looked up by stream index
					// and projected coordinate, not by region.
					return system.findReservoir(stream.getIndex(),station);
				}
			}
		}
		return system.findReservoir(wp);
	}
	
	/**
	 * Find a Reservoir element given its unique name.
	 * @param name - The unique name of the reservoir.
	 * @return The reservoir element.  Null if none found.
	 */
	public ReservoirElement findReservoir(String name)
	{
		if (name == null) return null;
		return system.findReservoir(name);
	}
	
	/**
	 * Replace the selection list with the given object.
	 */
	public void setSelection(Object selection, boolean toolTipSelect) {
		SelectionId id = new SelectionId(this,selection,toolTipSelect);
		selections.clear();
		selections.add(id);
		_mapPanel.paintMap();
	}
	
	/**
	 * Add the given object to the selection list.
	 */
	public void addSelection(Object selection, boolean toolTipSelect) {
		SelectionId id = new SelectionId(this,selection,toolTipSelect);
		// Duplicates are avoided by SelectionId equality.
		if (!selections.contains(id)) {
			selections.add(id);
		}
		// The map is repainted even when the element was already selected.
		_mapPanel.paintMap();
	}

	/**
	 * With list containing Elements add each to the selection list.
	 * @param selections elements to add
	 * @param toolTipSelect clear the current selections first
	 */
	public void addSelections(List<Element> selections, boolean toolTipSelect) {
		// When toolTipSelect is true, the current selections are cleared first. Unlike
		// addSelection(), no duplicate check is made when adding.
		if (toolTipSelect) {
			this.selections.clear();
		}
		// A null list still repaints, so clearing with toolTipSelect takes effect.
		if (selections == null) {
			_mapPanel.paintMap();
			return;
		}
		SelectionId id;
		for (int i = 0; i < selections.size(); ++i)	{
			id = new SelectionId(this,selections.get(i),false);
			this.selections.add(id);
		}	
		_mapPanel.paintMap();
	}

	/**
	 * Return the current selected objects.
	 * @return An array of the selected elements.
	 */
	@Override
	public NamedType[]	getSelections()	{
		int size = selections.size();
		if (size == 0)	{
			return new NamedType[0];
		}
		// Items are cast to NamedType. A non-NamedType selection object would throw here.
		NamedType[] active = new NamedType[selections.size()];
		for (int i = 0; i < size; ++i)	{
			active[i] = (NamedType)selections.get(i).item;
		}
		return active;
	}

	/**
	 * Determines the level of this glyph relative to the other glyphs on the map.
 	 * @return The abstract glyph level value
	 */
	public float getGlyphLevel()	{
		// Without a parent glyph, the level is asked of the map panel on every call.
		if (_parentGlyph == null)	{
			// Ask the map to supply us with an abstact value indicating our level
			return _mapPanel.getGlyphLevel(this);
		}
		else	{
			// A parent has already fixed us in the stack, return whatever that was
			return _glyphLevel;
		}
	}
	
	public ReservoirElement selectReservoir(
		LocalPt p,
		boolean addToSelected,
		boolean isHighlight)	{
		// The selection is cleared before the null checks, so a replace-mode call with a null
		// point still empties the selection.
		if (!addToSelected)	{
			selections.clear();
		}
		if (system == null) return null;
		if (p == null) return null;
		WorldPt wp = _mapPanel.scale().lp2wp(p);
		ReservoirElement reservoin = findReservoir(wp);
		if (reservoin != null) {
			SelectionId id = new SelectionId(this,reservoin,isHighlight);
			if (!selections.contains(id)) {
				selections.add(id);
			}
			// When adding, only the new element is drawn directly and the graphics are disposed.
			// When replacing, a full repaint redraws everything.
			if (addToSelected)	{
				Graphics g = _mapPanel.viewport().getGraphics();
				drawSelectedReservoir(g,  _mapPanel.scale(), reservoin, false, isHighlight);
				g.dispose();
			}
			else	{
				_mapPanel.paintMap();
			}
		}
		else	{
			if (!addToSelected)	{
				_mapPanel.paintMap();
			}
		}
		return reservoin;
	}
	
	public ReservoirElement selectReservoir(
		String elementName,
		boolean addToSelected,
		boolean isHighlight)	{
		// The selection is cleared before the null checks, as in the point variant.
		if (!addToSelected)	{
			selections.clear();
		}
		if (system == null) return null;
		if (elementName == null) return null;
		ReservoirElement reservoin = findReservoir(elementName);
		if (reservoin != null) {
			SelectionId id = new SelectionId(this,reservoin,isHighlight);
			if (!selections.contains(id)) {
				selections.add(id);
			}
			if (addToSelected)	{
				Graphics g = _mapPanel.viewport().getGraphics();
				drawSelectedReservoir(g,  _mapPanel.scale(), reservoin, false, isHighlight);
				g.dispose();
			}
			else	{
				_mapPanel.paintMap();
			}
		}
		else	{
			if (!addToSelected)	{
				_mapPanel.paintMap();
			}
		}
		return reservoin;
	}
	
	public JunctionElement selectJunction(
		LocalPt p,
		boolean addToSelected,
		boolean isHighlight)	{
		if (!addToSelected)	{
			selections.clear();
		}
		if (system == null) return null;
		if (p == null) return null;
		// Tolerance is 5 pixels in world units at the click position.
		double distance = _mapPanel.scale().x2e(p.x + 5) - _mapPanel.scale().x2e(p.x);
		WorldPt wp = _mapPanel.scale().lp2wp(p);
		JunctionElement junction = null;
		junction = system.findJunction(wp,distance);
		if (junction != null) {
			SelectionId id = new SelectionId(this,junction,isHighlight);
			if (!selections.contains(id)) {
				selections.add(id);
			}
			if (addToSelected)	{
				Graphics g = _mapPanel.viewport().getGraphics();
				drawSelectedJunction(g,  _mapPanel.scale(), junction, false, isHighlight);
				g.dispose();
			}
			else	{
				_mapPanel.paintMap();
			}
		}
		else	{
			if (!addToSelected)	{
				_mapPanel.paintMap();
			}
		}
		return junction;
	}

	////////////////////////////////////////////////////////////////////////////
	// Editing functions
	////////////////////////////////////////////////////////////////////////////
	/**
	 * Create a reservoir by asking for a name and description, then building a small
	 * symbolic region below the reservoir's downstream node.
	 * @param pts - the screen points of the reservoir
	 * @param inNodes - the reservoir nodes
	 * @param inDirs - flow directions of the nodes
	 * @param outNodes - the reservoir stream segments
	 */
	public void createReservoir(
		Vector pts,
		Vector inNodes,
		Vector inDirs,
		Vector outNodes) {
		if (system == null) return;
		if (pts == null) return;
		if (pts.size() < 1) return;
		WorldRegion region = new WorldRegion();
		LocalPt lp0 = (LocalPt)pts.elementAt(0);
		// epsilon is 5 pixels in world units, measured at the first point, and is passed to
		// createReservoir as a tolerance.
		double epsilon = _mapPanel.scale().x2e(lp0.x + 5) - _mapPanel.scale().x2e(lp0.x);
		ReservoirElement res = null;
		NameDialog nameDialog = new NameDialog((JFrame)AppDaddy.getFrame(), true);
		nameDialog.setNameFieldDocument(new DssPathnamePartDocument());
		// getNextDefaultName(1) supplies the reservoir default name. Existing element names are
		// passed to the dialog.
		nameDialog.setName(system.getNextDefaultName(1));
		nameDialog.setDescription("");
		nameDialog.setTitle("Name New Reservoir");
		nameDialog.setExistingNames(system.getElementVector());
		nameDialog.setVisible(true);
		if (!nameDialog.isCanceled()) {
			String name = nameDialog.getName();
			String description = nameDialog.getDescription();
			res = system.createReservoir(
				region, inNodes, inDirs, epsilon, name, description);
			// The region object is still empty when passed to createReservoir. It is filled below
			// and then set again on the reservoir.
			res.setStreamSegmentVector(outNodes);
			WorldPt wp2 = 
				((RssNode)res.getDownstreamNode()).getLocation();
			LocalPt lp2 = _mapPanel.scale().wp2lp(wp2);
			double e1,n1,e2,n2,e3,n3;
			// Builds a small triangle above the downstream node, 15 pixels to each side and 20
			// pixels up. For a node at pixel (100,200) the points are (115,200), (100,180) and
			// (85,200), converted to world units.
			e1 = _mapPanel.scale().x2e(lp2.x + 15);
			n1 = _mapPanel.scale().y2n(lp2.y);
			region.pts.addElement(new WorldPt(e1,n1));
			e2 = _mapPanel.scale().x2e(lp2.x);
			n2 = _mapPanel.scale().y2n(lp2.y - 20);
			region.pts.addElement(new WorldPt(e2,n2));
			e3 = _mapPanel.scale().x2e(lp2.x - 15);
			n3 = _mapPanel.scale().y2n(lp2.y);
			region.pts.addElement(new WorldPt(e3,n3));
			res.setRegion(region);
		}
		// Both branches repaint, so a cancelled dialog still refreshes the map.
		if (res != null) {
			// Draw on viewport
			_mapPanel.paintMap();
		}
		else	{
			_mapPanel.paintMap();
		}
	}

	/**
	 * Draw a reservoir: its region, its stream segments, its dams, its name, its
	 * diverted outlets and the downstream control locations of its current operation set.
	 * @param graphics
	 * @param scale
	 * @param element
	 */
	public void drawReservoir(Graphics graphics,
		MapScale scale,
		ReservoirElement element)	{
		// Nothing is drawn without a stream alignment glyph on the map.
		if (getStreamAlignmentGlyph() == null) return;
		if (element == null) return;
		if (reservoirData == null) getReservoirData();

		// Region outline, closed at the downstream node
		WorldRegion region = element.getRegion();
		// xarray and yarray are shared scratch buffers. Filling stops at the first null region
		// point.
		int count;
		for (count = 0; count < region.pts.size(); count++)	{
			WorldPt wp = (WorldPt)region.pts.elementAt(count);
			if (wp == null) break;
			xarray[count] = scale.e2x(wp.e);
			yarray[count] = scale.n2y(wp.n);
		}
		// The downstream node is appended after the region points, so the outline closes through
		// the dam location.
		RssNode downstreamNode = element.getDownstreamNode();
		if (downstreamNode != null)	{
			WorldPt location = downstreamNode.getLocation();
			xarray[count] = scale.e2x(location.e);
			yarray[count] = scale.n2y(location.n);
			count++;
		}
		if (count > 0 && reservoirData.drawRPolygon)	{
			if (graphics instanceof Graphics2D)	{
				Graphics2D g2 = (Graphics2D)graphics;
				Composite oldComposite = g2.getComposite();
				// The region is filled at 60% opacity, so the streams underneath stay visible. The
				// old composite is restored afterwards.
				AlphaComposite translucent = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.6F);
				graphics.setColor(reservoirData.fillColor);
				g2.setComposite(translucent);
				g2.fillPolygon(xarray, yarray, count);
				if (oldComposite != null)	{
					g2.setComposite(oldComposite);
				}
			}
			else	{
				graphics.setPaintMode();
				graphics.setColor(reservoirData.fillColor);
				graphics.fillPolygon(xarray, yarray, count);
			}
			graphics.setColor(reservoirData.outlineColor);
			graphics.drawPolygon(xarray, yarray, count);
		}

		// Stream segments within the reservoir
		Vector nodes = element.getNodeVector();
		element.getNodeDirVector();
		int nodeCount = nodes.size();
		// Stream segment half-width is reachWidth / 1.5. For example, a reachWidth of 6 gives 4.
		double halfWidth = reservoirData.reachWidth / 1.5;
		Vector segments = element.getStreamSegmentVector();
		if (segments != null)	{
			int segmentCount = segments.size();
			for (int i = 0; i < segmentCount; i++)	{
				StreamSegment segment = (StreamSegment)segments.elementAt(i);
				// A single segment without a resolved stream triggers one remap of all stream
				// names before drawing.
				if (segment != null && segment.stream == null)	{
					StreamNameMapper.mapStreamNames(system, system.getAlignment());
					break;
				}
			}
			for (int i = 0; i < segmentCount; i++)	{
				StreamSegment segment = (StreamSegment)segments.elementAt(i);
				if (segment == null) continue;
				StreamElement stream = segment.stream;
				if (stream == null) continue;
				double downstreamCoord;
				// A stored station takes precedence. The stored coordinate is used only when the
				// station is NEGATIVE_INFINITY.
				if (segment.downstreamStation != Double.NEGATIVE_INFINITY)	{
					downstreamCoord = stream.getCoordByStation(segment.downstreamStation);
				}
				else	{
					downstreamCoord = segment.downstreamCoord;
				}
				double upstreamCoord;
				if (segment.upstreamStation != Double.NEGATIVE_INFINITY)	{
					upstreamCoord = stream.getCoordByStation(segment.upstreamStation);
				}
				else	{
					upstreamCoord = segment.upstreamCoord;
				}
				// Zero-length segments are skipped.
				if (downstreamCoord != upstreamCoord)	{
					int total = stream.getLineSegment(downstreamCoord, upstreamCoord)
						.getLocalRegionArrays(scale, xarray, yarray, halfWidth);
					if (total > 0)	{
						graphics.setPaintMode();
						graphics.setColor(reservoirData.fillColor.darker());
						graphics.fillPolygon(xarray, yarray, total);
						graphics.setColor(reservoirData.outlineColor.darker());
						graphics.drawPolygon(xarray, yarray, total);
					}
				}
			}
		}
		else	{
			// Without stored segments, each node is paired with the first other node on the same
			// stream.
			for (int i = 0; i < nodeCount; i++)	{
				RssNode node = (RssNode)nodes.elementAt(i);
				if (node == null) continue;
				StreamElement stream = node.getStream();
				if (stream == null) continue;
				double coord = node.getStreamCoord();
				// Coordinate of the first other node on the same stream
				double otherCoord = Double.NEGATIVE_INFINITY;
				for (int j = 0; j < nodeCount; j++)	{
					if (j == i) continue;
					RssNode other = (RssNode)nodes.elementAt(j);
					if (other == null || other.getStreamIndex() != node.getStreamIndex()) continue;
					otherCoord = other.getStreamCoord();
					break;
				}
				// A node alone on its stream is drawn to the stream's start (coord 0) when its
				// direction is 1. Otherwise it is drawn from its coordinate to the stream's end
				// (coord 1).
				if (otherCoord == Double.NEGATIVE_INFINITY)	{
					if (element.getNodeDir(i) == 1)	{
						otherCoord = 0.0;
					}
					else	{
						otherCoord = coord;
						coord = 1.0;
					}
				}
				else if (otherCoord >= coord)	{
					continue;
				}
				int total = stream.getLineSegment(otherCoord, coord)
					.getLocalRegionArrays(scale, xarray, yarray, halfWidth);
				if (total > 0)	{
					graphics.setPaintMode();
					graphics.setColor(reservoirData.fillColor.darker());
					graphics.fillPolygon(xarray, yarray, total);
					graphics.setColor(reservoirData.outlineColor.darker());
					graphics.drawPolygon(xarray, yarray, total);
				}
			}
		}

		// Dams are drawn as bars across the stream
		if (reservoirData.minDrawWidth > 0)	{
			// Dams are bars across the stream. With minDrawWidth 6, damWidth is 4. The bar spans 8
			// pixels each side across the stream and is 2 pixels each side along it. The +0.5
			// rounds to the nearest pixel.
			double damWidth = reservoirData.minDrawWidth / 1.5;
			WorldPt location = new WorldPt();
			WorldPt slope = new WorldPt();
			Vector dams = element.getElementsByClass(ReservoirDamElement.class, null);
			for (int i = 0; i < dams.size(); i++)	{
				RssNode damNode = ((Element)dams.elementAt(i)).getDownstreamNode();
				if (damNode == null) continue;
				LocalPt lp = _mapPanel.scale().wp2lp(damNode.getLocation());
				StreamElement stream = damNode.getStream();
				if (stream == null) continue;
				stream.getLine().getSlopeAtCoord(damNode.getStreamCoord(), location, slope);
				Color oldColor = graphics.getColor();
				graphics.setColor(reservoirData.drawColor);
				xarray[0] = (int)(lp.x - slope.n * damWidth * 2.0 + slope.e * damWidth / 2.0 + 0.5);
				xarray[1] = (int)(lp.x - slope.n * damWidth * 2.0 - slope.e * damWidth / 2.0 + 0.5);
				xarray[2] = (int)(lp.x + slope.n * damWidth * 2.0 - slope.e * damWidth / 2.0 + 0.5);
				xarray[3] = (int)(lp.x + slope.n * damWidth * 2.0 + slope.e * damWidth / 2.0 + 0.5);
				yarray[0] = (int)(lp.y - slope.e * damWidth * 2.0 - slope.n * damWidth / 2.0 + 0.5);
				yarray[1] = (int)(lp.y - slope.e * damWidth * 2.0 + slope.n * damWidth / 2.0 + 0.5);
				yarray[2] = (int)(lp.y + slope.e * damWidth * 2.0 + slope.n * damWidth / 2.0 + 0.5);
				yarray[3] = (int)(lp.y + slope.e * damWidth * 2.0 - slope.n * damWidth / 2.0 + 0.5);
				graphics.fillPolygon(xarray, yarray, 4);
				graphics.setColor(oldColor);
			}
		}

		// Reference point and name
		WorldPt referencePt = element.getReferencePt();
		// A missing or invalid reference point falls back to region point 1. For regions built by
		// createReservoir, that is the triangle apex. A copy is stored on the element.
		if ((referencePt == null || !referencePt.isValid()) && region.pts.size() > 1)	{
			referencePt = (WorldPt)region.pts.get(1);
			element.setReferencePt(new WorldPt(referencePt));
		}
		int e = scale.e2x(referencePt.e);
		int n = scale.n2y(referencePt.n);
		// The red dot marks the reference point only when the region image failed to load.
		if (fiaImage == null)	{
			graphics.setColor(Color.red);
			graphics.fillOval(e - 2, n - 2, 4, 4);
			graphics.setColor(Color.blue);
			graphics.drawOval(e - 2, n - 2, 4, 4);
		}
		if (reservoirData.drawName)	{
			_mapPanel.viewport().addMapLabelItem(
				new MapLabelItem(
					element.getName(),
					e + 10,
					n + 4,
					element.getLabelPosition(),
					5,
					_glyphLevel + 0.1F,
					reservoirData.nameFont,
					reservoirData.outlineColor,
					null,
					graphics));
		}
		Vector divertedOutlets = element.getDivertedOutlets();
		int outletCount = divertedOutlets.size();
		for (int i = 0; i < outletCount; i++)	{
			drawDivertedOutlet(graphics, scale, (DivertedOutletElement)divertedOutlets.elementAt(i));
		}

		// Mark the downstream control locations of the current operation set
		RssAlt alt = system.getAlternative();
		// Downstream control markers are drawn only when an alternative exists and the junction
		// width is positive. With no alternative, drawJunction draws these boxes instead.
		if (alt != null && junctionData.junctionWidth > 0)	{
			// The operation set is chosen per reservoir by the alternative.
			int opSetIndex = alt.getResOpSetSelection(element.getIndex());
			Vector rules = new Vector();
			element.getDownstreamRules(opSetIndex, rules);
			int ruleCount = rules.size();
			for (int i = 0; i < ruleCount; i++)	{
				OpRule rule = (OpRule)rules.elementAt(i);
				if (!(rule instanceof DownstreamCntrlOpRule)) continue;
				int locationId = ((DownstreamCntrlOpRule)rule).getDownstreamControlLocationID();
				RssNode node = system.getNode(locationId);
				// An unknown control location ID is reported and skipped.
				if (node == null)	{
					System.out.println("Error -  Reservoir: " + element.getName() + ", Rule: " + rule.getName()
						+ ", stream node ID: " + locationId + "  is not valid.");
					continue;
				}
				JunctionElement junction = null;
				// The marker goes on the junction upstream of the node if there is one, otherwise
				// on the junction downstream of it.
				if (node.getUpstreamElement() instanceof JunctionElement)	{
					junction = (JunctionElement)node.getUpstreamElement();
				}
				else if (node.getDownstreamElement() instanceof JunctionElement)	{
					junction = (JunctionElement)node.getDownstreamElement();
				}
				if (junction == null) continue;
				double hw = (int)(junctionData.junctionWidth / 2.0);
				WorldPt junctionPt = junction.getReferencePt();
				if (junctionPt != null && junctionPt.isValid())	{
					int je = scale.e2x(junctionPt.e);
					int jn = scale.n2y(junctionPt.n);
					// The box half-size is 1.8 × the half junction width. For example, a width of
					// 10 gives hw 5, box 9 and an 18-pixel square.
					int box = (int)(hw * 1.8);
					int boxw = box * 2;
					graphics.setColor(Color.LIGHT_GRAY);
					graphics.fillRect(je - box, jn - box, boxw, boxw);
					graphics.setColor(junctionData.outlineColor);
					graphics.drawRect(je - box, jn - box, boxw, boxw);
				}
			}
		}
	}

	public void drawSelectedReservoir(Graphics graphics,
		MapScale scale,
		ReservoirElement element,
		boolean erase,
		boolean name)	{
		drawSelectedReservoir(graphics, scale, element, erase, name, true);
	}

	/**
	 * Draw a selected reservoir in yellow, optionally with vertex grips.
	 * @param graphics
	 * @param scale
	 * @param element
	 * @param erase - draw in XOR mode
	 * @param name - draw the selection grips
	 * @param fill - fill the reservoir region
	 */
	public void drawSelectedReservoir(Graphics graphics,
		MapScale scale,
		ReservoirElement element,
		boolean erase,
		boolean name,
		boolean fill)	{
		int count = 0;
		LocalPt lp = new LocalPt();
		if (reservoirData == null) getReservoirData();
		// Points are capped at 4000, which bounds the writes into the shared coordinate buffers.
		for (int i = 0; i < element.getRegion().pts.size() && i < 4000; i++)	{
			WorldPt wp = (WorldPt)element.getRegion().pts.elementAt(i);
			if (wp != null)	{
				scale.wp2lp(wp, lp);
				xarray[count] = lp.x;
				yarray[count] = lp.y;
				count++;
			}
		}
		RssNode downstreamNode = element.getDownstreamNode();
		if (downstreamNode != null)	{
			WorldPt location = downstreamNode.getLocation();
			xarray[count] = scale.e2x(location.e);
			yarray[count] = scale.n2y(location.n);
			count++;
		}
		if (fill)	{
			if (graphics instanceof Graphics2D)	{
				Graphics2D g2 = (Graphics2D)graphics;
				Composite oldComposite = g2.getComposite();
				AlphaComposite translucent = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.6F);
				graphics.setColor(Color.yellow);
				g2.setComposite(translucent);
				g2.fillPolygon(xarray, yarray, count);
				if (oldComposite != null)	{
					g2.setComposite(oldComposite);
				}
			}
			else	{
				// XOR mode is applied only on the non-Graphics2D path. On Graphics2D the fill
				// always paints over at 60% opacity.
				if (erase)	graphics.setXORMode(XOR_COLOR);
				graphics.setColor(Color.yellow);
				graphics.fillPolygon(xarray, yarray, count);
				graphics.setPaintMode();
			}
		}
		// The outline and grips are drawn in XOR when erase is true, so a second identical call
		// removes them.
		if (erase)	graphics.setXORMode(XOR_COLOR);
		graphics.setColor(reservoirData.outlineColor);
		graphics.drawPolygon(xarray, yarray, count);
		if (name)	{
			for (int i = 0; i < count; i++)	{
				// Each vertex grip is a diamond with a radius of 3 pixels.
				gripX[0] = xarray[i] - 3;
				gripY[0] = yarray[i];
				gripX[1] = xarray[i];
				gripY[1] = yarray[i] + 3;
				gripX[2] = xarray[i] + 3;
				gripY[2] = yarray[i];
				gripX[3] = xarray[i];
				gripY[3] = yarray[i] - 3;
				graphics.fillPolygon(gripX, gripY, 4);
			}
		}

		Vector nodes = element.getNodeVector();
		element.getNodeDirVector();
		nodes.size();
		// The selected view sizes segments and dams from reachData, not reservoirData.
		double halfWidth = reachData.reachWidth / 1.5;
		getStreamAlignmentGlyph();
		Vector segments = element.getStreamSegmentVector();
		if (segments != null)	{
			int segmentCount = segments.size();
			for (int i = 0; i < segmentCount; i++)	{
				StreamSegment segment = (StreamSegment)segments.elementAt(i);
				if (segment == null) continue;
				StreamElement stream = segment.stream;
				if (stream == null) continue;
				double downstreamCoord;
				if (segment.downstreamStation != Double.NEGATIVE_INFINITY)	{
					downstreamCoord = stream.getCoordByStation(segment.downstreamStation);
				}
				else	{
					downstreamCoord = segment.downstreamCoord;
				}
				double upstreamCoord;
				if (segment.upstreamStation != Double.NEGATIVE_INFINITY)	{
					upstreamCoord = stream.getCoordByStation(segment.upstreamStation);
				}
				else	{
					upstreamCoord = segment.upstreamCoord;
				}
				if (downstreamCoord != upstreamCoord)	{
					int total = stream.getLineSegment(downstreamCoord, upstreamCoord)
						.getLocalRegionArrays(scale, xarray, yarray, halfWidth);
					if (total > 0)	{
						graphics.setColor(Color.yellow);
						graphics.fillPolygon(xarray, yarray, total);
						graphics.setColor(reservoirData.outlineColor.darker());
						graphics.drawPolygon(xarray, yarray, total);
					}
				}
			}
		}
		else	{
			for (int i = 0; i < nodes.size(); i++)	{
				RssNode node = (RssNode)nodes.elementAt(i);
				if (node == null) continue;
				StreamElement stream = node.getStream();
				if (stream == null) continue;
				double coord = node.getStreamCoord();
				// Coordinate of the first other node on the same stream
				double otherCoord = Double.NEGATIVE_INFINITY;
				for (int j = 0; j < nodes.size(); j++)	{
					if (j == i) continue;
					RssNode other = (RssNode)nodes.elementAt(j);
					if (other == null || other.getStreamIndex() != node.getStreamIndex()) continue;
					otherCoord = other.getStreamCoord();
					break;
				}
				if (otherCoord == Double.NEGATIVE_INFINITY)	{
					// Unlike drawReservoir, a lone node always extends to the stream start (coord
					// 0), whatever its direction.
					otherCoord = 0.0;
				}
				if (otherCoord >= coord) continue;
				int total = stream.getLineSegment(otherCoord, coord)
					.getLocalRegionArrays(scale, xarray, yarray, halfWidth);
				if (total > 0)	{
					graphics.setColor(Color.yellow);
					graphics.fillPolygon(xarray, yarray, total);
					graphics.setColor(reservoirData.outlineColor.darker());
					graphics.drawPolygon(xarray, yarray, total);
				}
			}
		}

		WorldPt location = new WorldPt();
		WorldPt slope = new WorldPt();
		Vector dams = element.getElementsByClass(ReservoirDamElement.class, null);
		for (int i = 0; i < dams.size(); i++)	{
			RssNode damNode = ((Element)dams.elementAt(i)).getDownstreamNode();
			if (damNode == null) continue;
			LocalPt damPt = _mapPanel.scale().wp2lp(damNode.getLocation());
			StreamElement stream = damNode.getStream();
			if (stream == null) continue;
			stream.getLine().getSlopeAtCoord(damNode.getStreamCoord(), location, slope);
			Color oldColor = graphics.getColor();
			graphics.setColor(Color.yellow);
			// Selected dams are sized by halfWidth, not minDrawWidth, and are always drawn here.
			xarray[0] = (int)(damPt.x - slope.n * halfWidth * 2.0 + slope.e * halfWidth / 2.0 + 0.5);
			xarray[1] = (int)(damPt.x - slope.n * halfWidth * 2.0 - slope.e * halfWidth / 2.0 + 0.5);
			xarray[2] = (int)(damPt.x + slope.n * halfWidth * 2.0 - slope.e * halfWidth / 2.0 + 0.5);
			xarray[3] = (int)(damPt.x + slope.n * halfWidth * 2.0 + slope.e * halfWidth / 2.0 + 0.5);
			yarray[0] = (int)(damPt.y - slope.e * halfWidth * 2.0 - slope.n * halfWidth / 2.0 + 0.5);
			yarray[1] = (int)(damPt.y - slope.e * halfWidth * 2.0 + slope.n * halfWidth / 2.0 + 0.5);
			yarray[2] = (int)(damPt.y + slope.e * halfWidth * 2.0 + slope.n * halfWidth / 2.0 + 0.5);
			yarray[3] = (int)(damPt.y + slope.e * halfWidth * 2.0 - slope.n * halfWidth / 2.0 + 0.5);
			graphics.fillPolygon(xarray, yarray, 4);
			graphics.setColor(Color.blue);
			graphics.drawPolygon(xarray, yarray, 4);
			graphics.setColor(oldColor);
		}

		WorldPt referencePt = element.getReferencePt();
		int e = scale.e2x(referencePt.e);
		int n = scale.n2y(referencePt.n);
		// The reference marker is drawn only when grips are requested.
		if (name)	{
			graphics.setColor(Color.yellow);
			graphics.fillOval(e - 3, n - 3, 6, 6);
			graphics.setColor(Color.blue);
			graphics.drawOval(e - 3, n - 3, 6, 6);
		}
		// Paint mode is restored so later drawing is not left in XOR.
		if (erase)	graphics.setPaintMode();
	}

	////////////////////////////////////////////////////////////////////////////
	// Draw support
	////////////////////////////////////////////////////////////////////////////
	/**
	 * Draws the system elements shown by the attribute set, then the selected elements.
	 *   @param graphics - a graphics object
	 *   @param scale - the current view scale
	 */
	public void draw(Graphics graphics, MapScale scale)	{
		if (this.system == null) return;
		// The glyph level is refreshed each paint, because labels are placed relative to it.
		_glyphLevel = getGlyphLevel();
		Vector elements = this.system.getElementVector();
		// Display data is fetched fresh every paint, because it depends on the current map scale.
		this.reachData = fetchReachData();
		this.junctionData = this.fetchJunctionData();
		this.reservoirData = this.fetchReservoirData();
		this.diversionData = this.fetchDiversionData();
		// Reservoirs and reaches first
		Element element;
		// Drawing order sets stacking: reservoirs and reaches first, then junctions, then
		// diversions, and selections last on top. Clearing _paintOk stops every loop early.
		for (int i = 0; (_paintOk && (i < elements.size())); ++i)	{
			element = (Element)elements.elementAt(i);
			if (element == null) continue;
			if (element instanceof ReservoirElement) {
				if (attributeSet.isAttributeShown("Reservoirs")) {
					drawReservoir(graphics, scale, (ReservoirElement)element);
				}
			}
			else if (element instanceof ReachElement) {
				if (attributeSet.isAttributeShown("Reaches")) {
					drawReach(graphics, scale, (ReachElement)element);
				}
			}
		}
		// Then the junction elements
		for (int i = 0; (_paintOk && (i < elements.size())); ++i)	{
			element = (Element)elements.elementAt(i);
			if (element == null) continue;
			if (element instanceof JunctionElement)	{
				if (attributeSet.isAttributeShown("Junctions")) {
					drawJunction(graphics, scale, (JunctionElement)element);
				}
			}
		}
		// And then the diversions
		for (int i = 0; (_paintOk && (i < elements.size())); ++i)	{
			element = (Element)elements.elementAt(i);
			if (element == null) continue;
			if (element instanceof DiversionElement)	{
				if (attributeSet.isAttributeShown("Diversions")) {
					drawDiversion(
						graphics,
						scale,
						(DiversionElement)element);
				}
			}
		}

		// Draw the selected elements last
		Element single;
		for (int i = 0; (_paintOk && (i < selections.size())); ++i)	{
			SelectionId id = selections.get(i);
			// Selections are drawn only if their layer is shown. The highlighted flag controls
			// whether grips appear.
			if (id.item == null) continue;
			if (id.item instanceof ReservoirElement) {
				single = (Element)id.item;
				ReservoirElement reservoir = (ReservoirElement)single;
				if (attributeSet.isAttributeShown("Reservoirs")) {
					drawSelectedReservoir(graphics, scale, reservoir, false, id.highlighted);
				}
			}
			else if (id.item instanceof ReachElement) {
				single = (Element)id.item;
				if (attributeSet.isAttributeShown("Reaches")) {
					drawSelectedReach(graphics, scale, (ReachElement)single, false, id.highlighted);
				}
			}
			else if (id.item instanceof JunctionElement)	{
				single = (Element)id.item;
				if (attributeSet.isAttributeShown("Junctions")) {
					drawSelectedJunction(graphics, scale, (JunctionElement)single, false, id.highlighted);
				}
			}
			else if (id.item instanceof DiversionElement) {
				if (attributeSet.isAttributeShown("Diversions")) {
					single = (Element)id.item;
					drawSelectedDiversion(graphics, scale, (DiversionElement)single, false, id.highlighted);
				}
			}
			else if (id.item instanceof DivertedOutletElement) {
				if (attributeSet.isAttributeShown("Reservoirs")) {
					single = (Element)id.item;
					drawSelectedDivertedOutlet(graphics, scale, (DivertedOutletElement)single, false, id.highlighted);
				}
			}
		}
	}
	
	protected void drawSelectedElement(
		Graphics graphics,
		MapScale scale,
		Element element) {
		drawSelectedElement(graphics, scale, element, false, false);
	}

	protected void drawSelectedElement(
		Graphics graphics,
		MapScale scale,
		Element element,
		boolean erase,
		boolean name)	{
		if (element instanceof ReservoirElement) {
			ReservoirElement reservoir = (ReservoirElement)element;
			drawSelectedReservoir(
				graphics,
				scale,
				reservoir,
				erase,
				name);
		}
		else if (element instanceof ReachElement) {
			ReachElement reach = (ReachElement)element;
			drawSelectedReach(
				graphics,
				scale,
				reach,
				erase,
				name);
		}
		else if (element instanceof DiversionElement) {
			DiversionElement div = (DiversionElement)element;
			drawSelectedDiversion(
				graphics,
				scale,
				div,
				erase,
				name);
		}
		else if (element instanceof JunctionElement)	{
			JunctionElement junction = (JunctionElement)element;
			drawSelectedJunction(
				graphics,
				scale,
				junction,
				erase,
				name);
		}
		else if (element instanceof DivertedOutletElement) {
			DivertedOutletElement divertedOutlet = (DivertedOutletElement)element;
			// A diverted outlet has no selected style here, so it is drawn normally.
			drawDivertedOutlet(
				graphics,
				scale,
				divertedOutlet);
		}
	}

	protected void drawElement(
		Graphics graphics,
		MapScale scale,
		Element element) {
		if (element instanceof ReservoirElement) {
			ReservoirElement reservoir = (ReservoirElement)element;
			drawReservoir(
				graphics,
				scale,
				reservoir);
		}
		else if (element instanceof ReachElement) {
			ReachElement reach = (ReachElement)element;
			drawReach(
				graphics,
				scale,
				reach);
		}
		else if (element instanceof DiversionElement) {
			DiversionElement div = (DiversionElement)element;
			drawDiversion(
				graphics,
				scale,
				div);
		}
		else if (element instanceof JunctionElement)	{
			JunctionElement junction = (JunctionElement)element;
			drawJunction(
				graphics,
				scale,
				junction);
		}
		else if (element instanceof DivertedOutletElement) {
			DivertedOutletElement divertedOutlet = (DivertedOutletElement)element;
			drawDivertedOutlet(
				graphics,
				scale,
				divertedOutlet);
		}
	}

	
	/**
	 * Draw JunctionElement
	 *  control nodes (square)
	 *  local flows (round)
	 *  junction (filled circle)
	 * 	name label
	 * @param graphics
	 * @param scale
	 * @param element
	 */
	public void drawJunction(Graphics graphics,
		MapScale scale,
		JunctionElement element)
	{
		if (element == null) return;
		if (junctionData == null) getJunctionData();
		
		// A negative width hides junctions. A width of zero still draws them, though
		// drawSelectedJunction skips zero.
		if (junctionData.junctionWidth < 0) return;
		int w = junctionData.junctionWidth;
		int hw = (int)(junctionData.junctionWidth / 2.0);
		
		WorldPt wp = element.getReferencePt();
		// Junctions without a valid reference point are not drawn.
		if ((wp == null) || !wp.isValid()) {
			return;   // Don't draw stream-located junctions yet.  
		}
		int e = scale.e2x(wp.e);
		int n = scale.n2y(wp.n);


		// Draw flow control nodes as a box around the junction point
		if (system.getAlternative() == null)	{ // Alternative hides this processing
			if (element.isDownstreamControlLocation()) {
				int box = (int)(hw * 1.8);
				int boxw = 2 * box;
				graphics.setColor(Color.LIGHT_GRAY);
				graphics.fillRect(e - box, n - box, boxw, boxw);
				graphics.setColor(junctionData.outlineColor);
				graphics.drawRect(e - box, n - box, boxw, boxw);
			}
		}

		// Draw local flow locations as a circle around the junction point
		if (element.getLocalFlowVector().size() > 0)	{
			// The local flow ring radius is 1.5 × half width. For example, hw 5 gives a 14-pixel
			// circle, drawn under the junction disc.
			int box = (int)(hw * 1.5);
			int boxw = 2 * box;
			graphics.setColor(Color.white);
			graphics.fillOval(e - box, n - box, boxw, boxw);
			graphics.setColor(junctionData.outlineColor);
			graphics.drawOval(e - box, n - box, boxw, boxw);
		}

		
		// Draw the junction
		graphics.setColor(junctionData.fillColor); 
		graphics.fillOval(e - hw, n - hw, w, w);
		graphics.setColor(junctionData.outlineColor);
		graphics.drawOval(e - hw, n - hw, w, w);

		// The label offset is hw*1.5+3, which clears the local flow ring.
		if (junctionData.drawName)	{
			_mapPanel.viewport().addMapLabelItem(
				new MapLabelItem(
					element.getName(),
					e,
					n,
					element.getLabelPosition(),
					(int) (hw * 1.5 + 3.0),
					_glyphLevel + 0.30F,
					junctionData.nameFont,
					junctionData.fillColor,
					null,  // baseRectColor
					graphics));
		}
	}
		
	/**
	 * Draw a Junction with selection grip lines
	 * @param graphics
	 * @param scale
	 * @param element
	 */
	public void drawSelectedJunction(Graphics graphics,
		MapScale scale,
		JunctionElement element,
		boolean erase,
		boolean name)
	{
		if (element == null) return;
		// The data is refetched here for the current scale, not taken from the cached field.
		RssSystemDPJunctionData junctionData = this.fetchJunctionData();
		if (junctionData.junctionWidth == 0) return;
		int w = junctionData.junctionWidth;
		int hw = (int)(junctionData.junctionWidth / 2.0);
		
		WorldPt wp = element.getReferencePt();
		if ((wp == null) || !wp.isValid()) {
			return;   // Don't draw stream-located junctions yet.  
		}
		int e = scale.e2x(wp.e);
		int n = scale.n2y(wp.n);
		
		// Draw selected junction
		graphics.setColor(Color.yellow);
		graphics.fillOval(e - hw, n - hw, w, w);
		graphics.setColor(junctionData.outlineColor);
		graphics.drawOval(e - hw, n - hw, w, w);

		// Draw selection grips if requested
		if (erase)	graphics.setXORMode(XOR_COLOR);
		if (name) {
			graphics.setColor(Color.black);
			// Four 5-pixel square grips sit just outside the corners of the junction's bounding
			// box.
			graphics.fillRect(e - hw - 5, n - hw - 5, 5, 5);
			graphics.fillRect(e - hw - 5, n + hw, 5, 5);
			graphics.fillRect(e + hw, n - hw - 5, 5, 5);
			graphics.fillRect(e + hw, n + hw, 5, 5);
		}
		if (erase)	graphics.setPaintMode();
	}
	
	/**
	 * Search for a reach element by viewport pixel location
	 */
	public ReachElement selectReach(LocalPt p,
		boolean addToSelected,
		boolean isHighlight)   {
		// Computed before the null check, so a null point throws here.
		double distance = _mapPanel.scale().x2e(p.x + 5) - _mapPanel.scale().x2e(p.x);
		if (!addToSelected)	{
			selections.clear();
		}
		if (system == null) return null;
		if (p == null) return null;
		if (addToSelected)	{
			WorldPt wp = _mapPanel.scale().lp2wp(p);
			ReachElement found = 
				this.findReach(wp, distance);
			this.selectElement(addToSelected, isHighlight, found);
			return found;
		}
		else	{
			WorldPt wp = _mapPanel.scale().lp2wp(p);
			ReachElement reach = this.findReach(wp, distance);
			selectElement(addToSelected, isHighlight, reach);
			return reach;
		}
	}

	/**
	 * Add the element to the selections and draw it.
	 * @param addToSelected
	 * @param isHighlight
	 * @param element
	 */
	protected void selectElement(
		boolean addToSelected,
		boolean isHighlight,
		Element element)	{
		if (element != null) {
			SelectionId id = new SelectionId(this,element,isHighlight);
			if (!this.selections.contains(id)) {
				selections.add(id);
			}
			if (addToSelected)	{
				Graphics g = _mapPanel.viewport().getGraphics();
			    drawSelectedElement(g, _mapPanel.scale(), element,false,isHighlight);
			    g.dispose();
			}
			else	{
				_mapPanel.paintMap();
			}
		}
		else	{
			if (!addToSelected)	{
				_mapPanel.paintMap();
			}
		}
	}

		
	/**
	 * Search for a reach element at this pt
	 * @param p
	 * @return the reach found, or null
	 */
	public ReachElement findReach(LocalPt p)   {
		double distance = _mapPanel.scale().x2e(p.x + 5) - _mapPanel.scale().x2e(p.x);
		WorldPt wp = _mapPanel.scale().lp2wp(p);
		return system.findReach(wp, distance);
	}

	public ReachElement findReach(WorldPt wp)   {
		double distance = _mapPanel.scale().x2e(5) - _mapPanel.scale().x2e(0);
		return system.findReach(wp, distance);
	}

	/**
	 * Search for a reach element at this pt.
	 * @param wp - world location
	 * @param distance - search tolerance
	 * @return The reach.  Null if the pt did not hit a reach
	 * object.
	 */
	public ReachElement findReach(WorldPt wp, double distance)	{
		return (ReachElement)system.findReach(wp, distance);
	}

	/**
	 * Draw a reach data object
	 * @param graphics - graphics to draw on
	 * @param scale - Gives the viewing parameters
	 * @param element - the reach
	 */
	public void drawReach(Graphics graphics,
		MapScale scale,
		ReachElement element)   {
		
		StreamAlignmentGlyph aglyph = this.getStreamAlignmentGlyph();
		if (aglyph == null) return;
		
		if (element == null) return;
		StreamElement stream = null;
		// Draw the reach itself
		RssNode upstream = element.getUpstreamNode();
		RssNode downstream = element.getDownstreamNode();
		if ((upstream == null) || (downstream == null))	{
			System.out.println("\nWarning, error in reach " + element.getName() + " connectivity!\n");
			return;
		}
		
		// The stream is used only when the alignment glyph exists. Otherwise the reach is a
		// straight line between its node locations.
		if (aglyph != null)	{
			stream = upstream.getStream();
		}
		if (this.reachData == null) getReachData();


		WorldLine line;
		if (stream!= null)	{
			double us = upstream.getStreamStation();
			double ds = downstream.getStreamStation();
			// Equal stations mean zero length. The reach is reported and not drawn.
			if (us == ds)	{
				// Will not draw reach if length is zero
				System.out.println("RssSystemGlyph.drawReach: Warning, reach"
					+ element.getName() + " has zero length!");
				return;
			}
			double upstreamCoord = upstream.getStreamCoord();
			double downstreamCoord = downstream.getStreamCoord();
			// The line segment runs from the downstream coordinate to the upstream coordinate
			// along the stream.
			line = stream.getLineSegment(
				downstreamCoord, upstreamCoord);
		}
		else {
			line = new WorldLine();
			line.pts.addElement(upstream.getLocation());
			line.pts.addElement(downstream.getLocation());
		}
		double temp = reachData.reachWidth / 2.0;
		drawLine(
			graphics,
			line,
			scale,
			temp,
			reachData.fillColor,
			null);
		
		// Directional arrow in the middle
		if (reachData.drawReachArrow)	{
			graphics.setColor(reachData.fillColor);
			WorldPt center = new WorldPt();
			WorldPt slope = new WorldPt();
			// The direction arrow sits at the middle (coord 0.5) of the reach line.
			line.getSlopeAtCoord(0.50, center, slope);
			drawArrow(graphics, scale, center, slope);
		}
		
		// Draw segment end nodes
		int e;
		int n;
		WorldPt location;
		location = upstream.getLocation();
		WorldPt downstreamLocation = downstream.getLocation();
		e = scale.e2x(location.e);
		n = scale.n2y(location.n);
		graphics.setColor(Color.red);
		graphics.fillOval(e - 2, n - 2, 4, 4);
		graphics.setColor(reachData.outlineColor);
		graphics.drawOval(e - 2, n - 2, 4, 4);
		e = scale.e2x(downstreamLocation.e);
		n = scale.n2y(downstreamLocation.n);
		graphics.setColor(Color.red);
		graphics.fillOval(e - 2, n - 2, 4, 4);
		graphics.setColor(reachData.outlineColor);
		graphics.drawOval(e - 2, n - 2, 4, 4);
		
		// Name the reach
		if (reachData.drawReachName && (stream != null)) {
			// The name position is the mean of the node coordinates, taken as a fraction along the
			// whole stream line.
			double station = (upstream.getStreamCoord() +
				downstream.getStreamCoord()) / 2.0;
			graphics.setColor(reachData.fillColor);
			Font origFont = graphics.getFont();
			graphics.setFont(reachData.nameFont);
			drawConformingString(
				graphics, scale, stream.getLine(), element.getName(), station, (int)temp,
				graphics.getFont(), reachData.outlineColor, 1,
				_glyphLevel + 0.40F);
			// Set back original font
			graphics.setFont(origFont);
		}
	}

	/**
	 * Draw a reach as a local region around its own line.
	 * @param graphics - graphics to draw on
	 * @param scale - Gives the viewing parameters
	 * @param element - the reach
	 */
	public void drawReachDeprecated(Graphics graphics,
		MapScale scale,
		ReachElement element)   {
		
		if (element == null) return;
		
		WorldLine line = 
			element.getLine();
		
		// Draw local region
		int total =	line.getLocalRegionArrays(scale,xarray,yarray);
		if (total > 0)	{
			graphics.setPaintMode();
			graphics.setColor(new Color(0,128,255));
			graphics.fillPolygon(xarray,yarray,total);
			graphics.setColor(Color.blue);
			graphics.drawPolygon(xarray,yarray,total);
		}
		
		WorldPt sp = element.getReferencePt();
		int e = scale.e2x(sp.e);
		int n = scale.n2y(sp.n);

		if (fiaImageAlt == null)	{
			graphics.setColor(reachData.fillColor);
			graphics.fillOval(e - 2, n - 2, 4, 4);
			graphics.setColor(Color.blue);
			graphics.drawOval(e - 2, n - 2, 4, 4);
		}
		graphics.setColor(reachData.fillColor);
		graphics.drawString(
			element.getName(),
			e + 10,
			n + 4);
	}

	/**
	 * Draw a selected reach element in yellow, optionally with grips.
	 * @param graphics - graphics to draw on
	 * @param scale - Gives the viewing parameters
	 * @param element - the reach
	 * @param erase - draw in XOR mode
	 * @param name - draw the selection grips
	 */
	public void drawSelectedReach(
		Graphics graphics,
		MapScale scale,
		ReachElement element,
		boolean erase,
		boolean name) {
		StreamAlignmentGlyph aglyph = this.getStreamAlignmentGlyph();
		if (element == null) return;
		
		// Draw the reach itself
		RssNode upstream =
			element.getUpstreamNode();
		RssNode downstream =
			element.getDownstreamNode();
		if ((upstream == null) || (downstream == null))	{
			System.out.println("\nWarning, error in reach " + element.getName() + " connectivity!\n");
			return;
		}
		if (reachData == null) getReachData();

		StreamElement stream = null;
		if (aglyph != null)	{
			stream = upstream.getStream();
		}
		WorldLine line;
		if (stream != null)	{
			double us = upstream.getStreamStation();
			double ds = downstream.getStreamStation();
			if (us == ds)	{
				// Will not draw reach if length is zero
				System.out.println("RssSystemGlyph.drawReach: Warning, reach"
					+ element.getName() + " has zero length!");
				return;
			}
			double upstreamCoord = upstream.getStreamCoord();
			double downstreamCoord = downstream.getStreamCoord();
			line = stream.getLineSegment(
				downstreamCoord, upstreamCoord);
		}
		else {
			line = new WorldLine();
			line.pts.addElement(upstream.getLocation());
			line.pts.addElement(downstream.getLocation());
		}
		// The grips are 3 pixels and drawn in black when name is true. erase selects XOR drawing.
		drawLine(
			graphics,
			line,
			scale,
			reachData.reachWidth / 2.0,
			Color.yellow,
			Color.blue,
			name,
			Color.black,
			3,
			erase);
		if (erase) graphics.setPaintMode();

	}

	////////////////////////////////////////////////////////////////////////////
	// Model editing support
	////////////////////////////////////////////////////////////////////////////
	/**
	 * Used to wrap delete routine belonging to an RssSystem object.
	 * @param node - The node to delete
	 */
	public void getDeleteNode(RssNode node)   {
		system.deleteNode(node);
	}
	
	/**
	 * Create a reach node.
	 * @param p - screen pixel location
	 * @param stream - the stream the node must lie on, or null for any stream
	 * @param lastLink - the previously created node, or null
	 * @return The new node, an existing junction node, or null.
	 */
	public RssNode createReachNode(LocalPt p, StreamElement stream, RssNode lastLink) {
		if (p == null) return null;
		StreamAlignmentGlyph aglyph = this.getStreamAlignmentGlyph();
		if (aglyph == null) return null;
		StreamElement element = aglyph.findReach(p, stream);
		if (element == null) return null;
		// A stream was given but the click found a different stream, so nothing is created.
		if ((stream != null) && (element != stream)) return null;	// Don't drop on the wrong stream
		WorldPt location = _mapPanel.scale().lp2wp(p);
		double coord = element.getLine().getCoordAtLocation(location);
		if (coord == Double.NEGATIVE_INFINITY) return null;
		if (lastLink != null)	{
			// Each new node must have a smaller stream coordinate than the previous one. Otherwise
			// no node is created.
			if (lastLink.getStreamCoord() <= coord)	{
				return null;
			}
		}
		RssSystemDPJunctionData junctionData = this.fetchJunctionData();
		// Junction snap tolerance is half the junction width in pixels, converted to world units.
		double distance = _mapPanel.scale().x2e(p.x + (int)(junctionData.junctionWidth / 2.0))
			- _mapPanel.scale().x2e(p.x);
		JunctionElement found = system.findJunction(location,distance);
		if (found != null) {
			// A first click on a junction reuses its downstream node when that node is
			// unconnected. If the node is already connected, nothing is created.
			if (lastLink == null)	{
				RssNode outlink =
					found.getDownstreamNode();
				if (outlink != null)	{
					if (outlink.getDownstreamElement() != null)	{
						return null;
					}
					return outlink;
				}
			}
			// The node snaps to the junction's reference point, projected onto the stream.
			location = found.getReferencePt();
			coord = element.getLine().getCoordAtLocation(location);
		}

		// No creation inside a reservoir
		ReservoirElement reservoir = null;
		// Nodes are not created inside a reservoir or on a stream stretch already covered by a
		// reach, unless snapped to a junction.
		if (found == null)	{
			reservoir = findReservoir(location);
			if (reservoir != null)	{
				return null;
			}
		}
		if ((found == null) && (reservoir == null))	{
			ReachElement lmember = system.findReach(element.getIndex(), coord);
			if (lmember != null)	{
				return null;
			}
		}

		// Add the node at the location
		RssNode node = system.createNode(element.getLocationByCoord(coord));
		node.setStreamIndex(element.getIndex());
		node.setStreamName(element.getName());
		node.setStreamCoord(coord);
		// Coordinate and station are stored together for the same stream position.
		node.setStreamStation(element.getStationByCoord(coord));
		return node;
	}

	/**
	 * Return the junction nearer to the node.
	 * @param node
	 * @param a
	 * @param b
	 * @return a when b is null
	 */
	private JunctionElement nearerJunction(RssNode node, JunctionElement a, JunctionElement b)	{
		if (b == null)	{
			return a;
		}
		WorldPt nodePt = node.getLocation();
		// Ties go to b.
		if (nodePt.distToPoint(a.getReferencePt()) <
			nodePt.distToPoint(b.getReferencePt()))	{
			return a;
		}
		else	{
			return b;
		}
	}
	
	/**
	 * Search for the junctions at the ends of the new reach, creating them when needed.
	 * @param node0 Start of the ReachElement being formed
	 * @param node1 End of the ReachElement being formed
	 */
	ReachJunctions  findReachJunctions(RssNode node0, RssNode node1)   {
		ReachJunctions found = 
			new ReachJunctions(this);
		// The tolerance uses the cached junctionData, at half the junction width in pixels around
		// node0.
		LocalPt p = _mapPanel.scale().wp2lp(node0.getLocation());
		double distance = _mapPanel.scale().x2e(p.x + (int)(junctionData.junctionWidth / 2.0))
			- _mapPanel.scale().x2e(p.x);
		WorldRect wr0 = new WorldRect(
			node0.getLocation(),distance);
		WorldRect wr1 = new WorldRect(
			node1.getLocation(),distance);
		Vector elements = system.getElementVector();
		Element element;
		JunctionElement junction;
		for (int i = 0; i < elements.size(); i++)	{
			element = (Element)elements.elementAt(i);
			if (element == null) continue;
			if (element instanceof JunctionElement)	{
				junction = (JunctionElement)element;
				// A junction already chosen as the end cannot also become the start, and the
				// reverse holds too.
				if ((junction != found.end) &&
						wr0.contains(junction.getReferencePt()))	{
					// If there are multiple junctions nearby, then pick best one
					found.start = nearerJunction(node0, junction, found.start);
					
					// Replace an unconnected downstream node
					RssNode replace = found.start.getDownstreamNode();
					// An unconnected downstream node is disposed, so node0 takes its place.
					if (replace != null && replace.getDownstreamElement() == null)	{
						replace.dispose();
					}
					found.start.addNode(node0,0);
				}
				else if ((junction != found.start) &&
						wr1.contains(junction.getReferencePt()))	{
					// If there are multiple junctions nearby, then pick best one
					found.end = nearerJunction(node1, junction, found.end);
					found.end.addNode(node1, 1);
					// See if we should move end node to new start point
					RssNode replace = found.end.getDownstreamNode();
					if (replace != null)	{
						if (replace.getStreamIndex() != node1.getStreamIndex())	{
							// A downstream node near the stream start (coord < 0.01) on another
							// stream is moved onto node1's stream position.
							if (replace.getStreamCoord() < 0.01)	{
								replace.setStream(node1.getStream());
								replace.setStreamIndex(node1.getStreamIndex());
								replace.setStreamName(node1.getStreamName());
								replace.setStreamStation(node1.getStreamStation());
								replace.setStreamCoord(node1.getStreamCoord());
							}
						}
					}
				}
			}
		}
		// If either junction is undefined, add one
		if (found.start == null)	{
			found.start = this.createJunction();
			// Cancelling the name dialog marks the sides as created, so createReach deletes the
			// new nodes.
			if (found.start == null)	{
				found.startCreated = true;
				if (found.end == null)	{
					found.endCreated = true;
				}
				return found;
			}
			found.start.addNode(node0,0);
			found.startCreated = true;
		}
		if (found.end == null)	{
			found.end = this.createJunction();
			if (found.end == null)	{
				found.endCreated = true;
				return found;
			}
			found.end.addNode(node1,1);
			found.endCreated = true;
			
			// Add and connect up the interim node
			RssNode end = 
				system.createNode(node1.getLocation());
			end.setStreamIndex(node1.getStreamIndex());
			end.setStreamName(node1.getStreamName());
			end.setStreamCoord(node1.getStreamCoord());
			end.setStreamStation(node1.getStreamStation());
			found.end.addNode(end,0);
		}
		return found;
	}
	
	/**
	 * Ask for a name and create a new junction.
	 * @return A JunctionElement if created, else null
	 */
	JunctionElement  createJunction()   {
		// Ask for the name
		JunctionElement found = null;
		NameDialog nameDialog = new NameDialog((JFrame)AppDaddy.getFrame(), true);
		nameDialog.setNameFieldDocument(new DssPathnamePartDocument());
		nameDialog.setName(system.getNextDefaultName(2));
		nameDialog.setDescription("");
		nameDialog.setTitle("Name New Junction");
		nameDialog.setExistingNames(system.getElementVector());
		nameDialog.setVisible(true);
		if (!nameDialog.isCanceled())	{
			String name = nameDialog.getName();
			String description = nameDialog.getDescription();
			found = system.newJunctionElement(name);
			if (found != null)	{
				found.setDescription(description);
			}
		}
		return found;
	}
	
	/**
	 * Create a reach between the two nodes, connecting or creating the end junctions.
	 */
	public void createReach(RssNode node0, RssNode node1, LocalPt p)   {
		if (system == null) return;
		if (node0 == null) return;
		if (node1 == null) return;
		
		// Look for existing junctions
		ReachJunctions juncs = findReachJunctions(node0, node1);
		// If either junction is missing, the nodes and junctions this call created are removed.
		if ((juncs.start == null) || (juncs.end == null))	{
				if (juncs.startCreated)	{
					system.deleteNode(node0);
					if (juncs.start != null)	{
						system.deleteJunction(juncs.start.getName());
					}
				}
				if (juncs.endCreated)	{
					system.deleteNode(node1);
					if (juncs.end != null)	{
						system.deleteJunction(juncs.end.getName());
					}
				}
			return;
		}
		
		// Ask for the name
		String name = null;
		NameDialog nameDialog = new NameDialog((JFrame)AppDaddy.getFrame(), true);
		nameDialog.setNameFieldDocument(new DssPathnamePartDocument());
		// The default name is "<start> to <end>".
		nameDialog.setName(juncs.start.getName() + " to " + juncs.end.getName());
		nameDialog.setDescription("");
		nameDialog.setTitle("Name New Reach");
		nameDialog.setExistingNames(system.getElementVector());
		nameDialog.setVisible(true);
		// Cancelling also removes junctions made for this reach.
		if (nameDialog.isCanceled())	{
			if (juncs.startCreated)	{
				system.deleteNode(node0);
				system.deleteJunction(juncs.start.getName());
			}
			if (juncs.endCreated)	{
				system.deleteNode(node1);
				system.deleteJunction(juncs.end.getName());
			}
			return;
		}
		else	{
			name = nameDialog.getName();
			ReachElement reach = system.createReach(juncs.start, juncs.end, node0, node1, name);
			if (reach == null) return;
			reach.setDescription(nameDialog.getDescription());
			drawReach(
				_mapPanel.viewport().getBufferedGraphics(),
				_mapPanel.scale(),
				reach);
			drawJunction(
				_mapPanel.viewport().getBufferedGraphics(),
				_mapPanel.scale(),
				juncs.start);
			drawJunction(
				_mapPanel.viewport().getBufferedGraphics(),
				_mapPanel.scale(),
				juncs.end);
			_mapPanel.paintImage();
		}
	}
	
	/**
	 * Grab the downstream node from the RssSystem object.
	 */
	public RssNode findDownstreamNode(StreamElement stream, double coord)   {
		return system.findDownstreamNode(stream.getIndex(), coord);
	}
	
	/**
	 * Grab the upstream node from the RssSystem object.
	 */
	public RssNode findUpstreamNode(StreamElement stream, double coord)   {
		return (RssNode)system.findUpstreamNode(stream.getIndex(), coord);
	}

	/**
	 * Draw a flow direction arrow beside the point end1 along the direction end2.
	 */
	public void drawArrow(
		Graphics g,
		MapScale scale,
		WorldPt end1,
		WorldPt end2)	{
		double bodyWidth = 10.0;
		double bodyLength = 20.0;
		double headLength = 5.0;
		double headWidth = 3.0;
		int side = 1;
		// lineProject is -1, so the barbs are always drawn at the arrow's midpoint, not at its
		// head.
		int lineProject = -1;
		WorldPt barb;

		barb = new WorldPt(end2);
		// Northing is negated because screen y grows downward.
		barb.n *= -1;
		
		int xTail = scale.e2x(end1.e);
		int yTail = scale.n2y(end1.n);
		// The arrow is offset 10 pixels to the side of the line. Its body is 20 pixels long,
		// centered on end1.
		int xMid = xTail + (int)(-side * barb.n * bodyWidth - barb.e * bodyLength / 2.0);
		int yMid = yTail + (int)(side * barb.e * bodyWidth - barb.n * bodyLength / 2.0);
		int xHead = xTail + (int)(-side * barb.n * bodyWidth + barb.e * bodyLength / 2.0);
		int yHead = yTail + (int)(side * barb.e * bodyWidth + barb.n * bodyLength / 2.0);
		g.drawLine (xMid, yMid, xHead, yHead);

		if (lineProject > 0) {
			int xHeadBarb, yHeadBarb, xForkBarb, yForkBarb;

			xHeadBarb = xHead + (int)(-barb.n * headWidth - barb.e * headLength);
			yHeadBarb = yHead + (int)(barb.e * headWidth - barb.n * headLength);
			xForkBarb = xHead + (int)(barb.n * headWidth - barb.e * headLength);
			yForkBarb = yHead + (int)(-barb.e * headWidth - barb.n * headLength);
			g.drawLine (xHeadBarb, yHeadBarb, xHead, yHead);
			g.drawLine (xForkBarb, yForkBarb, xHead, yHead);
		}
		else 
		{
			int tailBarbX, tailBarbY, frontBarbX, frontBarbY;
			
			tailBarbX = (int)(-barb.n * headWidth - barb.e * headLength);
			tailBarbY = (int)(barb.e * headWidth - barb.n * headLength);
			frontBarbX = (int)(barb.n * headWidth - barb.e * headLength);
			frontBarbY = (int)(-barb.e * headWidth - barb.n * headLength);
			g.drawLine (xMid, yMid, xMid - tailBarbX, yMid - tailBarbY);
			g.drawLine (xMid, yMid, xMid - frontBarbX, yMid - frontBarbY);
		}
	}

	/**
	 * Draw the arrow head at the end of a diversion.
	 */
	public void drawEndArrow(
		Graphics g,
		MapScale scale,
		WorldPt end1,
		WorldPt end2,
		boolean active,
		boolean conn)	{
		// The head is 2.5 × the diversion width long and one width to each side.
		double bodyLength = diversionData.diversionWidth * 2.5;
		double bodyWidth = diversionData.diversionWidth;
		int side = 1;
		WorldPt   barb;
		barb = new WorldPt(end2);
		barb.n *= -1;
		int xTail = scale.e2x(end1.e);
		int yTail = scale.n2y(end1.n);
		int xMid = xTail;
		int yMid = yTail;
		int xHead = xTail;
		int yHead = yTail;
		
		Polygon   head;
		head = new Polygon();
		if (conn)	{
			g.setColor(diversionData.conColor);
		}
		else if (active)	{
			g.setColor(Color.yellow);
		}
		
		// side is 1, so only the filled arrow head is drawn.
		if (side > 0) {     // draw arrow
			
			head.addPoint(xHead + (int)(-side * barb.n * bodyWidth - barb.e * bodyLength), 
				yHead + (int)(side * barb.e * bodyWidth - barb.n * bodyLength));
			head.addPoint(xHead, yHead);
			head.addPoint(xHead + (int)(side * barb.n * bodyWidth - barb.e * bodyLength), 
				yHead + (int)(-side * barb.e * bodyWidth - barb.n * bodyLength));
			g.fillPolygon(head);
			// When inactive and unconnected, the fill keeps the color the caller set and only the
			// outline uses disConColor.
			if (conn && active)	{
				g.setColor(diversionData.outlineColor);
			}
			else if (conn)	{
				g.setColor(diversionData.outlineColor);
			}
			else	{
				g.setColor(diversionData.disConColor);
			}
			g.drawPolygon(head);
		}
		else	{		// draw link
			xMid -= (int)(-side  * barb.n * bodyWidth - barb.e * bodyLength);
			yMid -= (int)(side  * barb.e * bodyWidth - barb.n * bodyLength);
			xHead = xTail;
			yHead = yTail;
			head.addPoint(xHead, yHead);
			head.addPoint(xMid, yMid);
			head.addPoint(xTail - (int)(side * barb.n * bodyWidth - barb.e * bodyLength), 
				yTail - (int)(-side * barb.e * bodyWidth - barb.n * bodyLength));
			g.setColor(Color.black);
			g.drawPolygon(head);
			g.fillPolygon(head);
		}	
	}

	/**
	 * Create a reservoir node.
	 * @param p - screen pixel location
	 * @param stream - unused
	 * @param nodes - the nodes created so far, or null
	 * @return The new node, an existing junction node, or null.
	 */
	@Deprecated
	public RssNode createReservoirNode(LocalPt p, StreamElement stream, Vector nodes) {
		if (p == null) return null;
		StreamAlignmentGlyph aglyph = this.getStreamAlignmentGlyph();
		if (aglyph == null) return null;
		StreamElement element = aglyph.findReach(p, null);
		if (element == null) return null;
		if (nodes != null)	{
			for (int i = 0; i < nodes.size(); i++)	{
				if ((RssNode)nodes.elementAt(i) == null)	{
				}
			}
		}
		WorldPt location = _mapPanel.scale().lp2wp(p);
		double coord = element.getLine().getCoordAtLocation(location);
		if (coord == Double.NEGATIVE_INFINITY) return null;
		// Uses the cached junctionData for the snap tolerance.
		double distance = _mapPanel.scale().x2e(p.x + (int)(junctionData.junctionWidth / 2.0))
			- _mapPanel.scale().x2e(p.x);
		JunctionElement found = system.findJunction(location,distance);
		if (found != null) {
			if (nodes != null)	{
				RssNode outlink =
					found.getDownstreamNode();
				if (outlink != null)	{
					if (outlink.getDownstreamElement() != null)	{
						return null;
					}
					return outlink;
				}
			}
			location = found.getReferencePt();
			coord = element.getLine().getCoordAtLocation(location);
		}
		ReservoirElement reservoir = null;
		if (found == null)	{
			reservoir = findReservoir(location);
			if (reservoir != null)	{
				return null;
			}
		}
		if ((found == null) && (reservoir == null)
			&& (system.findReach(element.getIndex(), coord) != null))	{
			return null;
		}
		RssNode node = system.createNode(element.getLocationByCoord(coord));
		node.setStreamIndex(element.getIndex());
		node.setStreamName(element.getName());
		node.setStreamCoord(coord);
		node.setStreamStation(element.getStationByCoord(coord));
		return node;
	}

	/**
	 * Tooltip text for the element at the world point.  Holding alt, control and
	 * shift shows the node details.
	 * @param wp - world location
	 * @param event - the mouse event
	 * @return html text, or null
	 */
	public String getToolTipText(WorldPt wp, MouseEvent event) {
		if (system == null) return null;
		if (wp == null) return null;
		Element element = (Element)findObject(wp);
		if (highlightElements && (hoverElement != null))	{
			drawElement(
				_mapPanel.viewport().getGraphics(),
				_mapPanel.scale(),
				hoverElement);
			drawElement(
				_mapPanel.viewport().getBufferedGraphics(),
				_mapPanel.scale(),
				hoverElement);
		}
		if (element == null) {
			hoverElement = null;
			return null;
		}
		else if (highlightElements)	{
			drawSelectedElement(
				_mapPanel.viewport().getGraphics(),
				_mapPanel.scale(),
				element);
			drawSelectedElement(
				_mapPanel.viewport().getBufferedGraphics(),
				_mapPanel.scale(),
				element);
		}

		hoverElement = element;

		// All three modifiers must be held to show node details.
		boolean showDetails =
			event.isAltDown() & event.isControlDown() & event.isShiftDown();

		if (element instanceof ReservoirElement) {
			ReservoirElement reservoir = (ReservoirElement) element;
			RssAlt alt = reservoir.getSystem().getAlternative();
			String opSetName = "";
			if (alt != null) {
				int selectedIndex = alt.getResOpSetSelection(reservoir.getIndex());
				OpSet opSet = reservoir.getReservoirOp().getOperationSet(selectedIndex);
				if (opSet != null)	{
					opSetName = "<br><b>Operations Set: </b>"
						+ opSet.getName();
				}
			}
			return "<html><b>Reservoir: </b>" + element.getName() + (opSetName != null ?
					opSetName : "") + "</html>";
		} else if (element instanceof ReachElement) {
			ReachElement reach = (ReachElement) element;
			Routing function = (Routing)reach.getFunction();
			int type = reach.getSeepageType();
			String seepType = "None";
			if (type == 0)	{
				double seepage = reach.getConstSeepage(); 
				if (RMAConst.isValidValue(seepage))	{
					seepType = "Constant-" + seepage; 
				}
			}
			else if (type == 1)	{
				seepType = "Function of Flow";
			}

			if (showDetails) {
				ReachElement reachElement = (ReachElement) element;
				RssNode downstreamNode = reachElement.getDownstreamNode();
				RssNode upstreamNode = reachElement.getUpstreamNode();
				String reachDetails =
					"<html><b>Reach: </b>" + element.getName() + 
					"<br><b>Routing: </b>" + function +
					"<br><b>Losses: </b>" + seepType +
					nodeDescription(
						"UpstreamNode: ",
						upstreamNode) +
					nodeDescription(
						"DownStreamNode: ",
						downstreamNode);
				return reachDetails;
			} else {
				return "<html><b>Reach:</b> " + element.getName() + "<br><b>Routing:</b> " + function
					+ "<br><b>Losses:</b> " + seepType + "</html>";
			}
		} else if (element instanceof JunctionElement) {
			String localFlow = "<b>Local Flows: </b>";
			JunctionElement junction = (JunctionElement) element;
			List flows = junction.getLocalFlowVector();
			if (flows == null || flows.size() == 0) {
				localFlow += "None";
			} else {
				String[] flow;
				for (int i = 0; i < flows.size(); i++) {
					flow = (String[]) flows.get(i);
					// Each local flow entry is a String array holding a name and a factor.
					localFlow += "<br>" + flow[0] + " [x" + flow[1] + "]";
				}
			}
			if (showDetails) {
				RssNode downstreamNode = junction.getDownstreamNode();
				String junctionDetails =
					"<html><b>Junction:</b>" + element.getName() + "<br>"
					+ localFlow + nodeDescription("DownstreamNode:", downstreamNode);
				Vector nodes = junction.getNodeVector();
				for (int i = 0; i < nodes.size(); i++)	{
					RssNode node = (RssNode)nodes.get(i);
					if (node == downstreamNode)	{
						continue;
					}
					junctionDetails += nodeDescription("Node:", node); 
				}
				return junctionDetails;
			}	else	{
				return "<html><b>Junction: </b>" + element.getName() + "<br>" + localFlow;
			}
		} else if (element instanceof DiversionElement) {
			DiversionElement divElement = (DiversionElement) element;
			Controller diversion = divElement.getController();
			String method = "<b>Method: </b>";
			if (diversion != null) {
				Vector rules = diversion.getRuleVector();
				Rule rule;
				if (rules.size() > 0) {
					rule = (Rule) rules.get(0);
					if (rule != null) {
						method += rule.getName();
					}
				}
			}
			if (showDetails) {
				RssNode upstreamNode = divElement.getUpstreamNode();
				String diversionDetails =
					"<html><b>Diversion:</b>" + element.getName() + "<br>"
					+ method + nodeDescription("InflowNode:", upstreamNode);
				RssNode downstreamNode = divElement.getDownstreamNode();
				if (downstreamNode != null) {
					diversionDetails += nodeDescription("OutflowNode:", downstreamNode);
				}
				return diversionDetails;
			} else {
				return "<html><b>Diversion: </b> " + element.getName() + "<br>" + method + "</html>";
			}
		}
		return null;
	}

	private String nodeDescription(String label, RssNode node)	{
		if (node == null)	{
			return "<br><br><b>" + label + "</b>" + "none";
		}
		else	{
			return "<br><br><b>" + label + "</b>" + node
				+ " <b>id:</b>" + node.getIndex()
				+ "<br><b>Station:</b>" + node.getStreamStation()
				+ "<br><b>Coord:</b>" + node.getStreamCoord();
		}
	}

	/**
	 * Find the stream alignment glyph on the map panel.
	 */
	protected StreamAlignmentGlyph getStreamAlignmentGlyph()	{
		return (StreamAlignmentGlyph)_mapPanel.findGlyphOfClass(
			StreamAlignmentGlyph.class.getName());
	}

	@Override
	public void setReachData(RssSystemDPReachData reachData)	{
		this.reachData = reachData;
	}

	@Override
	public void setJunctionData(RssSystemDPJunctionData junctionData)	{
		this.junctionData = junctionData;
	}

	@Override
	public void setReservoirData(RssSystemDPReservoirData reservoirData)	{
		this.reservoirData = reservoirData;
	}

	@Override
	public void setDiversionData(RssSystemDPDiversionData diversionData)	{
		this.diversionData = diversionData;
	}

	private RssSystemDPReachData fetchReachData()	{
		// Display data is chosen by the integer map scale.
		return RssSystemDPReachData.getReachData((int)_mapPanel.viewport().computeMapScale());
	}

	@Override
	public RssSystemDPReachData getReachData()	{
		if (this.reachData == null)	{
			this.reachData = fetchReachData();
		}
		return this.reachData;
	}

	private RssSystemDPJunctionData fetchJunctionData()	{
		return RssSystemDPJunctionData.getJunctionData((int)_mapPanel.viewport().computeMapScale());
	}

	@Override
	public RssSystemDPJunctionData getJunctionData()	{
		if (junctionData == null)	{
			junctionData = this.fetchJunctionData();
		}
		return junctionData;
	}

	@Override
	public RssSystemDPReservoirData getReservoirData()	{
		if (reservoirData == null)	{
			reservoirData = this.fetchReservoirData();
		}
		return reservoirData;
	}
	private RssSystemDPReservoirData fetchReservoirData()	{
		return RssSystemDPReservoirData.getReservoirData((int)_mapPanel.viewport().computeMapScale());
	}
	@Override
	public RssSystemDPDiversionData getDiversionData()	{
		if (diversionData == null)	{
			diversionData = this.fetchDiversionData();
		}
		return diversionData;
	}
	
	private RssSystemDPDiversionData fetchDiversionData()	{
		return RssSystemDPDiversionData.getDiversionData((int)_mapPanel.viewport().computeMapScale());
	}
	
	/**
	 * Move a junction to a new stream station, connecting it to a junction found there
	 * when the user agrees.
	 * @return the junction now at the location
	 */
	public JunctionElement moveJunction(
		JunctionElement junction,
		WorldPt p,
		StreamElement stream,
		double streamCoord,
		double streamStation)   {
		if (system == null) return junction;
		if (junction == null) return junction;
		LocalPt lp = _mapPanel.scale().wp2lp(p);
		// The merge tolerance is 8 pixels, wider than the 5 used for picking.
		int delta = 8;
		double distance = _mapPanel.scale().x2e(lp.x + delta)
			- _mapPanel.scale().x2e(lp.x);
		JunctionElement newJunction = system.findJunction(p,distance);
		if ((newJunction != null) && (newJunction != junction))	{
			if (JOptionPane.showConfirmDialog(
				_mapPanel, "Connect Junctions "
					+ junction.getName()
					+ " and "
					+ newJunction.getName()
					+ "?", "Connect?",
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)	{
				// The merged junction is the one left highlighted after the move.
				selections.clear();	// new junction must be highlighted
				SelectionId id = new SelectionId(this,newJunction,true);
				selections.add(id);
				// The moved junction is placed at the station before it is merged into the
				// junction found there.
				junction.setStreamStation(stream, streamStation);
				newJunction.addJunction(junction);
				newJunction.setStreamStation(stream, streamStation);
				junction = newJunction;
			}
		}
		else	{
			junction.setStreamStation(stream, streamStation);
		}
		
		Vector members = junction.getConnectedElements();
		int size = members.size();
		// Reservoirs touching the junction rebuild their segments for the new position.
		for (int i = 0; i < size; ++i)	{
			if (members.elementAt(i) instanceof ReservoirElement)	{
				((ReservoirElement)members.elementAt(i)).updateSegments();
			}
		}
		return junction;
	}

	/**
	 * Create a diverted outlet of the reservoir with its default name.
	 * @param upstreamNode - the outlet's upstream node
	 * @param downstreamNode - the outlet's downstream node
	 * @param points - the outlet's points
	 * @param inflowType - unused
	 * @param reservoir - the owning reservoir
	 */
	public void createDivertedOutlet(
		RssNode upstreamNode,
		RssNode downstreamNode,
		Vector points,
		int inflowType,
		ReservoirElement reservoir)   {
		if (system == null) return;
		if (points == null) return;
		if (points.size() < 1) return;
		DivertedOutletElement div = null;
		NameDialog nameDialog = null;
		String name = "";
		nameDialog = new NameDialog((JFrame)AppDaddy.getFrame(), true);
		nameDialog.setNameFieldDocument(new DssPathnamePartDocument());
		// The outlet takes the reservoir's next default outlet name directly.
		name = reservoir.getNextDivertedOutletName();
		nameDialog.setName(name);
		nameDialog.setDescription("");
		nameDialog.setTitle("Name New Diverted Outlet");
			div = reservoir.createDivertedOutlet(
				upstreamNode,
				downstreamNode,
				points,
				0.0);
			div.setName(name);
		if (div != null) {
			// Draw on viewport
			drawDivertedOutlet(
				_mapPanel.viewport().getBufferedGraphics(),
				_mapPanel.scale(),
				div);
			_mapPanel.paintImage();
		}
		else	{
			_mapPanel.paintMap();
		}
	}
	
	/**
	 * Ask for a name and create a diversion.  When canceled the nodes are deleted.
	 * @param upstreamNode - the diversion's upstream node
	 * @param downstreamNode - the diversion's downstream node, may be null
	 * @param points - the diversion's points
	 * @param inflowType - the diversion's inflow type
	 */
	public void createDiversion(
		RssNode upstreamNode,
		RssNode downstreamNode,
		Vector points,
		int inflowType)   {
		if (system == null) return;
		if (points == null) return;
		if (points.size() < 1) return;
		DiversionElement div = null;
		NameDialog nameDialog = new NameDialog((JFrame)AppDaddy.getFrame(), true);
		nameDialog.setNameFieldDocument(new DssPathnamePartDocument());
		nameDialog.setName(system.getNextDefaultName(3));
		nameDialog.setDescription("");
		nameDialog.setTitle("Name New Diversion");
		nameDialog.setExistingNames(system.getElementVector());
		nameDialog.setVisible(true);
		// Cancelling deletes the nodes made for the diversion. The downstream node may be null.
		if (nameDialog.isCanceled())	{
			this.system.deleteNode(upstreamNode);
			if (downstreamNode != null)	{
				this.system.deleteNode(downstreamNode);
			}
			div = null;
		}
		else	{	// save
			String name = nameDialog.getName();
			String description = nameDialog.getDescription();
			div = system.createDiversion(
				upstreamNode,
				downstreamNode,
				points,
				0.0);
			div.setInflowType(inflowType);
			div.setName(name);
			div.setDescription(description);
		}
		if (div != null) {
			// Draw on viewport
			drawDiversion(
				_mapPanel.viewport().getBufferedGraphics(),
				_mapPanel.scale(),
				div);
			_mapPanel.paintImage();
		}
		else	{
			_mapPanel.paintMap();
		}
	}

	public void connectDivertedOutletElement(DivertedOutletElement element, LocalPt last) {
	}

	public void connectDiversionElement(DiversionElement element, LocalPt last)   {
	}

	/**
	 * Search for a diverted outlet element by world location
	 * @param wp The world location to search on
	 * @param distance search tolerance
	 * @return the diverted outlet found, or null
	 */
	public DivertedOutletElement findDivertedOutlet(WorldPt wp, double distance)   {
		return system.findDivertedOutlet(wp, distance);
	}

	public DiversionElement findDiversion(WorldPt wp, double distance)   {
		return system.findDiversion(wp, distance);
	}

	/**
	 * Search for a diverted outlet element by viewport pixel location and select it
	 * @param p The local (screen view) point location to search on
	 * @param addToSelected
	 * @param isHighlight
	 * @return the diverted outlet found, or null
	 */
	public DivertedOutletElement selectDivertedOutlet(LocalPt p,
		boolean addToSelected,
		boolean isHighlight)   {
		if (!addToSelected)	{
			selections.clear();
		}
		if (system == null) return null;
		if (p == null) return null;
		double distance = _mapPanel.scale().x2e(p.x + 5) - _mapPanel.scale().x2e(p.x);
		WorldPt wp = _mapPanel.scale().lp2wp(p);
		DivertedOutletElement element = findDivertedOutlet(wp, distance);
		if (element != null) {
			SelectionId id = 
				new SelectionId(this,element,isHighlight);
			if (!this.selections.contains(id)) {
				selections.add(id);
			}
			if (addToSelected)	{
				Graphics g = _mapPanel.viewport().getGraphics();
				drawSelectedDivertedOutlet(g,  _mapPanel.scale(),
					element,false,isHighlight);
				g.dispose();
			}
			else	{
				_mapPanel.paintMap();
			}
		}
		else	{
			if (!addToSelected)	{
				_mapPanel.paintMap();
			}
			return null;
		}
		return element;
	}
	
	/**
	 * Draw a selected diverted outlet with selection grips
	 * @param graphics
	 * @param scale
	 * @param element
	 */
	public void drawSelectedDivertedOutlet(
		Graphics graphics,
		MapScale scale,
		DivertedOutletElement element,
		boolean erase,
		boolean name) {

		if (element == null) return;
		RssNode ds = null;
		RssNode us = null;
		WorldLine line = element.getLine();
		us = element.getTailNode();
		ds = element.getDownstreamNode();
		if (us == null) return;
		if (this.diversionData == null) getDiversionData();

		if (line != null) {
			double temp0 = this.diversionData.diversionWidth / 1.5;
			RssNode start = null;
			RssNode end = null;
			start = us;
			end = ds;
			if (start != null) {
				// Mutates the element's line so its ends follow the node locations.
				line.getFirstPt().init(start.getLocation());
			}
			// The end is snapped only when the downstream node lies on a stream.
			if (end != null && end.getStream() != null) {
				line.getLastPt().init(end.getLocation());
			}
			int total =
				line.getLocalRegionArrays(scale, xarray, yarray, temp0);
			if (erase)	graphics.setXORMode(XOR_COLOR);
			else	graphics.setColor(Color.yellow);
			if (total > 0) {
				graphics.setColor(Color.yellow);
				graphics.fillPolygon(xarray, yarray, total);
				graphics.setColor(Color.yellow);
				graphics.drawPolygon(xarray, yarray, total);
				if (diversionData.drawName)	{
					drawConformingString(
						graphics,scale,
						element.getLine(),
						element.getName(),
						0.5,
						(int)temp0,
						diversionData.nameFont,
						diversionData.fillColor,
						1,
						_glyphLevel + 0.35F);
				}
			}
			int[] xp = new int[4];
			int[] yp = new int[4];
			if (name)	{
				graphics.setColor(Color.black);
				int rad = (int)(this.diversionData.diversionWidth / 1.5);
				Iterator iter = line.pts.iterator();
				WorldPt wp;
				LocalPt lp;
				while (iter.hasNext())	{
					wp = (WorldPt)iter.next();
					lp = _mapPanel.scale().wp2lp(wp);
					xp[0] = lp.x - rad;
					yp[0] = lp.y;
					xp[1] = lp.x;
					yp[1] = lp.y + rad;
					xp[2] = lp.x + rad;
					yp[2] = lp.y;
					xp[3] = lp.x;
					yp[3] = lp.y - rad;
					graphics.fillPolygon(xp, yp, 4);
				}
			}
		}
		WorldPt location = new WorldPt();
		WorldPt slope = new WorldPt();
		line.getSlopeAtCoord(1.00, location, slope);
		if (ds != null
				 && ds.getStream() != null) {
			drawEndArrow(
				graphics,
				scale,
				line.getLastPt(),
				slope,
				true,
				true);
		} else {
			drawEndArrow(
				graphics,
				scale,
				line.getLastPt(),
				slope,
				true,
				false);
		}
		if (erase) graphics.setPaintMode();
	}
	
	/**
	 * Return the first selected object.
	 */
	@Override
	public NamedType getSelectedObject() {
		if (selections == null) return null;
		if (selections.isEmpty()) return null;
		return (NamedType)(selections.get(0).item);
	}

	/**
	 * Search for a diversion element by viewport pixel location and select it
	 * @param p The local (screen view) point location to search on
	 * @param addToSelected
	 * @param isHighlight
	 * @return the diversion found, or null
	 */
	public DiversionElement selectDiversion(LocalPt p,
		boolean addToSelected,
		boolean isHighlight)   {
		if (!addToSelected)	{
			selections.clear();
		}
		if (system == null) return null;
		if (p == null) return null;
		double distance = _mapPanel.scale().x2e(p.x + 5) - _mapPanel.scale().x2e(p.x);
		WorldPt wp = _mapPanel.scale().lp2wp(p);
		DiversionElement element = findDiversion(wp, distance);
		if (element != null) {
			SelectionId id = 
				new SelectionId(this,element,isHighlight);
			if (!this.selections.contains(id)) {
				selections.add(id);
			}
			if (addToSelected)	{
				Graphics g = _mapPanel.viewport().getGraphics();
				drawSelectedDiversion(g,  _mapPanel.scale(), element,false,isHighlight);
				g.dispose();
			}
			else	{
				_mapPanel.paintMap();
			}
		}
		else	{
			if (!addToSelected)	{
				_mapPanel.paintMap();
			}
			return null;
		}
		return element;
	}
	
	/**
	 * Draw a selected diversion with selection grips
	 * @param graphics
	 * @param scale
	 * @param element
	 */
	public void drawSelectedDiversion(Graphics graphics,
		MapScale scale,
		DiversionElement element,
		boolean erase,
		boolean name) {

		if (element == null) return;
		if (this.diversionData == null) getDiversionData();
		if (this.diversionData.diversionWidth < 1) return;
		RssNode ds = null;
		RssNode us = null;
		WorldLine line = element.getLine();
		us = element.getUpstreamNode();
		ds = element.getDownstreamNode();
		if (us == null) return;

		if (line != null) {
			double temp0 = diversionData.diversionWidth / 1.5;
			RssNode start = null;
			RssNode end = null;
			start = us;
			end = ds;
			if (start != null) {
				line.getFirstPt().init(start.getLocation());
			}
			if (end != null) {
				line.getLastPt().init(end.getLocation());
			}
			int total =
				line.getLocalRegionArrays(scale, xarray, yarray, temp0);
			if (erase)	graphics.setXORMode(XOR_COLOR);
			else	graphics.setColor(element.getLineColor());
			if (total > 0) {
				graphics.setColor(Color.yellow);
				graphics.fillPolygon(xarray, yarray, total);
				graphics.setColor(Color.yellow);
				graphics.drawPolygon(xarray, yarray, total);
				if (diversionData.drawName)	{
					drawConformingString(
						graphics,
						scale,
						element.getLine(),
						element.getName(),
						0.5,
						(int)temp0,
						diversionData.nameFont,
						diversionData.fillColor,
						1,
						_glyphLevel + 0.35F);
				}
			}
			int[] xp = new int[4];
			int[] yp = new int[4];
			if (name)	{
				graphics.setColor(Color.black);
				int rad = (int)(this.diversionData.diversionWidth / 1.5);
				Iterator iter = line.pts.iterator();
				WorldPt wp;
				LocalPt lp;
				while (iter.hasNext())	{
					wp = (WorldPt)iter.next();
					lp = _mapPanel.scale().wp2lp(wp);
					xp[0] = lp.x - rad;
					yp[0] = lp.y;
					xp[1] = lp.x;
					yp[1] = lp.y + rad;
					xp[2] = lp.x + rad;
					yp[2] = lp.y;
					xp[3] = lp.x;
					yp[3] = lp.y - rad;
					graphics.fillPolygon(xp, yp, 4);
				}
			}
		}
		WorldPt location = new WorldPt();
		WorldPt slope = new WorldPt();
		line.getSlopeAtCoord(1.00, location, slope);
		drawEndArrow(
			graphics,
			scale,
			line.getLastPt(),
			slope,
			true,
			ds != null);
		if (erase) graphics.setPaintMode();
	}
	
	/**
	 * Draw a diverted outlet
	 * @param graphics
	 * @param scale
	 * @param element
	 */
	public void drawDivertedOutlet(
		Graphics graphics,
		MapScale scale,
		DivertedOutletElement element) {

		RssNode start = null;
		RssNode end = null;
		start = element.getTailNode();
		end = element.getDownstreamNode();
		if (this.diversionData == null) getDiversionData();
		WorldLine line = element.getLine();
		double temp = this.diversionData.diversionWidth / 1.5;
		if (start != null) {
			line.getFirstPt().init(start.getLocation());
		}
		if (end != null && end.getStream() != null) {
			line.getLastPt().init(end.getLocation());
		}
		// Draw local region
		int total =	line.getLocalRegionArrays(scale,xarray,yarray,temp);
		if (total > 0)	{
			graphics.setPaintMode();
			graphics.setColor(Color.blue.darker());
			graphics.fillPolygon(xarray,yarray,total);
			if (diversionData.drawName)	{
				drawConformingString(
					graphics,
					scale,
					element.getLine(), 
					element.getName(),
					0.5,
					(int)temp,
					diversionData.nameFont,
					diversionData.fillColor,
					1,
					_glyphLevel + 0.35F);
			}
		}
		
		WorldPt location = new WorldPt();
		WorldPt slope = new WorldPt();
		line.getSlopeAtCoord(1.00, location, slope);
		if (end != null
				 && end.getStream() != null) {
			graphics.setColor(diversionData.conColor);
		} else {
			graphics.setColor(diversionData.disConColor);
		}
		drawEndArrow(
			graphics,
			scale,
			line.getLastPt(),
			slope,
			false,
			end != null);
	}
	
	/**
	 * Draw a diversion
	 * @param graphics
	 * @param scale
	 * @param element
	 */
	public void drawDiversion(
		Graphics graphics,
		MapScale scale,
		DiversionElement element) {

		RssNode start = null;
		RssNode end = null;
		start = element.getUpstreamNode();
		end = element.getDownstreamNode();

		if (this.diversionData == null) getDiversionData();
		if (this.diversionData.diversionWidth < 1) return;
		WorldLine line = element.getLine();
		double temp = this.diversionData.diversionWidth / 1.5;

		if (start != null) {
			line.getFirstPt().init(start.getLocation());
		}
		if (end != null) {
			line.getLastPt().init(end.getLocation());
		}
		// Draw local region
		int total =	line.getLocalRegionArrays(scale,xarray,yarray,temp);
		if (total > 0)	{
			graphics.setPaintMode();
			graphics.setColor(diversionData.fillColor);
			graphics.fillPolygon(xarray,yarray,total);
			if (diversionData.drawName)	{
				drawConformingString(
					graphics, scale, 
					element.getLine(),
					element.getName(),
					0.5,
					(int)temp,
					diversionData.nameFont,
					diversionData.fillColor,
					1,
					_glyphLevel + 0.35F);
			}
		}
		
		start.getLocation();
		WorldPt location = new WorldPt();
		WorldPt slope = new WorldPt();
		line.getSlopeAtCoord(1.00, location, slope);
		if (end != null) {
			graphics.setColor(diversionData.conColor);
		} else {
			graphics.setColor(diversionData.disConColor);
		}
		drawEndArrow(
			graphics,
			scale,
			line.getLastPt(),
			slope,
			false,
			end != null);
	}
	
	/**
	 * Attempt to set up the upstream diversion node at a junction.
	 * @param p - screen location
	 * @param lastPt - unused
	 * @return the new node, or null
	 */
	public RssNode createDiversionNode(LocalPt p, RssNode lastPt)	{
		WorldPt wp;
		WorldPt location;
		wp = _mapPanel.scale().lp2wp(p);

		StreamAlignmentGlyph aglyph = this.getStreamAlignmentGlyph();
		if (aglyph == null) return null;
		
		StreamElement element = aglyph.findReach(p, null);
		if (element == null) {
			return null;
		}

		WorldLine local =
			element.getLine();
		double coord = local.getCoordAtLocation(wp);
		if (coord == Double.NEGATIVE_INFINITY) return null;

		double distance = _mapPanel.scale().x2e(p.x + (int)(junctionData.junctionWidth / 2.0))
			- _mapPanel.scale().x2e(p.x);
		// An upstream node is made only at a junction that has a downstream node. It copies that
		// node's position and is attached to the junction.
		JunctionElement candidateJunction = system.findJunction(wp,distance);
		if (candidateJunction != null)	{
			RssNode outlink =
				candidateJunction.getDownstreamNode();
			if (outlink != null)	{	// Use existing node
				RssNode upstreamNode =
					system.createNode(wp);
				upstreamNode.setLocation(outlink.getLocation());
				upstreamNode.setStreamStation(outlink.getStreamStation());
				upstreamNode.setStream(outlink.getStream());
				upstreamNode.setStreamCoord(outlink.getStreamCoord());
				candidateJunction.addNode(upstreamNode,1);
				return upstreamNode;
			}
			else	{
				location = candidateJunction.getReferencePt();
				coord = local.getCoordAtLocation(location);
			}
		}
		
		return null;
	}

	/**
	 * Attempt to set up the downstream diversion node.
	 * @param p - screen location
	 * @param upstreamNode - the upstream node, or null
	 * @return the new node, or null
	 */
	public RssNode createDivOutletNode(LocalPt p, RssNode upstreamNode)	{
		WorldPt wp;
		WorldPt location;
		wp = _mapPanel.scale().lp2wp(p);

		ReservoirElement reservoir = null;
		StreamAlignmentGlyph aglyph = this.getStreamAlignmentGlyph();
		if (aglyph == null) return null;
		
		StreamElement element = aglyph.findReach(p, null);
		if (element == null) {
			return null;
		}

		WorldLine local =
			element.getLine();
		double coord = local.getCoordAtLocation(wp);
		if (coord == Double.NEGATIVE_INFINITY) {
			return null;
		}

		double distance = _mapPanel.scale().x2e(p.x + (int)(junctionData.junctionWidth / 2.0))
			- _mapPanel.scale().x2e(p.x);
		RssNode downstreamNode = null;
		// With an upstream node, the outlet may hook onto a junction. Without one, the point must
		// fall inside a reservoir.
		if (upstreamNode != null)	{		// Candidate for hooking to an outlet
			JunctionElement candidateJunction = system.findJunction(wp,distance);
			if (candidateJunction != null)	{
				RssNode outlink =
					candidateJunction.getDownstreamNode();
				if (outlink != null)	{	// Use existing node
					downstreamNode =
						system.createNode(wp);
					downstreamNode.setLocation(outlink.getLocation());
					downstreamNode.setStreamStation(outlink.getStreamStation());
					downstreamNode.setStream(outlink.getStream());
					downstreamNode.setStreamCoord(outlink.getStreamCoord());
					candidateJunction.addNode(downstreamNode,1);
					return downstreamNode;
				}
				else	{
					location = candidateJunction.getReferencePt();
					wp = location;
					coord = local.getCoordAtLocation(location);
				}
			}
		}
		else {
			reservoir = findReservoir(wp);
		}
		
		if (reservoir != null)	{
			upstreamNode = system.createNode(wp);
			upstreamNode.setStreamIndex(element.getIndex());
			upstreamNode.setStreamName(element.getName());
			upstreamNode.setStreamCoord(coord);
			upstreamNode.setStreamStation(element.getStationByCoord(coord));
			return upstreamNode;
		}
		
		return null;
	}

	@Override
	public ModelDrawingAttributeSet getAttributeSet()	{
		return attributeSet;
	}
		
	/**
	 * Draw a string along a conforming line
	 *   @param g - graphics to draw on
	 *   @param scale - the view scale
	 *   @param world - An array of pts to conform the string to
	 *   @param string - The string that we want to draw
	 *   @param station - A fraction from 0 to 1 where the string goes
	 */
	public void drawConformingString(
			Graphics g,
			MapScale scale, 
			WorldLine world,
			String string, 
			double station) {
		drawConformingString(g, scale, world, string, station, 0, 1);
	}

	/**
	 * Draw a string along a conforming line, in a font and color, set off further from the line
	 *   @param offset - pixels the string is set off from the line beyond the font's own offset,
	 *                   such as the half width of the line drawn
	 *   @param font - font of the string
	 *   @param color - color of the string
	 *   @param side - 1 for the left side of the line (looking downstream), -1 for the right side
	 *   @param level - glyph level of the string; the string is drawn when called, above what the
	 *                  glyph has drawn so far
	 */
	public void drawConformingString(
			Graphics g,
			MapScale scale,
			WorldLine world,
			String string,
			double station,
			int offset,
			Font font,
			Color color,
			int side,
			float level) {
		Font oldFont = g.getFont();
		Color oldColor = g.getColor();
		g.setFont(font);
		g.setColor(color);
		drawConformingString(g, scale, world, string, station, offset, side);
		g.setFont(oldFont);
		g.setColor(oldColor);
	}

	private void drawConformingString(
			Graphics g,
			MapScale scale,
			WorldLine world,
			String string,
			double station,
			int offset,
			int side) {
		// Check station value
		if ((station < 0.0) || (station > 1.0)) {
			return;
		}
		double unitaryMapLen = world.getLength();
		WorldPt start = 
			(WorldPt)world.pts.elementAt(0);
		// startScale is the line's length in pixels, stretch is pixels per world unit, and unitary
		// is the line fraction per pixel.
		double startScale = scale.e2x(start.e + unitaryMapLen) - scale.e2x(start.e);
		double stretch = startScale / unitaryMapLen;
		double unitary = 1 / startScale;
		
		// Determine length of string in world coordinates
		FontMetrics fm = g.getFontMetrics();
		int h = fm.getHeight();
		int inset = fm.getAscent();
		fm.getMaxAdvance();
		int _N = string.length();
		// The window width is N characters times the font height in pixels, as a fraction of the
		// line.
		double windowWidth = _N * h * unitary;

		double averageWidth = h / stretch / 2.0;

		// Step along the line in coordinate units
		double windowHeight = h * unitary / 2.0;

		// Build a displacement line offset from the conforming line
		WorldLine displacement = 
			new WorldLine();
		double doubleDisplace = 2.0 * averageWidth + offset / stretch;
		// The offset line covers west..east around station, stepping half a font height at a time.
		double west = station - windowWidth / 2.0;
		double east = station + windowWidth / 2.0;
		WorldPt center = new WorldPt();
		WorldPt delta = new WorldPt();
		world.getSlopeAtCoord(station,center,delta);
		WorldPt northDelta = 
			new WorldPt(center.e - side * doubleDisplace * delta.n,
				center.n + side * doubleDisplace * delta.e);
		displacement.pts.addElement(northDelta);
		WorldPt moving = northDelta;
		WorldPt slp = delta;
		WorldPt rp = new WorldPt();

		// Extend toward the start of the line
		for (double north = station - windowHeight; north >= west; north -= windowHeight)	{
			WorldPt newcorpse;
			newcorpse = new WorldPt(
				moving.e - slp.e * averageWidth,
				moving.n - slp.n * averageWidth);
			moving = newcorpse;
			double dist2rp ;
			dist2rp = world.getNearestLocation(newcorpse,rp);
			double eSep = newcorpse.e - rp.e;
			double nSep = newcorpse.n - rp.n;
			newcorpse.init(
				rp.e + eSep * doubleDisplace / dist2rp,
				rp.n + nSep * doubleDisplace / dist2rp);
			displacement.pts.insertElementAt(newcorpse,0);
			double dummy = world.getCoordAtLocation(rp);
			slp = new WorldPt();
			world.getSlopeAtCoord(dummy,rp,slp);
		}

		// Extend toward the end of the line
		WorldPt southDelta = northDelta;
		slp = delta;
		for (double south = station + windowHeight; south <= east; south += windowHeight)	{
			WorldPt newcorpse;
			newcorpse = new WorldPt(
				southDelta.e + slp.e * averageWidth,
				southDelta.n + slp.n * averageWidth);
			southDelta = newcorpse;
			double dist2rp ;
			dist2rp = world.getNearestLocation(newcorpse,rp);
			double eSep = newcorpse.e - rp.e;
			double nSep = newcorpse.n - rp.n;
			newcorpse.init(
				rp.e + eSep * doubleDisplace / dist2rp,
				rp.n + nSep * doubleDisplace / dist2rp);
			displacement.pts.addElement(newcorpse);
			double dummy = world.getCoordAtLocation(rp);
			slp = new WorldPt();
			world.getSlopeAtCoord(dummy,rp,slp);
		}
		Color  mapBackgroundColor = _mapPanel.viewport().getBackground();
		Color oldColor = g.getColor();
		char[]  char_array = new char[_N + 1];
		string.getChars(0,_N,char_array,0);
		double stationStep = 1.0 / _N;  // How far to go on length
		int sign = 1;
		// The walk is reversed when the offset line runs east to west, so text reads left to
		// right.
		if (displacement.getFirstPt().e > displacement.getLastPt().e) {
			sign = -1;
		}
		WorldPt cursorLoc = new WorldPt();
		WorldPt cursorSlope = new WorldPt();
		double coordStep = 1.0 / (displacement.getLength() * stretch);
		double coord = 0.0;
		if (sign < 0)   coord = 1.0;
		double pixStep = 0.0;
		int i;
		for (i = 0; i < _N; ++i) {
			displacement.getSlopeAtCoord(coord,cursorLoc,cursorSlope);
			xarray[i] = scale.e2x(cursorLoc.e);
			yarray[i] = scale.n2y(cursorLoc.n);
			int currWidth = fm.charWidth(char_array[i]) + 1;
			pixStep =  Math.abs(cursorSlope.n) / Math.abs(cursorSlope.e);
			// On steep stretches the step is the font ascent instead of the character width.
			if (pixStep >= (double)h / (double)currWidth)	{
				coord += sign * inset * coordStep;
			}
			else	{
				coord += sign * (double)currWidth / Math.abs(cursorSlope.e) * coordStep;
			}
		}

		// Lay out the first half backward from the middle
		double coord0 = 0.5;
		displacement.getSlopeAtCoord(coord0,cursorLoc,cursorSlope);
		int currWidth;
		for (i = _N / 2 - 1; i >= 0; --i)	{
			currWidth = fm.charWidth(char_array[i]) + 1;
			pixStep =  Math.abs(cursorSlope.n) / Math.abs(cursorSlope.e);
			if (pixStep >= (double)h / (double)currWidth)	{
				coord0 -= sign * inset * coordStep;
			}
			else	{
				coord0 -= sign * (double)currWidth / Math.abs(cursorSlope.e) * coordStep;
			}
			displacement.getSlopeAtCoord(coord0,cursorLoc,cursorSlope);
			xarray[i] = scale.e2x(cursorLoc.e);
			yarray[i] = scale.n2y(cursorLoc.n);
		}

		// Lay out the second half forward from the middle
		coord0 = 0.5;
		for (i = _N / 2; i < _N; ++i)	{
			displacement.getSlopeAtCoord(coord0,cursorLoc,cursorSlope);
			xarray[i] = scale.e2x(cursorLoc.e);
			yarray[i] = scale.n2y(cursorLoc.n);
			currWidth = fm.charWidth(char_array[i]);
			pixStep =  Math.abs(cursorSlope.n) / Math.abs(cursorSlope.e);
			if (pixStep >= (double)h / (double)currWidth)	{
				coord0 += sign * inset * coordStep;
			}
			else	{
				coord0 += sign * (double)currWidth / Math.abs(cursorSlope.e) * coordStep;
			}
		}
		
		// Erase string before painting
		g.setColor(mapBackgroundColor);
		for (i = 0; i < _N; ++i) {
			currWidth = fm.charWidth(char_array[i]) + 1;
			g.fillRect(xarray[i],yarray[i] - inset,currWidth, h);
		}

		// Paint the characters
		g.setColor(oldColor);
		for (i = 0; i < _N; ++i) {
			g.drawChars(char_array,i,1,xarray[i],yarray[i]);
		}
		return;
	}

	public boolean containsSelection(Object selection)	{
		// Only Elements can be selected here.
		if (!(selection instanceof Element))	{
			return false;
		}
		SelectionId id = new SelectionId(this,selection,false);
		return selections.contains(id);
	}

	public boolean selectFirstRecord(String findText, boolean matchCase, boolean wholeWord, boolean searchUp)	{
		// The match-case, whole-word and direction options are ignored. The first and last
		// searches behave the same.
		return selectFoundElement((String)elementTypeBox.getSelectedItem(), findText);
	}

	/**
	 * Find the element of the given type and name and select it on the map.
	 * @return true if the element was found
	 */
	private boolean selectFoundElement(String elementType, String name)	{
		Element element = findElement(elementType, name);
		if (element != null)	{
			clearSelection();
			MapElementSelector.selectElementOnMap(element, this);
		}
		return element != null;
	}

	/**
	 * Find an element by its type name ("Reservoir", "Reach", "Diversion" or "Junction") and name.
	 */
	protected Element findElement(String elementType, String name)	{
		Element element = null;
		if ("Reservoir".equals(elementType))	{
			element = system.findReservoir(name);
		}
		else if ("Reach".equals(elementType))	{
			element = system.findReach(name);
		}
		else if ("Diversion".equals(elementType))	{
			element = system.findDiversion(name);
		}
		else if ("Junction".equals(elementType))	{
			element = system.findJunction(name);
		}
		return element;
	}

	public boolean selectLastRecord(String findText, boolean matchCase, boolean wholeWord)	{
		return selectFoundElement((String)elementTypeBox.getSelectedItem(), findText);
	}

	public void selectionChange(Object source, GraphicElementSelectionEvent event)	{
		GraphicElementSelection selection = event.getSelection();
		String type = selection.getType();
		// Selections of type "Point" from other sources are treated as junctions.
		if ("Point".equals(type))	{
			type = "Junction";
		}
		selectElement(true, false, findElement(type, selection.getName()));
	}

	public void addToSelection(Object source, GraphicElementSelectionEvent event)	{
		GraphicElementSelection selection = event.getSelection();
		String type = selection.getType();
		if ("Point".equals(type))	{
			type = "Junction";
		}
		selectElement(true, false, findElement(type, selection.getName()));
	}

	public void clearSelection(Object source, GraphicElementSelectionEvent event)	{
		clearSelection();
	}

	public void addListener(GraphicElementSelectionEventListener listener)	{
		selectionSupport.addListener(listener);
	}

	public void removeListener(GraphicElementSelectionEventListener listener)	{
		selectionSupport.removeListener(listener);
	}
}
