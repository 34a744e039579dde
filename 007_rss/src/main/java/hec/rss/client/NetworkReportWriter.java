/*
 * Writes a plain-text report of the reservoir network to the file that belongs to an identifier.
 * The report has a "#" legend for each record type, an optional SIM/DSS header, and then one
 * record per element. writeReport first walks the headwater junctions, writing each one with its
 * direct downstream elements. It then writes a "#" line and every element not yet written.
 * writeElement dispatches on element type. Reservoir records nest dam, diverted-outlet and pool
 * blocks, and writeReservoirChildren writes the spillway, power, pump, outlet and tailwater lines
 * inside them. Every writer appends to the one BufferedWriter, which writeReport opens and closes.
 */
package hec.rss.client;

import hec.client.ClientApp;
import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.io.HecFile;
import hec.io.Identifier;
import hec.model.Node;
import hec.model.PairedValues;
import hec.model.PairedValuesExt;
import hec.model.StreamElement;
import hec.model.StreamSegment;
import hec.rss.model.AdjustableFlow;
import hec.rss.model.AdjustableParameter;
import hec.rss.model.Dam;
import hec.rss.model.DiversionElement;
import hec.rss.model.DivertedOutletElement;
import hec.rss.model.Element;
import hec.rss.model.Function;
import hec.rss.model.Junction;
import hec.rss.model.JunctionElement;
import hec.rss.model.PowerPlantFlow;
import hec.rss.model.Pump;
import hec.rss.model.PumpFlow;
import hec.rss.model.ReachElement;
import hec.rss.model.ReservoirDamElement;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssNode;
import hec.rss.model.RssSystem;
import hec.rss.model.Spillway;
import hec.rss.model.Storage;
import hec.rss.model.StorageTableModel;
import hec.rss.model.TailwaterElevation;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Write a file with legend
 *
 */
public class NetworkReportWriter {
	/**
	 * Source of the headwater junctions, the elements, their downstream links and the unit system
	 * used for every units string.
	 */
	private RssSystem rssSystem;
	/**
	 * Supplies the output file; writeReport returns false at once if it has none.
	 */
	private Identifier identifier;
	
	/**
	 * Only stores its arguments; nothing is written until writeReport is called.
	 */
	public NetworkReportWriter(RssSystem s, Identifier id) {
		rssSystem = s;
		identifier = id;
	}
	
	/**
	 * Returns true after a complete write, and false if the identifier has no file or any write
	 * throws an IOException. The writer is closed in both cases.
	 */
	public boolean writeReport() {
		HecFile file = identifier.getFile();
		if(file == null) {
			System.out.println("writeReport:no file for " + identifier);
			return false;
		}
		BufferedWriter w = file.getBufferedWriter();
		// Works on a clone so that removing written elements leaves the system's own element
		// vector untouched.
		Vector items = (Vector) rssSystem.getElementVector().clone();
		List heads = rssSystem.getHeadwaterJunctions();
		try {
			writeLegend(w);
			writeSimHeader(w);
			for(int i = 0; i < heads.size(); ++i) {
				JunctionElement headJunct = (JunctionElement) heads.get(i);
				// A headwater junction that was already written, or that is not in the element
				// vector, is skipped along with its children.
				if( items.contains(headJunct) ) {
					items.remove(headJunct);
					writeJunction(headJunct, w);
					// Only the immediate downstream elements of each headwater are written here;
					// anything further downstream is written by the trailing loop instead.
					Vector kids = rssSystem.getDownstreamElements(headJunct);
					for(Iterator itr = kids.iterator(); itr.hasNext();) {
						Element kid  = (Element) itr.next();
						if(items.contains(kid)) {
							writeElement(kid, w);
							items.remove(kid);
						}
					}
				}
			}
			// Separates the headwater groups from the remaining elements.
			w.write("#");
			w.newLine();
			// The remaining elements keep their element-vector order. Types that writeElement does
			// not handle produce no output.
			for(int i = 0; i < items.size(); ++i) {
				Element e = (Element) items.get(i);
				writeElement(e, w);
			}
		}
		catch(IOException e) {
			System.out.println("writeReport:IOError writing " + file.getPath()+ 
							   " Error:" + e);
			return false;
		}
		finally {
			// A failure on close is ignored, so it cannot change the value already chosen to
			// return.
			try {
				w.close();
			}
			catch(IOException ig){}
		}
		return true;
	}
	
