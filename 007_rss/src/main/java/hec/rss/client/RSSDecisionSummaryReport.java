/*
 * Builds and shows a Swing table that reports, for each time step of a simulation run, each
 * reservoir's active storage zone, pool elevation and net inflow. For each of the reservoir's
 * operation controllers, it also shows the active rule and constraint names above the controller's
 * outlet flow. The constructor resolves which reservoir to report. createAndDisplayReport then
 * builds the column and row headers, picks a time window, loads records from the run's regulated
 * output and fills a grid with two rows per time step. It hands the grid to an RssSummaryJFrame,
 * which is created once and updated on later calls. The Options menu opens an editor; when the
 * editor is not canceled, refillReport rereads the reservoir name and collection from the run's
 * options and rebuilds the report. The run's output F part is rewritten for a collection member
 * during the build and set back once the report is shown.
 */
package hec.rss.client;

import hec.client.ClientApp;
import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;
import hec.heclib.util.Heclib;
import hec.heclib.util.doubleArrayContainer;
import hec.lang.Logger;
import hec.model.ModelVariable;
import hec.model.RunTimeWindow;
import hec.model.TSDataSet;
import hec.model.TSRecord;
import hec.model.TSRecordImpl;
import hec.model.TSRecordProxy;
import hec.rss.model.AdjustableFlow;
import hec.rss.model.DivertedOutletElement;
import hec.rss.model.Element;
import hec.rss.model.Function;
import hec.rss.model.OpController;
import hec.rss.model.OpRule;
import hec.rss.model.OpSet;
import hec.rss.model.ReservoirElement;
import hec.rss.model.ReservoirOp;
import hec.rss.model.RssAlt;
import hec.rss.model.RssModelVariableConstants;
import hec.rss.model.RssModelVariableSet;
import hec.rss.model.RssNode;
import hec.rss.model.RssRun;
import hec.rss.model.RssSystem;
import hec.rss.model.StorageZone;
import hec.rss.plugins.model.AltPluginData;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import rma.swing.RmaJTable;
import rma.swing.table.ColumnGroup;
import rma.swing.table.GroupableTableHeader;
import rma.swing.table.RmaDateTimeRenderer;
import rma.util.RMAConst;

/**
 * Serves as the listener for its own Options menu item; every other action event is passed on to
 * the report frame.
 */
