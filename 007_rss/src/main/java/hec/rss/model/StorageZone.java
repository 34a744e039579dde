/*
 * A reservoir storage zone that computes its zone elevation at each run time step and keeps an
 * ordered list of zone objects (operating rule references and conditional block references) whose
 * list position is their priority. The elevation source depends on the independent variable's type
 * code: a seasonal date/elevation record for codes 0 and 1, a paired-value function of an
 * evaluated variable for 2 to 4, and a two-variable table for 5. getElevation writes each result
 * into per-step elevation and storage containers when callers have set them, and an optional
 * override op set can adjust the value first. Rule queries walk the zone object list and descend
 * into RSS conditional blocks. clone copies the list and gives each copied zone object the new
 * zone as its parent.
 */
package hec.rss.model;

import hec.data.Units;
import hec.heclib.util.HecTime;
import hec.lang.NamedType;
import hec.model.ConditionalBlock;
import hec.model.PairedValuesExt;
import hec.model.RunTimeStep;
import hec.model.SeasonalPairedValues;
import hec.model.SeasonalRecord;
import hec.model.SeasonalRecordExt;
import hec.rss.model.reports.AltInputReportEnums;
import hec.rss.model.reports.AltInputReportInfc;
import hec.rss.model.reports.AltInputReportNode;
import hec.rss.model.reports.AltInputReportPreferences;
import hec.util.XMLUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import rma.util.RMAConst;

public class StorageZone extends NamedType implements Cloneable, ZoneObjectParent, AltInputReportInfc
{

	static final long serialVersionUID = 6497302524128603579L;

	/**
	 * The owning op set. getSystem, getReservoirOp and getReservoirElement all return null while
	 * it is unset.
	 */
	OpSet _opSet;
	
	
	/**
	 * Date/elevation record interpolated when the independent variable type is 0 or 1.
	 * setConstantElevation replaces it with a single point.
	 */
	SeasonalRecord _zoneElevation = new SeasonalRecord();	
	/**
	 * Elevation function applied to an evaluated variable for types 2 to 4. The
	 * setFunctionElevation overloads keep this field and the two user-defined function fields
	 * exclusive by nulling the other two.
	 */
	private SeasonalPairedValues _seasonalPairedValues = new SeasonalPairedValues();
	/**
	 * Cached flag, refreshed only when hasSeasonalVariation is called while paired values exist.
	 */
	private boolean _hasSeasonalVariation = false;
	boolean m_useMultiYearData = false;
	
	
	
	int m_startYear=1900;
	
	/**
	 * Zero means no unit system has been chosen yet. setUnitSysetm writes this field only while it
	 * is still zero.
	 */
	int m_unitSystem = 0;
	
	/**
	 * Kept in step with the independent variable's time-series option by setIndependentVariable.
	 */
	boolean m_useTimeSeries=false;
	
	IndependentVariable _independentVariable=new IndependentVariable();	
	/**
	 * Ordered ZoneObject entries, where index 0 has the highest priority. Most loops skip null
	 * entries, and the priority methods below only reorder this list.
	 */
	List _zoneObjectList=new ArrayList();	
	/**
	 * Transient compute containers are not serialized and must be supplied through the setters
	 * before a run. zoneElevTS and zoneStorTS are indexed by runTimeStep.step.
	 */
	transient hec.heclib.util.doubleArrayContainer knownElevTS;
	transient hec.heclib.util.doubleArrayContainer zoneElevTS; //zone elevation at each time step
	transient hec.heclib.util.doubleArrayContainer zoneStorTS; //zone storage at each time step
	transient Storage storageFunction;
	transient OpSet opSetForElevOverride;
	
	/**
	 * NEGATIVE_INFINITY is the "no value" marker used throughout this class.
	 */
	private double _referenceElevation = Double.NEGATIVE_INFINITY;
	private boolean _useRefElev = false;
	
	private boolean _useTVIndependentVariable = false;
	/**
	 * Row and column variables read by outputReport for type 5. The compute path uses the row and
	 * column variables held by _independentVariable instead.
	 */
	IndependentVariable _tvRowIndependentVariable = new IndependentVariable();
	IndependentVariable _tvColIndependentVariable = new IndependentVariable();

	/**
	 * Two-variable elevation table interpolated by getTwoVarValue when the row variable type is 2
	 * to 4.
	 */
	private PairedValuesExt _userDefinedPairedValuesExt = new PairedValuesExt();
	
	/**
	 * Seasonal two-variable table interpolated by getTwoVarValue when the row variable type is 0
	 * or 1.
	 */
	private SeasonalRecordExt _userDefinedSeasonalRecordsExt = new SeasonalRecordExt();
	
	private String[] _userDefinedColumnValues;
	
	public StorageZone() {
	}
	public StorageZone(String name)
	{
		super(name);
	}
	
	/**
	 * Does nothing when the list is null or the zone is not attached to a reservoir. Otherwise the
	 * independent variable adds its dependencies, resolved against the reservoir element.
	 */
	public void getElementDependencies(List<Element> deps)
	{
		ReservoirElement res = getReservoirElement();
		if(deps == null || res == null)
			return;

		if (_independentVariable != null)
			_independentVariable.getElementDependencies(deps, res);
	}
	
	/**
	 * Adds the state variables this zone reads: the independent variable's own when it is type 4,
	 * the row and column variables' when it is type 5, and then those reported by each zone
	 * object. Entries already in deps are not added again from the independent variable, and
	 * nothing is added when no system is reachable.
	 */
	public void getReferencedStateVariables(List deps)
	{		
		RssSystem sys = getSystem();
		if(sys == null)
			return;
		
		StateVariable sv;
		if(_independentVariable != null)
		{
			if(_independentVariable.getType() == 4)
			{
				sv = sys.getStateVariable(_independentVariable.getStateVariableId());
				if(sv != null)
				{
					if(!deps.contains(sv))
					deps.add(sv);
				}
			}
			if(_independentVariable.getType() == 5)
			{
				if(_independentVariable.getRowVariable().getType() == 4)
				{
					sv = sys.getStateVariable(_independentVariable.getRowVariable().getStateVariableId());
					if(sv != null)
					{
						if(!deps.contains(sv))
						deps.add(sv);
					}
				}
				if(_independentVariable.getColVariable().getType() == 4)
				{
					sv = sys.getStateVariable(_independentVariable.getColVariable().getStateVariableId());
					if(sv != null)
					{
						if(!deps.contains(sv))
						deps.add(sv);
					}
				}

			}				
		}
		
		// Zone objects append their own references to the same list, so the caller receives one
		// combined list.
		int n = _zoneObjectList.size();
		ZoneObject zo;
		for(int i = 0; i < n; ++i)
		{
			zo = (ZoneObject)_zoneObjectList.get(i);
			if(zo == null)
				continue;
			zo.getReferencedStateVariables(deps);
		}
	}
	
	
	