	private void writeSimHeader(BufferedWriter w)
		throws IOException 
	{
		// Both SIM and DSS lines are written only when the current module is an RSimSimulationMode
		// whose active run is set. Otherwise nothing is written and the file has no header.
		if(ClientApp.frame().getCurrentModule() instanceof RSimSimulationMode) {
			RSimSimulationMode sm = (RSimSimulationMode) ClientApp.frame().getCurrentModule();
			if(sm._activeRun == null) { return; }
		} else {return;}
		// This cast holds, because both checks above return early unless the current module is an
		// RSimSimulationMode with an active run.
		RSimSimulationMode sm = (RSimSimulationMode) ClientApp.frame().getCurrentModule();
		String name = sm._activeRun.getRssAlt()._name;
		// For example, a run named "BaseOperations" (14 characters) is written as
		// "SIM:BaseOperati,END".
		name = name.substring(0, Math.min(name.length(), 11)); // at most 11 characters
		w.write("SIM:" + name + ",END");
		w.newLine();
		String dssFileName = ((RSimSimulationMode)ClientApp.frame().getCurrentModule()).getDSSFilename();
		w.write("DSS:" + dssFileName + ",END");
		w.newLine();
		
	}
	
	/**
	 * Each line starts with "#", so the legend sits ahead of the data as comment lines that give
	 * the field order of every record.
	 */
	private void writeLegend(BufferedWriter w)
		throws IOException 
    {
    	w.write("#JNC:Junction Name,Stream Name, Stream Station, IN, OUT");
    	w.newLine();
    	w.write("#RCH:Reach Name,Stream Name,Inflow Stream Station,Outflow Stream Station, IN, OUT");
    	w.newLine();
    	w.write("#DIV:Diversion Name,Inflow Stream Name,Inflow Stream Station,Outflow Stream Name, Outflow Stream Station");
    	w.newLine();
    	w.write("#RES:Reservoir Name,# Streams, Stream Name,Inflow Stream Station,Outflow Stream Station, ...");
    	w.newLine();
    	w.write("#RES:POOL:Reservoir Name:IN,OUT");
    	w.newLine();
    	w.write("#   Elevation      Storage         Area");
    	w.newLine();
    	w.write("#RES:DAM:Reservoir Name,Dam name,Stream Name,Stream Station,Dam Height,Dam Width,units");
    	w.newLine();
    	w.write("#RES:SPILL:Reservoir Name,SpillwayName,Elevation:1,Wier Coef,length,units");
    	w.newLine();
    	w.write("#  or ");
    	w.newLine();
    	w.write("#RES:SPILL:Reservoir Name,SpillwayName,Elevation:2,units");
    	w.newLine();
    	w.write("#   Elevation     Outflow");
    	w.newLine();
    	w.write("#RES:TWELEV:Reservoir Name,Power Plant Tailwater name,Constant Elevation,0,units");
    	w.newLine();
    	w.write("#  or ");
    	w.newLine();
    	w.write("#RES:TWELEV:Reservoir Name,Power Plant Tailwater name,Constant Elevation,1,units");
    	w.newLine();
    	w.write("#       Stage    Discharge");
    	w.newLine();
    	w.write("#RES:POWER:Reservoir Name,Power Plant Name,Gate Count,max rate of increase,max rate of decrease,units");
    	w.newLine();
    	w.write("#   Elevation     Capacity");
    	w.newLine();
    	w.write("#RES:PWRTW:Reservoir Name,Power Plant Tailwater name,Constant Elevation,0,units");
    	w.newLine();
    	w.write("#  or ");
    	w.newLine();
    	w.write("#RES:PWRTW:Reservoir Name,Power Plant Tailwater name,Constant Elevation,1,units");
    	w.newLine();
    	w.write("#       Stage    Discharge");
    	w.newLine();
    	w.write("#RES:OUTLET:Reservoir Name,Outlet Name,Gate Count,Max Rate of Increase,Max Rate of Decrease,units");    	
    	w.newLine();
    	w.write("#   Elevation     Capacity");
    	w.newLine();
    	w.write("#RES:PUMP:Reservoir Name,Pump Name,number of pumps,capacity,units");
    	w.newLine();
    	w.write("#   Elevation         Head");
    	w.newLine();
    	w.write("#RES:DAM:Reservoir Name, Dam Name,END");
    	w.newLine();
    	w.write("#RES:DIVOUT:Reservoir Name,Diverted Outlet Name");
    	w.newLine();
    	w.write("#RES:DIVOUT:Reservoir Name, Diverted OutletName,END");
    	w.newLine();
    	w.write("#RES:Reservoir Name,END");
    	w.newLine();
    	w.write("#SIM:ResSim Simulation Name used in F Part,END");
    	w.newLine();
    	w.write("#DSS:ResSim DSS pathname,END");
    	w.newLine();
    }
	
