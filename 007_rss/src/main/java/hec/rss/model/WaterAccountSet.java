package hec.rss.model;

import hec.data.DataSetIllegalArgumentException;
import hec.data.Parameter;
import hec.io.AsciiSerializable;
import hec.model.ModelVariable;
import hec.model.RunTimeWindow;
import hec.model.TSRecord;
import hec.model.TSRecordProxy;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Organizational level for WaterAccounts. Contains the name of the water account
 * combination, a list of the specific water accounts for it, and a list of
 * the reservoir operation sets that are related to it.
 *
 */
public class WaterAccountSet
        implements AsciiSerializable
{

    /**
     * Create a new water account set with no name, description or reservoir
     * operation sets.
     */
    public WaterAccountSet()
    {

    }

    /**
     * Returns true if any storage zone ref, active or not, has both the reservoir index and the
     * operation set id. The ref list must already be set.
     */
    public boolean containsReservoirOpSet(int reservoirIndex, int opsetId)
    {
        for (int i = 0; i < _resZoneRefs.size(); i++)
        {
            StorageZoneRef sectorRef = _resZoneRefs.get(i);
            if (sectorRef.getReservoirIndex() == reservoirIndex && sectorRef.getOpsetId() == opsetId)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Check to see if the water account set should be used for the given
     * reservoir. The reservoir is compared with reservoir ref tied to this
     * water account set and user-defined water accounts.
     * @param reservoir
     * @return boolean
     */
    public boolean containsReservoir(ReservoirElement reservoir)
    {
        // If either list is unset, the reservoir never matches.
        if (_resZoneRefs != null && _waterAccounts != null)
        {
            for (int i = 0; i < _resZoneRefs.size(); i++)
            {
                StorageZoneRef sectorRef = _resZoneRefs.get(i);
                // Only check active objects.
                if (!sectorRef.isActive())
                {
                    continue;
                }
                // The first active ref for this reservoir decides the result, so later refs for
                // the same reservoir are never examined.
                if (sectorRef.getReservoirIndex() == reservoir.getIndex())
                {
                    // Check all of the rule refs in each of the water accounts.
                    for (int j = 0; j < _waterAccounts.size(); j++)
                    {
                        WaterAccount wa = _waterAccounts.get(j);
                        List ruleRefList = wa.getRuleRefs();
                        if (ruleRefList == null)
                        {
                            continue;
                        }
                        for (int k = 0; k < ruleRefList.size(); k++)
                        {
                            YieldAnalysisRuleRef ruleRef = (YieldAnalysisRuleRef) ruleRefList
                                    .get(k);
                            // A reservoir matches when it owns a rule directly, or when it is
                            // listed in a downstream operation rule held by one of the accounts.
                            if (ruleRef.getRuleOwner() instanceof ReservoirElement)
                            {
                                ReservoirElement res = (ReservoirElement) ruleRef
                                        .getRuleOwner();
                                if (res.getIndex() == reservoir.getIndex())
                                {
                                    return true;
                                }
                            }
                            else if (ruleRef.getRuleOwner() instanceof DownstreamOp && ruleRef
                                    .getRule() instanceof DownstreamOpRule)
                            {
                                ReservoirElement[] reservoirs = ((DownstreamOpRule) ruleRef
                                        .getRule()).reservoirs;
                                if (reservoirs == null)
                                {
                                    // A downstream rule with no reservoir array is skipped.
                                    continue;
                                }
                                for (int l = 0; l < reservoirs.length; l++)
                                {
                                    ReservoirElement r = reservoirs[l];
                                    if (r.getIndex() == reservoir.getIndex())
                                    {
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                    // we didn't find the reservoir in the list.
                    return false;
                }
            }
        }
        return false;
    }

    ;

    /**
     * Create water account set using the given data.
     * @param name
     * @param desc
     * @param resZoneRefs
     * @param index
     */
    public WaterAccountSet(String name, String desc, List<StorageZoneRef> resZoneRefs, int index)
    {
        setName(name);
        setDescription(desc);
        _resZoneRefs = resZoneRefs;
        _index = index;
        _waterAccounts = new ArrayList<WaterAccount>();
    }

    ;

    public int getIndex()
    {
        return _index;
    }

    ;

    public int getSize()
    {
        if (_waterAccounts == null)
        {
            return 0;
        }
        else
        {
            return _waterAccounts.size();
        }
    }

    ;

    /**
     * Counts only the user-defined accounts tied to the reservoir. Unset lists give 0.
     */
    public int getSize(ReservoirElement reservoir)
    {
        List list = getWaterAccounts(reservoir);
        if (list == null)
        {
            return 0;
        }
        else
        {
            return list.size();
        }
    }

    ;

    public void setName(String name)
    {
        _name = name;
    }

    public String getName()
    {
        return _name;
    }

    /**
     * Set the water account set's description.
     * @param desc
     */
    public void setDescription(String desc)
    {
        _description = desc;
    }

    public String getDescription()
    {
        return _description;
    }

    /**
     * Sets the list of reservoir and operation set combinations that will use
     * this water account set
     * @param set
     */
    public void setResZoneRefs(List<StorageZoneRef> set)
    {
        _resZoneRefs = set;
    }

    /**
     * Retrieves a list
     * @return
     */
    public List<StorageZoneRef> getResZoneRefs()
    {
        return _resZoneRefs;
    }

    public boolean getAllAcctsUsePctOfCon()
    {
        return _allAcctsUsePctOfCon;
    }

    public void setAllAcctsUsePctOfCon(boolean allAccUsePctOfCon)
    {
        _allAcctsUsePctOfCon = allAccUsePctOfCon;
    }


    /**
     * Membership uses the refs' equals, and the active flag is ignored.
     */
    public boolean containsReservoirOpSet(StorageZoneRef ref)
    {
        if (_resZoneRefs.contains(ref))
        {
            return true;
        }
        return false;
    }

    /**
     * Sets the user-defined water accounts that will be used by this water account set
     * @param list
     */
    public void setWaterAccounts(List<WaterAccount> list)
    {
        _waterAccounts = list;
    }

    /**
     * Retrieves the list of user-defined water accounts for this water account set.
     * @return
     */
    public List<WaterAccount> getWaterAccounts()
    {
        return _waterAccounts;
    }

    /**
     * An account already in the list, by equals, is not added again.
     */
    public void addWaterAccount(WaterAccount wa)
    {
        if (_waterAccounts == null)
        {
            _waterAccounts = new ArrayList<WaterAccount>();
        }
        if (_waterAccounts == null)
        {
            return;
        }
        if (_waterAccounts.contains(wa))
        {
            return;
        }
        else
        {
            _waterAccounts.add(wa);
        }
    }

    ;

    /**
     * Returns null when either list is unset. Returns an empty list when no active ref names the
     * reservoir. Each account appears at most once, even when several of its rules match.
     */
    public List<WaterAccount> getWaterAccounts(ReservoirElement reservoir)
    {
        if (_resZoneRefs != null && _waterAccounts != null)
        {
            List<WaterAccount> accounts = new ArrayList<WaterAccount>();
            for (int i = 0; i < _resZoneRefs.size(); i++)
            {
                StorageZoneRef sectorRef = _resZoneRefs.get(i);
                // Only check active objects.
                if (!sectorRef.isActive())
                {
                    continue;
                }
                if (sectorRef.getReservoirIndex() == reservoir.getIndex())
                {
                    // Check all of the rule refs in each of the water accounts.
                    for (int j = 0; j < _waterAccounts.size(); j++)
                    {
                        WaterAccount wa = _waterAccounts.get(j);
                        List ruleRefList = wa.getRuleRefs();
                        if (ruleRefList == null)
                        {
                            continue;
                        }
                        for (int k = 0; k < ruleRefList.size(); k++)
                        {
                            YieldAnalysisRuleRef ruleRef = (YieldAnalysisRuleRef) ruleRefList
                                    .get(k);
                            if (ruleRef.getRuleOwner() instanceof ReservoirElement)
                            {
                                ReservoirElement res = (ReservoirElement) ruleRef
                                        .getRuleOwner();
                                if (res != null && res.getIndex() == reservoir.getIndex())
                                {
                                    if (accounts.contains(wa))
                                    {
                                        continue;
                                    }
                                    accounts.add(wa);
                                }
                            }
                            else if (ruleRef.getRuleOwner() instanceof DownstreamOp)
                            {
                                // Under a downstream operation owner, the rule is cast to a
                                // downstream operation rule without a check, and its reservoir
                                // list is filled into a new list.
                                DownstreamOpRule rule = (DownstreamOpRule) ruleRef
                                        .getRule();
                                List reservoirs = new ArrayList();
                                rule.getReservoirs(reservoirs);
                                for (int l = 0; l < reservoirs.size(); l++)
                                {
                                    ReservoirElement r = (ReservoirElement) reservoirs
                                            .get(l);
                                    if (r != null && r.getIndex() == reservoir.getIndex())
                                    {
                                        if (accounts.contains(wa))
                                        {
                                            continue;
                                        }
                                        accounts.add(wa);
                                    }
                                }
                            }
                        }
                    }
                    return accounts;
                }
            }
            return accounts;
        }
        return null;
    }

    ;

    /**
     * Each call uses up one index from the counter. Starting from 0, the first account gets 0 and
     * the next gets 1.
     */
    public WaterAccount createNewWaterAccount(String name, String desc, int resOpIndex)
    {
        WaterAccount newWA = new WaterAccount(name, desc, resOpIndex,
                nextWaterAccountIndex());
        addWaterAccount(newWA);
        return newWA;
    }

    ;

    /**
     * Locate the water account with the given old name. If one is found,
     * set it's name to the new name.
     * @param oldName
     * @param newName
     */
    public void renameWaterAccount(String oldName, String newName)
    {
        // Precondition: an account named oldName must exist, because a null lookup result is
        // dereferenced here.
        WaterAccount waterAccount = getWaterAccount(oldName);
        waterAccount.setName(newName);
    }

    ;

    public void deleteWaterAccount(WaterAccount wa)
    {
        // Matching is by name, so the first account with the same name is removed even if it is a
        // different object.
        WaterAccount waterAccount = getWaterAccount(wa.getName());
        if (waterAccount == null)
        {
            return;
        }
        _waterAccounts.remove(waterAccount);
    }

    ;

    public WaterAccount getWaterAccount(String waterAccountName)
    {
        if (_waterAccounts == null)
        {
            return null;
        }
        for (int i = 0; i < _waterAccounts.size(); i++)
        {
            WaterAccount wa = _waterAccounts.get(i);
            // Every stored account needs a non-null name. The first name match wins.
            if (wa.getName().equals(waterAccountName))
            {
                return wa;
            }
        }
        return null;
    }

    ;

    /**
     * Returns the first water account whose own index equals the argument, or null.
     */
    public WaterAccount getWaterAccountSet(int index)
    {
        if (_waterAccounts != null)
        {
            for (int i = 0; i < _waterAccounts.size(); i++)
            {
                WaterAccount acc = _waterAccounts.get(i);
                if (acc.getIndex() == index)
                {
                    return acc;
                }
            }
        }
        return null;
    }

    ;

    /**
     * Post-increment hands out the current value. For example, a counter at 4 returns 4 and leaves
     * 5.
     */
    public int nextWaterAccountIndex()
    {
        int nextIndex = _nextWaterAcountIndex;
        _nextWaterAcountIndex++;
        return nextIndex;
    }

    /**
     * Outputs the name of this object.
     * @return
     */
    @Override
    public String toString()
    {
        return _name;
    }

    /**
     * deep copy
     */
    @Override
    public Object clone()
    {
        try
        {
            // The super.clone call copies the primitives, including the index counter, so the copy
            // continues numbering from the same point. A list that is null here stays null in the
            // copy.
            WaterAccountSet o = (WaterAccountSet) super.clone();
            // The default copy of our immediate data members is quite fine...
            // but anything on the "heap", similarly copyable, needs to be cloned!
            o.setName(_name);
            o.setDescription(_description);

            // user-defined water accounts
            if (_waterAccounts != null)
            {
                // the copy gets its own list instead of sharing this one
                o._waterAccounts = new ArrayList<WaterAccount>();
                for (int i = 0; i < _waterAccounts.size(); i++)
                {
                    // Each account is cloned, so edits to the copy's accounts leave this set's
                    // accounts alone.
                    o.addWaterAccount((WaterAccount) _waterAccounts.get(i)
                            .clone());
                }
            }
            if (_resZoneRefs != null)
            {
                // operation set references
                o._resZoneRefs = new ArrayList<StorageZoneRef>();
                for (int i = 0; i < _resZoneRefs.size(); i++)
                {
                    // The refs are cloned too, so toggling active on the copy does not change this
                    // set.
                    StorageZoneRef ref = (StorageZoneRef) (_resZoneRefs.get(i)).clone();
                    o._resZoneRefs.add(ref);
                }
            }
            return o;
        }
        catch (CloneNotSupportedException e)
        {
            System.out.println(e);
            return null;
        }
    }

    /**
     * Returns null when the field cannot be read.
     */
    public Object getFieldObject(Field field)
    {
        Object value = null;
        try
        {
            value = field.get(this);
        }
        catch (IllegalAccessException iae)
        {
        }
        return value;
    }

    /**
     * Returns false when the field is inaccessible or the value does not fit its type.
     */
    public boolean setFieldObject(Field field, Object object)
    {
        try
        {
            field.set(this, object);
            return true;
        }
        catch (IllegalAccessException iae)
        {

        }
        catch (IllegalArgumentException lae)
        {
        }
        return false;
    }

    /**
     * The user-defined account list must be non-null. Every account is initialized before any
     * default account is built or reset.
     */
    public void initialize(RssSystem system, RunTimeWindow window)
    {
        // call the initialize on all of the water accounts.
        List waterAccounts = getWaterAccounts();
        for (int i = 0; i < waterAccounts.size(); i++)
        {
            ((WaterAccount) waterAccounts.get(i)).initialize();
        }

        // determine if all of the water accounts use % of conservation
        if (system.getComputeElemBlockCounter() == 0)
        {
            // Determine if all of the user-defined water accounts use the pct of con flag.
            boolean allWAsUsePct = true;
            // With no user accounts, the flag stays true. For example, three accounts where one
            // does not use percent of conservation give false.
            for(int i = 0; i < waterAccounts.size(); i++)
            {
                WaterAccount wa = (WaterAccount)waterAccounts.get(i);
                if(!wa.usePercentOfCon())
                {
                    allWAsUsePct = false;
                    break;
                }
            }
            setAllAcctsUsePctOfCon(allWAsUsePct);

            // create the default water accounts for each of the reservoirs...
            // this method also sets up the water accounts and yield rules
            // of the default water accounts that was created for the reservoirs.
            createDefaultWaterAccounts(system, window);
        }
        else
        {
            // At a non-zero compute block counter, no new default accounts are built. Only the
            // existing defaults of each referenced reservoir are reinitialized.
            for (int i = 0; i < _resZoneRefs.size(); i++)
            {
                StorageZoneRef sectorRef = _resZoneRefs.get(i);
                ReservoirElement reservoir = (ReservoirElement) system
                        .getElement(sectorRef.getReservoirIndex());
                WaterAccount waterAccount = reservoir.getDefaultWaterAccount();
                if (waterAccount != null)
                {
                    waterAccount.initializeDefault();
                }
            }
        }
    }

    ;

    private void createDefaultWaterAccounts(RssSystem system, RunTimeWindow runtimeWindow)
    {
        String desc = "Default Water Account";
        // Step through each of the reservoir refs and create the default
        // water accounts.
        for (int i = 0; i < _resZoneRefs.size(); i++)
        {
            StorageZoneRef resZoneRef = _resZoneRefs.get(i);
            ReservoirElement reservoir = (ReservoirElement) system
                    .getElement(resZoneRef.getReservoirIndex());
            // Only reservoirs that some user-defined account already covers get a default account.
            if (!containsReservoir(reservoir))
            {
                continue;
            }

            // The default yield analysis rules that are already tied to a
            // user-defined water account of this reservoir are not given to
            // the default water account.
            {
                // For a reservoir named "A", this gives the name "A - Default Water Account". The
                // -1 indices leave the set's counter untouched.
                String waName = reservoir.getName() + " - " + desc;
                WaterAccount defaultWaterAccount = new WaterAccount(waName,
                        desc, -1, -1);
                defaultWaterAccount.setDefaultFlag(true);
                defaultWaterAccount.setSystem(system);
                // The proxy list is cleared before it is rebuilt, so proxies are not carried over.
                // The active proxies are then gathered into a new vector.
                defaultWaterAccount.clearTSProxyList();
                defaultWaterAccount.updateTSProxyList();
                Vector proxies = new Vector();
                defaultWaterAccount.getActiveTSProxies(proxies, 0);
                for (int idx = 0; idx < proxies.size(); idx++)
                {
                    TSRecordProxy proxy = (TSRecordProxy) proxies.elementAt(idx);
                    if (proxy == null)
                    {
                        continue;
                    }

                    // Retrieve the TSRecord for the current TSProxy
                    TSRecord proxyTSRecord = system.getRssRun().getOutputTSData()
                            .createTSRecord(proxy.getName(), proxy.getVariableId(),
                            proxy.getParamName());
                    // Proxies with no output record are skipped and get no DSS settings.
                    if (proxyTSRecord == null)
                    {
                        continue;
                    }
                    proxyTSRecord.initialize(runtimeWindow);

                    // Set the filename that should be used for this TSRecord.
                    proxyTSRecord.setDSSFilename(system.getRssRun().getDSSOutputFile());
                    String dssPath = system.getRssRun().constructTSRecordProxyDssPath(proxy,
                            "-REG");
                    proxyTSRecord.setDSSPathname(dssPath);

                    // Set the type of data that will be output. This should
                    // be based off of the type of computational interval.
                    if (runtimeWindow.isPerAvgTimeStep())
                    {
                        proxyTSRecord.setUnitsType("PER-AVER");
                    }
                    else
                    {
                        proxyTSRecord.setUnitsType("INST-VAL");
                    }

                    // Set the units for the time series.
                    int variableIndex = proxy.getVariableId();
                    try
                    {
                        ModelVariable var = RssModelVariableSet.getModelVariable(variableIndex);
                        Parameter param = Parameter.getParameter(var.getParamId());
                        String unit = param.getUnitsStringForSystem(system.getUnitSystem());
                        proxyTSRecord.setUnits(unit);
                    }
                    catch (DataSetIllegalArgumentException dae)
                    {
                        // If the variable's parameter is not known, the error is printed and the
                        // record keeps no units.
                        System.out.println(dae);
                    }
                }

                // The default account is initialized before its rule refs are set, and the rules
                // are initialized only afterward.
                defaultWaterAccount.initializeDefault();

                // Find each of the current yield analysis rules that do not have
                // a WA tied to them and add them to the current default water account.
                List yaRuleRefs = new ArrayList();
                List defaultRuleRefs = YieldAnalysisRuleRef.getDefaultWAYieldAnalysisRules(
                        reservoir, reservoir.getReservoirOp().
                        getOperationSet(resZoneRef.getOpsetId()));
                List userAccounts = getWaterAccounts();

                // A default rule is dropped if any user account using this reservoir already has a
                // rule ref with the same rule name and location name. Otherwise it goes to the
                // default account.
                for (int k = 0; k < defaultRuleRefs.size(); k++)
                {
                    YieldAnalysisRuleRef ref = (YieldAnalysisRuleRef) defaultRuleRefs.get(k);
                    boolean refContained = false;
                    for (int l = 0; l < userAccounts.size(); l++)
                    {
                        WaterAccount wa = (WaterAccount) userAccounts.get(l);
                        if (!wa.usesReservoir(reservoir))
                        {
                            continue;
                        }

                        List ruleRefs = wa.getRuleRefs();
                        for (int m = 0; m < ruleRefs.size(); m++)
                        {
                            YieldAnalysisRuleRef wRef = (YieldAnalysisRuleRef) ruleRefs.
                                    get(m);
                            if (wRef.getRuleName().equals(ref.getRuleName()))
                            {
                                if (wRef.getLocationName().equals(ref.getLocationName()))
                                {
                                    refContained = true;
                                    break;
                                }
                            }
                        }
                        if (refContained)
                        {
                            break;
                        }
                    }
                    if (!refContained)
                    {
                        yaRuleRefs.add(ref);
                    }
                }
                defaultWaterAccount.setRuleRefs(yaRuleRefs);
                defaultWaterAccount.initializeRules(system);

                // Tie the water account to the reservoir.
                reservoir.setDefaultWaterAccount(defaultWaterAccount);

            }

        }
    }

    private List<StorageZoneRef> _resZoneRefs = null;
    private List<WaterAccount> _waterAccounts; // User-defined water accounts
    private String _name;
    private String _description;
    private int _index;
    private int _nextWaterAcountIndex = 0;
    private boolean _allAcctsUsePctOfCon;
}