	/**
	 * Prepares the independent variable against the current system and op set, then points every
	 * zone object's parent at this zone. Call it before computing, so rules see the right parent
	 * zone.
	 */
	public void initializeCompute()
	{
		_independentVariable.initializeCompute(getSystem(), _opSet);
		
		// now set parent of all zone objects to this zone
		int n = _zoneObjectList.size();
		ZoneObject zo;
		for(int i = 0; i < n; ++i)
		{
			zo = (ZoneObject)_zoneObjectList.get(i);
			if(zo == null)
				continue;
			zo.setParent(this);
		}
	}
	
	
	
	/**
	 * Returns rules in zone-list order, which is priority order. Direct rule refs are added once
	 * each, and each RSS conditional block adds whatever it reports as active for this time step.
	 * A null list argument starts a new list.
	 */
	public List getActiveRules(RunTimeStep runTimeStep, List rules)
	{
		if(rules == null)
			rules = new ArrayList();

		int n = _zoneObjectList.size();
		ZoneObject zo;
		for(int i = 0; i < n; ++i)
		{
			zo = (ZoneObject)_zoneObjectList.get(i);

			if(zo instanceof OpRuleRef)
			{
				OpRule rule = ((OpRuleRef)zo).getRule();
				if(rule != null && !rules.contains(rule))
				{
					rules.add(rule);
				}
			}
			else if(zo instanceof ConditionalBlockRef
				&& ((ConditionalBlockRef)zo).getConditionalBlock() instanceof RssConditionalBlock)
			{
				RssConditionalBlock block = (RssConditionalBlock)((ConditionalBlockRef)zo).getConditionalBlock();
				
				if(block != null)				
				block.getActiveRules(runTimeStep, rules);
			}
		}
		
		return rules;
	}

	/**
	 * returns a list of primary OpRules directly under this zone. This DOES NOT look at conditional blocks.
	 */
	public List getPrimaryRules(List rules)
	{
		if(rules == null)
			rules = new ArrayList();

		int n = _zoneObjectList.size();
		ZoneObject zo;
		for(int i = 0; i < n; ++i)
		{
			zo = (ZoneObject)_zoneObjectList.get(i);

			if(zo instanceof OpRuleRef)
			{
				OpRule rule = ((OpRuleRef)zo).getRule();
				if(rule == null || rules.contains(rule))
					continue;
				
				rules.add(rule);
				continue;
			}
		}
		
		return rules;
	}

	/**
	 * Like getPrimaryRules, but it also adds the rules each RSS conditional block reports through
	 * getRules, with no time step involved. Direct refs whose rule is null or already listed are
	 * skipped.
	 */
	public List getRules(List rules)
	{
		if(rules == null)
			rules = new ArrayList();

		int n = _zoneObjectList.size();
		ZoneObject zo;
		for(int i = 0; i < n; ++i)
		{
			zo = (ZoneObject)_zoneObjectList.get(i);

			if(zo instanceof OpRuleRef)
			{
				OpRule rule = ((OpRuleRef)zo).getRule();
				if(rule == null || rules.contains(rule))
					continue;
				
				rules.add(rule);
				continue;
			}
			else if(zo instanceof ConditionalBlockRef
				&& ((ConditionalBlockRef)zo).getConditionalBlock() instanceof RssConditionalBlock)
			{
				RssConditionalBlock block = (RssConditionalBlock)((ConditionalBlockRef)zo).getConditionalBlock();
				
				if(block == null)
					continue;

				block.getRules(rules);				
			}
		}
		
		return rules;
	}

	/**
	 * Collects the references themselves rather than their rules. contains compares refs, so two
	 * refs pointing at the same rule are both returned. Refs inside RSS conditional blocks are
	 * added by the block.
	 */
	public List<OpRuleRef> getRuleRefs(List<OpRuleRef> opRuleRefs)
	{
		if(opRuleRefs == null)
			opRuleRefs = new ArrayList<OpRuleRef>();

		int n = _zoneObjectList.size();
		ZoneObject zo;
		for(int i = 0; i < n; ++i)
		{
			zo = (ZoneObject)_zoneObjectList.get(i);

			if(zo instanceof OpRuleRef)
			{
				OpRuleRef ref = (OpRuleRef)zo;
				if(ref == null || opRuleRefs.contains(ref))
					continue;
				
				opRuleRefs.add(ref);
			}
			else if(zo instanceof ConditionalBlockRef
				&& ((ConditionalBlockRef)zo).getConditionalBlock() instanceof RssConditionalBlock)
			{
				RssConditionalBlock block = (RssConditionalBlock)((ConditionalBlockRef)zo).getConditionalBlock();
				
				if(block == null)
					continue;

				block.getRuleRefs(opRuleRefs);
			}
		}
		
		return opRuleRefs;
	}

	/**
	 * Moves obj one slot toward lower priority, and does nothing if it is absent or already last.
	 * Example: in [A,B,C], A sits at index 0, so the target is 1; removal gives [B,C], and
	 * inserting at 1 gives [B,A,C]. For B the target is 2, which equals the size after removal, so
	 * B is appended to give [A,C,B].
	 */
	public void decreaseZoneObjectPriority(Object obj)
	{
		int indx = _zoneObjectList.indexOf(obj);
		if(indx == -1)
			return;
		
		if(indx == _zoneObjectList.size()-1)
			return;
		
		indx++;
		_zoneObjectList.remove(obj);
		
		if(indx == _zoneObjectList.size())
			_zoneObjectList.add(obj);
		else
			_zoneObjectList.add(indx, obj);


	}

	/**
	 * Moves obj one slot toward higher priority, and does nothing if it is absent or already
	 * first. Example: in [A,B,C], C's target is 1; removal gives [A,B], and inserting gives
	 * [A,C,B].
	 */
	public void increaseZoneObjectPriority(Object obj)
	{
		int indx = _zoneObjectList.indexOf(obj);
		if(indx == -1)
			return;
		
		if(indx == 0)
			return;
		
		indx--;
		_zoneObjectList.remove(obj);
		_zoneObjectList.add(indx, obj);
	}

	/**
	 * newIndx is applied after obj has been removed, so it counts positions in the shortened list.
	 * Negative values clamp to 0, and values past the end append. Example: moving A in [A,B,C] to
	 * 2 removes A to give [B,C], then inserts at 2 to give [B,C,A]. Returns false for null or
	 * absent obj.
	 */
	public boolean setZonePriority(Object obj, int newIndx)
	{
		if(obj == null)
			return false;
		
		int oldIndx = _zoneObjectList.indexOf(obj);
		if(oldIndx == -1)
			return false;
		
		_zoneObjectList.remove(oldIndx);
		
		if(newIndx < 0)
			newIndx = 0;
		
		if(newIndx > _zoneObjectList.size())
		{
			_zoneObjectList.add(obj);
			return true;
		}
		
		_zoneObjectList.add(newIndx, obj);
		return true;
	}
	