	/**
	 * Element types other than these four write nothing.
	 */
	private void writeElement(Element e, BufferedWriter w)
		throws IOException 
	{
		if(e instanceof JunctionElement) {writeJunction((JunctionElement)e, w);}
		else if(e instanceof ReachElement) {writeReach((ReachElement) e, w);}
		else if(e instanceof DiversionElement) {writeDiversion((DiversionElement) e, w);}
		else if(e instanceof ReservoirElement) {writeReservoir((ReservoirElement) e, w);}
	}
	
	/**
	 * The header line is "RES:name,count" followed by one
	 * stream/upstream-station/downstream-station triple per segment, all on the same line.
	 */
	private void writeReservoir(ReservoirElement res, BufferedWriter w) 
			throws IOException 
	{
		Vector streamSegs = res.getStreamSegmentVector();
		w.write("RES:" + res.getName() + "," + streamSegs.size());
		// Each index gets a trailing comma. For example, node 4 with direction 1 and node 7 with
		// direction 2 give "4," and "7,", which are used later as "IN,4,OUT,7,".
		String inNodes = "";
		String outNodes = "";
		Vector nodes = res.getNodeVector();
		Vector dirs = res.getNodeDirVector(); // 1 means inflow, otherwise outflow
		// A null or empty node vector leaves both strings empty. dirs must have an entry for every
		// index of nodes.
		if(nodes != null && nodes.size() >0) {
			for(int i = 0; i < nodes.size(); ++i) {
				RssNode n = (RssNode) nodes.get(i);
				int dir = ((Integer) dirs.get(i)).intValue();
				if(dir == 1) {inNodes += Integer.toString(n.getIndex()) + ",";}
				else {outNodes += Integer.toString(n.getIndex()) + ",";}
			}
		}
		
		// Both branches below assign both stations, so these initial values never reach the
		// output.
		double usStation = -1.0;
		double dsStation = -1.0;
		for(int i = 0; i < streamSegs.size(); ++i) {
			StreamSegment seg = (StreamSegment) streamSegs.get(i);
			String streamName = "";
			StreamElement stream = seg.stream;
			if(stream != null) { // a stream has been assigned to the segment
				streamName = stream.getName();
				// An undefined stored station is looked up on the stream from the segment
				// coordinate instead.
				if( RMAConst.isUndefinedValue(seg.upstreamStation)) {
					usStation = stream.getStationByCoord(seg.upstreamCoord);
				}
				else {
					usStation = seg.upstreamStation;
				}
				if( RMAConst.isUndefinedValue(seg.downstreamStation)) {
					dsStation = stream.getStationByCoord(seg.downstreamCoord);
				}
				else {
					dsStation = seg.downstreamStation;
				}
			}
			else { // no stream has been assigned to the segment
				// Without a stream, the stored name and stations are used as they are.
				streamName = seg.streamName;
				dsStation = seg.downstreamStation;
				usStation = seg.upstreamStation;
			}
			
			// A missing name is written as "unknown" so the field count stays fixed.
			if (streamName == null) {streamName = "unknown";}
			w.write("," + streamName
						+ "," + RMAIO.setPrecision2(usStation, 3)
						+ "," + RMAIO.setPrecision2(dsStation, 3));
		}
		// Ends the header line only after every segment triple has been appended.
		w.newLine();
		
		// A dam child gives a DAM block with its own children nested inside. A child whose
		// function is Storage gives a POOL block, and a diverted outlet gives a DIVOUT block. Any
		// other child is only printed to the console.
		Vector kids = res.getElementVector();
		int unitSystem = rssSystem.getUnitSystem();
		// Elevation units label the dam line, covering both its height and width values.
		String elevUnits = Parameter.getUnitsStringForSystem(Parameter.PARAMID_ELEV, unitSystem);
		for(int i = 0; i < kids.size(); ++i) {
			Element kid = (Element) kids.get(i);
			if(kid instanceof ReservoirDamElement) {
				ReservoirDamElement damElement = (ReservoirDamElement) kid;
				// The dam's stream name and station come from its downstream node.
				RssNode downstreamNode = damElement.getDownstreamNode();
				String streamName = downstreamNode.getStreamName();
				Dam dam = damElement.getDamFunction();
				w.write("RES:DAM:" + res.getName() + "," + damElement.getName() 
							 + "," + streamName
							 + "," + RMAIO.setPrecision2(downstreamNode.getStreamStation(), 3)
							 + "," + dam.getTopOfDam()
							 + "," + dam.getWidthOfDam()
							 + "," + elevUnits
							
							);
				w.newLine();
				Vector damKids = kid.getElementVector();
				// Console trace only; nothing is added to the file.
				System.out.println("writeReservoir:res=" + res.getName());
				writeReservoirChildren(res, damKids, w);
				// The END line closes the dam block, so a reader can tell where its nested
				// children stop.
				w.write("RES:DAM:" + res.getName() + "," + damElement.getName() + ",END");
				w.newLine();
			}
			else { // write Storage info
				Function function = kid.getFunction();
				if(function instanceof Storage) {
					Storage stor = (Storage) function;
					Vector caps = stor.getCapacityVector();
					w.write("RES:POOL:" + res.getName() + ",IN," + inNodes + "OUT," + outNodes );
					w.newLine();
					writeStorageTable(stor, w);
				}
				else if(kid instanceof DivertedOutletElement) {
					DivertedOutletElement doe = (DivertedOutletElement) kid;
					writeDivertedOutlet(doe, res, w);
					
				}
				else {
					System.out.println("writeReservoir:kid=" + kid);
					
				}
			}
		}
		
		// Closes the reservoir record that the header line opened.
		w.write("RES:" + res.getName() + ",END");
		w.newLine();
	}
	
