package hec.rss.model;
import hec.heclib.util.doubleArrayContainer;
import hec.heclib.util.doubleContainer;
import hec.heclib.util.intContainer;
import hec.model.IntToDoubleArrayContainer;
import hec.model.IntToDoubleContainer;
import hec.model.TSRecordProxy;
import hec.rss.server.RssComputeOptions;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import rma.util.DoubleVector;

public class OpController
        extends RssTSLocationObject implements OpControllable
{

    @Override
    public boolean initializeCompute()
    {
        // Compute setup needs the reservoir op to reach the storage function, so without one setup
        // stops before anything is allocated.
        if ( getReservoirOp() == null )
        {
            return false;
        }

        ReservoirElement reservoirElement = reservoirOp.getReservoirElement();
        storage = reservoirElement.getStorageFunction();

        maxGuideLimit = Double.NEGATIVE_INFINITY;
        activeIndex = -1;

        int controllerCount = _controllableVec.size();
        currentOpValue = new OpValue();
        distributedValue = new OpValue();
        maxOpValue = new OpValue();
        targetOpValue = new OpValue();
        capOpValue = new OpValue();

        // These per-controllable arrays are allocated only when there is at least one
        // controllable. With none, they keep what they held before, which is null until a
        // non-empty setup has run.
        if ( controllerCount > 0 )
        {
            activeFlags = new boolean[controllerCount];
            reservedFlags = new boolean[controllerCount];
            lowerLimits = new double[controllerCount];
            maxFlowValues = new double[controllerCount];
            initialValues = new double[controllerCount];
            currentValues = new double[controllerCount];
            active = new boolean[controllerCount];
        }

        curMinOpValue = new OpValue();
        curMaxOpValue = new OpValue();
        rateOpValue = new OpValue();
        auxOpValue = new OpValue();

        dayIndices = new int[7];
        dayValuesA = new double[7];
        dayValuesB = new double[7];
        dayValuesC = new double[7];
        childIndexArray = new int[7];
        dayCountsB = new int[7];
        dayValueArrayA = new OpValue[7];
        dayValueArrayB = new OpValue[7];
        dayValueArrayC = new OpValue[7];
        dayValueArrayD = new OpValue[7];
        capOpValues = new OpValue[7];

        // Every slot of the seven-element OpValue arrays is filled here, so later code never meets
        // a null entry.
        for ( int i = 0; i < 7; i++ )
        {
            dayValueArrayA[i] = new OpValue();
            dayValueArrayB[i] = new OpValue();
            dayValueArrayC[i] = new OpValue();
            dayValueArrayD[i] = new OpValue();
            capOpValues[i] = new OpValue();
        }

        TSRecordProxy proxy;
        // Null proxy slots are skipped. Every other proxy is initialized before the arrays below
        // are loaded from them.
        for ( int ii = 0; ii < tsProxies.size(); ii++ )
        {
            proxy = (TSRecordProxy) tsProxies.elementAt( ii );
            if ( proxy == null )
            {
                continue;
            }
            proxy.initialize();
        }

        // load time series arrays
        inflowContainer = getTSContainer( 69 );
        lowerHistory = getTSContainer( 74 );
        decisionValues = getTSArray( 70 );
        ruleIds = getTSArray( 71 );
        constraintIds = getTSArray( 73 );
        maxFlowArray = getTSArray( 72 );
        // Only these three arrays are required. constraintIds and the two containers may be left
        // null without failing setup.
        if ( decisionValues == null || ruleIds == null || maxFlowArray == null )
        {
            reservoirElement.getSystem().printErrorMessage( "OpController.initializeCompute: Failed to load time series arrays" );
            return false;
        }

        // Only a top-level controller, one with no parent, loads flowArray. A child controller
        // leaves the field as it was.
        if ( _parentOpController == null )
        {
            flowArray = getTSArray( 7 );
            if ( flowArray == null )
            {
                reservoirElement.getSystem().printErrorMessage( "OpController.initializeCompute: Failed to load time series arrays" );
                return false;
            }
        }
        // Both caches are cleared on every setup, so a run without overrides does not reuse values
        // from an earlier run.
        opValueCache = null;
        elevationByMinute = null;

        RssSystem rssSystem = reservoirElement.getSystem();

        ReleaseOverrides overrides = rssSystem.getRssRun()
                                              .getReleaseOverrides();
        if ( overrides != null )
        {
            // For a reservoir release element, the override lookup uses the name of its storage
            // proxy 21. For any other element, it uses proxy 0 of the downstream node.
            Element e = getReleaseElement();
            if ( e instanceof ReservoirElement )
            {
                ReservoirElement re = (ReservoirElement) e;
                Storage sto = re.getStorageFunction();
                if ( sto != null && sto.getTSRecordProxy(21) != null )
                {
                    TSRecordProxy proxy21 =  sto.getTSRecordProxy(21);
                    if(proxy21 != null)
                    {
                    	opValueCache = overrides.getReleaseValues( proxy21.getName() );
                    }
                }
            }
            else
            {
                RssNode rssNode = e.getDownstreamNode();
                if ( rssNode != null && rssNode.getTSRecordProxy(0) != null )
                {
                	TSRecordProxy proxy0 = rssNode.getTSRecordProxy(0);
                	if(proxy0 != null)
                	{
                		opValueCache = overrides.getReleaseValues( proxy0.getName() );
                	}
                }
            }
        }

        // Elevation overrides are read only by a top-level controller. The overrides variable is
        // reused for them.
        if ( _parentOpController == null )
        {
            overrides = rssSystem.getRssRun()
                                 .getElevationOverrides();

            if ( overrides != null )
            {
                ReservoirOp ro = this.getReservoirOp();
                ReservoirElement e = ro.getReservoirElement();
                if ( e != null )
                {
                    // This local storage shadows the field of the same name that was set above.
                    Storage storage = e.getStorageFunction();
                    int index = 10;
                    TSRecordProxy proxy10 = storage.getTSRecordProxy(index);
                    if(proxy10 != null)
                    {
                        elevationByMinute = overrides.getReleaseValues( proxy10.getName() );
                    }
                }
            }
        }

        // The rule list is fetched again on every setup. The first rule that fails to initialize
        // aborts setup, and the rules after it stay uninitialized.
        controllableList = new Vector();
        opSet.getControllerRules( getIndex(), controllableList );
        int count = controllableList.size();

        OpRule rule;
        for ( int ii = 0; ii < count; ii++ )
        {
            rule = (OpRule) controllableList.elementAt( ii );
            if ( !rule.initializeCompute() )
            {
                return false;
            }
        }

        // The combined parameter is rebuilt from scratch and summed over every child. Because each
        // child's initializeCompute runs here first, nested controllers set up their own subtrees
        // before this one finishes. A failing child returns false with the sum left partial.
        combinedParameter = new AdjustableParameter();

        OpControllable opC;

        for ( int ii = 0; ii < _controllableVec.size(); ii++ )
        {
            opC = (OpControllable) _controllableVec.elementAt( ii );
            if ( !opC.initializeCompute() )
            {
                return false;
            }
            AdjustableParameter param = null;
            param = opC.getAdjustableParameter();
            combinedParameter.sumConstraints( param );
        }
        // The value type in allocationByIndex depends on the allocation type. Type 1 stores
        // doubleContainer values and type 2 stores the controllers themselves.
        // allocatedControllers and allocationEntries are not cleared here; only the matching
        // branch replaces them.
        allocationByIndex = new Hashtable();
        allocationMatrix = null;
        ReleaseAllocation alloc = opSet.getReleaseAllocation( this );
        List allocSet = null;
        if ( alloc != null )
        {
            allocSet = alloc.getAllocationList();
        }
        // A user-defined allocation applies only when the op set reports one and an allocation
        // object exists.
        if ( opSet.hasUserDefinedReleaseAllocation() && alloc != null )
        {
            // one allocation value per controller index
            if ( alloc.getAllocationType() == 1 )
            {
                // Later entries with the same index overwrite earlier ones in the table.
                for ( int ii = 0; ii < allocSet.size(); ii++ )
                {
                    IntToDoubleContainer data = (IntToDoubleContainer) allocSet.get( ii );
                    intContainer icon = new intContainer( data.intValue );
                    allocationByIndex.put( icon, new doubleContainer( data.doubleValue ) );
                }
            }
            // controllers in the listed order, followed by the unlisted ones
            else if ( alloc.getAllocationType() == 0 )
            {
                int count1 = allocSet.size();
                List<OpControllable> listToSort = new ArrayList<OpControllable>();
                allocatedControllers = new ArrayList<OpControllable>();
                // Only children that are OpControllers and not uncontrolled take part; element
                // controllables are left out. A listed index that matches no child is ignored. An
                // index listed twice adds the same controller twice.
                for ( int ii = 0; ii < count1; ii++ )
                {
                    intContainer data = (intContainer) allocSet.get( ii );

                    for ( int jj = 0; jj < _controllableVec.size(); jj++ )
                    {
                        opC = (OpControllable) _controllableVec.elementAt( jj );
                        if ( opC == null || !(opC instanceof OpController) )
                        {
                            continue;
                        }
                        if ( ((OpController) opC).isUncontrolled() )
                        {
                            continue;
                        }
                        if ( ((OpController) opC).getIndex() == data.value )
                        {
                            allocatedControllers.add( opC );
                        }
                    }

                }
                //now add controllers which are not in the allocSet list
                for ( int ii = 0; ii < _controllableVec.size(); ii++ )
                {
                    opC = (OpControllable) _controllableVec.elementAt( ii );
                    if ( opC == null || !(opC instanceof OpController) )
                    {
                        continue;
                    }
                    if ( ((OpController) opC).isUncontrolled() )
                    {
                        continue;
                    }

                    boolean rule1 = false;
                    for ( int jj = 0; jj < allocSet.size(); jj++ )
                    {
                        intContainer data = (intContainer) allocSet.get( jj );
                        if ( ((OpController) opC).getIndex() == data.value )
                        {
                            rule1 = true;
                        }
                    }
                    if ( !rule1 )
                    {
                        listToSort.add( opC );
                    }

                }

                for ( int ii = 0; ii < listToSort.size(); ii++ )
                {
                    allocatedControllers.add( listToSort.get( ii ) );
                }

            }
            // an array of allocation values per controller index
            else if ( alloc.getAllocationType() == 2 )
            {
                int count1 = allocSet.size();
                allocationEntries = new ArrayList<IntToDoubleArrayContainer>();
                int length = 0;
                // Entries are collected in controllable-vector order, not allocation-list order.
                // Every entry that matches a controller's index is added, so duplicates produce
                // extra rows.
                for ( int ii = 0; ii < _controllableVec.size(); ii++ )
                {
                    opC = (OpControllable) _controllableVec.elementAt( ii );
                    if ( opC == null || !(opC instanceof OpController) )
                    {
                        continue;
                    }
                    if ( ((OpController) opC).isUncontrolled() )
                    {
                        continue;
                    }
                    boolean rule1 = false;
                    for ( int jj = 0; jj < count1; jj++ )
                    {
                        IntToDoubleArrayContainer data = (IntToDoubleArrayContainer) allocSet.get( jj );
                        if ( ((OpController) opC).getIndex() == data.intValue )
                        {
                            if ( data.doubleVector != null && data.doubleVector.size() > length )
                            {
                                length = data.doubleVector.size();
                            }
                            allocationEntries.add( data );
                            //opController's index is intContainer
                            allocationByIndex.put( new intContainer( data.intValue ), opC );

                            rule1 = true;
                        }
                    }
                    // An unlisted controller gets a single 0.0 entry, which forces the matrix to
                    // be at least one column wide.
                    if ( !rule1 )
                    {
                        allocationByIndex.put( new intContainer( ((OpController) opC).getIndex() ), opC );
                        IntToDoubleArrayContainer intToDoubleArrayCon = new IntToDoubleArrayContainer( ((OpController) opC).getIndex() );
                        intToDoubleArrayCon.doubleVector = new DoubleVector();
                        intToDoubleArrayCon.doubleVector.add( 0.0 );
                        if ( length < 1 )
                        {
                            length = 1;
                        }
                        allocationEntries.add( intToDoubleArrayCon );
                    }

                }
                //size the array to be an allocation entry count + 1 by the longest value count.
                allocationMatrix = new double[allocationEntries.size() + 1][length];
                //then fill entire matrix with zeros.
                for ( int ii = 0; ii < allocationEntries.size() + 1; ii++ )
                {
                    Arrays.fill( allocationMatrix[ii], 0.0 );
                }
            }
        }

        String buf = null;
        RssComputeOptions opt = getSystem().getComputeOptions();

        // Each field takes the option read on its line. controllerActive holds the look-ahead
        // flag, hasPendingChange the iterate-non-constant-ROC flag, lastStepIndex the iteration
        // cap, and cachedLimit the flow tolerance.
        considerROC = opt.getConsiderROC();
        controllerActive = opt.getUseLookAhead();
        hasPendingChange = opt.getIterateNonConstantROC();
        minLookAheadDays = opt.getMinLookAheadDays();
        maxLookAheadDays = opt.getMaxLookAheadDays();
        lastStepIndex = opt.getMaxIterNonConstROC();
        cachedLimit = opt.getFlowTol();
        storageTolerance = opt.getStorTol();

        return true;
    }

    @Override
    public AdjustableParameter getAdjustableParameter()
    {
        return combinedParameter;
    }

    /**
     * The new op set is pushed down recursively to every child OpController. Element controllables
     * are not touched.
     */
    public void setActiveOperations( OpSet newOps )
    {
        opSet = newOps;

        int count = _controllableVec.size();
        OpControllable controller;

        for ( int ii = 0; ii < count; ii++ )
        {
            controller = (OpControllable) _controllableVec.get( ii );

            if ( controller instanceof OpController )
            {
                ((OpController) controller).setActiveOperations( newOps );
            }
        }

    }

    public void addControllable( Element element )
    {
        // A null element is ignored. An element whose index is already present is not added a
        // second time.
        if ( element == null )
        {
            return;
        }

        int elementIndex = element.getIndex();

        OpControllableElement newControllable;

        int count = _controllableVec.size();
        OpControllable controllable;

        for ( int ii = 0; ii < count; ii++ )
        {
            controllable = (OpControllable) _controllableVec.get( ii );

            if ( controllable instanceof OpControllableElement )
            {
                if ( ((OpControllableElement) controllable).getElementIndex() == elementIndex )
                {
                    return; //avoid adding element that is already in vector
                }
            }
        }

        newControllable = new OpControllableElement( this, element );
        // An index is consumed only when a controllable is actually added.
        newControllable.setIndex( allocateControllableIndex() );
        _controllableVec.addElement( newControllable );
    }

    /**
     * Returns the value before the increment, so indices run 0, 1, 2 and onward.
     */
    private int allocateControllableIndex()
    {
        _nextOpControllableIndex++;
        return ((_nextOpControllableIndex) - 1);
    }

    private int allocateRuleIndex()
    {
        _nextRuleIndex++;
        return ((_nextRuleIndex) - 1);
    }

    public OpRule newRule( String name, String type, int index )
    {
        OpRule rule;
        rule = ruleFactory.newRule( name, type, index );

        if ( rule == null )
        {
            return null;
        }

        rule.setController( this );

        // The rule's index is overwritten with this controller's counter, so the index argument
        // only reaches the factory. If the factory returns null, no index is consumed.
        int ruleIndex = allocateRuleIndex();
        rule.setIndex( (ruleIndex) );

        _ruleTable.put( new intContainer( ruleIndex ), rule );
        return rule;
    }

    public OpRule getRule( int index )
    {
        // The key is transient, so it is null after deserialization and is created again here. One
        // key is mutated for each lookup instead of allocating a new one per call.
        if ( controllerIndexKey == null )
        {
            controllerIndexKey = new intContainer();
        }

        controllerIndexKey.value = index;
        OpRule rule = (OpRule) _ruleTable.get( controllerIndexKey );

        if ( rule != null )
        {
            // Each successful lookup points the rule back at this controller.
            rule.setController( this );
        }

        return rule;
    }

    public Vector getRules( Vector ruleVec )
    {
        if ( ruleVec == null )
        {
            ruleVec = new Vector();
        }

        // Rules are appended in Hashtable enumeration order, not index order, to the given vector
        // or to a new one.
        Enumeration keys = _ruleTable.elements();

        while ( keys.hasMoreElements() )
        {
            ruleVec.add( keys.nextElement() );
        }
        return ruleVec;
    }

    public String[] getRuleNames()
    {
        // The names come out in the same enumeration order as getRules.
        String[] rules = new String[_ruleTable.size()];
        int ii = 0;
        OpRule rule;
        Enumeration keys = _ruleTable.elements();
        while ( keys.hasMoreElements() )
        {
            rule = (OpRule) keys.nextElement();
            rules[ii++] = rule.getName();
        }

        return rules;
    }

    public OpRule getRule( String ruleName )
    {
        Enumeration keys = _ruleTable.elements();

        // With duplicate names, the first rule found in enumeration order is returned.
        while ( keys.hasMoreElements() )
        {
            OpRule rule = (OpRule) keys.nextElement();

            if ( rule.getName().equals( ruleName ) )
            {
                rule.setController( this );
                return rule;
            }
        }
        return null;
    }

    /**
     * Deletes the named rule from this controller.
     */
    public void deleteRule( String ruleName )
    {
        // Null and empty names are ignored.
        if ( ruleName == null || ruleName.equals( "" ) )
        {
            return;
        }

        Enumeration elements = _ruleTable.elements();

        while ( elements.hasMoreElements() )
        {
            OpRule rule = (OpRule) elements.nextElement();
            if ( rule.getName()
                     .equals( ruleName ) )
            {
                // Only the first match is removed. The loop stops right after removal, so the
                // enumeration does not continue over a changed table.
                _ruleTable.remove( new intContainer( rule.getIndex() ) );
                break;
            }
        }
    }

    public void deleteRule( int key )
    {
        // An unknown key does nothing.
        _ruleTable.remove( new intContainer( key ) );
    }

    @Override
    public String toString()
    {
        // Requires reservoirOp to be set. The display name is looked up through the system using
        // this controller's name as the key.
        RssSystem rs = reservoirOp.getReservoirElement().getSystem();
        String controllerName = rs.getNameForKeyString( getName() );
        return controllerName;
    }

    public void getChildControllers( Vector vector )
    {
        getChildControllers( vector, true );
    }

    /**
     * Collects descendants depth-first, adding each parent before its children. A null vector is
     * ignored. Nested levels always recurse, whatever the flag says at this level.
     */
    public void getChildControllers( Vector vector, boolean recurse )
    {
        if ( vector == null )
        {
            return;
        }

        int count = _controllableVec.size();
        OpController controller;

        for ( int ii = 0; ii < count; ii++ )
        {
            Object obj = _controllableVec.get( ii );

            if ( !(obj instanceof OpController) )
            {
                continue;
            }

            controller = (OpController) obj;
            vector.add( controller );

            if ( !recurse )
            {
                continue;
            }

            controller.getChildControllers( vector );
        }
    }

    // relationship data members
    int _nextOpControllableIndex = 0;
    Vector _controllableVec = new Vector();
    OpController _parentOpController;

    // rule data members
    int _nextRuleIndex = 0;
    Hashtable _ruleTable = new Hashtable();
    transient intContainer controllerIndexKey = new intContainer();

    // transient data members
    transient ReservoirOp reservoirOp;
    transient OpSet opSet;
    transient Storage storage;

    transient double maxGuideLimit = Double.NEGATIVE_INFINITY;

    transient AdjustableParameter combinedParameter;

    transient Hashtable opValueCache = null;
    transient Hashtable elevationByMinute = null;

    transient double[] decisionValues;
    transient double[] ruleIds;
    transient double[] constraintIds;
    transient double[] maxFlowArray;
    transient double[] flowArray;
    transient Vector controllableList;
    transient doubleArrayContainer lowerHistory;
    transient doubleArrayContainer inflowContainer;

    transient int activeIndex = -1;
    transient OpValue currentOpValue;

    transient OpValue distributedValue;

    transient OpValue maxOpValue;
    transient OpValue targetOpValue;
    transient OpValue capOpValue;

    transient boolean[] activeFlags;
    transient boolean[] reservedFlags;
    transient double[] lowerLimits;
    transient double[] maxFlowValues;
    transient double[] initialValues;
    transient double[] currentValues;
    transient boolean[] active;
    transient OpValue curMinOpValue;
    transient OpValue curMaxOpValue;
    transient OpValue rateOpValue;
    transient OpValue auxOpValue;
    transient int[] dayIndices;
    transient double[] dayValuesA;
    transient double[] dayValuesB;
    transient double[] dayValuesC;
    transient int[] childIndexArray;
    transient int[] dayCountsB;
    transient OpValue[] dayValueArrayA;
    transient OpValue[] dayValueArrayB;
    transient OpValue[] dayValueArrayC;
    transient OpValue[] dayValueArrayD;
    transient OpValue[] capOpValues;
    transient double[][] allocationMatrix = null;
    transient Map allocationByIndex;
    transient List allocatedControllers;
    transient List allocationEntries;

    // compute options
    transient boolean considerROC;
    transient boolean controllerActive;
    transient boolean hasPendingChange;
    transient double minLookAheadDays;
    transient double maxLookAheadDays;
    transient int lastStepIndex;
    transient double cachedLimit;
    transient double storageTolerance;

}