	public void moveZoneObjectToBottomPriority(Object obj)
	{
		if(obj == null)
			return;
		
		int indx = _zoneObjectList.indexOf(obj);
		if(indx == -1)
			return;
		
		_zoneObjectList.remove(obj);
		_zoneObjectList.add(obj);

	}

	/**
	 * Moves obj to index 0, and does nothing for null or absent objects. When obj was the only
	 * entry, it is re-added to the now empty list.
	 */
	public void moveZoneObjectToTopPriority(Object obj)
	{
		if(obj == null)
			return;
		
		int indx = _zoneObjectList.indexOf(obj);
		if(indx == -1)
			return;
		
		_zoneObjectList.remove(obj);
		
		if(_zoneObjectList.size() == 0)
		{
			_zoneObjectList.add(obj);
			return;
		}
		
		_zoneObjectList.add(0, obj);

	}
	
	/**
	 * Lazily creates the list so callers never receive null, and returns the live list rather than
	 * a copy.
	 */
	public List getZoneObjectsList()
	{
		if(_zoneObjectList == null)
			_zoneObjectList = new ArrayList();
		
		return _zoneObjectList;
	}
	
	/**
	 * Returns null without change when the same rule object is already referenced directly in this
	 * zone; nested blocks are not checked because recursive is false. Otherwise it appends a new
	 * ref at the lowest priority and marks the zone modified.
	 */
	public OpRuleRef addRule(hec.rss.model.OpRule rule)
	{		
		if(usesOpRule(rule,false))
			return null;
		
		OpRuleRef ref = new OpRuleRef(this,rule);
		_zoneObjectList.add(ref);
		setModified(true);
		return ref;
	}
	

	/**
	 * getRules also gathers rules found through conditional blocks, but removeRule scans only this
	 * zone's own list. Each call therefore removes at most one direct reference, matched by name
	 * ignoring case or by identity.
	 */
	public void removeAllRules()
	{
		List<Object> opRuleList = getRules(new ArrayList<Object>());
		for(int i = 0; i < opRuleList.size(); ++i)
		{
			if(opRuleList.get(i) instanceof OpRule)
				removeRule((OpRule)opRuleList.get(i));
		}
	}	
	/**
	 * Removes every top-level ConditionalBlockRef through the iterator, which avoids a concurrent
	 * modification error during the loop.
	 */
	public void removeAllIfBlocks()
	{
		int iSize = _zoneObjectList.size();
		String name=null;
		for(Iterator it = _zoneObjectList.iterator(); it.hasNext();)
		{
			ZoneObject zO = (ZoneObject)it.next();
			if(zO == null)
				continue;						
			if(zO instanceof ConditionalBlockRef)				
				it.remove();
		}
	}	
	
/**
 * For each top-level block ref, nested references to cB inside that block are stripped first, and
 * then the top-level ref is removed if it points at cB itself.
 */
public void removeIfBlock(ConditionalBlock cB)
	{
		int iSize = _zoneObjectList.size();
		String name=null;
		ZoneObject zO;
		for(Iterator it = _zoneObjectList.iterator(); it.hasNext();)
		{
			zO = (ZoneObject)it.next();
			if(zO == null)
				continue;						
			else if(zO instanceof ConditionalBlockRef)
			{
				ConditionalBlockRef cBRef=(ConditionalBlockRef)zO;
				removeBlockRefsRecursive(cBRef.getConditionalBlock(), cB);
				if(cBRef.getConditionalBlock() == cB)				
					it.remove();
			}
		}
	}	
///////////////////////////////////////////////////////////////////////////////////////////////////////////////
//
//	This will remove all ConditionalBlockRef that reference the specified ConditionalBlock. When a
//	Conditional object in a Conditional Block is a ConditionalBlockRef that references a child 
//	ConditionalBlock, the child block and all of its children must also be scanned for references.
//
	private void removeBlockRefsRecursive( ConditionalBlock parent, ConditionalBlock srchCb )
	{
		List cBlocks = parent.getConditionals();
		ConditionalBlock curBlock;
		RssConditional cCond;
		List condObjs;
		ConditionalBlockRef cBr;
		
		for ( int i = 0; i < cBlocks.size(); i++ )
		{
			cCond = ( RssConditional )cBlocks.get( i );
			condObjs = cCond.getConditionalBlockRefs( null );
			if ( condObjs == null )
			{
				return;
			}
			for ( int j = 0; j < condObjs.size(); j++ )
			{
				cBr = ( ConditionalBlockRef )condObjs.get( j );
				curBlock = cBr.getConditionalBlock();
				if ( curBlock == srchCb )
				{
					cCond.removeCondtionalObject( cBr );
				}
				else
				{
					removeBlockRefsRecursive( curBlock, srchCb );
				}
			}
		}
	}
///////////////////////////////////////////////////////////////////////////////////////////////////////////////	
	public OpRuleRef removeRule(OpRuleRef ref)
	{
		int iSize = _zoneObjectList.size();
		OpRuleRef rulRef = null;
		for(int i = 0; i  < iSize; ++i)
		{

			ZoneObject zO = (ZoneObject)_zoneObjectList.get(i);
			if(zO == null)
				continue;
			
			if(zO instanceof OpRuleRef)
			{
				rulRef = (OpRuleRef)zO;
				if(rulRef == ref)
				{
					_zoneObjectList.remove(i);
					return rulRef;
				}
			}
		}	
		return rulRef;
	}

	/**
	 * Matches a ref whose rule has the same name ignoring case, or is the same object. It removes
	 * the first such ref and returns it; the no-match return follows the same pattern as the
	 * overload above.
	 */
	public OpRuleRef removeRule(OpRule rule)
	{
		int iSize = _zoneObjectList.size();
		OpRuleRef rulRef = null;
		for(int i = 0; i  < iSize; ++i)
		{

			ZoneObject zO = (ZoneObject)_zoneObjectList.get(i);
			if(zO == null)
				continue;
			
			if(zO instanceof OpRuleRef)
			{
				rulRef = (OpRuleRef)zO;
				if((rulRef.getRule() != null && rulRef.getRule().getName().equalsIgnoreCase(rule.getName())) || rulRef.getRule() == rule)
				{
					_zoneObjectList.remove(i);
					return rulRef;
				}
				
			}
		}	
		return rulRef;
	}
	

	
	/**
	 * Collects rules whose ref carries controller index indx, each rule only once, and lets each
	 * RSS conditional block add its own matches. A null list yields an empty list.
	 */
	public List getControllerRules(int indx, List rules)
	{
		if(rules == null)
			rules = new ArrayList();
		
		if(_zoneObjectList == null)
			return rules;

		OpRuleRef mOpRuleRef;
		int n = _zoneObjectList.size();
		for(int i = 0; i < n; ++i)
		{
			
			ZoneObject zO = (ZoneObject)_zoneObjectList.get(i);
			if(zO == null)
				continue;
			
			if(zO instanceof OpRuleRef)
			{
				mOpRuleRef = (OpRuleRef)zO;
				if(mOpRuleRef.getOpControllerIndex() == indx)
				{
					OpRule r = mOpRuleRef.getRule();
					if(r == null || rules.contains(r))
						continue;
					
					rules.add(r);
				}
				continue;
			}
			else if(zO instanceof ConditionalBlockRef
				&& ((ConditionalBlockRef)zO).getConditionalBlock() instanceof RssConditionalBlock)
			{
				RssConditionalBlock block = (RssConditionalBlock)((ConditionalBlockRef)zO).getConditionalBlock();
				
				block.getControllerRules(indx, rules);				
			}
		}
		
		return rules;
	}
	