	/**
	 * Brackets the outlet's children between a DIVOUT line and a matching END line, and writes
	 * them with the same child writer that dams use.
	 */
	private void writeDivertedOutlet(DivertedOutletElement doe, ReservoirElement res, BufferedWriter w)
		throws IOException 
	{
		w.write("RES:DIVOUT:"  + res.getName() + "," + doe.getName());
		w.newLine();
		Vector divKids = doe.getElementVector();
		writeReservoirChildren(res, divKids, w);
		w.write("RES:DIVOUT:"  + res.getName() + "," + doe.getName() + ",END");
		w.newLine();
	}
	
	/**
	 * Dispatches each child on its function type, and res is used only for its name.
	 * PowerPlantFlow is passed to writeOutletFlow, so it is an AdjustableFlow. Its test must
	 * therefore stay ahead of the AdjustableFlow test, or power plants would be written as OUTLET
	 * lines.
	 */
	private void writeReservoirChildren(Element res, Vector kids, BufferedWriter w) 
			throws IOException 
	{
		Spillway spill = null;
		for(int j = 0; j < kids.size(); ++j) {
			Element el = (Element) kids.get(j);
			Function fn = el.getFunction();
			if(fn instanceof Spillway) {
				spill = (Spillway) fn;
				int unitSystem = rssSystem.getUnitSystem();
				// Spillway length units are taken from the elevation parameter.
				String lengthUnits = Parameter.getUnitsStringForSystem(Parameter.PARAMID_ELEV, unitSystem);
				spill = (Spillway) fn;
				double elevation = spill.getTopOfDam();
				w.write("RES:SPILL:" + res.getName() + ","+ spill.getName() + "," + RMAIO.setPrecision2(elevation,1) );
				int type = spill.getSpillFunctionType();
				// Type 0 writes everything on one line: units, 1, weir coefficient and length. Any
				// other type writes 2 and the units, then an elevation/outflow table.
				if(type == 0) { // weir
					w.write("," + lengthUnits
								 + "," + 1 // weir
								 + "," + RMAIO.setPrecision2(spill.getWeirCoef(),1)
								 + "," + RMAIO.setPrecision2(spill.getWidthOfDam(),1) // length of spillway
					);
					w.newLine();
				}
				else {
					w.write("," + 2);
					w.write("," + lengthUnits);
					w.newLine();
					w.write(RMAIO.leftJustify(12, "Elevation").toString());
					w.write(RMAIO.leftJustify(12, "Outflow").toString());
					w.newLine();
					w.write(RMAIO.leftJustify(12, Parameter.getUnitsStringForSystem(Parameter.PARAMID_ELEV, unitSystem)).toString());
					w.write(" ");
					w.write(RMAIO.leftJustify(12, Parameter.getUnitsStringForSystem(Parameter.PARAMID_FLOW, unitSystem)).toString());
					w.newLine();
					// The table is written at precision 1. No newLine follows it here.
					w.write(spill.getElevOutflowValues().toTableForm(1));
				}
			}
			else if(fn instanceof PowerPlantFlow) {
				PowerPlantFlow ppf = (PowerPlantFlow) fn;
				int gates = ppf.getGateCount();
				w.write("RES:POWER:" + res.getName() + "," + ppf.getName() + "," + gates + ",");
				writeOutletFlow(ppf, w);
				TailwaterElevation tw = ppf.getTailwaterElevation();
				// Tailwater is written only when the flag is set, the object exists, and it uses a
				// constant or a rating curve.
				if(ppf.hasTailElev() && tw != null) {
					if(tw.usesConstElev() || tw.usesRatingCurveElev()) {
						w.write("RES:PWRTW:" + res.getName() + "," + ppf.getName() + ",");
						writeTailwater(res, tw, w);
					}
				}
			}
			else if(fn instanceof PumpFlow) {
				int unitSystem = rssSystem.getUnitSystem();
				
				PumpFlow pumpFlow = (PumpFlow) fn;
				Pump pump = pumpFlow.getPump();
				int number = pump.getNumberOfPumps();
				double capacity = pump.getPumpCapacityConstant();
				// The pump line takes the element's name, while the power line takes the
				// function's name.
				w.write("RES:PUMP:" + res.getName() + "," + el.getName() + "," + number + "," + RMAIO.setPrecision2(capacity, 1));
				String flowUnits = Parameter.getUnitsStringForSystem(Parameter.PARAMID_FLOW, unitSystem);
				w.write("," + flowUnits);
				w.newLine();
				PairedValues operatingCurve = pump.getOperatingLimitFunction();
				w.write(RMAIO.leftJustify(12, "Elevation").toString());
				w.write(" ");
				w.write(RMAIO.leftJustify(12, "Head").toString());
				w.newLine();
				w.write(RMAIO.leftJustify(12, Parameter.getUnitsStringForSystem(Parameter.PARAMID_ELEV, unitSystem)).toString());
				w.write(" ");
				w.write(RMAIO.leftJustify(12, Parameter.getUnitsStringForSystem(Parameter.PARAMID_ELEV, unitSystem)).toString());
				w.newLine();
				// Both columns carry elevation units, and the operating curve is written at
				// precision 2.
				w.write(operatingCurve.toTableForm(2));
				// write tailwater elevations
				if (pumpFlow.hasTailElev()) {
					TailwaterElevation tw = pumpFlow.getTailwaterElevation();
					// Moves on to the next child and skips only the tailwater line, because the
					// pump line and its table have already been written.
					if(tw == null) {continue;}
					if(tw.usesConstElev() || tw.usesRatingCurveElev()) {
						w.write("RES:PMPTW:" + res.getName() + "," + pumpFlow.getName() + ",");
						writeTailwater(res, tw, w);
					}
				}
			}
			else if(fn instanceof AdjustableFlow) {
				AdjustableFlow outlet = (AdjustableFlow) fn;
				int gates = outlet.getGateCount();
				w.write("RES:OUTLET:" + res.getName() + "," + el.getName() + "," + gates + ",");
				writeOutletFlow(outlet, w);
			}
			else if(fn instanceof Junction) {
				Junction junct = (Junction) fn;
				if (junct.hasTailElev()) {
					TailwaterElevation tw = junct.getTailwaterElevation();
					// The element's toString value serves as the tailwater name.
					w.write("RES:TWELEV:" + res.getName() + "," + el.toString() + ",");
					writeTailwater(res, tw, w);
				}
			}
			else {
				// Unrecognized children go to the console only, so the file has no record of them.
				System.out.println("writeReservoir:damkid=" + el + " cls=" + el.getClass().getName() +
						" func=" + (fn != null ? fn.getClass().getName() : "none"));
			}
		}
	}
	