public class RSSDecisionSummaryReport
        implements RssModelVariableConstants, ActionListener
{
    private static final String HTML_BOLD_BEGIN = "<html><b>";
    private static final String HTML_BOLD_END = "</b></html>";
    /**
     * Wraps a rule name in bold HTML for table cells; every string it produces ends in the
     * 11-character closing tag, which the constraint code cuts off by length when it appends text.
     */
    private static final MessageFormat _htmlBoldFormat = new MessageFormat(HTML_BOLD_BEGIN + "{0}" + HTML_BOLD_END);

    private JMenuItem    _optionMenuItem;
    private RssSummaryJFrame _report;
    private RssSystem        _system;
    private RssAlt        _alt;
    private RssRun        _run;
    private String        _resName, _collection;
    /**
     * Kept so the run's output F part can be written back after a collection member's F part has
     * been swapped in for loading.
     */
    private String _originalFPart;

    /**
     * A null resName falls back to the reservoir named in the run's report options, then to the
     * first reservoir name of the alternative's system; the report is built and shown immediately.
     */
    public RSSDecisionSummaryReport(RssSystem system, RssAlt alt, RssRun run, String resName)
    {
        _system = system;
        _alt = alt;
        _run = run;
        _originalFPart = _run.getOutputFPart();
        _resName = resName;

        // May be replaced during the build by the first collection a computing plugin lists, if
        // this one is not among them.
        _collection = _run.getReleaseDecisionReportOptions().getCollection();

        if (_resName==null)
        {
            _resName = _run.getReleaseDecisionReportOptions().getReservoirName();
            if (_resName == null || _resName.isEmpty())
                _resName = alt.getSystem().getReservoirNames()[0];
        }
        createAndDisplayReport();
    }

    /**
     * Does the whole job in one pass: choose reservoirs, build headers, choose a time window, load
     * and clip records, fill the grid, then create or update the frame and style its columns and
     * rows.
     */
    private void createAndDisplayReport()
     {
        long            ctorDoneMillis, loadDoneMillis, initDoneMillis, clipTime = 0, endLoadTime;
        long startMillis = System.currentTimeMillis();

        if (_alt != null && _run != null && _system != null)
        {
            Vector reservoirs;
            // A null name reports every reservoir element in the system; otherwise only the named
            // reservoir is reported, and a name that is not found leaves the vector empty.
            if (_resName == null)
                reservoirs = _system.getElementVectorByClass("hec.rss.model.ReservoirElement");
            else
            {
                reservoirs = new Vector();
                ReservoirElement res = _system.findReservoir(_resName);
                if (res != null)
                    reservoirs.addElement(res);
            }

            int    numRes = reservoirs.size();
            // With no reservoir to report, only an information dialog is shown and no frame is
            // built or changed.
            if (numRes <= 0)
            {
                System.out.println("RSSDecisionSummaryReport.displayReport: no reservoirs to report");
                JOptionPane.showMessageDialog(ClientApp.frame(),
                                     "No Reservoirs to report on.",
                                     "Release Decision Report",
                                     JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            // get the controllers for all the reservoirs and use that information to
            // correctly build the header
            String            reservoirNames = ":";
            int                i, tot, numCols;
            Vector controllers;
            Vector allControllers = new Vector();
            int                numFixedCols = 0;
            int                totNumControllers = 0;
            // allControllers gets each reservoir's controller vector in reservoir order, so
            // allControllers.elementAt(k) always pairs with reservoirs.elementAt(k) below;
            // reservoirNames becomes the title suffix, e.g. ": ResA, ResB".
            for (i=0; i<reservoirs.size(); i++)
            {
                ReservoirElement res = (ReservoirElement)reservoirs.elementAt(i);
                controllers = res.getReservoirOp().getControllers();
                allControllers.add(controllers);
                totNumControllers += controllers.size();
                if (i == 0)
                    reservoirNames += " " + res.getName();
                else
                    reservoirNames += ", " + res.getName();
            }

            // now compute the number of columns
            int numTableCols = numFixedCols + totNumControllers + (numRes*2);
            // Each reservoir takes two columns (zone/elevation and net inflow) plus one per
            // controller, and numFixedCols is zero; for example, two reservoirs with 3 and 1
            // controllers give 2*2 + 4 = 8 columns.
            String[] headers = new String[numTableCols];
            int[]  widths = new int[numTableCols];

            String formatStr, formatStr1, zoneElevStr, netInflowStr, pumpBackStr;
            netInflowStr ="\nNet Inflow (%S)";
            pumpBackStr = "\nPump Rule\nAvg Pumpback (%S)";
            zoneElevStr = "Active Zone\nElev (%S)";
            formatStr = "Active Rule\nFlow (%S)";
            formatStr1 = "Uncontrolled\nFlow (%S)";

            // column headers
            i = 1;
            // numCols runs on across reservoirs, so each reservoir's block starts where the
            // previous one ended; the fill loop tracks the same position in prevResColumn.
            numCols = 0;
            for (int reservoir=0; reservoir<reservoirs.size(); reservoir++)
            {
                ReservoirElement res = (ReservoirElement)reservoirs.elementAt(reservoir);
                headers[numCols] = zoneElevStr;
                widths[numCols] = 100;
                numCols++;
                headers[numCols] = netInflowStr;
                widths[numCols] = 100;
                numCols++;
                controllers = (Vector) allControllers.elementAt(reservoir);
                for (i=0; i<controllers.size(); i++)
                {
                    OpController oc = (OpController) controllers.elementAt(i);
                    Function f = oc.getReleaseElement().getFunction();
                    // The header label depends on the controller: uncontrolled outlets get the
                    // uncontrolled-flow label, adjustable flows with a pump get the pump-back
                    // label, and all others get the active-rule label.
                    if (oc.isUncontrolled())
                    {
                        headers[numCols] = _system.getNameForKeyString(oc.getName()) + "\n" + formatStr1;
                    }
                    else if (f instanceof AdjustableFlow && ((AdjustableFlow)f).hasPump())
                    {
                        headers[numCols] = _system.getNameForKeyString(oc.getName()) + "\n" + pumpBackStr;
                    }
                    else
                    {
                        headers[numCols] = _system.getNameForKeyString(oc.getName()) + "\n" + formatStr;
                    }

                    // if there's a - in the name then drop everything before it
                    tot = headers[numCols].indexOf("-");
                    // Only a dash after the first character triggers the cut, and the dash itself
                    // is kept; for example, "Dam-Gate\nActive Rule..." becomes "-Gate\nActive
                    // Rule...".
                    if (tot>0)
                    {
                        headers[numCols] = headers[numCols].substring(tot);
                    }
                    widths[numCols] = 100;
                    numCols++;
                }
            }

            // row headers
            String[] rowHeader = new String[2];
            rowHeader[0] = "Alternative: " + _alt.getName();
            rowHeader[1] = "Run: " + _run.getName();
            // The first plugin with compute enabled that lists collections decides. If the chosen
            // collection is in the list, it is used; otherwise the first listed collection
            // replaces it. A plugin whose list is null or empty is passed over.
            if (_alt != null && _alt.getPluginDataList() != null && !_alt.getPluginDataList().isEmpty() && !_alt.useYieldAnalysis())
            {
                List pddAltList = _alt.getPluginDataList();
                for (int pi = 0; pi < pddAltList.size(); pi++)
                {
                    AltPluginData pddAlt = (AltPluginData) pddAltList.get(pi);
                    if (pddAlt.useCompute())
                    {
                        List<String> collectionList = pddAlt.getCollectionNumbers(_alt, _run.getRunTimeWindow().getStartTime());
                        if (collectionList != null && _collection != null && !_collection.isEmpty() && collectionList.contains(_collection))
                        {
                            DSSPathname pn = new DSSPathname();
                            // Setting the collection sequence on the run's F part makes the later
                            // output loads read that collection member; the second row header
                            // shows the resulting F part.
                            pn.setFPart(_run.getOutputFPart());
                            pn.setCollectionSequence(_collection);
                            _run.setOutputFPart(pn.getFPart());
                            rowHeader[1] = "Collection Run: " + pn.getFPart();
                            break;
                        }
                        else if (collectionList != null && !collectionList.isEmpty())
                        {
                            _collection = collectionList.get(0);
                            DSSPathname pn = new DSSPathname();
                            pn.setFPart(_run.getOutputFPart());
                            pn.setCollectionSequence(_collection);
                            _run.setOutputFPart(pn.getFPart());
                            rowHeader[1] = "Collection Run: " + pn.getFPart();
                            break;
                        }
                    }
                }
            }

            String[] rowHeader2 = new String[4];
            RunTimeWindow window = _run.getRunTimeWindow();
            String startString = "Start Time:  ";
            // In the "cavi" application type, the start line is labelled as a forecast time.
            if ("cavi".equals(ClientApp.app().getAppType()))
                startString = "Forecast Time: ";
            SimpleDateFormat refTimeFormat = new SimpleDateFormat("dd MMM yyyy, HHmm");
            HecTime refTime = new HecTime(), time, endTime;
            // Dates are converted using the watershed zone's raw offset in minutes (for example,
            // -8 hours gives -480) and then formatted in the client time zone.
            TimeZone timeZone = ClientApp.Workspace().getWatershedTimeZone();
            String timeWindow;
            refTimeFormat.setTimeZone(ClientApp.app().getClientTimeZone());
            // The custom period from the options is used only when the simulation period is not
            // selected and checkTimes accepts it; in that case no lookback line is set and the
            // times print with HecTime's own format.
            if (!_run.getReleaseDecisionReportOptions().getUseSimPeriod() && checkTimes())
            {
                time = _run.getReleaseDecisionReportOptions().getStartTime();
                endTime = _run.getReleaseDecisionReportOptions().getEndTime();

                // Start and end joined by a single space; this string is the window passed to
                // every loadTSRecord call below.
                timeWindow = time.toString(4) + " " + endTime.toString(4);

                refTime.set(window.getStartTimeString());
                Date refDate = refTime.getJavaDate(timeZone.getRawOffset()/60000);

                rowHeader2[1] = "Start Time:  " + time.toString(4);
                refTime.set(window.getEndTimeString());
                refDate= refTime.getJavaDate(timeZone.getRawOffset()/60000);
                rowHeader2[2] = "End Time:  " + endTime.toString(4);

            }
            else
            {
                time = window.getStartTime();
                endTime = window.getEndTime();
                // The default window is the run's simulation window, with lookback, start and end
                // lines formatted as day, month, year and time.
                timeWindow = window.getStartTimeString() + " " + window.getEndTimeString();

                refTime.set(window.getLookbackTimeString());
                Date refDate = refTime.getJavaDate(timeZone.getRawOffset()/60000);

                rowHeader2[0] = "Lookback:  " + refTimeFormat.format(refDate);
                refTime.set(window.getStartTimeString());
                refDate= refTime.getJavaDate(timeZone.getRawOffset()/60000);
                rowHeader2[1] = startString + refTimeFormat.format(refDate);
                refTime.set(window.getEndTimeString());
                refDate= refTime.getJavaDate(timeZone.getRawOffset()/60000);
                rowHeader2[2] = "End Time:  " + refTimeFormat.format(refDate);
            }
            rowHeader2[3] = "Rule Key:  GC=Guide Curve, RO=Release Override, EO=Elevation Override, ZB=Zone Boundary";

            Object[][] tableData = null;
            HecTime dateTime = new HecTime();
            Object[][] dates = null;
            StorageZone theZone;
            int start = 0, end = 0, index = 0, numRows = 0;


            // load data and construct the table
            TSDataSet regOutputDS = _run.getRegOutputTSData(true);
            // A run with no regulated output data ends the build here, before any frame is created
            // or updated.
            if (regOutputDS == null)
            	return;
            regOutputDS.initialize(window);
            initDoneMillis = System.currentTimeMillis();
			int iii;
			int prevResColumn = 0;

			boolean standalone = !ClientApp.app().isNetworked();
			// In standalone mode, Heclib's MLEVEL setting is set to 0 while records load and set
			// back to 1 after the reservoir loop.
			if (standalone)
			{
				Heclib.zset("MLEVEL", "", 0);
			}

			for (iii = 0; iii < numRes; iii++)
			{
				ReservoirElement res = (ReservoirElement)reservoirs.elementAt(iii);
				ReservoirOp resop = res.getReservoirOp();
				// The operation set chosen in the alternative for this reservoir's index is the
				// one whose zones name the zone ids below.
				OpSet os = resop.getOperationSet(_alt.getResOpSetSelection(res.getIndex()));
				// unloadTSRecord at the end of each reservoir can leave the data set without
				// records, so it is fetched and initialized again before the next reservoir loads.
				if (regOutputDS.getTSRecords() == null || regOutputDS.getTSRecords().size() == 0)
				{
					regOutputDS = _run.getRegOutputTSData(true);
					if (regOutputDS == null)
						return;
					regOutputDS.initialize(window);
				}

					TSRecordProxy rec_p_netInflow = res.getStorageFunction().getTSRecordProxy(VID_POOL_NETINFLOW);
					TSRecord netInflow = regOutputDS.loadTSRecord(rec_p_netInflow.getName(), rec_p_netInflow.getParamName(), timeWindow);
					if (netInflow == null)
					{
						System.out.println("RSSDecisionSummaryReport.displayReport: did not load net inflow record");
						System.out.println(rec_p_netInflow.getName() + ", " + rec_p_netInflow.getParamName() + ", " + timeWindow);
						// A missing net inflow or elevation record skips the whole reservoir,
						// leaving its columns empty.
						prevResColumn += ((Vector)allControllers.elementAt(iii)).size() + 2;
						continue;
					}
					double[] inflowArray = netInflow.getTSArray();
					TSRecordProxy rec_p_elev = res.getStorageFunction().getTSRecordProxy(VID_POOL_ELEV);
					TSRecord elev_record = regOutputDS.loadTSRecord(rec_p_elev.getName(), rec_p_elev.getParamName(), timeWindow);
					if (elev_record == null)
					{
						System.out.println("RSSDecisionSummaryReport.displayReport: did not load elevation record");
						System.out.println(rec_p_elev.getName() + ", " + rec_p_elev.getParamName() + ", " + timeWindow);
						// Advancing prevResColumn by the reservoir's width keeps later reservoirs
						// in their own header columns even though this one is skipped.
						prevResColumn += ((Vector)allControllers.elementAt(iii)).size() + 2;
						continue;
					}
					double[] elevArray = elev_record.getTSArray();
					TSRecord ruleid = null;
					TSRecord constraintid = null;
					TSRecord zoneid = null;
					TSRecord activeOutlet = null;

					controllers = (Vector)allControllers.elementAt(iii);

					// index is the controller's position within its reservoir, and its column is
					// prevResColumn + 2 + index. A missing rule, flow, constraint or zone record
					// skips only that controller's column. Zone, elevation and inflow are written
					// only while handling controller 0.
					for (index = 0; index < controllers.size(); index++)
					{
						OpController oc = (OpController)controllers.elementAt(index);
						TSRecordProxy rec_p = oc.getTSRecordProxy(VID_OPCTRL_RULEID);
						ruleid = regOutputDS.loadTSRecord(rec_p.getName(), rec_p.getParamName(), timeWindow);
						if (ruleid == null)
						{
							System.out.println("RSSDecisionSummaryReport.displayReport: did not load ruleid record");
							System.out.println(rec_p.getName() + ", " + rec_p.getParamName() + ", " + timeWindow);
							continue;
						}

						boolean hasPump = false;
						Element relem = oc.getReleaseElement();
						if (relem.getFunction() instanceof AdjustableFlow && ((AdjustableFlow)relem.getFunction()).hasPump())
							hasPump = true;
						TSRecordProxy outlet_p = null;
						// Flow source: for a release element other than the reservoir, the pump's
						// average flow when it has a pump; otherwise flow at a diverted outlet's
						// tail node or another element's downstream node. The reservoir itself
						// uses pool outflow, and no node means the controller is skipped.
						if (relem != null && (!(relem instanceof ReservoirElement)))
						{
							if (hasPump)
							{
								outlet_p = ((AdjustableFlow)relem.getFunction()).getTSRecordProxy(VID_PUMP_FLOWAVG);
							}
							else
							{
								Element p = oc.getReleaseElement();
								if (p != null)
								{
									RssNode pn = null;
									if (p instanceof DivertedOutletElement)
										pn = ((DivertedOutletElement)p).getTailNode();
									else
										pn = p.getDownstreamNode();
									if (pn != null)
										outlet_p = pn.getTSRecordProxy(VID_NODE_FLOW);
									else
										continue;
								}
								else
									continue;
							}
						}
						else
							outlet_p = res.getStorageFunction().getTSRecordProxy(VID_POOL_OUTFLOW);
						if (outlet_p != null)
							activeOutlet = regOutputDS.loadTSRecord(outlet_p.getName(), outlet_p.getParamName(), timeWindow);
						else
							continue;
						if (activeOutlet == null)
						{
							System.out.println("RSSDecisionSummaryReport.displayReport: did not load flow record");
							System.out.println(outlet_p.getName() + ", " + outlet_p.getParamName() + ", " + timeWindow);
							continue;
						}
						TSRecordProxy activeOutletSideConstraint_p = oc.getTSRecordProxy(VID_OPCTRL_CONSTRAINTID);
						constraintid = regOutputDS.loadTSRecord(activeOutletSideConstraint_p.getName(), activeOutletSideConstraint_p.getParamName(), timeWindow);
						if (constraintid == null)
						{
							System.out.println("RSSDecisionSummaryReport.displayReport: did not load constraint record");
							System.out.println(activeOutletSideConstraint_p.getName() + ", " + activeOutletSideConstraint_p.getParamName() + ", " + timeWindow);
							continue;
						}
						TSRecordProxy zoneid_p = oc.getTSRecordProxy(VID_OPCTRL_ZONEID);
						zoneid = regOutputDS.loadTSRecord(zoneid_p.getName(), zoneid_p.getParamName(), timeWindow);
						if (zoneid == null)
						{
							System.out.println("RSSDecisionSummaryReport.displayReport: did not load zoneid record");
							System.out.println(zoneid_p.getName() + ", " + zoneid_p.getParamName() + ", " + timeWindow);
							continue;
						}

						int[] ruleArray = ruleid.getTimeArray();
						double[] ruleid_array = ruleid.getTSArray();
						double[] activeConstraintid_array = constraintid.getTSArray();
						double[] zoneid_array = zoneid.getTSArray();
						doubleArrayContainer activeOutlet_container = activeOutlet.getTSContainer();
						// The value parameter follows the outlet record's model variable and falls
						// back to flow when the variable is not registered.
						ModelVariable mv = RssModelVariableSet.getModelVariable(outlet_p.getVariableId());
						int rparam_id = Parameter.PARAMID_FLOW;
						if (mv != null)
						{
							rparam_id = mv.getParamId();
						}

						long startLoadTime = System.currentTimeMillis();
						boolean firstRecord = tableData == null;
						// The clip window and table size come from the first controller record
						// that loads; every later record is indexed with the same start
						// and end, so all records are taken to share one time array.
						if (firstRecord)
						{
							start = 0;
							end = ruleArray.length - 1;
							// start ends as the last index at or before the start time, and end as
							// the last index at or before the end time; for times
							// [100,200,300,400] with window 250–350, start=1 and end=2, giving two
							// steps and four rows.
							for (i = 0; i < ruleArray.length; i++)
							{
								if (ruleArray[i] <= time.value())
								{
									start = i;
								}
								if (ruleArray[i] > endTime.value())
								    break;
								end = i;
							}
							// Two rows per time step: the even row (i-start)*2 holds text (zone
							// and rule names), and the odd row below it holds numbers and the
							// row-header date.
							tableData = new Object[(end - start + 1) * 2][numTableCols];
							numRows = (end - start + 1) * 2;
						}
						endLoadTime = System.currentTimeMillis();
						clipTime += (endLoadTime - startLoadTime);
						if (dates == null)
						{
							// Built once; only odd rows get a date string, so each date sits
							// beside the step's numbers.
							dates = new Object[(end - start + 1) * 2][1];
						}
						for (i = start; i <= end; i++)
						{
							if (firstRecord)
							{
								HecTimeArray datesArray = new HecTimeArray(1);
								datesArray.setTimeZone(ClientApp.Workspace().getTimeZone());
								dateTime.set(ruleArray[i]);
								datesArray.set(0, dateTime);
								dates[((i - start) *  2) + 1][0] = datesArray.timeArray()[0].dateAndTime(4);
							}
							if (index == 0) {
								// A zone id of -Float.MAX_VALUE marks no zone and shows "Abv Top
								// Zone", except on the very first text row, which stays empty. Any
								// other id is truncated to an int and looked up in the operation
								// set.
								if (zoneid_array[i] != -Float.MAX_VALUE)
								{
									theZone = os.getZone((int)zoneid_array[i]);
									if (theZone != null)
									{
									tableData[(i - start) * 2][prevResColumn] = theZone.getName();
									}
								}
								else if (((i - start) * 2) > 0)
								{
									tableData[(i - start) * 2][prevResColumn] = "Abv Top Zone";
								}
										// Elevation and net inflow go in the numeric row of the
										// reservoir's first two columns, in the reservoir's unit
										// system.
										tableData[((i - start) * 2) + 1][prevResColumn] = new ParamDouble(elevArray[i], Parameter.PARAMID_ELEV, res.getUnitSystem());
										tableData[((i - start) * 2) + 1][prevResColumn+1] = new ParamDouble(inflowArray[i], Parameter.PARAMID_FLOW, res.getUnitSystem());
							}
							if (oc.isUncontrolled())
								{
									// Uncontrolled controllers always show the fixed objective
									// name at index 10, and their rule and constraint ids are not
									// decoded.
									tableData[(i - start) * 2][prevResColumn+2 + index] = OpController.OBJECTIVE_NAME[10];
								}
								else
								{

									// A non-negative rule id packs the controller index in its
									// high 16 bits and the rule index in its low 16, so 0x00020005
									// means controller 2, rule 5. If that controller is not found,
									// the whole id indexes this controller's rules. A negative id
									// picks OBJECTIVE_NAME by its magnitude, e.g. -3 gives entry
									// 3.
									if ((RMAConst.isValidValue(ruleid_array[i])) && ((int)ruleid_array[i] != Integer.MIN_VALUE))
									{
										int ruleTmp = (int)ruleid_array[i];
										if (ruleTmp >= 0)
										{
											int theCtrlIdx = (ruleTmp & 0xFFFF0000) >>> 16;
											int ruleIdx = ruleTmp & 0x0000FFFF;

											OpController ruleController = resop.getController(theCtrlIdx);
											OpRule theRule = null;
											if (ruleController != null)
												theRule = ruleController.getRule(ruleIdx);
											else
												theRule = oc.getRule((int)ruleid_array[i]);
											if (theRule != null)
											{
												tableData[(i - start) * 2][prevResColumn + 2 + index] =  _htmlBoldFormat.format(new String[]{theRule.getName()});
											}
										}
										else 
											if (-ruleTmp < OpController.OBJECTIVE_NAME.length)
												tableData[(i - start) * 2][prevResColumn + 2 + index] = OpController.OBJECTIVE_NAME[-ruleTmp];
									}
									// The constraint id is decoded the same way and its name is
									// appended after a colon; a found rule name is bolded together
									// with any text already in the cell.
									if ((RMAConst.isValidValue(activeConstraintid_array[i])) && ((int)activeConstraintid_array[i] != Integer.MIN_VALUE))
									{
										int ruleTmp = (int)activeConstraintid_array[i];
										if (ruleTmp >= 0)
										{

											int theCtrlIdx = (ruleTmp & 0xFFFF0000) >>> 16;
											int ruleIdx = ruleTmp & 0x0000FFFF;

											OpController ruleController = resop.getController(theCtrlIdx);
											OpRule theRule = null;
											if (ruleController != null)
												theRule = ruleController.getRule(ruleIdx);

											if (theRule != null)
											{
												if (tableData[(i - start) * 2][prevResColumn + 2 + index] != null)
												{
													tableData[(i - start) * 2][prevResColumn + 2 + index] = _htmlBoldFormat.format(new String[]{ tableData[(i - start) * 2][prevResColumn + 2 + index] + ":" +  theRule.getName()});
												}
												else
												{
													tableData[(i - start) * 2][prevResColumn + 2 + index] = _htmlBoldFormat.format(new String[]{ ":" +  theRule.getName()});
												}
											}
										}
										else 
											if (!hasPump && Math.abs(ruleTmp) < OpController.CNSTRNT_NAME.length) 
												if (tableData[(i - start) * 2][prevResColumn + 2 + index] != null)
												{
													// A negative constraint id on a controller without a
													// pump appends CNSTRNT_NAME by magnitude. For bold
													// HTML text, the 11-character closing tag is cut,
													// ":" plus the name is added and the tag is
													// restored, so "<html><b>R</b></html>" becomes
													// "<html><b>R:C</b></html>".
													if (((String)tableData[(i - start) * 2][prevResColumn + 2 + index]).startsWith("<"))
													{
														String ttstr =  ((String)tableData[(i - start) * 2][prevResColumn + 2 + index]);
														tableData[(i - start) * 2][prevResColumn + 2 + index] = ((String)tableData[(i - start) * 2][prevResColumn + 2 + index]).substring(0, ttstr.length() - 11) + ":" + OpController.CNSTRNT_NAME[-ruleTmp] + "</b></html>";
													}
													else
														tableData[(i - start) * 2][prevResColumn + 2 + index] = tableData[(i - start) * 2][prevResColumn + 2 + index] + ":" + OpController.CNSTRNT_NAME[-ruleTmp];
												}
												else
												{
													// With no rule text, the cell starts with the colon,
													// keeping the constraint in the rule:constraint
													// position.
													tableData[(i - start) * 2][prevResColumn + 2 + index] = ":" + OpController.CNSTRNT_NAME[-ruleTmp];
												}
									}
								}
								// The numeric row below holds the outlet flow at this step, using
								// the parameter chosen from the outlet record.
								tableData[((i - start) * 2) + 1][prevResColumn + 2 + index] = new ParamDouble(activeOutlet_container.array[i], rparam_id, res.getUnitSystem());
							}
					}
					// Loaded series are released after each reservoir so that only one reservoir's
					// data is held at a time.
					rec_p_netInflow.unload();
					rec_p_elev.unload();
					rec_p_netInflow.unloadTSData();
					rec_p_elev.unloadTSData();
					((TSRecordImpl)netInflow).unloadTSData();
					((TSRecordImpl)elev_record).unloadTSData();
					if (ruleid != null)
						((TSRecordImpl)ruleid).unloadTSData();
					if (constraintid != null)
						((TSRecordImpl)constraintid).unloadTSData();
					if (zoneid != null)
						((TSRecordImpl)zoneid).unloadTSData();
					if (activeOutlet != null)
						((TSRecordImpl)activeOutlet).unloadTSData();
					regOutputDS.unloadTSRecord();
					// Moves the column base past this reservoir's two fixed columns and its
					// controllers, matching the header layout.
					prevResColumn += controllers.size() + 2;
            }
			// All loading is done here, so the run's output data is cleared before the table is
			// built.
			_run.clearOutputTSData();
			_run.unloading();
			if (standalone)
			{
				Heclib.zset("MLEVEL", "", 1);
			}

			loadDoneMillis = System.currentTimeMillis();

		    // The first call creates a 750x530 frame; later calls, such as refills from the
		    // options editor, update the same frame and keep its current size.
		    if (_report == null)
			{
			    _report = new RssSummaryJFrame(rowHeader, rowHeader2, tableData, headers, widths, true);
				_report.setSize(750, 530);
			    _report.setLocation();
			}
			else
			{
				Dimension dim = _report.getSize();
				_report.updateReport(rowHeader, rowHeader2, tableData, headers, widths, true);
			    _report.setSize(dim);
			}
			// add options menu
			JMenu optionsMenu = new JMenu("Options");
	        optionsMenu.setMnemonic('O');
	        _optionMenuItem = new JMenuItem("Edit Options");
	        _optionMenuItem.setMnemonic('E');
	        // Choosing this item reaches actionPerformed, which opens the options editor.
	        _optionMenuItem.addActionListener(this);
	        optionsMenu.add(_optionMenuItem);
	        _report._menuBar.add(optionsMenu);

			ctorDoneMillis = System.currentTimeMillis();
			// Build the table
			RmaJTable table = _report.getTable();
			table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	        table.setUnitsHeaderRenderer();
			table.setPrecision(2);
			TableColumnModel cm = table.getColumnModel();
			GroupableTableHeader header = (GroupableTableHeader)table.getTableHeader();
			table.getColumnModel().getColumn(0).setCellRenderer(new RmaDateTimeRenderer(2));
			i = 0;
			// i walks the columns in header order, grouping each reservoir's 2 + controllers
			// columns under its name. Each column's existing renderer is wrapped in
			// HtmlBoldCellRenderer so the bold HTML strings display.
			for (index=0; index<numRes; index++)
            {
				ColumnGroup g_pop = new ColumnGroup(((ReservoirElement)reservoirs.elementAt(index)).getName());
		    g_pop.add(cm.getColumn(i)); // zone / elevation
			table.setDoubleCellEditor(i, true).setPrecision(2);
            // Set renderer to support HTML display of bold text.
            TableCellRenderer prevRender = table.getColumnModel().getColumn(i).getCellRenderer();
            table.getColumnModel().getColumn(i).setCellRenderer(new HtmlBoldCellRenderer(this, prevRender));
            table.setColumnWidth(i, 120);
			i++;
		    g_pop.add(cm.getColumn(i)); // net inflow
			table.setDoubleCellEditor(i, true).setPrecision(2);
            // Set renderer to support HTML display of bold text.
            TableCellRenderer prevRenderer = table.getColumnModel().getColumn(i).getCellRenderer();
            table.getColumnModel().getColumn(i).setCellRenderer(new HtmlBoldCellRenderer(this, prevRenderer));
            table.setColumnWidth(i, 120);
			i++;
				controllers = (Vector)allControllers.elementAt(index);
				int kk;
				for (kk = 0; kk < controllers.size(); kk++)
				{
					table.setDoubleCellEditor(i, true);
	                table.setColumnWidth(i, 120);
	                // Set renderer to support HTML display of bold text.
	                TableCellRenderer prevRendering = table.getColumnModel().getColumn(i).getCellRenderer();
	                table.getColumnModel().getColumn(i).setCellRenderer(new HtmlBoldCellRenderer(this, prevRendering));
			    g_pop.add(cm.getColumn(i)); 
				    i++;

			    }
			header.addColumnGroup(g_pop);
            }

			// shade the first data row
			table.setRowBackground(1, Color.lightGray);

			// shade the every-other rows
			Color rowBackground = new Color(0xF5,0xF5,0xF5);
			// Row 1 (the first numeric row) is light gray and rows 3, 5, ... are a very light
			// gray, so shading follows the numeric rows of the two-row layout.
			for (i=3; i<numRows; i+=2)
	            table.setRowBackground(i, rowBackground);

			// The date-time row header is 130 wide and shows the dates array; its first two rows
			// take the background of table cell (1,1) so they match the first shaded row.
			RmaJTable comp = table.setViewportRowHeader(new String[]{"\n\nDate-Time"}, dates, null, (int[][])null, 130);
			comp.setRowBackground(0, table.getCellBackground(1, 1));
			comp.setRowBackground(1, table.getCellBackground(1, 1));
            _report.setTitle("Release Decision Report" + reservoirNames);
            _report.setDateStrings(window.getLookbackDateString(), window.getStartTimeString(), window.getEndTimeString());
            _report.setVisible(true);
            _report.toFront();

			long endMillis = System.currentTimeMillis();
			// Timing is printed only when the "ResSimReports" debug category is on; clip time is
			// the sum of the clip-window scans over all loaded controller records.
			if (Logger.canDebug("ResSimReports"))
			{
				System.out.println("displayReport:total time=" + (endMillis-startMillis) + "ms");
				System.out.println("displayReport:init time=" + (initDoneMillis - startMillis) + "ms");
				System.out.println("displayReport:load time=" + (loadDoneMillis - initDoneMillis) + "ms");
				System.out.println("displayReport:clip time=" + (clipTime) + "ms");
				System.out.println("displayReport:table build time=" + (endMillis - loadDoneMillis) + "ms");
				System.out.println("displayReport:table ctor time=" + (ctorDoneMillis - loadDoneMillis) + "ms");
			}
            // Restores the F part captured in the constructor, which the collection handling may
            // have changed.
            _run.setOutputFPart(_originalFPart);
        }
        else
        {
        	
            // Each missing input is logged separately, and no frame is shown.
            if (_alt == null)
                System.out.println("RSSDecisionSummaryReport.displayReport: can't display report - alternative is null");

            if (_run == null)
                System.out.println("RSSDecisionSummaryReport.displayReport: can't display report - run is null");

            if (_system == null)
                System.out.println("RSSDecisionSummaryReport.displayReport: can't display report - network is null");
        }
    }

    /**
     * Process action events
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Only the options item is handled here; menu actions of the frame that reach this
        // listener are forwarded to it.
        Object o = e.getSource();
        if (o == _optionMenuItem)
            Options_Action();
        else
            _report.actionPerformed(e);
    }

    /**
     * Options Menu item action
     */
    private void Options_Action()
    {
        // Any edits must already be stored in the run's report options when the dialog closes,
        // since refillReport reads them from there.
        ReleaseDecisionReportEditor dlg = new ReleaseDecisionReportEditor(_report, _run, _resName, _system, _alt);
        dlg.setVisible(true);
        if (!dlg.isCanceled())
            refillReport();
        dlg.dispose();
    }
    
    /**
     * Returns true only when the custom start and end both lie within the run window (ends
     * included) and start is not after end; for example, a run of 1–10 Jan with options 3–12 Jan
     * fails, so the simulation period is used.
     */
    private boolean checkTimes()
    {
    	HecTime runStart = _run.getReleaseDecisionReportOptions().getStartTime();
    	HecTime runEnd = _run.getReleaseDecisionReportOptions().getEndTime();
    	if (runStart.lessThan(_run.getRunTimeWindow().getStartTime()) || runStart.greaterThan(_run.getRunTimeWindow().getEndTime()) || runStart.greaterThan(runEnd))
    	{
    		return false;
    	}
    	if (runEnd.greaterThan(_run.getRunTimeWindow().getEndTime()) || runEnd.lessThan(_run.getRunTimeWindow().getStartTime()) || runEnd.lessThan(runStart))
    	{
    		return false;
    	}
    	return true;
    }

    /**
     * Refills report using the run's release decision report options.
     */
    private void refillReport()
	{
		// A null reservoir name from the options makes the rebuild report every reservoir, and the
		// existing frame is updated rather than replaced.
		_resName = _run.getReleaseDecisionReportOptions().getReservoirName();
		_collection = _run.getReleaseDecisionReportOptions().getCollection();
		createAndDisplayReport();
	}
}