	/**
	 * Walks from the end, so removing entry i does not shift the entries still to be visited.
	 * Matching direct refs are removed, and RSS blocks remove their own matching refs.
	 */
	public void removeControllerRefs(int indx)
	{

		OpRuleRef mOpRuleRef;
		int n = _zoneObjectList.size();
		for(int i = n - 1; i >= 0; i--)
		{
			
			ZoneObject zO = (ZoneObject)_zoneObjectList.get(i);
			if(zO == null)
				continue;
			
			if(zO instanceof OpRuleRef)
			{
				mOpRuleRef = (OpRuleRef)zO;
				if(mOpRuleRef.getOpControllerIndex() == indx)
				{
					_zoneObjectList.remove(i);
				}
				continue;
			}
			else if(zO instanceof ConditionalBlockRef
				&& ((ConditionalBlockRef)zO).getConditionalBlock() instanceof RssConditionalBlock)
			{
				RssConditionalBlock block = (RssConditionalBlock)((ConditionalBlockRef)zO).getConditionalBlock();
				
				block.removeControllerRefs(indx);				
			}
		}


	}

	/**
	 * returns a List of ConditionalBlockRefs
	 */
	public List getConditionalBlockRefs(List ruleRefList)
	{
		if(ruleRefList == null)
			ruleRefList = new ArrayList();
		
		int n = _zoneObjectList.size();
		for(int i = 0; i < n; ++i)
		{
			ZoneObject zO = (ZoneObject)_zoneObjectList.get(i);
			if(zO instanceof ConditionalBlockRef )				
				ruleRefList.add(zO);
		}
		return ruleRefList;
	}
	

	/**
	 * A direct ref is added only when both its controller index equals rOpId and its rule index
	 * equals opRuleId. RSS blocks add their own matches, and duplicates are not filtered.
	 */
	public List getAllRuleRefs(int rOpId, int opRuleId, List opRuleRefList)
	{
		if(opRuleRefList == null)
			opRuleRefList = new ArrayList();

		OpRuleRef mOpRuleRef;
		int n = _zoneObjectList.size();
		for(int i = 0; i < n; ++i)
		{
			ZoneObject zO = (ZoneObject)_zoneObjectList.get(i);
			if(zO == null)
				continue;
			
			
			if(zO instanceof OpRuleRef)
			{
				mOpRuleRef = (OpRuleRef)zO;
				if(mOpRuleRef.getOpControllerIndex() != rOpId)
					continue;
				if(mOpRuleRef.getRuleIndex() != opRuleId)
					continue;
				
				opRuleRefList.add(mOpRuleRef);
			}
			else if(zO instanceof ConditionalBlockRef
				&& ((ConditionalBlockRef)zO).getConditionalBlock() instanceof RssConditionalBlock)
			{
				RssConditionalBlock block = (RssConditionalBlock)((ConditionalBlockRef)zO).getConditionalBlock();
				
				block.getAllRuleRefs(rOpId, opRuleId, opRuleRefList);				
			}
		}
		
		return opRuleRefList;
	}
	/**
	 * Runs backward for the same index-stability reason as removeControllerRefs, removing direct
	 * refs that match both indices and asking RSS blocks to do the same.
	 */
	public void removeAllRuleRefs(int rOpId, int opRuleId)
	{
		OpRuleRef mOpRuleRef;

		for(int i = _zoneObjectList.size() - 1; i >= 0; --i)
		{
			ZoneObject zO = (ZoneObject)_zoneObjectList.get(i);
			if(zO == null)
				continue;
			
			
			if(zO instanceof OpRuleRef)
			{
				mOpRuleRef = (OpRuleRef)zO;
				if(mOpRuleRef.getOpControllerIndex() != rOpId)
					continue;
				if(mOpRuleRef.getRuleIndex() != opRuleId)
					continue;
				
				_zoneObjectList.remove(i);
			}
			else if(zO instanceof ConditionalBlockRef
				&& ((ConditionalBlockRef)zO).getConditionalBlock() instanceof RssConditionalBlock)
			{
				RssConditionalBlock block = (RssConditionalBlock)((ConditionalBlockRef)zO).getConditionalBlock();
				
				block.removeAllRuleRefs(rOpId, opRuleId);				
			}
		}
	}
	
	/**
	 * Top-level refs to block blkId are removed. Any other ref pointing at an RSS block has that
	 * block remove its nested refs to blkId.
	 */
	public void removeAllConditionalBlockRefs(int blkId)
	{
		for(int i = _zoneObjectList.size() - 1; i >= 0; i--)
		{
			ZoneObject zO = (ZoneObject)_zoneObjectList.get(i);
			if(zO == null)
				continue;
			
			
			if(zO instanceof ConditionalBlockRef)
			{
				ConditionalBlockRef cBR = (ConditionalBlockRef)zO;
				if(cBR.getConditionalBlockId() == blkId)
				{
					_zoneObjectList.remove(i);
					continue;
				}
				
				if(cBR.getConditionalBlock() instanceof RssConditionalBlock)
					((RssConditionalBlock)cBR.getConditionalBlock()).removeAllConditionalBlockRefs(blkId);
			}
		}
	}
	