	/**
	 * Completes a line started by the caller with the constant elevation, a 0/1 rating flag and
	 * the elevation units, followed by a stage/discharge table when the flag is 1.
	 */
	private void writeTailwater(Element res, TailwaterElevation tw, BufferedWriter w) 
			throws IOException 
	{
		int unitSystem = rssSystem.getUnitSystem();
		// Without a constant a single space is written, so the comma that follows keeps the field
		// positions.
		if( tw.usesConstElev() ) {
			ParamDouble tElev = new ParamDouble();
			tw.getConstElev(tElev);
			w.write(RMAIO.setPrecision2(tElev.getValue(),3));
		}
		else {w.write(" ");}
		w.write(",");
		
		if( tw.usesRatingCurveElev() ) {
			PairedValues rating = tw.getRatingCurve();
			// An empty rating curve is written as flag 0, the same as having no curve.
			if(rating.size() > 0) {
				w.write("1,");
				w.write(Parameter.getUnitsStringForSystem(Parameter.PARAMID_ELEV, unitSystem));
				w.newLine();
				w.write(RMAIO.leftJustify(12, "Stage").toString());
				w.write(" ");
				w.write(RMAIO.leftJustify(12, "Discharge").toString());
				w.newLine();
				w.write(RMAIO.leftJustify(12, Parameter.getUnitsStringForSystem(Parameter.PARAMID_STAGE, unitSystem)).toString());
				w.write(" ");
				w.write(RMAIO.leftJustify(12, Parameter.getUnitsStringForSystem(Parameter.PARAMID_FLOW, unitSystem)).toString());
				w.newLine();
				// The rating table is written at precision 3.
				w.write(rating.toTableForm(3));
				w.newLine();
			}
			else { // zero size rating
				w.write("0,");
				w.write( Parameter.getUnitsStringForSystem(Parameter.PARAMID_ELEV, unitSystem));
			}
		}
		else {
			// write 0,<elevation units>
			w.write("0,");
			w.write( Parameter.getUnitsStringForSystem(Parameter.PARAMID_ELEV, unitSystem));
		}
		w.newLine();
	}
	
	/**
	 * Continues the caller's line with the maximum rate of increase, the maximum rate of decrease
	 * and the flow units plus "/hr", then writes a capacity table.
	 */
	private void writeOutletFlow(AdjustableFlow aFlow, BufferedWriter w) 
			throws IOException 
	{
		AdjustableParameter ap = aFlow.findAdjParam("Flow");
		double rateInc = ap.getMaxRateOfIncrease();
		// An invalid rate becomes a space. For example, an increase of 500 with no decrease writes
		// 500 at precision 2, a comma, a space, a comma and then the units.
		if( RMAConst.isValidValue(rateInc) ) {
			w.write(RMAIO.setPrecision2(rateInc, 2));
		}
		else { // no rate of increase defined, write placeholder
			w.write(" ");
		}
		
		w.write(",");
		double rateDec = ap.getMaxRateOfDecrease();
		if( RMAConst.isValidValue(rateDec) ) {
			w.write(RMAIO.setPrecision2(rateDec, 2));
		} else { // no rate of decrease defined, write placeholder
			w.write(" ");
		}
		w.write(",");
		int unitSystem = rssSystem.getUnitSystem();
		String flowUnits = Parameter.getUnitsStringForSystem(Parameter.PARAMID_FLOW, unitSystem);
		w.write(flowUnits + "/hr");
		w.newLine();
		// A single capacity curve gets two columns. With multiple gate settings there is one
		// capacity column per setting.
		if( !aFlow.hasMultipleGateSettings()) {
			PairedValues pv = aFlow.getCapacityValues();
			// With no capacity values the header is still ended, but no table follows.
			if( pv != null ) {
				w.write(RMAIO.leftJustify(12, "Elevation").toString());
				w.write(" ");
				w.write(RMAIO.leftJustify(12, "Capacity").toString());
				w.newLine();
				w.write(RMAIO.leftJustify(12, Parameter.getUnitsStringForSystem(Parameter.PARAMID_ELEV, unitSystem)).toString());
				w.write(" ");
				w.write(RMAIO.leftJustify(12, Parameter.getUnitsStringForSystem(Parameter.PARAMID_FLOW, unitSystem)).toString());
				w.newLine();
				w.write(pv.toTableForm(1));
			}
		}
		else {
			// Each setting's column heading includes its value at precision 2. For example,
			// settings 0.5 and 1 give "Capacity 0.50" and "Capacity 1.00".
			double[] gates = aFlow.getGateSettings();
			w.write(RMAIO.leftJustify(12, "Elevation").toString());
			w.write(" ");
			for(int i = 0; i < gates.length; ++i) {
				w.write(RMAIO.leftJustify(12, "Capacity " + RMAIO.setPrecision2(gates[i],2)).toString());
			}
			w.newLine();
			w.write(RMAIO.leftJustify(12, Parameter.getUnitsStringForSystem(Parameter.PARAMID_ELEV, unitSystem)).toString());
			w.write(" ");
			for(int i = 0; i < gates.length; ++i) {
				w.write(RMAIO.leftJustify(12, Parameter.getUnitsStringForSystem(Parameter.PARAMID_FLOW, unitSystem)).toString());
			}
			w.newLine();
			PairedValuesExt pv = aFlow.getCapacityValuesBySetting();
			if( pv != null) {
				w.write(pv.toTableForm(1));
			}
		}
	}
	