	/**
	 * Reports whether a direct OpRuleRef in this zone points at the same rule object, compared by
	 * identity.
	 */
	public boolean usesOpRule(hec.rss.model.OpRule rule, boolean recursive)
	{
		int n = _zoneObjectList.size();
		OpRuleRef opRef;
		for(int i = 0; i < n; ++i)
		{
			ZoneObject zObj=(ZoneObject) _zoneObjectList.get(i);
			if(zObj == null)
				continue;
			
			if(zObj instanceof OpRuleRef )
			{
				opRef = (OpRuleRef)zObj;
				if(opRef.getRule() == rule)
					return true;
			}
			else
				if(zObj instanceof ConditionalBlockRef && recursive)
				{
				}
		}
		return false;
	}
	
	
	
	
	/**
	 * Refuses a block already referenced directly by identity, returning null. Otherwise it
	 * appends a new ref at the lowest priority and marks the zone modified.
	 */
	public ConditionalBlockRef addConditionalBlock(ConditionalBlock block)
	{		
		
		if(usesConditionalBlock(block,false))
			return null;
		
		ConditionalBlockRef ref = new ConditionalBlockRef(this, block);
		_zoneObjectList.add(ref);
		setModified(true);
		return ref;
	}
	
	/**
	 * Removes and returns the first top-level ref to block. Without a match it returns the last
	 * ConditionalBlockRef examined, or null.
	 */
	public ConditionalBlockRef removeConditionalBlock(ConditionalBlock block)
	{
		int iSize = _zoneObjectList.size();
		ConditionalBlockRef ref = null;
		for(int i = 0; i  < iSize; ++i)
		{

			ZoneObject zO = (ZoneObject)_zoneObjectList.get(i);
			if(zO == null)
				continue;
			
			if(zO instanceof ConditionalBlockRef)
			{
				ref = (ConditionalBlockRef)zO;
				if(ref.getConditionalBlock() == block)
				{
					_zoneObjectList.remove(i);
					return ref;
				}
			}
		}	
		return ref;
	}	
	
	/**
	 * Identity check against top-level block refs only.
	 */
	public boolean usesConditionalBlock(ConditionalBlock block, boolean recursive)
	{
		int n = _zoneObjectList.size();
		ConditionalBlockRef cBlkRef;
		for(int i = 0; i < n; ++i)
		{
			ZoneObject zObj=(ZoneObject) _zoneObjectList.get(i);
			if(zObj == null)
				continue;
			
			if(zObj instanceof ConditionalBlockRef )
			{
				cBlkRef = (ConditionalBlockRef)zObj;
				if(cBlkRef.getConditionalBlock() == block)
					return true;
			}
			else
				if(zObj instanceof ConditionalBlockRef && recursive)
				{
				}
		}	

		
		return false;
	}
	
	public void setOpSet(OpSet item)
	{
		_opSet = item;
	
	}
	
	public OpSet getOpSet()
	{
		return _opSet;
	}
	/**
	 * Builds "reservoir-zone" from the reservoir element's name and the given zone's name; for
	 * example, "ResA" and "Flood" give "ResA-Flood". It needs _opSet set.
	 */
	public String getFullZoneName(StorageZone zone)
	{
		
		String name = _opSet.getReservoirOp().getReservoirElement().getName();
		return name + "-" + zone.getName();
	}
	
	@Override
	public ReservoirOp getReservoirOp()
	{
		if(_opSet == null)
			return null;
		
		return _opSet.getReservoirOp();
	}
	
	public void setOpSetForElevOverride(OpSet set)
	{
		opSetForElevOverride = set;
	}
	
	public void setKnownElevTS(hec.heclib.util.doubleArrayContainer array)
	{
		knownElevTS = array;
	}

	public void setZoneElevTSContainer(hec.heclib.util.doubleArrayContainer array)
	{
		zoneElevTS = array;
	}
	
	public void setZoneStorTSContainer(hec.heclib.util.doubleArrayContainer array)
	{
		zoneStorTS = array;
	}

	public void setStorageFunction(Storage function)
	{
		storageFunction = function;
	}
	
	
	public RssSystem getSystem()
	{
		if(_opSet == null)
		{
			return null;
		}
		
		return _opSet.getSystem();
	}
	
	/**
	 * Expects the op set to have a reservoir op whenever the op set itself is set.
	 */
	public ReservoirElement getReservoirElement()
	{
		if(_opSet == null)
			return null;
		
		return _opSet.getReservoirOp().getReservoirElement();

	}
	
	
	
	/**
	 * An invalid id is reported on standard output and ignored. A valid id is stored only when
	 * none has been stored yet, so the first valid call wins and later calls have no effect.
	 */
	public void setUnitSysetm(int usId)
	{

		if(!Units.isValidUnitsSystem(usId))
		{
			System.out.println("ERROR <StorageZone.setUnitSysetm()> : Invalid unit system trying to be set " + usId + " (2) SI (1) English");
			return;
		}
		
		// only set when no unit system has been set yet
		if(m_unitSystem == 0)
		{
			m_unitSystem = usId;
		}
	}
	
	public void useMultiYearData(boolean flag)
	{
		m_useMultiYearData=flag;
	}
	
	public boolean isMultiYearData()
	{
		return m_useMultiYearData;
	}
	
	public void useTimeSeries(boolean flag)
	{
		m_useTimeSeries=flag;
		
	}
	
	public boolean isTimeSeries()
	{
		return m_useTimeSeries;
	}
	
	/**
	 * var must not be null, because its time-series option is copied into m_useTimeSeries
	 * immediately.
	 */
	public void setIndependentVariable(IndependentVariable var)
	{
		_independentVariable=var;
		useTimeSeries(_independentVariable.isTSOptChecked());
	}
	
	public IndependentVariable getIndependentVariable()
	{
		return _independentVariable;
	}
	
	public void setStartYear(int startYear)
	{
		m_startYear=startYear;
	}
	
	public int getStartYear()
	{
		return m_startYear;
	}
	public int getUnitSystem()
	{
		return m_unitSystem;
	}
	
	@Override
	public String toString()
	{
		return getName();
	}

	
	
	/**
	 * Interpolates only the seasonal record, whatever the independent variable type.
	 */
	public double getInterpolateElev(HecTime time)
	{		
		if(_zoneElevation == null)
			return Double.NEGATIVE_INFINITY;
		
		return _zoneElevation.interpolate(time);
	}
	
	/**
	 * popTS is true only when the elevation container exists and the step falls inside it. The
	 * value is computed first (types 0 and 1 may read a value already in the container), then
	 * adjusted by the override op set if one is set, and only then stored. Storage is written
	 * separately whenever a storage function and an in-range storage container exist.
	 */
	public double getElevation(hec.model.RunTimeStep runTimeStep)
	{

		
		double elev = Double.NEGATIVE_INFINITY;
		boolean popTS = (zoneElevTS == null || zoneElevTS.array == null || runTimeStep.step >= zoneElevTS.array.length)?false:true;
		
		elev = getIndpVarValue(runTimeStep, popTS);
		// The override runs after the base value is computed and before it is stored, so the
		// container records the adjusted elevation.
		if(opSetForElevOverride != null)
			elev = opSetForElevOverride.computeAdjustedZoneElev(this, runTimeStep, elev);
		
		if(popTS)
			zoneElevTS.array[runTimeStep.step] = elev;//keep track of zone elevations at each time step
		
		// set storage in timeseries
		if (storageFunction != null && zoneStorTS != null && zoneStorTS.array != null
				&& runTimeStep.step < zoneStorTS.array.length)
		{
			zoneStorTS.array[runTimeStep.step] = storageFunction.elevationToStorage(elev);//keep track of zone storage at each time step
		}

		return elev;
		
	}
	