	/**
	 * Reads the storage rows through a StorageTableModel, passing the conic-interpolation flag
	 * through, and writes each row as the model's string values.
	 */
	private void writeStorageTable(Storage stor, BufferedWriter w) 
			throws IOException 
	{
		// The %S headings and the editable flags only configure the model; the file headings are
		// written separately below.
		String[] colNames = new String[]
            {
			"Elevation\n(%S)", 
			"Storage\n(%S)", 
			"Area\n(%S)"};
		boolean[] editables = new boolean[]{true, true, true};
		StorageTableModel  model;
		if(stor.useConicInterpolation()) {
			model = new StorageTableModel(colNames, stor, editables, true);
		}
		else {
		    model = new StorageTableModel(colNames, stor, editables,  false);
		}

		w.write(RMAIO.leftJustify(12, "Elevation").toString());
		int unitSystem = rssSystem.getUnitSystem();
		w.write(RMAIO.leftJustify(12, "Storage").toString());
		w.write(" ");
		w.write(RMAIO.leftJustify(12, "Area").toString());
		w.newLine();
		w.write(RMAIO.leftJustify(12, Parameter.getUnitsStringForSystem(Parameter.PARAMID_ELEV, unitSystem)).toString());
		w.write(" ");
		w.write(RMAIO.leftJustify(12, Parameter.getUnitsStringForSystem(Parameter.PARAMID_STOR, unitSystem)).toString());
		w.write(" ");
		w.write(RMAIO.leftJustify(12, Parameter.getUnitsStringForSystem(Parameter.PARAMID_AREARESERVOIR, unitSystem)).toString());
		w.newLine();

		// get elevation (col 0), storage (1), area (2)
		Object elev;
		Object stor_value;
		Object area;
		// Writing stops at the first row with any null or blank cell, so later rows are not
		// written.
		for(int i = 0; i < model.getRowCount(); ++i) {
			elev = model.getValueAt(i, 0);
			stor_value = model.getValueAt(i, 1);
			area = model.getValueAt(i, 2);
			if (elev == null || elev.toString().trim().length() == 0) {break;}
			if (stor_value == null || stor_value.toString().trim().length() == 0) {break;}
			if (area == null || area.toString().trim().length() == 0) {break;}
			w.write(RMAIO.leftJustify(12, elev.toString()).toString());
			w.write(" ");
			w.write(RMAIO.leftJustify(12, stor_value.toString()).toString());
			w.write(" ");
			w.write(RMAIO.leftJustify(12, area.toString()).toString());
			w.newLine();
		}
	}