	/**
	 * Types 0 and 1 interpolate the seasonal record by time step. However, when popTS holds, the
	 * container already has a valid value at this step, and no override op set is present, that
	 * stored value wins. Types 2 to 4 evaluate a variable and map it through the paired values,
	 * seasonally if they vary by season. Type 5 goes to getTwoVarValue, and any other type yields
	 * NEGATIVE_INFINITY.
	 */
	public double getIndpVarValue(hec.model.RunTimeStep runTimeStep, boolean popTS)
	{
		if(_independentVariable == null)
			return Double.NEGATIVE_INFINITY;
		
		switch (_independentVariable.getType())
		{
			case 0:
			case 1:
				// if this was overwritten then pick that value, else continue to function table elevations
				if(popTS && RMAConst.isValidValue(zoneElevTS.array[runTimeStep.step]) && opSetForElevOverride == null)
				{
					return zoneElevTS.array[runTimeStep.step];
				}
				return _zoneElevation.interpolate(runTimeStep);

			case 5:
				return getTwoVarValue(_independentVariable.getRowVariable(), _independentVariable.getColVariable(), 
										runTimeStep, popTS);

			case 2:
			case 3:
			case 4:
				double depVar = _independentVariable.evaluateTSFunction(runTimeStep);
				if(depVar == Double.NEGATIVE_INFINITY)
					return Double.NEGATIVE_INFINITY;
				
				// For type 3 with the time-series option checked, the evaluated value is taken
				// directly as the elevation and no paired-value lookup is done.
				if(_independentVariable.getType() == 3 
					&& _independentVariable.isTSOptChecked())
				{
					return depVar;
				}
				
				if(_seasonalPairedValues == null)
					return Double.NEGATIVE_INFINITY;
				if(_seasonalPairedValues.hasSeasonalVariation())					
					return _seasonalPairedValues.interpolate(runTimeStep, depVar);	
				// Example: with pairs 100→500 and 200→520, a depVar of 150 gives 510.
				return _seasonalPairedValues.interpolate(depVar);	//linear interpolate pairedData
		}
		return Double.NEGATIVE_INFINITY;
	}
	
	/**
	 * The column variable is evaluated only for types 2 to 4; any other type leaves zVar at
	 * NEGATIVE_INFINITY and passes it on unchanged. The row variable then picks the table: types 2
	 * to 4 interpolate the paired table at (x, z), and types 0 and 1 interpolate the seasonal
	 * table at (time, z). Any other row type returns NEGATIVE_INFINITY.
	 */
	public double getTwoVarValue(IndependentVariable rowVar, IndependentVariable colVar, 
			hec.model.RunTimeStep runTimeStep, boolean popTS)
	{
		if (rowVar == null || colVar == null)
			return Double.NEGATIVE_INFINITY;
		
		double elev = Double.NEGATIVE_INFINITY;
		double zVar = Double.NEGATIVE_INFINITY;
		switch (colVar.getType())
		{
			case 2:
			case 3:
			case 4:
				zVar = colVar.evaluateTSFunction(runTimeStep);
				if(zVar == Double.NEGATIVE_INFINITY)
					return Double.NEGATIVE_INFINITY;
				break;
		}

		switch (rowVar.getType())
		{
			case 2:
			case 3:
			case 4:
				double xVar = rowVar.evaluateTSFunction(runTimeStep);
				if(xVar == Double.NEGATIVE_INFINITY)
					elev = Double.NEGATIVE_INFINITY;
				else
				elev = _userDefinedPairedValuesExt.interpolate(xVar, zVar);//elev depends on variables
				break;
			case 0:
			case 1:
				elev = _userDefinedSeasonalRecordsExt.interpolate(runTimeStep, zVar);
				break;
		}
		
		return elev;
	}
	
	/**
	 * The lookup key is the step's value in minutes, boxed as an Integer. A hit that is not
	 * NEGATIVE_INFINITY is returned as is, which skips getElevation and its updates to the
	 * per-step elevation and storage containers.
	 */
	public double getElevation(hec.model.RunTimeStep runTimeStep, Hashtable lookUpTable)
	{
		
		if(lookUpTable != null)
		{
			Double elev = (Double)(lookUpTable.get( new Integer(runTimeStep.valueMinutes()) ));
			if(elev != null && elev.doubleValue() != Double.NEGATIVE_INFINITY)
				return elev.doubleValue();
		}
		
		return getElevation(runTimeStep);

		
	}
	
	/**
	 * Types 0 to 5, and a missing independent variable, all return the first seasonal record
	 * value. Only type codes outside 0 to 5 return the reference elevation.
	 */
	public double getFirstElevation()
	{
		
		if(_independentVariable != null)
		{
			int type = _independentVariable.getType();
			if (type == 0 || type == 1)
			{
				return _zoneElevation.getValue(0);
			}
	
			if (type != 3 && type != 4 && type != 2 && type != 5)
			{
				return _referenceElevation;
			}
		}
		
		return _zoneElevation.getValue(0);
	}
	
	public double getReferenceElevation()
	{
		return _referenceElevation;
		
	}
	
	/**
	 * Also replaces the seasonal record with a single point holding d, so seasonal lookups follow
	 * the reference elevation.
	 */
	public void setReferenceElevation(double d)
	{
		_referenceElevation = d;
		setConstantElevation(d);
	}
	
	public boolean useRefernceElevation() {
		return _useRefElev;
	}

	public void setUseReferenceElevation(boolean use) {
		_useRefElev = use;
	}
	
	/**
	 * Replaces the seasonal record with one point dated 01JAN holding e.
	 */
	public void setConstantElevation(double e)
	{
		int[] times = new int[1];
		double[] elevs = new double[1];
		
		HecTime time = new HecTime("01JAN");
		
		times[0] = time.value();
		elevs[0] = e;
		_zoneElevation.setArrays(times,elevs);
		
		
		
	}

	public boolean useTwoVariableIndependentVariable()
	{
		return _useTVIndependentVariable;
	}
	public void setUseTwoVariableIndependentVariable(boolean useIt)
	{
		_useTVIndependentVariable = useIt;
	}
	
	public IndependentVariable getTVRowIndependentVariable()
	{
		return _tvRowIndependentVariable;
	}
	
	public void setTVRowIndependentVariable(IndependentVariable var)
	{
		_tvRowIndependentVariable = var;
	}
	
	
	public IndependentVariable getTVColIndependentVariable()
	{
		return _tvColIndependentVariable;
	}

	public void setTVColIndependentVariable(IndependentVariable var)
	{
		_tvColIndependentVariable = var;
	}
	
	public void setUserDefinedValues(PairedValuesExt pairedValues)
	{
		_userDefinedPairedValuesExt = pairedValues;
	}

	public void setUserDefinedValues(SeasonalRecordExt seasonalValues)
	{
		_userDefinedSeasonalRecordsExt = seasonalValues;
	}
	
	public void setUserDefinedColumnValues(String[] names)
	{
		_userDefinedColumnValues = names;
	}
	
	public PairedValuesExt getUserDefinedPairedValuesExt()
	{
		return _userDefinedPairedValuesExt;
	}
	
	public SeasonalRecordExt getUserDefinedSeasonalRecordExt()
	{
		return _userDefinedSeasonalRecordsExt;
	}
	public String[] getUserDefinedColumnValues()
	{
		return _userDefinedColumnValues;
	}



	
	/**
	 * When no paired values are set, the last cached flag is returned unchanged.
	 */
	public boolean hasSeasonalVariation()
	{
		if(_seasonalPairedValues != null)
			_hasSeasonalVariation = _seasonalPairedValues.hasSeasonalVariation();
		
		return _hasSeasonalVariation;
	}
	public void setSeasonalRecord(SeasonalRecord record)
	{
		_zoneElevation = record;
	}
	
	/**
	 * sets the seasonal paired values as the elevation function and clears
	 * the user defined functions; a null argument is ignored
	 */
	public void setFunctionElevation(SeasonalPairedValues data)
	{
		if(data == null)
			return;
		_seasonalPairedValues = data;
		_userDefinedPairedValuesExt = null;
		_userDefinedSeasonalRecordsExt = null;
	}
	
	public void setFunctionElevation(PairedValuesExt data)
	{
		if(data == null)
			return;
		_userDefinedPairedValuesExt = data;
		_seasonalPairedValues = null;
		_userDefinedSeasonalRecordsExt = null;
	}	

	public void setFunctionElevation(SeasonalRecordExt data)
	{
		if(data == null)
			return;
		_userDefinedSeasonalRecordsExt = data;
		_seasonalPairedValues = null;
		_userDefinedPairedValuesExt = null;
	}	
	
	
	/**
	 * The first non-empty source wins, in this order: the user paired table, then the seasonal
	 * two-variable table, then the seasonal paired values. The returned object is the zone's own
	 * instance, stamped with the current unit system and parameter ids before it is returned. Null
	 * is returned when no source is set.
	 */
	public Object getFunctionElevation()
	{
		if(_seasonalPairedValues == null && _userDefinedSeasonalRecordsExt == null 
				&& _userDefinedPairedValuesExt == null)
			return null;

		if(_userDefinedPairedValuesExt != null && _userDefinedPairedValuesExt.getNumberCurves() > 0)
		{
			//y paramVal of PairedValueExt is elevation
			_userDefinedPairedValuesExt.setUnitSystem(getUnitSystem());
			_userDefinedPairedValuesExt.setParamXId(-1);
			_userDefinedPairedValuesExt.setParamYId(hec.data.Parameter.PARAMID_ELEV);			
			return _userDefinedPairedValuesExt; 
		}

		if(_userDefinedSeasonalRecordsExt != null && _userDefinedSeasonalRecordsExt.getNumberCurves() > 0)
		{
			_userDefinedSeasonalRecordsExt.setUnitSystem(getUnitSystem());
			_userDefinedSeasonalRecordsExt.setParameterId(-1);			
			return _userDefinedSeasonalRecordsExt; 
		}
		
		
		if(_seasonalPairedValues == null)
			return null;
		//y paramVal of SeasonalPairedValues is elevation
		_seasonalPairedValues.setUnitSystem(getUnitSystem());
		_seasonalPairedValues.setParamXId(-1);
		_seasonalPairedValues.setParamYId(hec.data.Parameter.PARAMID_ELEV);
		return _seasonalPairedValues;
		
	}
	
	/**
	 * Stamps the zone's unit system and the elevation parameter id onto the live record before
	 * returning it.
	 */
	public SeasonalRecord getSeasonalRecord()
	{
		if(_zoneElevation == null)
			return null;
		
		
		_zoneElevation.setUnitSystem(getUnitSystem());
		_zoneElevation.setParameterId(hec.data.Parameter.PARAMID_ELEV);
		return _zoneElevation;
	}
	

	
	/**
	 * super.clone copies fields shallowly. Only the independent variable, the seasonal paired
	 * values and the seasonal record are cloned further. The user-defined tables, the two-variable
	 * row and column variables, the op set and the transient containers are shared with this zone.
	 * Returns null if any CloneNotSupportedException is thrown.
	 */
	@Override
	public synchronized Object clone() throws CloneNotSupportedException
	{

		try
		{
			StorageZone zone = (StorageZone)super.clone();
			
			if(_independentVariable != null)			
				zone._independentVariable = (IndependentVariable)_independentVariable.clone(); 
			
			if(_seasonalPairedValues != null)
				zone._seasonalPairedValues = (SeasonalPairedValues)_seasonalPairedValues.clone();
			

			if(_zoneElevation != null)
				zone._zoneElevation = (SeasonalRecord)_zoneElevation.clone();
			

			
			zone.m_startYear = m_startYear;
			zone.m_unitSystem = m_unitSystem;
			zone.m_useMultiYearData = m_useMultiYearData;
			zone.m_useTimeSeries = m_useTimeSeries;
			
			
			zone._useRefElev = _useRefElev;
			zone._referenceElevation = _referenceElevation;
			
			zone._zoneObjectList = new ArrayList();

			int n = _zoneObjectList.size();
			ZoneObject zobj;
			for(int i = 0; i < n; ++i)
			{
				// Each zone object is cloned and given the new zone as its parent, so the copy's
				// refs do not point back at this zone.
				zobj = (ZoneObject)(((ZoneObject)_zoneObjectList.get(i))).clone();
				zobj.setParent(zone);
				zone._zoneObjectList.add(zobj);
				
			}
			
			return zone;
		}
		catch(CloneNotSupportedException e)
		{
		}
		return null;

	}

	
	/**
	 * Reads the field reflectively from this instance, and falls back to the superclass when
	 * access is denied.
	 */
	@Override
	public Object getFieldObject(java.lang.reflect.Field field)
	{
		try
		{
			return field.get(this);
		}
		catch(IllegalAccessException e)
		{
			
		}
		return super.getFieldObject(field);
	}