	/**
	 * Writes the diverted stream and station. The downstream stream name and station are appended
	 * only when the downstream node has a stream; otherwise the record has three fields.
	 */
	private void writeDiversion(DiversionElement diverge, BufferedWriter w)
		throws IOException 
	{
		RssNode upNode = diverge.getUpstreamNode();
		RssNode downNode = diverge.getDownstreamNode();
		StreamElement inflowStream = upNode.getStream();
		double divergeStation = upNode.getStreamStation();
		String streamName = "unknown";
		if(inflowStream != null) {
			streamName = inflowStream.getName();
		}
		StreamElement downStream = null;
		double confluenceStation = -1.0;
		String confluenceStreamName = "unknown";
		if (downNode != null) {
			downStream = downNode.getStream();
			confluenceStation = downNode.getStreamStation();
			if(downStream != null) {
				confluenceStreamName = downStream.getName();
			}
		}
		w.write("DIV:" + diverge.getName() + "," + streamName + "," + RMAIO.setPrecision2(divergeStation,3));
		if(downStream != null) {
			// This station is written as the plain double, unlike the diversion station, which is
			// set to precision 3.
			w.write("," + confluenceStreamName + "," + confluenceStation);
		}
		w.newLine();
	}
	
	/**
	 * The stream name comes from the upstream node, and the stations are written upstream first,
	 * then downstream, each at precision 3.
	 */
	private void writeReach(ReachElement reach, BufferedWriter w)
		throws IOException 
	{
		RssNode upNode = reach.getUpstreamNode();
		RssNode downNode = reach.getDownstreamNode();
		StreamElement inflowStream = upNode.getStream();
		StreamElement outflowStream = downNode.getStream();
		double streamStation = downNode.getStreamStation();
		double upstreamStation = upNode.getStreamStation();
		String streamName = "unknown";
		if(inflowStream != null) {
			streamName = inflowStream.getName();
		}

		String inflows = "";
		String outflow= "";
		// The same local variable is reused for the downstream node to build the OUT index.
		RssNode inNode = reach.getUpstreamNode();
		if( inNode != null) {inflows = Integer.toString(inNode.getIndex());}
		inNode = reach.getDownstreamNode();
		if( inNode != null) {outflow = Integer.toString(inNode.getIndex());}

		w.write("RCH:" + reach.getName() + "," + streamName + ","
						   + RMAIO.setPrecision2(upstreamStation, 3) + ","
						   + RMAIO.setPrecision2(streamStation, 3) + ","
						   + "IN,"+  inflows + ",OUT," + outflow);
		w.newLine();
	}

	/**
	 * Writes one JNC line with the stream name, station and node indices, then one LOC line per
	 * local inflow.
	 */
	private void writeJunction(JunctionElement junct, BufferedWriter w)
		throws IOException 
	{
		// phase 1, get the stream name
		StreamElement elStream = junct.getStream();
		String streamName = "unknown";
		if(elStream != null) {
			streamName = elStream.getName();
		}
		String inflows = "";
		String outflow = "";
		// iterate over all inflow links and write each one separated by commas
		Vector nodes = junct.getNodeVector();
		Vector dirs = junct.getNodeDirVector();
		// Only direction-1 nodes count as inflows. They are joined with commas, with no trailing
		// comma.
		for(int i=0; i < nodes.size(); ++i) {
			Integer dir = (Integer)dirs.get(i);
			if( dir.intValue() == 1) {
				if(inflows.length() > 0) { inflows = inflows.concat(",");}
				inflows = inflows.concat(String.valueOf(((Node)nodes.get(i)).getIndex()));
			}
		}
		
		// getDownstreamNodes fills the list it is given. Each index here gets a trailing comma, so
		// inflows 3 and 5 with outflow 8 give "IN,3,5,OUT,8,".
		List outnodes = new ArrayList();
		junct.getDownstreamNodes(outnodes);
		if(outnodes != null && outnodes.size() > 0) {
			for(int i = 0; i < outnodes.size(); ++i) {
				RssNode n = (RssNode) outnodes.get(i);
				outflow += Integer.toString(n.getIndex()) + ",";
			}
		}
		
		double streamStation = junct.getStreamStation();
		w.write("JNC:" + junct.getName() + "," + streamName + "," 
				+ RMAIO.setPrecision2(streamStation, 3) + "," 
				+ "IN,"+  inflows + ",OUT," + outflow);
		w.newLine();
		
		// Each entry is a String array, and only its first element, the inflow name, is written.
		Vector inflowNames  = junct.getLocalFlowVector();
		for(int lInd = 0; lInd < inflowNames.size(); ++lInd) {
			String inflow = ((String[]) inflowNames.get(lInd))[0];
			w.write("LOC:" + inflow);
			w.newLine();
		} 			
	}
}