	/**
	 * Writes the field reflectively. Access or type-mismatch failures fall back to the superclass,
	 * which decides the return value.
	 */
	@Override
	public boolean setFieldObject(java.lang.reflect.Field field, Object obj)
	{
		try
		{
			field.set(this, obj);
			return true;
		}
		catch(IllegalAccessException e)
		{
		}
		catch(IllegalArgumentException e) 
		{
		}		
		return super.setFieldObject(field, obj);
	}
	
	/**
	 * Writes name, description and the reference elevation as the sort elevation, followed by the
	 * type code and a type-specific table. Types 0 and 1 write the seasonal dates and elevations,
	 * types 2 to 4 write the user paired table (except type 3 with the time-series option), and
	 * type 5 writes the two-variable row and column variables. Rule and conditional-block sections
	 * appear only when the matching report nodes are selected.
	 */
	@Override
	public void outputReport(AltInputReportPreferences inputPref, org.jdom.Element xmlElement)
	{
		xmlElement.setAttribute("Name",getDisplayName());
		xmlElement.setAttribute("Description",getDescription());
		xmlElement.setAttribute("Sort_Elevation",Double.toString(_referenceElevation));
		
		org.jdom.Element sv = new org.jdom.Element( "IndependentVariable" );
		
		
		_independentVariable.outputReport(inputPref,sv);
		xmlElement.setAttribute("Function_Of", Integer.toString(_independentVariable.getType()));
		//seasonal values used
		if(_independentVariable.getType() == 0)
		{
			org.jdom.Element dateElement = new org.jdom.Element("Date");
			xmlElement.addContent(dateElement);
			XMLUtilities.createArrayElements(dateElement,_zoneElevation.getTimeArray());
			org.jdom.Element elevationElement = new org.jdom.Element("Elevations");
			xmlElement.addContent(elevationElement);
			XMLUtilities.createArrayElements(elevationElement,_zoneElevation.getDataArray());
		}
		else if(_independentVariable.getType() == 1)
		{
			org.jdom.Element timeElement = new org.jdom.Element("DateTime");
			xmlElement.addContent(timeElement);
			XMLUtilities.createArrayElements(timeElement,_zoneElevation.getTimeArray());
			org.jdom.Element elevationElement = new org.jdom.Element("Elevations");
			xmlElement.addContent(elevationElement);
			XMLUtilities.createArrayElements(elevationElement,_zoneElevation.getDataArray());	
		}
		//paired values used
		else if(_independentVariable.getType() == 2)
		{
			org.jdom.Element mvElement = new org.jdom.Element("ModelVariable");
			xmlElement.addContent(mvElement);
			XMLUtilities.createArrayElements(mvElement,_userDefinedPairedValuesExt.getXArray());
			org.jdom.Element elevationElement = new org.jdom.Element("Elevations");
			xmlElement.addContent(elevationElement);
			XMLUtilities.createArrayElements(elevationElement,_userDefinedPairedValuesExt.getYArray());
		}
		else if(_independentVariable.getType() == 3 && !_independentVariable.isTSOptChecked())
		{
			org.jdom.Element tsvElement = new org.jdom.Element("TimeSeriesVariable");
			xmlElement.addContent(tsvElement);
			XMLUtilities.createArrayElements(tsvElement,_userDefinedPairedValuesExt.getXArray());
			org.jdom.Element elevationElement = new org.jdom.Element("Elevations");
			xmlElement.addContent(elevationElement);
			XMLUtilities.createArrayElements(elevationElement,_userDefinedPairedValuesExt.getYArray());
		}
		else if(_independentVariable.getType() == 4)
		{
			org.jdom.Element svElement = new org.jdom.Element("StateVariable");
			xmlElement.addContent(svElement);
			XMLUtilities.createArrayElements(svElement,_userDefinedPairedValuesExt.getXArray());
			org.jdom.Element elevationElement = new org.jdom.Element("Elevations");
			xmlElement.addContent(elevationElement);
			XMLUtilities.createArrayElements(elevationElement,_userDefinedPairedValuesExt.getYArray());
		}
		else if (_independentVariable.getType() == 5)
		{
			IndependentVariable ivOne = getTVRowIndependentVariable();
			if(ivOne != null)
			{
				org.jdom.Element rowElement = new org.jdom.Element("RowVariable");
				xmlElement.addContent(rowElement);
				ivOne.outputReport(inputPref, rowElement);
			}
			IndependentVariable ivTwo = getTVColIndependentVariable();		
			if(ivTwo != null)
			{
				org.jdom.Element colElement = new org.jdom.Element("ColVariable");
				xmlElement.addContent(colElement);
				ivTwo.outputReport(inputPref, colElement);
			}
		}
		
		if(inputPref.getNodeMap().get(AltInputReportEnums.RES_RULES).isSelected())
		{
			org.jdom.Element ruleRefsElement = new org.jdom.Element("RuleRefsUsed");
			xmlElement.addContent(ruleRefsElement);
		    // getRuleRefs includes refs found inside RSS conditional blocks, so nested rule
		    // references are reported too.
		    List ruleRefList = getRuleRefs(null);
			if(ruleRefList != null)
			{
				OpRuleRef opRuleRef;
				for(int i =0; i < ruleRefList.size();i++)
				{
					opRuleRef = (OpRuleRef)(ruleRefList.get(i));
					org.jdom.Element ruleReferenceElement= new org.jdom.Element("RuleRef");
					ruleRefsElement.addContent(ruleReferenceElement);
					opRuleRef.outputReport(inputPref,ruleReferenceElement);
				}				
			}
		}
		
		if(inputPref.getNodeMap().get(AltInputReportEnums.RES_IF_THEN_ELSE).isSelected())
		{
			List currentList = null;
		    // Only top-level block refs are listed, each with its name, description and priority.
		    currentList = getConditionalBlockRefs(currentList);
			if(currentList != null)
			{
				ConditionalBlockRef cBR;
				for(int i = 0; i < currentList.size(); ++i)
				{
					cBR = (ConditionalBlockRef)(currentList.get(i));
					org.jdom.Element conditionalBlockElement = new org.jdom.Element("ConditionalRef");
					xmlElement.addContent(conditionalBlockElement);
					conditionalBlockElement.setAttribute("Name",cBR._name);
					conditionalBlockElement.setAttribute("Description",cBR.getDescription());
					conditionalBlockElement.setAttribute("Piority",Float.toString(cBR.m_priority));
				}
			}
		}
	}
	
	/**
	 * Returns the first top-level ref whose block is cBlk by identity, or null.
	 */
	public ConditionalBlockRef getConditionalBlockRef(ConditionalBlock cBlk)
	{
		List ifStatements = getConditionalBlockRefs(null);
		for(int i = 0; i < ifStatements.size(); ++i)
		{
			ConditionalBlockRef cBR = (ConditionalBlockRef)ifStatements.get(i);
			if(cBR.getConditionalBlock() == cBlk)
				return cBR;
		}
		
		return null;
	}
}
