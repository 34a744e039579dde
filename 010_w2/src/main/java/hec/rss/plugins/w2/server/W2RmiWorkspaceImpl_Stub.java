/*
 * Client-side proxy that turns every workspace call into a Java RMI request on the RemoteRef
 * inherited from RemoteStub, so callers can use the W2RmiWorkspace and RmiWorkspace interfaces as
 * if the workspace were local. A static initializer checks whether RemoteRef offers the reflective
 * invoke(Remote, Method, Object[], long) form. If it does, each method passes its cached Method,
 * its boxed arguments and a fixed per-method hash in a single call. Otherwise each method opens a
 * RemoteCall by its index in the operations table, writes its arguments in declared order,
 * invokes, reads a primitive or object result and releases the call with done. The operations
 * table, the index each method passes and interfaceHash must stay in step with the remote side.
 * Every method follows the same exception policy: runtime and remote exceptions pass through
 * unchanged, and any other checked exception is wrapped in UnexpectedException.
 */
package hec.rss.plugins.w2.server;

import hec.csinterface.RmiDataListContainer;
import hec.csinterface.RmiFileManager;
import hec.csinterface.RmiWkspCallBack;
import hec.csinterface.RmiWorkspace;
import hec.io.Identifier;
import hec.map.MapIdentifier;
import hec.map.WorldRect;
import hec.map.transform.CoordinateInfo;
import hec.model.AltItem;
import hec.model.ComputeInfo;
import hec.model.Manager;
import hec.model.ManagerProxy;
import hec.model.ManagerProxyList;
import hec.model.WkspExportOptions;
import hec.rss.plugins.w2.W2RmiWorkspace;
import hec.rss.plugins.w2.model.W2Model;
import hec.server.RemoteWrapper;
import hec.util.ExportResults;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.server.Operation;
import java.rmi.server.RemoteStub;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

/**
 * The client-side stub for the W2 RMI Workspace
 * 
 */
 
final public class W2RmiWorkspaceImpl_Stub extends RemoteStub implements W2RmiWorkspace, RmiWorkspace, Remote {

	/**
	 * Signature table for the operations-table path. Each method passes its own position here to
	 * ref.newCall; getCurrentTime, for example, passes 20. An entry therefore cannot be reordered,
	 * inserted or removed without renumbering every later method and the remote side that decodes
	 * the index. Entries follow the same alphabetical order as the methods and the $method fields.
	 * Overloads such as the two list forms (55 and 56) and the two openFile forms (61 and 62)
	 * differ only in their parameter lists, so each overload must keep its own index.
	 */
	private static final Operation[] operations = {
		new Operation("void addCallBack(hec.csinterface.RmiWkspCallBack)"),
		new Operation("void addManager(java.lang.String, hec.model.ManagerProxy)"),
		new Operation("boolean addMap(java.lang.String, hec.map.MapIdentifier)"),
		new Operation("boolean addUser(java.lang.String)"),
		new Operation("void addWkspCallBack(java.io.Serializable)"),
		new Operation("void addWorkspaceMapping(java.lang.String, java.lang.String)"),
		new Operation("void changeName(java.lang.String, java.lang.String)"),
		new Operation("boolean checkUser(java.lang.String)"),
		new Operation("void closeWorkspace(java.lang.String)"),
		new Operation("int computeAlternative(hec.model.ComputeInfo)"),
		new Operation("boolean copyFile(java.lang.String, hec.io.Identifier, hec.io.Identifier)"),
		new Operation("hec.model.AltItem copyModelAltTo(java.lang.String, java.lang.String, java.lang.String, hec.model.AltItem, java.lang.String)"),
		new Operation("hec.csinterface.RmiDataListContainer createDataListContainer()"),
		new Operation("java.io.Serializable createWkspHandle()"),
		new Operation("boolean deleteFile(java.lang.String, hec.io.Identifier)"),
		new Operation("boolean editDssOutFile(hec.rss.plugins.w2.model.W2Model, java.lang.String, hec.model.ComputeInfo)"),
		new Operation("boolean exec(java.lang.String)"),
		new Operation("hec.util.ExportResults export(hec.model.WkspExportOptions)"),
		new Operation("hec.csinterface.RmiWorkspace getChildWorkspace(java.lang.String)"),
		new Operation("hec.map.transform.CoordinateInfo getCoordSys()"),
		new Operation("long getCurrentTime()"),
		new Operation("hec.server.RemoteWrapper getDSSFileManager()"),
		new Operation("hec.csinterface.RmiDataListContainer getDataList()"),
		new Operation("java.lang.String getDescription()"),
		new Operation("java.lang.String getError()"),
		new Operation("java.lang.String getExeFolder()"),
		new Operation("hec.map.WorldRect getExtents()"),
		new Operation("hec.csinterface.RmiFileManager getFileManager()"),
		new Operation("int getGmtOffset()"),
		new Operation("boolean getGrowToExtents()"),
		new Operation("java.lang.String getIconQualityInformation()"),
		new Operation("hec.io.Identifier getIdentifier()"),
		new Operation("java.lang.String getLockedBy()"),
		new Operation("hec.model.Manager getManager(java.lang.String, hec.io.Identifier)"),
		new Operation("java.util.List getManagerOrder()"),
		new Operation("hec.model.ManagerProxyList getManagers()"),
		new Operation("long getManagersModifiedTime(hec.io.Identifier)"),
		new Operation("java.util.Vector getMaps()"),
		new Operation("java.util.Vector getModelInputPathnames(java.lang.String)"),
		new Operation("java.lang.String getName()"),
		new Operation("int getNextManagerIndex()"),
		new Operation("java.util.Vector getOpenChildWorkspaces()"),
		new Operation("java.lang.String getParentTitleName()"),
		new Operation("java.lang.String getProperty(java.lang.String)"),
		new Operation("java.lang.String getRelativePath(java.lang.String)"),
		new Operation("java.util.Vector getRemoteFileIDList(java.lang.String, java.lang.String, java.lang.String)"),
		new Operation("java.util.TimeZone getTimeZone()"),
		new Operation("java.lang.String getTitleName()"),
		new Operation("int getUnitSystem()"),
		new Operation("java.lang.String getUrl()"),
		new Operation("java.util.Vector getUsers()"),
		new Operation("java.lang.String getWorkspaceFile()"),
		new Operation("java.lang.String getWorkspacePath()"),
		new Operation("java.lang.String getWorkspaceType()"),
		new Operation("boolean isFullPath(java.lang.String)"),
		new Operation("java.lang.String list(java.lang.String)[]"),
		new Operation("java.lang.String list(java.lang.String, java.lang.String)[]"),
		new Operation("java.lang.String lnSeparator()"),
		new Operation("java.lang.String makeAbsolutePath(java.lang.String)"),
		new Operation("hec.io.Identifier newFile(java.lang.String, hec.io.Identifier)"),
		new Operation("hec.csinterface.RmiWorkspace newWorkspace(hec.io.Identifier, java.lang.String)"),
		new Operation("hec.io.Identifier openFile(java.lang.String, hec.io.Identifier)"),
		new Operation("hec.io.Identifier openFile(java.lang.String, java.lang.String)"),
		new Operation("hec.csinterface.RmiWorkspace openWorkspace(hec.io.Identifier, java.lang.String)"),
		new Operation("void removeCallBack(hec.csinterface.RmiWkspCallBack)"),
		new Operation("boolean removeManager(java.lang.String, hec.io.Identifier)"),
		new Operation("void removeManager(java.lang.String, hec.model.ManagerProxy)"),
		new Operation("boolean removeMap(java.lang.String, hec.map.MapIdentifier)"),
		new Operation("void removeUser(java.lang.String)"),
		new Operation("boolean renameManager(java.lang.String, java.lang.String, java.lang.String, int, hec.io.Identifier)"),
		new Operation("void saveWorkspace(java.lang.String)"),
		new Operation("boolean setCoordSys(java.lang.String, hec.map.transform.CoordinateInfo)"),
		new Operation("void setDescription(java.lang.String, java.lang.String)"),
		new Operation("void setError(java.lang.String, java.lang.String)"),
		new Operation("void setExeFolder(java.lang.String)"),
		new Operation("boolean setExtents(java.lang.String, hec.map.WorldRect)"),
		new Operation("boolean setGrowToExtents(java.lang.String, boolean)"),
		new Operation("void setIconQualityInformation(java.lang.String)"),
		new Operation("void setIdentifier(java.lang.String, hec.io.Identifier)"),
		new Operation("boolean setManagerOrder(java.lang.String, java.util.List)"),
		new Operation("void setManagers(java.lang.String, hec.model.ManagerProxyList)"),
		new Operation("boolean setManagersModifiedTime(java.lang.String, hec.io.Identifier, long)"),
		new Operation("boolean setMaps(java.lang.String, java.util.Vector)")
	};
	
	/**
	 * Sent with every call on the operations-table path together with the operation index, and it
	 * must match the value used on the remote side for the index to name the same operation there.
	 * The reflective path never reads it and sends a per-method hash instead.
	 */
	private static final long interfaceHash = 8811116140393535634L;
	
	/**
	 * Serialization version of the stub class itself. A stub travels by value whenever it is
	 * passed or returned over RMI, so changing this number makes stubs serialized under the old
	 * value fail to deserialize.
	 */
	private static final long serialVersionUID = 2;
	
	/**
	 * Chooses the call path for every method. It is written only by the static initializer and
	 * starts as false. It becomes true once RemoteRef is found to have the reflective invoke form,
	 * and it falls back to false if any later Method lookup throws NoSuchMethodException, so true
	 * means every lookup succeeded.
	 */
	private static boolean useNewInvoke;
	/**
	 * Reflective handles for the fast path, one per remote operation, with the same numbering as
	 * the operations table. Each is looked up on the interface that declares the method. Fields
	 * whose lookup comes after a failing one stay null, which is harmless because they are read
	 * only while useNewInvoke is true.
	 */
	private static java.lang.reflect.Method $method_addCallBack_0;
	private static java.lang.reflect.Method $method_addManager_1;
	private static java.lang.reflect.Method $method_addMap_2;
	private static java.lang.reflect.Method $method_addUser_3;
	private static java.lang.reflect.Method $method_addWkspCallBack_4;
	private static java.lang.reflect.Method $method_addWorkspaceMapping_5;
	private static java.lang.reflect.Method $method_changeName_6;
	private static java.lang.reflect.Method $method_checkUser_7;
	private static java.lang.reflect.Method $method_closeWorkspace_8;
	/**
	 * Looked up through ComputableRmiWorkspace rather than RmiWorkspace, unlike its neighbours.
	 */
	private static java.lang.reflect.Method $method_computeAlternative_9;
	private static java.lang.reflect.Method $method_copyFile_10;
	private static java.lang.reflect.Method $method_copyModelAltTo_11;
	private static java.lang.reflect.Method $method_createDataListContainer_12;
	private static java.lang.reflect.Method $method_createWkspHandle_13;
	private static java.lang.reflect.Method $method_deleteFile_14;
	/**
	 * One of three handles resolved on W2RmiWorkspace, alongside getExeFolder and setExeFolder.
	 */
	private static java.lang.reflect.Method $method_editDssOutFile_15;
	private static java.lang.reflect.Method $method_exec_16;
	private static java.lang.reflect.Method $method_export_17;
	private static java.lang.reflect.Method $method_getChildWorkspace_18;
	private static java.lang.reflect.Method $method_getCoordSys_19;
	private static java.lang.reflect.Method $method_getCurrentTime_20;
	private static java.lang.reflect.Method $method_getDSSFileManager_21;
	private static java.lang.reflect.Method $method_getDataList_22;
	private static java.lang.reflect.Method $method_getDescription_23;
	private static java.lang.reflect.Method $method_getError_24;
	private static java.lang.reflect.Method $method_getExeFolder_25;
	private static java.lang.reflect.Method $method_getExtents_26;
	private static java.lang.reflect.Method $method_getFileManager_27;
	private static java.lang.reflect.Method $method_getGmtOffset_28;
	private static java.lang.reflect.Method $method_getGrowToExtents_29;
	private static java.lang.reflect.Method $method_getIconQualityInformation_30;
	private static java.lang.reflect.Method $method_getIdentifier_31;
	private static java.lang.reflect.Method $method_getLockedBy_32;
	private static java.lang.reflect.Method $method_getManager_33;
	private static java.lang.reflect.Method $method_getManagerOrder_34;
	private static java.lang.reflect.Method $method_getManagers_35;
	private static java.lang.reflect.Method $method_getManagersModifiedTime_36;
	private static java.lang.reflect.Method $method_getMaps_37;
	private static java.lang.reflect.Method $method_getModelInputPathnames_38;
	private static java.lang.reflect.Method $method_getName_39;
	private static java.lang.reflect.Method $method_getNextManagerIndex_40;
	private static java.lang.reflect.Method $method_getOpenChildWorkspaces_41;
	private static java.lang.reflect.Method $method_getParentTitleName_42;
	private static java.lang.reflect.Method $method_getProperty_43;
	private static java.lang.reflect.Method $method_getRelativePath_44;
	private static java.lang.reflect.Method $method_getRemoteFileIDList_45;
	private static java.lang.reflect.Method $method_getTimeZone_46;
	private static java.lang.reflect.Method $method_getTitleName_47;
	private static java.lang.reflect.Method $method_getUnitSystem_48;
	private static java.lang.reflect.Method $method_getUrl_49;
	private static java.lang.reflect.Method $method_getUsers_50;
	private static java.lang.reflect.Method $method_getWorkspaceFile_51;
	private static java.lang.reflect.Method $method_getWorkspacePath_52;
	private static java.lang.reflect.Method $method_getWorkspaceType_53;
	private static java.lang.reflect.Method $method_isFullPath_54;
	/**
	 * The two list overloads share a name and are told apart only by parameter count, (String)
	 * here and (String, String) in the next field.
	 */
	private static java.lang.reflect.Method $method_list_55;
	private static java.lang.reflect.Method $method_list_56;
	private static java.lang.reflect.Method $method_lnSeparator_57;
	private static java.lang.reflect.Method $method_makeAbsolutePath_58;
	private static java.lang.reflect.Method $method_newFile_59;
	private static java.lang.reflect.Method $method_newWorkspace_60;
	/**
	 * openFile overloads differ in their second parameter: Identifier here, String in the next
	 * field.
	 */
	private static java.lang.reflect.Method $method_openFile_61;
	private static java.lang.reflect.Method $method_openFile_62;
	private static java.lang.reflect.Method $method_openWorkspace_63;
	private static java.lang.reflect.Method $method_removeCallBack_64;
	/**
	 * removeManager overloads differ in the second parameter (Identifier here, ManagerProxy next)
	 * and in their results, boolean here and void next.
	 */
	private static java.lang.reflect.Method $method_removeManager_65;
	private static java.lang.reflect.Method $method_removeManager_66;
	private static java.lang.reflect.Method $method_removeMap_67;
	private static java.lang.reflect.Method $method_removeUser_68;
	private static java.lang.reflect.Method $method_renameManager_69;
	private static java.lang.reflect.Method $method_saveWorkspace_70;
	private static java.lang.reflect.Method $method_setCoordSys_71;
	private static java.lang.reflect.Method $method_setDescription_72;
	private static java.lang.reflect.Method $method_setError_73;
	/**
	 * The W2-specific setter, resolved on W2RmiWorkspace together with getExeFolder and
	 * editDssOutFile.
	 */
	private static java.lang.reflect.Method $method_setExeFolder_74;
	private static java.lang.reflect.Method $method_setExtents_75;
	private static java.lang.reflect.Method $method_setGrowToExtents_76;
	private static java.lang.reflect.Method $method_setIconQualityInformation_77;
	private static java.lang.reflect.Method $method_setIdentifier_78;
	private static java.lang.reflect.Method $method_setManagerOrder_79;
	private static java.lang.reflect.Method $method_setManagers_80;
	private static java.lang.reflect.Method $method_setManagersModifiedTime_81;
	private static java.lang.reflect.Method $method_setMaps_82;

	/**
	 * Class objects cached by the null-checked ternaries in the static initializer, so each name
	 * goes through class$ and Class.forName at most once even though most names appear many times.
	 * array$Ljava$lang$Object holds the Object[] class, which is needed to match the parameter
	 * list of the reflective invoke.
	 */
	static Class class$java$rmi$server$RemoteRef;
	static Class class$java$rmi$Remote;
	static Class class$java$lang$reflect$Method;
	static Class array$Ljava$lang$Object;
	static Class class$hec$csinterface$RmiWorkspace;
	static Class class$hec$csinterface$RmiWkspCallBack;
	static Class class$java$lang$String;
	static Class class$hec$model$ManagerProxy;
	static Class class$hec$map$MapIdentifier;
	static Class class$java$io$Serializable;
	/**
	 * Only computeAlternative's Method is looked up through this interface.
	 */
	static Class class$hec$csinterface$ComputableRmiWorkspace;
	static Class class$hec$model$ComputeInfo;
	static Class class$hec$io$Identifier;
	static Class class$hec$model$AltItem;
	/**
	 * Interface used to resolve the three W2-specific operations: editDssOutFile, getExeFolder and
	 * setExeFolder.
	 */
	static Class class$hec$rss$plugins$w2$W2RmiWorkspace;
	static Class class$hec$rss$plugins$w2$model$W2Model;
	static Class class$hec$model$WkspExportOptions;
	static Class class$hec$map$transform$CoordinateInfo;
	static Class class$hec$map$WorldRect;
	static Class class$java$util$List;
	static Class class$hec$model$ManagerProxyList;
	static Class class$java$util$Vector;

	static {
		// Every lookup that can throw NoSuchMethodException sits inside one try, so one missing
		// method anywhere disables the fast path for all operations instead of leaving a mix of
		// paths. A ClassNotFoundException is not caught here: class$ turns it into
		// NoClassDefFoundError, which escapes the initializer and leaves this stub class unusable.
		try {
			(class$java$rmi$server$RemoteRef == null ? (class$java$rmi$server$RemoteRef = class$("java.rmi.server.RemoteRef")) : class$java$rmi$server$RemoteRef).getMethod("invoke", new Class[] {(class$java$rmi$Remote == null ? (class$java$rmi$Remote = class$("java.rmi.Remote")) : class$java$rmi$Remote), (class$java$lang$reflect$Method == null ? (class$java$lang$reflect$Method = class$("java.lang.reflect.Method")) : class$java$lang$reflect$Method), (array$Ljava$lang$Object == null ? (array$Ljava$lang$Object = class$("[Ljava.lang.Object;")) : array$Ljava$lang$Object), Long.TYPE});
			// Reached only when RemoteRef declares invoke with exactly the parameters Remote,
			// Method, Object[] and long. The lookup result itself is discarded, because the probe
			// only tests whether that method exists.
			useNewInvoke = true;
			// Each lookup names the method and its exact parameter classes in declared order. A
			// signature change in a remote interface must be mirrored here; otherwise getMethod
			// throws and every call moves to the operations-table path.
			$method_addCallBack_0 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("addCallBack", new Class[] {(class$hec$csinterface$RmiWkspCallBack == null ? (class$hec$csinterface$RmiWkspCallBack = class$("hec.csinterface.RmiWkspCallBack")) : class$hec$csinterface$RmiWkspCallBack)});
			$method_addManager_1 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("addManager", new Class[] {(class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String), (class$hec$model$ManagerProxy == null ? (class$hec$model$ManagerProxy = class$("hec.model.ManagerProxy")) : class$hec$model$ManagerProxy)});
			$method_addMap_2 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("addMap", new Class[] {(class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String), (class$hec$map$MapIdentifier == null ? (class$hec$map$MapIdentifier = class$("hec.map.MapIdentifier")) : class$hec$map$MapIdentifier)});
			$method_addUser_3 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("addUser", new Class[] {(class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String)});
			$method_addWkspCallBack_4 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("addWkspCallBack", new Class[] {(class$java$io$Serializable == null ? (class$java$io$Serializable = class$("java.io.Serializable")) : class$java$io$Serializable)});
			$method_addWorkspaceMapping_5 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("addWorkspaceMapping", new Class[] {(class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String), (class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String)});
			$method_changeName_6 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("changeName", new Class[] {(class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String), (class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String)});
			$method_checkUser_7 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("checkUser", new Class[] {(class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String)});
			$method_closeWorkspace_8 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("closeWorkspace", new Class[] {(class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String)});
			// Uses ComputableRmiWorkspace as the declaring interface, so a move of
			// computeAlternative to another interface would break this lookup.
			$method_computeAlternative_9 = (class$hec$csinterface$ComputableRmiWorkspace == null ? (class$hec$csinterface$ComputableRmiWorkspace = class$("hec.csinterface.ComputableRmiWorkspace")) : class$hec$csinterface$ComputableRmiWorkspace).getMethod("computeAlternative", new Class[] {(class$hec$model$ComputeInfo == null ? (class$hec$model$ComputeInfo = class$("hec.model.ComputeInfo")) : class$hec$model$ComputeInfo)});
			$method_copyFile_10 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("copyFile", new Class[] {(class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String), (class$hec$io$Identifier == null ? (class$hec$io$Identifier = class$("hec.io.Identifier")) : class$hec$io$Identifier), (class$hec$io$Identifier == null ? (class$hec$io$Identifier = class$("hec.io.Identifier")) : class$hec$io$Identifier)});
			$method_copyModelAltTo_11 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("copyModelAltTo", new Class[] {(class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String), (class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String), (class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String), (class$hec$model$AltItem == null ? (class$hec$model$AltItem = class$("hec.model.AltItem")) : class$hec$model$AltItem), (class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String)});
			$method_createDataListContainer_12 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("createDataListContainer", new Class[0]);
			$method_createWkspHandle_13 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("createWkspHandle", new Class[0]);
			$method_deleteFile_14 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("deleteFile", new Class[] {(class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String), (class$hec$io$Identifier == null ? (class$hec$io$Identifier = class$("hec.io.Identifier")) : class$hec$io$Identifier)});
			// The parameter classes W2Model, String and ComputeInfo must appear in the same order
			// as in the editDssOutFile declaration.
			$method_editDssOutFile_15 = (class$hec$rss$plugins$w2$W2RmiWorkspace == null ? (class$hec$rss$plugins$w2$W2RmiWorkspace = class$("hec.rss.plugins.w2.W2RmiWorkspace")) : class$hec$rss$plugins$w2$W2RmiWorkspace).getMethod("editDssOutFile", new Class[] {(class$hec$rss$plugins$w2$model$W2Model == null ? (class$hec$rss$plugins$w2$model$W2Model = class$("hec.rss.plugins.w2.model.W2Model")) : class$hec$rss$plugins$w2$model$W2Model), (class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String), (class$hec$model$ComputeInfo == null ? (class$hec$model$ComputeInfo = class$("hec.model.ComputeInfo")) : class$hec$model$ComputeInfo)});
			$method_exec_16 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("exec", new Class[] {(class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String)});
			$method_export_17 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("export", new Class[] {(class$hec$model$WkspExportOptions == null ? (class$hec$model$WkspExportOptions = class$("hec.model.WkspExportOptions")) : class$hec$model$WkspExportOptions)});
			$method_getChildWorkspace_18 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("getChildWorkspace", new Class[] {(class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String)});
			$method_getCoordSys_19 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("getCoordSys", new Class[0]);
			$method_getCurrentTime_20 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("getCurrentTime", new Class[0]);
			$method_getDSSFileManager_21 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("getDSSFileManager", new Class[0]);
			$method_getDataList_22 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("getDataList", new Class[0]);
			$method_getDescription_23 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("getDescription", new Class[0]);
			$method_getError_24 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("getError", new Class[0]);
			$method_getExeFolder_25 = (class$hec$rss$plugins$w2$W2RmiWorkspace == null ? (class$hec$rss$plugins$w2$W2RmiWorkspace = class$("hec.rss.plugins.w2.W2RmiWorkspace")) : class$hec$rss$plugins$w2$W2RmiWorkspace).getMethod("getExeFolder", new Class[0]);
			$method_getExtents_26 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("getExtents", new Class[0]);
			$method_getFileManager_27 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("getFileManager", new Class[0]);
			$method_getGmtOffset_28 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("getGmtOffset", new Class[0]);
			$method_getGrowToExtents_29 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("getGrowToExtents", new Class[0]);
			$method_getIconQualityInformation_30 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("getIconQualityInformation", new Class[0]);
			$method_getIdentifier_31 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("getIdentifier", new Class[0]);
			$method_getLockedBy_32 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("getLockedBy", new Class[0]);
			$method_getManager_33 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("getManager", new Class[] {(class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String), (class$hec$io$Identifier == null ? (class$hec$io$Identifier = class$("hec.io.Identifier")) : class$hec$io$Identifier)});
			$method_getManagerOrder_34 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("getManagerOrder", new Class[0]);
			$method_getManagers_35 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("getManagers", new Class[0]);
			$method_getManagersModifiedTime_36 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("getManagersModifiedTime", new Class[] {(class$hec$io$Identifier == null ? (class$hec$io$Identifier = class$("hec.io.Identifier")) : class$hec$io$Identifier)});
			$method_getMaps_37 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("getMaps", new Class[0]);
			$method_getModelInputPathnames_38 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("getModelInputPathnames", new Class[] {(class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String)});
			$method_getName_39 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("getName", new Class[0]);
			$method_getNextManagerIndex_40 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("getNextManagerIndex", new Class[0]);
			$method_getOpenChildWorkspaces_41 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("getOpenChildWorkspaces", new Class[0]);
			$method_getParentTitleName_42 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("getParentTitleName", new Class[0]);
			$method_getProperty_43 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("getProperty", new Class[] {(class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String)});
			$method_getRelativePath_44 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("getRelativePath", new Class[] {(class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String)});
			$method_getRemoteFileIDList_45 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("getRemoteFileIDList", new Class[] {(class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String), (class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String), (class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String)});
			$method_getTimeZone_46 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("getTimeZone", new Class[0]);
			$method_getTitleName_47 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("getTitleName", new Class[0]);
			$method_getUnitSystem_48 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("getUnitSystem", new Class[0]);
			$method_getUrl_49 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("getUrl", new Class[0]);
			$method_getUsers_50 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("getUsers", new Class[0]);
			$method_getWorkspaceFile_51 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("getWorkspaceFile", new Class[0]);
			$method_getWorkspacePath_52 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("getWorkspacePath", new Class[0]);
			$method_getWorkspaceType_53 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("getWorkspaceType", new Class[0]);
			$method_isFullPath_54 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("isFullPath", new Class[] {(class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String)});
			// The single-String overload of list; the next lookup adds a second String parameter,
			// which is what separates the two handles.
			$method_list_55 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("list", new Class[] {(class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String)});
			$method_list_56 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("list", new Class[] {(class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String), (class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String)});
			$method_lnSeparator_57 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("lnSeparator", new Class[0]);
			$method_makeAbsolutePath_58 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("makeAbsolutePath", new Class[] {(class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String)});
			$method_newFile_59 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("newFile", new Class[] {(class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String), (class$hec$io$Identifier == null ? (class$hec$io$Identifier = class$("hec.io.Identifier")) : class$hec$io$Identifier)});
			$method_newWorkspace_60 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("newWorkspace", new Class[] {(class$hec$io$Identifier == null ? (class$hec$io$Identifier = class$("hec.io.Identifier")) : class$hec$io$Identifier), (class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String)});
			$method_openFile_61 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("openFile", new Class[] {(class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String), (class$hec$io$Identifier == null ? (class$hec$io$Identifier = class$("hec.io.Identifier")) : class$hec$io$Identifier)});
			$method_openFile_62 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("openFile", new Class[] {(class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String), (class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String)});
			$method_openWorkspace_63 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("openWorkspace", new Class[] {(class$hec$io$Identifier == null ? (class$hec$io$Identifier = class$("hec.io.Identifier")) : class$hec$io$Identifier), (class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String)});
			$method_removeCallBack_64 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("removeCallBack", new Class[] {(class$hec$csinterface$RmiWkspCallBack == null ? (class$hec$csinterface$RmiWkspCallBack = class$("hec.csinterface.RmiWkspCallBack")) : class$hec$csinterface$RmiWkspCallBack)});
			$method_removeManager_65 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("removeManager", new Class[] {(class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String), (class$hec$io$Identifier == null ? (class$hec$io$Identifier = class$("hec.io.Identifier")) : class$hec$io$Identifier)});
			$method_removeManager_66 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("removeManager", new Class[] {(class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String), (class$hec$model$ManagerProxy == null ? (class$hec$model$ManagerProxy = class$("hec.model.ManagerProxy")) : class$hec$model$ManagerProxy)});
			$method_removeMap_67 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("removeMap", new Class[] {(class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String), (class$hec$map$MapIdentifier == null ? (class$hec$map$MapIdentifier = class$("hec.map.MapIdentifier")) : class$hec$map$MapIdentifier)});
			$method_removeUser_68 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("removeUser", new Class[] {(class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String)});
			// The int parameter is matched with Integer.TYPE, the primitive class; using
			// Integer.class would make getMethod fail and disable the fast path.
			$method_renameManager_69 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("renameManager", new Class[] {(class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String), (class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String), (class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String), Integer.TYPE, (class$hec$io$Identifier == null ? (class$hec$io$Identifier = class$("hec.io.Identifier")) : class$hec$io$Identifier)});
			$method_saveWorkspace_70 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("saveWorkspace", new Class[] {(class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String)});
			$method_setCoordSys_71 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("setCoordSys", new Class[] {(class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String), (class$hec$map$transform$CoordinateInfo == null ? (class$hec$map$transform$CoordinateInfo = class$("hec.map.transform.CoordinateInfo")) : class$hec$map$transform$CoordinateInfo)});
			$method_setDescription_72 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("setDescription", new Class[] {(class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String), (class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String)});
			$method_setError_73 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("setError", new Class[] {(class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String), (class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String)});
			$method_setExeFolder_74 = (class$hec$rss$plugins$w2$W2RmiWorkspace == null ? (class$hec$rss$plugins$w2$W2RmiWorkspace = class$("hec.rss.plugins.w2.W2RmiWorkspace")) : class$hec$rss$plugins$w2$W2RmiWorkspace).getMethod("setExeFolder", new Class[] {(class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String)});
			$method_setExtents_75 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("setExtents", new Class[] {(class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String), (class$hec$map$WorldRect == null ? (class$hec$map$WorldRect = class$("hec.map.WorldRect")) : class$hec$map$WorldRect)});
			// Boolean.TYPE matches the primitive boolean parameter of setGrowToExtents.
			$method_setGrowToExtents_76 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("setGrowToExtents", new Class[] {(class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String), Boolean.TYPE});
			$method_setIconQualityInformation_77 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("setIconQualityInformation", new Class[] {(class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String)});
			$method_setIdentifier_78 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("setIdentifier", new Class[] {(class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String), (class$hec$io$Identifier == null ? (class$hec$io$Identifier = class$("hec.io.Identifier")) : class$hec$io$Identifier)});
			$method_setManagerOrder_79 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("setManagerOrder", new Class[] {(class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String), (class$java$util$List == null ? (class$java$util$List = class$("java.util.List")) : class$java$util$List)});
			$method_setManagers_80 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("setManagers", new Class[] {(class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String), (class$hec$model$ManagerProxyList == null ? (class$hec$model$ManagerProxyList = class$("hec.model.ManagerProxyList")) : class$hec$model$ManagerProxyList)});
			// Long.TYPE matches the primitive long newTime parameter.
			$method_setManagersModifiedTime_81 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("setManagersModifiedTime", new Class[] {(class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String), (class$hec$io$Identifier == null ? (class$hec$io$Identifier = class$("hec.io.Identifier")) : class$hec$io$Identifier), Long.TYPE});
			$method_setMaps_82 = (class$hec$csinterface$RmiWorkspace == null ? (class$hec$csinterface$RmiWorkspace = class$("hec.csinterface.RmiWorkspace")) : class$hec$csinterface$RmiWorkspace).getMethod("setMaps", new Class[] {(class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String), (class$java$util$Vector == null ? (class$java$util$Vector = class$("java.util.Vector")) : class$java$util$Vector)});
		} catch (NoSuchMethodException nsme) {
			// Sends every operation down the operations-table path. Method fields assigned before
			// the failing lookup keep their values but are never read, because each method tests
			// useNewInvoke before touching them.
			useNewInvoke = false;
		}
	}

	/** Creates a new instance of W2RmiWorkspaceImpl_Stub.
	 */
	public W2RmiWorkspaceImpl_Stub() {
		// Leaves the inherited ref unset until the stub receives one, for example through
		// deserialization. A remote call made before then throws NullPointerException, which the
		// RuntimeException clause of each method passes straight through.
		super();
	}

	/** Creates a new instance of W2RmiWorkspaceImpl_Stub.
	 * @param ref A Proxy used to communicate with the back-end server.
	 */
	public W2RmiWorkspaceImpl_Stub(java.rmi.server.RemoteRef ref) {
		// Every remote method below goes through this ref, either for the single reflective invoke
		// or for the newCall, invoke and done sequence.
		super(ref);
	}

/** From RmiWorkspace
 */
	/** Adds a RmiWkspCallBack object that will be called when certain events take place on this
	 * workspace.
	 * @param callBack object to call when workspace events happen.
	 */
	@Override
	public void addCallBack(RmiWkspCallBack callBack) throws java.rmi.RemoteException {

		// Both branches forward the callback unchanged. On the operations-table path it goes
		// through writeObject, so it must be serializable or an exported remote object; otherwise
		// the write fails and is reported as MarshalException.
		try {
			if (useNewInvoke) {
				// The result of invoke is ignored because the method is void. The long is this
				// operation's fixed hash, which the remote side matches to find addCallBack.
				ref.invoke(this, $method_addCallBack_0, new java.lang.Object[] {callBack}, 9001425907151767461L);
			} else {
				// Index 0 selects the addCallBack entry of operations, and interfaceHash goes
				// along with it.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 0, interfaceHash);
				try {
					java.io.ObjectOutput $out = $call.getOutputStream();
					$out.writeObject(callBack);
				} catch (java.io.IOException $e) {
					// Marks a failure while writing arguments. MarshalException is itself a
					// RemoteException, so the outer clause rethrows it as is instead of wrapping
					// it in UnexpectedException.
					throw new java.rmi.MarshalException("error marshalling arguments", $e);
				}
				ref.invoke($call);
				// With no reply to read, done is called straight after invoke rather than in a
				// finally block as in the methods that read a result.
				ref.done($call);
			}
		} catch (java.lang.RuntimeException $ex) {
			// Unchecked exceptions, including a NullPointerException from an unset ref, propagate
			// unchanged.
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			// Catches RemoteException and its subclasses, such as MarshalException and
			// UnmarshalException raised in the branches above, and rethrows them without change.
			throw $ex;
		} catch (java.lang.Exception $ex) {
			// ref.invoke is declared to throw Exception, so any other checked exception is wrapped
			// here and callers only ever see the RemoteException declared by the interface.
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** Adds a manager to the workspace.
	 * @param managerType is the String identifier of the manager type.
	 * @param proxy is the manager to add.
	 */
	@Override
	public void addManager(String managerType, ManagerProxy proxy) throws java.rmi.RemoteException {

		// Sends managerType first and proxy second. The remote side reads the arguments in the
		// same order, so swapping the writes would hand it a ManagerProxy where it expects a
		// String.
		try {
			if (useNewInvoke) {
				// Arguments go into the Object array in parameter order, and nothing is returned.
				ref.invoke(this, $method_addManager_1, new java.lang.Object[] {managerType, proxy}, 1853130223806751712L);
			} else {
				// Index 1 is the addManager entry; interfaceHash must accompany it on every call
				// of this path.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 1, interfaceHash);
				try {
					java.io.ObjectOutput $out = $call.getOutputStream();
					$out.writeObject(managerType);
					$out.writeObject(proxy);
				} catch (java.io.IOException $e) {
					throw new java.rmi.MarshalException("error marshalling arguments", $e);
				}
				ref.invoke($call);
				// Releases the call after a successful invoke; there is no reply stream to read
				// for a void operation.
				ref.done($call);
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			// Only checked exceptions other than RemoteException reach this point, since runtime
			// and remote ones were already rethrown.
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** Add a map.
	 * @param title of the map.
	 * @param mapId identifies the map to add.
	 * @return true if the map was added successfully.
	 */
	@Override
	public boolean addMap(String title, MapIdentifier mapId) throws java.rmi.RemoteException {

		// Returns the remote boolean. The fast path receives it boxed as a Boolean and unboxes it;
		// the fallback path reads a raw boolean from the reply stream.
		try {
			if (useNewInvoke) {
				java.lang.Object $result = ref.invoke(this, $method_addMap_2, new java.lang.Object[] {title, mapId}, -2798471454396605103L);
				// A reply of another type would throw ClassCastException, which leaves through the
				// RuntimeException clause rather than being wrapped.
				return ((Boolean) $result).booleanValue();
			} else {
				// Index 2 selects addMap; the title is written before mapId.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 2, interfaceHash);
				try {
					java.io.ObjectOutput $out = $call.getOutputStream();
					$out.writeObject(title);
					$out.writeObject(mapId);
				} catch (java.io.IOException $e) {
					throw new java.rmi.MarshalException("error marshalling arguments", $e);
				}
				ref.invoke($call);
				try {
					java.io.ObjectInput $in = $call.getInputStream();
					// readBoolean rather than readObject, because the reply carries the primitive
					// itself.
					boolean $result = $in.readBoolean();
					return $result;
				} catch (java.io.IOException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} finally {
					// Runs in finally so the call is released whether reading the reply succeeds
					// or throws.
					ref.done($call);
				}
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** Add a user.
	 * @param user is the name of the user to add.
	 * @return true if user was successfully added.
	 */
	@Override
	public boolean addUser(String user) throws java.rmi.RemoteException {

		// The single user argument is sent and a boolean comes back; the result is unboxed on the
		// fast path and read raw on the other.
		try {
			if (useNewInvoke) {
				// The per-method hash identifies addUser to the remote side; the Object array
				// holds only the user name.
				java.lang.Object $result = ref.invoke(this, $method_addUser_3, new java.lang.Object[] {user}, 6307525100797139905L);
				return ((Boolean) $result).booleanValue();
			} else {
				// Index 3 is the addUser entry in the operations table.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 3, interfaceHash);
				try {
					java.io.ObjectOutput $out = $call.getOutputStream();
					$out.writeObject(user);
				} catch (java.io.IOException $e) {
					throw new java.rmi.MarshalException("error marshalling arguments", $e);
				}
				ref.invoke($call);
				try {
					java.io.ObjectInput $in = $call.getInputStream();
					// The value comes straight from the reply stream as a primitive, with no cast
					// needed.
					boolean $result = $in.readBoolean();
					return $result;
				} catch (java.io.IOException $e) {
					// Read failures become UnmarshalException, a RemoteException subclass that the
					// outer clause passes through.
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} finally {
					ref.done($call);
				}
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** Adds a workspace callback object that will be called when certain events take place on
	 * this workspace.
	 * @param callBack object to call when workspace events happen.
	 */
	@Override
	public void addWkspCallBack(Serializable callBack) throws java.rmi.RemoteException {

		// Works like addCallBack but takes any Serializable, so the callback is always copied by
		// value to the remote side rather than passed as a remote reference type.
		try {
			if (useNewInvoke) {
				// A void call: the Object returned by invoke is discarded.
				ref.invoke(this, $method_addWkspCallBack_4, new java.lang.Object[] {callBack}, -6007896124216732907L);
			} else {
				// Index 4 selects addWkspCallBack, which is distinct from addCallBack at index 0.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 4, interfaceHash);
				try {
					java.io.ObjectOutput $out = $call.getOutputStream();
					$out.writeObject(callBack);
				} catch (java.io.IOException $e) {
					throw new java.rmi.MarshalException("error marshalling arguments", $e);
				}
				ref.invoke($call);
				// No reply to read, so the call is released immediately after invoke.
				ref.done($call);
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** Add workspace mapping.
	 * @param origPath is the String original path of the workspace.
	 * @param newPath is the String path it is mapped to.
	 */
	@Override
	public void addWorkspaceMapping(String origPath, String newPath) throws java.rmi.RemoteException {

		// Sends origPath then newPath. Both are Strings, so nothing checks their order; swapping
		// them would silently register the mapping in the opposite direction.
		try {
			if (useNewInvoke) {
				// Both paths go in one Object array in parameter order; the result is unused.
				ref.invoke(this, $method_addWorkspaceMapping_5, new java.lang.Object[] {origPath, newPath}, -1431566109810186969L);
			} else {
				// Index 5 is addWorkspaceMapping.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 5, interfaceHash);
				try {
					java.io.ObjectOutput $out = $call.getOutputStream();
					$out.writeObject(origPath);
					$out.writeObject(newPath);
				} catch (java.io.IOException $e) {
					throw new java.rmi.MarshalException("error marshalling arguments", $e);
				}
				ref.invoke($call);
				// Released right after invoke, since a void operation returns no data.
				ref.done($call);
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** Change the name of the workspace.
	 * @param oldName is the String old name of the workspace.
	 * @param newName is the String new name of the workspace.
	 */
	@Override
	public void changeName(String oldName, String newName) throws java.rmi.RemoteException {

		// Sends oldName and then newName. Both are Strings, so only their position tells the
		// remote side which is which.
		try {
			if (useNewInvoke) {
				// A void call identified by its fixed hash; the two names fill the argument array
				// in order.
				ref.invoke(this, $method_changeName_6, new java.lang.Object[] {oldName, newName}, -3651597241560974382L);
			} else {
				// Index 6 selects changeName in the operations table.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 6, interfaceHash);
				try {
					java.io.ObjectOutput $out = $call.getOutputStream();
					$out.writeObject(oldName);
					$out.writeObject(newName);
				} catch (java.io.IOException $e) {
					throw new java.rmi.MarshalException("error marshalling arguments", $e);
				}
				ref.invoke($call);
				// The call is finished as soon as invoke returns.
				ref.done($call);
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** Check user.
	 * @param user is the name of the user.
	 * @return true if the user checks out for this workspace.
	 */
	@Override
	public boolean checkUser(String user) throws java.rmi.RemoteException {

		// Asks the remote side about one user name and returns its boolean answer, unboxed on the
		// fast path and read with readBoolean otherwise.
		try {
			if (useNewInvoke) {
				// The Object array holds only the user name; the result comes back as a Boolean.
				java.lang.Object $result = ref.invoke(this, $method_checkUser_7, new java.lang.Object[] {user}, 4148939451609066803L);
				return ((Boolean) $result).booleanValue();
			} else {
				// Index 7 selects checkUser.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 7, interfaceHash);
				try {
					java.io.ObjectOutput $out = $call.getOutputStream();
					$out.writeObject(user);
				} catch (java.io.IOException $e) {
					throw new java.rmi.MarshalException("error marshalling arguments", $e);
				}
				ref.invoke($call);
				try {
					java.io.ObjectInput $in = $call.getInputStream();
					boolean $result = $in.readBoolean();
					return $result;
				} catch (java.io.IOException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} finally {
					// Released in finally, so a failed read still closes the call.
					ref.done($call);
				}
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

/** Supporting methods
 */
	static Class class$(String className) {
		// Used by the static initializer to fill the cached Class fields; it is static so it can
		// run during class initialization.
		try {
			// Class.forName resolves the name with this class's defining loader, so every type
			// named in the lookups must be visible to that loader.
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			// A static initializer cannot throw a checked exception, so the missing class is
			// reported as NoClassDefFoundError carrying only the message; the original exception
			// is not attached as a cause.
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	/** Close this workspace.
	 * @param user is the String user closing this workspace.
	 */
	@Override
	public void closeWorkspace(String user) throws java.rmi.RemoteException {

		// Sends the closing user's name; nothing is returned, so success shows only as the absence
		// of an exception.
		try {
			if (useNewInvoke) {
				// Fast path: a fixed hash plus a one-element argument array.
				ref.invoke(this, $method_closeWorkspace_8, new java.lang.Object[] {user}, -9142154438592197664L);
			} else {
				// Index 8 selects closeWorkspace.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 8, interfaceHash);
				try {
					java.io.ObjectOutput $out = $call.getOutputStream();
					$out.writeObject(user);
				} catch (java.io.IOException $e) {
					throw new java.rmi.MarshalException("error marshalling arguments", $e);
				}
				ref.invoke($call);
				// No reply is expected, so done follows invoke directly.
				ref.done($call);
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

/** From ComputableRmiWorkspace
 */
	/** Compute the given alternative.
	 * @param info is the container that has all the information required to run the simulation.
	 * @return integer result of the compute.
	 */
	@Override
	public int computeAlternative(ComputeInfo info) throws java.rmi.RemoteException, rma.lang.NestingException {

		// Returns the int produced by the remote compute. Besides RemoteException, this method
		// also lets rma.lang.NestingException out unchanged.
		try {
			if (useNewInvoke) {
				// The ComputeInfo object is the only argument and is copied by value to the remote
				// side.
				java.lang.Object $result = ref.invoke(this, $method_computeAlternative_9, new java.lang.Object[] {info}, 6210683668419185328L);
				// The int arrives boxed as an Integer on the fast path and is unboxed here.
				return ((Integer) $result).intValue();
			} else {
				// Index 9 selects computeAlternative, whose handle was looked up through
				// ComputableRmiWorkspace.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 9, interfaceHash);
				try {
					java.io.ObjectOutput $out = $call.getOutputStream();
					$out.writeObject(info);
				} catch (java.io.IOException $e) {
					throw new java.rmi.MarshalException("error marshalling arguments", $e);
				}
				ref.invoke($call);
				try {
					java.io.ObjectInput $in = $call.getInputStream();
					// readInt takes the raw int from the reply; an IOException while reading
					// becomes UnmarshalException.
					int $result = $in.readInt();
					return $result;
				} catch (java.io.IOException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} finally {
					ref.done($call);
				}
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (rma.lang.NestingException $ex) {
			// NestingException is caught before the generic Exception clause so it keeps its own
			// type. Java requires this more specific clause to stay above the Exception one.
			throw $ex;
		} catch (java.lang.Exception $ex) {
			// Checked exceptions other than RemoteException and NestingException end up wrapped
			// here.
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** Copy a file from one location to another.
	 * @param filePath of the file to copy.
	 * @param fromId of the file to copy from.
	 * @param toId of the new file to copy to.
	 * @return true if the file was copied.
	 */
	@Override
	public boolean copyFile(String filePath, Identifier fromId, Identifier toId) throws java.rmi.RemoteException {

		// Sends filePath, fromId and toId in that order. Both ids are Identifiers, so only their
		// position tells the source from the target.
		try {
			if (useNewInvoke) {
				// The three arguments fill the Object array in declared order, and the Boolean
				// result is unboxed.
				java.lang.Object $result = ref.invoke(this, $method_copyFile_10, new java.lang.Object[] {filePath, fromId, toId}, 2208485862710119237L);
				return ((Boolean) $result).booleanValue();
			} else {
				// Index 10 selects copyFile.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 10, interfaceHash);
				try {
					java.io.ObjectOutput $out = $call.getOutputStream();
					$out.writeObject(filePath);
					$out.writeObject(fromId);
					// The target id is written last, matching its third place in the signature.
					$out.writeObject(toId);
				} catch (java.io.IOException $e) {
					throw new java.rmi.MarshalException("error marshalling arguments", $e);
				}
				ref.invoke($call);
				try {
					java.io.ObjectInput $in = $call.getInputStream();
					boolean $result = $in.readBoolean();
					return $result;
				} catch (java.io.IOException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} finally {
					// The call is closed whether or not the boolean reply can be read.
					ref.done($call);
				}
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** Copy a model alternative to a workspace.
	 * @param wkspPath is the path to the workspace location.
	 * @param wkspName is the String name of the workspace.
	 * @param modelName is the String name of the model.
	 * @param newAlt is the alternative to add to the workspace.
	 * @param user is the name of the workspace user.
	 * @return AltItem containing the new alternative added to the workspace.
	 */
	@Override
	public AltItem copyModelAltTo(String wkspPath, String wkspName, String modelName, AltItem newAlt, String user) throws java.lang.IllegalArgumentException, java.rmi.RemoteException {

		// Returns the AltItem built by the remote side. IllegalArgumentException is declared, and
		// being unchecked it leaves through the RuntimeException clause untouched.
		try {
			if (useNewInvoke) {
				// Five arguments in signature order; the result is cast to AltItem, so a null
				// reply stays null.
				java.lang.Object $result = ref.invoke(this, $method_copyModelAltTo_11, new java.lang.Object[] {wkspPath, wkspName, modelName, newAlt, user}, -1321166395269742626L);
				return ((AltItem) $result);
			} else {
				// Index 11 selects copyModelAltTo.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 11, interfaceHash);
				try {
					java.io.ObjectOutput $out = $call.getOutputStream();
					$out.writeObject(wkspPath);
					$out.writeObject(wkspName);
					$out.writeObject(modelName);
					// newAlt is written fourth, between modelName and user, exactly as the
					// signature orders them.
					$out.writeObject(newAlt);
					$out.writeObject(user);
				} catch (java.io.IOException $e) {
					throw new java.rmi.MarshalException("error marshalling arguments", $e);
				}
				ref.invoke($call);
				try {
					java.io.ObjectInput $in = $call.getInputStream();
					// The reply is an object, so readObject is used. It may need to load AltItem
					// or the classes it contains locally.
					java.lang.Object $result = $in.readObject();
					return ((AltItem) $result);
				} catch (java.io.IOException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} catch (java.lang.ClassNotFoundException $e) {
					// A class in the reply that cannot be loaded locally is reported as
					// UnmarshalException, the same as an I/O failure.
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} finally {
					// Released in finally on both the success and failure paths.
					ref.done($call);
				}
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** Create a data list container.
	 * @return RmiDataListContainer object.
	 */
	@Override
	public RmiDataListContainer createDataListContainer() throws java.rmi.RemoteException {

		// Takes no arguments: the fast path passes null for the argument array, and the fallback
		// path invokes without opening an output stream.
		try {
			if (useNewInvoke) {
				// The result is cast to RmiDataListContainer; a null reply is returned as null.
				java.lang.Object $result = ref.invoke(this, $method_createDataListContainer_12, null, -7260632013777598878L);
				return ((RmiDataListContainer) $result);
			} else {
				// Index 12 selects createDataListContainer, and nothing is written before invoke.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 12, interfaceHash);
				ref.invoke($call);
				try {
					java.io.ObjectInput $in = $call.getInputStream();
					// Read as an object, since the return type is an interface, not a primitive.
					java.lang.Object $result = $in.readObject();
					return ((RmiDataListContainer) $result);
				} catch (java.io.IOException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} catch (java.lang.ClassNotFoundException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} finally {
					// Always releases the call, including when deserializing the container fails.
					ref.done($call);
				}
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** Creates a unique handle for a workspace.
	 * @return Serializable object containing a unique handle for this workspace.
	 */
	@Override
	public Serializable createWkspHandle() throws java.rmi.RemoteException {

		// Returns whatever Serializable handle the remote side creates, after a call with no
		// arguments.
		try {
			if (useNewInvoke) {
				// null stands for an empty argument list on the reflective path.
				java.lang.Object $result = ref.invoke(this, $method_createWkspHandle_13, null, -6918486567446254865L);
				return ((Serializable) $result);
			} else {
				// Index 13 selects createWkspHandle.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 13, interfaceHash);
				ref.invoke($call);
				try {
					java.io.ObjectInput $in = $call.getInputStream();
					java.lang.Object $result = $in.readObject();
					// The cast to Serializable only checks the type; the handle's concrete class
					// must still be loadable here for readObject to succeed.
					return ((Serializable) $result);
				} catch (java.io.IOException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} catch (java.lang.ClassNotFoundException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} finally {
					// Closes the call regardless of how reading the handle ends.
					ref.done($call);
				}
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** Delete a file.
	 * @param filePath of the file to delete.
	 * @param id of the file to delete.
	 * @return true if the file is deleted successfully.
	 */
	@Override
	public boolean deleteFile(String filePath, Identifier id) throws java.rmi.RemoteException {

		// Sends filePath then id and returns the remote boolean result.
		try {
			if (useNewInvoke) {
				// Fast path: two arguments in parameter order with a fixed hash; the result is
				// unboxed from Boolean.
				java.lang.Object $result = ref.invoke(this, $method_deleteFile_14, new java.lang.Object[] {filePath, id}, -7281795922955453531L);
				return ((Boolean) $result).booleanValue();
			} else {
				// Index 14 selects deleteFile.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 14, interfaceHash);
				try {
					java.io.ObjectOutput $out = $call.getOutputStream();
					$out.writeObject(filePath);
					$out.writeObject(id);
				} catch (java.io.IOException $e) {
					throw new java.rmi.MarshalException("error marshalling arguments", $e);
				}
				ref.invoke($call);
				try {
					java.io.ObjectInput $in = $call.getInputStream();
					// The boolean is read raw from the reply stream.
					boolean $result = $in.readBoolean();
					return $result;
				} catch (java.io.IOException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} finally {
					// Released in finally.
					ref.done($call);
				}
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

/** From W2RmiWorkspace
 */
	/** Edits the DSS output file for a model run.
	 * @param model is the W2Model chosen to run with.
	 * @param basePath is the String base path.
	 * @param computeInfo is the ComputeInfo object with all information for the simulation to run.
	 * @return true if the edit was successful.
	 */
	@Override
	public boolean editDssOutFile(W2Model model, String basePath, ComputeInfo computeInfo) throws java.rmi.RemoteException {

		// Sends the W2Model, the basePath string and the ComputeInfo, and returns the remote
		// boolean. The model is copied by value, so changes made to it on the remote side are not
		// seen in the caller's object.
		try {
			if (useNewInvoke) {
				// The handle for this operation was resolved on W2RmiWorkspace; the three
				// arguments go in signature order.
				java.lang.Object $result = ref.invoke(this, $method_editDssOutFile_15, new java.lang.Object[] {model, basePath, computeInfo}, 6732427018608121278L);
				return ((Boolean) $result).booleanValue();
			} else {
				// Index 15 selects editDssOutFile.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 15, interfaceHash);
				try {
					java.io.ObjectOutput $out = $call.getOutputStream();
					$out.writeObject(model);
					$out.writeObject(basePath);
					// computeInfo is written last, after the model and the base path.
					$out.writeObject(computeInfo);
				} catch (java.io.IOException $e) {
					throw new java.rmi.MarshalException("error marshalling arguments", $e);
				}
				ref.invoke($call);
				try {
					java.io.ObjectInput $in = $call.getInputStream();
					// The reply is a raw boolean.
					boolean $result = $in.readBoolean();
					return $result;
				} catch (java.io.IOException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} finally {
					// Closes the call even when reading the reply fails.
					ref.done($call);
				}
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** Run a command.
	 * @param cmd is the String command to run.
	 * @return boolean where true means the execution was successful.
	 */
	@Override
	public boolean exec(String cmd) throws java.rmi.RemoteException {

		// Sends the command string as the only argument and returns the remote boolean. Nothing of
		// the command's output comes back through this method.
		try {
			if (useNewInvoke) {
				// The argument array holds only cmd; the Boolean reply is unboxed.
				java.lang.Object $result = ref.invoke(this, $method_exec_16, new java.lang.Object[] {cmd}, 2739834709957017623L);
				return ((Boolean) $result).booleanValue();
			} else {
				// Index 16 selects exec.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 16, interfaceHash);
				try {
					java.io.ObjectOutput $out = $call.getOutputStream();
					$out.writeObject(cmd);
				} catch (java.io.IOException $e) {
					throw new java.rmi.MarshalException("error marshalling arguments", $e);
				}
				ref.invoke($call);
				try {
					java.io.ObjectInput $in = $call.getInputStream();
					boolean $result = $in.readBoolean();
					return $result;
				} catch (java.io.IOException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} finally {
					// Released in finally.
					ref.done($call);
				}
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** Export data and/or images to disk.
	 * @param options that describe how to export data and/or images.
	 * @return ExportResults object.
	 */
	@Override
	public ExportResults export(WkspExportOptions options) throws java.rmi.RemoteException {

		// Sends the export options and returns the ExportResults object built on the remote side.
		try {
			if (useNewInvoke) {
				// The result is cast directly, so a null reply is returned as null.
				java.lang.Object $result = ref.invoke(this, $method_export_17, new java.lang.Object[] {options}, 7914114139058775165L);
				return ((ExportResults) $result);
			} else {
				// Index 17 selects export.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 17, interfaceHash);
				try {
					java.io.ObjectOutput $out = $call.getOutputStream();
					$out.writeObject(options);
				} catch (java.io.IOException $e) {
					throw new java.rmi.MarshalException("error marshalling arguments", $e);
				}
				ref.invoke($call);
				try {
					java.io.ObjectInput $in = $call.getInputStream();
					// ExportResults is read as an object, and its class must be loadable locally.
					java.lang.Object $result = $in.readObject();
					return ((ExportResults) $result);
				} catch (java.io.IOException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} catch (java.lang.ClassNotFoundException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} finally {
					// The call is closed on every exit path.
					ref.done($call);
				}
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** Finds the child workspace and sends it back.
	 * @param childTitle is the child title being found.
	 * @return RmiWorkspace object with the workspace information.
	 */
	@Override
	public RmiWorkspace getChildWorkspace(String childTitle) throws java.rmi.RemoteException {

		// Looks up a child workspace by title on the remote side and returns it typed as
		// RmiWorkspace; a null reply comes back as null.
		try {
			if (useNewInvoke) {
				// One argument, childTitle, and a fixed per-method hash.
				java.lang.Object $result = ref.invoke(this, $method_getChildWorkspace_18, new java.lang.Object[] {childTitle}, -9143106404794298942L);
				return ((RmiWorkspace) $result);
			} else {
				// Index 18 selects getChildWorkspace.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 18, interfaceHash);
				try {
					java.io.ObjectOutput $out = $call.getOutputStream();
					$out.writeObject(childTitle);
				} catch (java.io.IOException $e) {
					throw new java.rmi.MarshalException("error marshalling arguments", $e);
				}
				ref.invoke($call);
				try {
					java.io.ObjectInput $in = $call.getInputStream();
					java.lang.Object $result = $in.readObject();
					// The cast to RmiWorkspace throws ClassCastException if the reply is of
					// another type, and that exception passes through unwrapped.
					return ((RmiWorkspace) $result);
				} catch (java.io.IOException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} catch (java.lang.ClassNotFoundException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} finally {
					// Released in finally.
					ref.done($call);
				}
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** Get the coordinate system.
	 * @return CoordinateInfo object containing the information.
	 */
	@Override
	public CoordinateInfo getCoordSys() throws java.rmi.RemoteException {

		// A no-argument query that returns the coordinate system object from the remote side.
		try {
			if (useNewInvoke) {
				// The argument array is null because getCoordSys takes no parameters.
				java.lang.Object $result = ref.invoke(this, $method_getCoordSys_19, null, 4733535224681928071L);
				return ((CoordinateInfo) $result);
			} else {
				// Index 19 selects getCoordSys; invoke follows immediately because there is
				// nothing to write.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 19, interfaceHash);
				ref.invoke($call);
				try {
					java.io.ObjectInput $in = $call.getInputStream();
					// Read as an object and cast to CoordinateInfo.
					java.lang.Object $result = $in.readObject();
					return ((CoordinateInfo) $result);
				} catch (java.io.IOException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} catch (java.lang.ClassNotFoundException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} finally {
					// Closes the call whether or not deserialization succeeds.
					ref.done($call);
				}
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** Get the current time.
	 * @return long being the current time.
	 */
	@Override
	public long getCurrentTime() throws java.rmi.RemoteException {

		// Returns the remote side's long value, not a local clock reading, so it can differ from
		// System time in this JVM.
		try {
			if (useNewInvoke) {
				java.lang.Object $result = ref.invoke(this, $method_getCurrentTime_20, null, 193374839741874214L);
				// The long arrives boxed as a Long and is unboxed.
				return ((Long) $result).longValue();
			} else {
				// Index 20 selects getCurrentTime.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 20, interfaceHash);
				ref.invoke($call);
				try {
					java.io.ObjectInput $in = $call.getInputStream();
					// readLong takes the primitive straight from the reply.
					long $result = $in.readLong();
					return $result;
				} catch (java.io.IOException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} finally {
					// Released in finally.
					ref.done($call);
				}
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** Get the DSSFileManager wrapper for this workspace.
	 * @return RemoteWrapper is the interface that wraps the DSS file.
	 */
	@Override
	public RemoteWrapper getDSSFileManager() throws java.rmi.RemoteException {

		// Returns the remote file-manager wrapper as a RemoteWrapper; no arguments are sent.
		try {
			if (useNewInvoke) {
				// null argument array on the reflective path.
				java.lang.Object $result = ref.invoke(this, $method_getDSSFileManager_21, null, 5312532588901242755L);
				return ((RemoteWrapper) $result);
			} else {
				// Index 21 selects getDSSFileManager.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 21, interfaceHash);
				ref.invoke($call);
				try {
					java.io.ObjectInput $in = $call.getInputStream();
					java.lang.Object $result = $in.readObject();
					// The object read is cast to RemoteWrapper; a reply of another type fails with
					// ClassCastException.
					return ((RemoteWrapper) $result);
				} catch (java.io.IOException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} catch (java.lang.ClassNotFoundException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} finally {
					// Released on all paths.
					ref.done($call);
				}
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** Get the data list.
	 * @return RmiDataListContainer object that holds the data list.
	 */
	@Override
	public RmiDataListContainer getDataList() throws java.rmi.RemoteException {

		// Fetches the data list container from the remote side, with no arguments.
		try {
			if (useNewInvoke) {
				// Cast to RmiDataListContainer, the same type that createDataListContainer
				// returns.
				java.lang.Object $result = ref.invoke(this, $method_getDataList_22, null, 6250034220039896636L);
				return ((RmiDataListContainer) $result);
			} else {
				// Index 22 selects getDataList.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 22, interfaceHash);
				ref.invoke($call);
				try {
					java.io.ObjectInput $in = $call.getInputStream();
					java.lang.Object $result = $in.readObject();
					return ((RmiDataListContainer) $result);
				} catch (java.io.IOException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} catch (java.lang.ClassNotFoundException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} finally {
					// Closed in finally.
					ref.done($call);
				}
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** Get the description of this workspace.
	 * @return String with the workspace description.
	 */
	@Override
	public String getDescription() throws java.rmi.RemoteException {

		// Returns the remote description string; a null description comes back as null, since
		// casting null succeeds.
		try {
			if (useNewInvoke) {
				// No arguments, so the array is null.
				java.lang.Object $result = ref.invoke(this, $method_getDescription_23, null, 6422245352532609268L);
				return ((String) $result);
			} else {
				// Index 23 selects getDescription.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 23, interfaceHash);
				ref.invoke($call);
				try {
					java.io.ObjectInput $in = $call.getInputStream();
					java.lang.Object $result = $in.readObject();
					// A String reply needs readObject, unlike primitive replies.
					return ((String) $result);
				} catch (java.io.IOException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} catch (java.lang.ClassNotFoundException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} finally {
					// Released in finally.
					ref.done($call);
				}
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** Get the current error message.
	 * @return String with the error description.
	 */
	@Override
	public String getError() throws java.rmi.RemoteException {

		// Returns the remote side's current error text, the value that setError records.
		try {
			if (useNewInvoke) {
				// The cast to String passes a null reply through as null.
				java.lang.Object $result = ref.invoke(this, $method_getError_24, null, 336202968948245286L);
				return ((String) $result);
			} else {
				// Index 24 selects getError.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 24, interfaceHash);
				ref.invoke($call);
				try {
					java.io.ObjectInput $in = $call.getInputStream();
					java.lang.Object $result = $in.readObject();
					return ((String) $result);
				} catch (java.io.IOException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} catch (java.lang.ClassNotFoundException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} finally {
					// The call is closed whatever happens while reading.
					ref.done($call);
				}
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** Get the executable folder.
	 * @return String with the executable folder.
	 */
	@Override
	public String getExeFolder() throws java.rmi.RemoteException {

		// Returns the executable folder held by the remote side; it is one of the W2-specific
		// operations.
		try {
			if (useNewInvoke) {
				// Uses the handle resolved on W2RmiWorkspace.
				java.lang.Object $result = ref.invoke(this, $method_getExeFolder_25, null, 4769434106187530835L);
				return ((String) $result);
			} else {
				// Index 25 selects getExeFolder.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 25, interfaceHash);
				ref.invoke($call);
				try {
					java.io.ObjectInput $in = $call.getInputStream();
					java.lang.Object $result = $in.readObject();
					return ((String) $result);
				} catch (java.io.IOException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} catch (java.lang.ClassNotFoundException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} finally {
					// Released in finally.
					ref.done($call);
				}
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** Get the clippable panel true extents.
	 * @return WorldRect object containing the extents.
	 */
	@Override
	public WorldRect getExtents() throws java.rmi.RemoteException {

		// Returns the extents rectangle stored on the remote side, counterpart of setExtents.
		try {
			if (useNewInvoke) {
				// No arguments; the result is cast to WorldRect.
				java.lang.Object $result = ref.invoke(this, $method_getExtents_26, null, -1242358277900921627L);
				return ((WorldRect) $result);
			} else {
				// Index 26 selects getExtents.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 26, interfaceHash);
				ref.invoke($call);
				try {
					java.io.ObjectInput $in = $call.getInputStream();
					java.lang.Object $result = $in.readObject();
					return ((WorldRect) $result);
				} catch (java.io.IOException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} catch (java.lang.ClassNotFoundException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} finally {
					// Closed on every exit.
					ref.done($call);
				}
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** Get the FileManager wrapper for this workspace.
	 * @return RmiFileManager is the interface that wraps the workspace files.
	 */
	@Override
	public RmiFileManager getFileManager() throws java.rmi.RemoteException {

		// Returns the file manager for this workspace as an RmiFileManager, with no arguments
		// sent.
		try {
			if (useNewInvoke) {
				// The fast path casts the Object result straight to RmiFileManager.
				java.lang.Object $result = ref.invoke(this, $method_getFileManager_27, null, -4550150962096284958L);
				return ((RmiFileManager) $result);
			} else {
				// Index 27 selects getFileManager.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 27, interfaceHash);
				ref.invoke($call);
				try {
					java.io.ObjectInput $in = $call.getInputStream();
					java.lang.Object $result = $in.readObject();
					return ((RmiFileManager) $result);
				} catch (java.io.IOException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} catch (java.lang.ClassNotFoundException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} finally {
					// Released in finally.
					ref.done($call);
				}
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** Get the GMT offset.
	 * @return The offset, int value, from GMT time.
	 */
	@Override
	public int getGmtOffset() throws java.rmi.RemoteException {

		// Returns the int offset exactly as the remote side reports it; no unit conversion happens
		// here.
		try {
			if (useNewInvoke) {
				java.lang.Object $result = ref.invoke(this, $method_getGmtOffset_28, null, 7598059590816326980L);
				// Boxed as Integer on the fast path and unboxed here.
				return ((Integer) $result).intValue();
			} else {
				// Index 28 selects getGmtOffset.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 28, interfaceHash);
				ref.invoke($call);
				try {
					java.io.ObjectInput $in = $call.getInputStream();
					// readInt reads the raw int reply.
					int $result = $in.readInt();
					return $result;
				} catch (java.io.IOException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} finally {
					// Released in finally.
					ref.done($call);
				}
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** Get the grow to extents setting.
	 * @return true if grow to extents is enabled.
	 */
	@Override
	public boolean getGrowToExtents() throws java.rmi.RemoteException {

		// Returns the remote flag that setGrowToExtents controls.
		try {
			if (useNewInvoke) {
				// The Boolean result is unboxed.
				java.lang.Object $result = ref.invoke(this, $method_getGrowToExtents_29, null, 5955303757554793284L);
				return ((Boolean) $result).booleanValue();
			} else {
				// Index 29 selects getGrowToExtents.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 29, interfaceHash);
				ref.invoke($call);
				try {
					java.io.ObjectInput $in = $call.getInputStream();
					// Read as a raw boolean.
					boolean $result = $in.readBoolean();
					return $result;
				} catch (java.io.IOException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} finally {
					// Closed in finally.
					ref.done($call);
				}
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** Get the map quality information.
	 * @return String containing the Map Quality information.
	 */
	@Override
	public String getIconQualityInformation() throws java.rmi.RemoteException {

		// Returns the quality string from the remote side, counterpart of
		// setIconQualityInformation.
		try {
			if (useNewInvoke) {
				// No arguments; the String result is cast, and a null reply stays null.
				java.lang.Object $result = ref.invoke(this, $method_getIconQualityInformation_30, null, -6615668099628413686L);
				return ((String) $result);
			} else {
				// Index 30 selects getIconQualityInformation.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 30, interfaceHash);
				ref.invoke($call);
				try {
					java.io.ObjectInput $in = $call.getInputStream();
					java.lang.Object $result = $in.readObject();
					return ((String) $result);
				} catch (java.io.IOException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} catch (java.lang.ClassNotFoundException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} finally {
					// Released on all paths.
					ref.done($call);
				}
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** Returns the identifier associated with the workspace.
	 * @return Identifier containing unique access information to the workspace.
	 */
	@Override
	public Identifier getIdentifier() throws java.rmi.RemoteException {

		// Returns the workspace's Identifier as a deserialized copy, so changing it locally does
		// not change the remote workspace.
		try {
			if (useNewInvoke) {
				// No arguments; the result is cast to Identifier.
				java.lang.Object $result = ref.invoke(this, $method_getIdentifier_31, null, -5084228725987738054L);
				return ((Identifier) $result);
			} else {
				// Index 31 selects getIdentifier.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 31, interfaceHash);
				ref.invoke($call);
				try {
					java.io.ObjectInput $in = $call.getInputStream();
					java.lang.Object $result = $in.readObject();
					return ((Identifier) $result);
				} catch (java.io.IOException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} catch (java.lang.ClassNotFoundException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} finally {
					// Released in finally.
					ref.done($call);
				}
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** Get who holds the workspace open for editing.
	 * @return String naming the holder of the lock.
	 */
	@Override
	public String getLockedBy() throws java.rmi.RemoteException {

		// Returns the remote lock holder's string, which may be null when the remote side sends
		// null.
		try {
			if (useNewInvoke) {
				// Fixed hash, no arguments.
				java.lang.Object $result = ref.invoke(this, $method_getLockedBy_32, null, 5286113507560349541L);
				return ((String) $result);
			} else {
				// Index 32 selects getLockedBy.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 32, interfaceHash);
				ref.invoke($call);
				try {
					java.io.ObjectInput $in = $call.getInputStream();
					java.lang.Object $result = $in.readObject();
					return ((String) $result);
				} catch (java.io.IOException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} catch (java.lang.ClassNotFoundException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} finally {
					// Closed in finally.
					ref.done($call);
				}
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** Get a specific manager.
	 * @param managerType is the Manager to look for.
	 * @param workspaceID is the workspace identifier.
	 * @return Manager object.
	 */
	@Override
	public Manager getManager(String managerType, Identifier workspaceID) throws java.rmi.RemoteException {

		// Sends managerType then workspaceID and returns the Manager built on the remote side.
		try {
			if (useNewInvoke) {
				// The two arguments go in parameter order, and the reply is cast to Manager.
				java.lang.Object $result = ref.invoke(this, $method_getManager_33, new java.lang.Object[] {managerType, workspaceID}, 781421558982788308L);
				return ((Manager) $result);
			} else {
				// Index 33 selects getManager.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 33, interfaceHash);
				try {
					java.io.ObjectOutput $out = $call.getOutputStream();
					$out.writeObject(managerType);
					$out.writeObject(workspaceID);
				} catch (java.io.IOException $e) {
					throw new java.rmi.MarshalException("error marshalling arguments", $e);
				}
				ref.invoke($call);
				try {
					java.io.ObjectInput $in = $call.getInputStream();
					java.lang.Object $result = $in.readObject();
					// The Manager's concrete class must be loadable locally, or readObject fails
					// and the failure is reported as UnmarshalException.
					return ((Manager) $result);
				} catch (java.io.IOException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} catch (java.lang.ClassNotFoundException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} finally {
					// Released in finally.
					ref.done($call);
				}
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** Get the manager Order list.
	 * @return List describing the order of the Managers.
	 */
	@Override
	public List getManagerOrder() throws java.rmi.RemoteException {

		// Returns the manager order as a raw List. Element types are not checked here, so callers
		// must cast the elements themselves.
		try {
			if (useNewInvoke) {
				// No arguments; the result is cast to List.
				java.lang.Object $result = ref.invoke(this, $method_getManagerOrder_34, null, 2513453411692680872L);
				return ((List) $result);
			} else {
				// Index 34 selects getManagerOrder.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 34, interfaceHash);
				ref.invoke($call);
				try {
					java.io.ObjectInput $in = $call.getInputStream();
					java.lang.Object $result = $in.readObject();
					return ((List) $result);
				} catch (java.io.IOException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} catch (java.lang.ClassNotFoundException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} finally {
					// Closed in finally.
					ref.done($call);
				}
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** Get the list of Managers.
	 * @return ManagerProxyList of ManagerProxy Objects.
	 */
	@Override
	public ManagerProxyList getManagers() throws java.rmi.RemoteException {

		// Returns the full ManagerProxyList from the remote side as a copy; setManagers is the way
		// to send changes back.
		try {
			if (useNewInvoke) {
				// The result is cast to ManagerProxyList.
				java.lang.Object $result = ref.invoke(this, $method_getManagers_35, null, -8230371763325241389L);
				return ((ManagerProxyList) $result);
			} else {
				// Index 35 selects getManagers.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 35, interfaceHash);
				ref.invoke($call);
				try {
					java.io.ObjectInput $in = $call.getInputStream();
					java.lang.Object $result = $in.readObject();
					return ((ManagerProxyList) $result);
				} catch (java.io.IOException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} catch (java.lang.ClassNotFoundException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} finally {
					// Released on every path.
					ref.done($call);
				}
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** Get the time the managers were last modified.
	 * @param workspaceID is the workspace identifier.
	 * @return long being the time when the managers of this workspace were modified.
	 */
	@Override
	public long getManagersModifiedTime(Identifier workspaceID) throws java.rmi.RemoteException {

		// Sends one Identifier and returns a long, unboxed on the fast path and read raw
		// otherwise.
		try {
			if (useNewInvoke) {
				// The Long reply is unboxed with longValue.
				java.lang.Object $result = ref.invoke(this, $method_getManagersModifiedTime_36, new java.lang.Object[] {workspaceID}, -2841202757042715258L);
				return ((Long) $result).longValue();
			} else {
				// Index 36 selects getManagersModifiedTime.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 36, interfaceHash);
				try {
					java.io.ObjectOutput $out = $call.getOutputStream();
					$out.writeObject(workspaceID);
				} catch (java.io.IOException $e) {
					throw new java.rmi.MarshalException("error marshalling arguments", $e);
				}
				ref.invoke($call);
				try {
					java.io.ObjectInput $in = $call.getInputStream();
					// readLong reads the primitive value directly.
					long $result = $in.readLong();
					return $result;
				} catch (java.io.IOException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} finally {
					// Released in finally.
					ref.done($call);
				}
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** Get the Maps of this workspace.
	 * @return Vector containing the maps associated with this workspace.
	 */
	@Override
	public Vector getMaps() throws java.rmi.RemoteException {

		// Returns the maps as a raw Vector whose elements are not type-checked here.
		try {
			if (useNewInvoke) {
				// No arguments; the result is cast to Vector.
				java.lang.Object $result = ref.invoke(this, $method_getMaps_37, null, -5065196026583124487L);
				return ((Vector) $result);
			} else {
				// Index 37 selects getMaps.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 37, interfaceHash);
				ref.invoke($call);
				try {
					java.io.ObjectInput $in = $call.getInputStream();
					java.lang.Object $result = $in.readObject();
					return ((Vector) $result);
				} catch (java.io.IOException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} catch (java.lang.ClassNotFoundException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} finally {
					// Closed in finally.
					ref.done($call);
				}
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** Gets all model inputs that are path names.
	 * @param modelKey is the key of the model.
	 * @return Vector of path names of the inputs.
	 */
	@Override
	public Vector getModelInputPathnames(String modelKey) throws java.rmi.RemoteException {

		// Sends modelKey and returns a raw Vector of whatever the remote side collects for that
		// key.
		try {
			if (useNewInvoke) {
				// One-element argument array; the result is cast to Vector.
				java.lang.Object $result = ref.invoke(this, $method_getModelInputPathnames_38, new java.lang.Object[] {modelKey}, -6476035789843537804L);
				return ((Vector) $result);
			} else {
				// Index 38 selects getModelInputPathnames.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 38, interfaceHash);
				try {
					java.io.ObjectOutput $out = $call.getOutputStream();
					$out.writeObject(modelKey);
				} catch (java.io.IOException $e) {
					throw new java.rmi.MarshalException("error marshalling arguments", $e);
				}
				ref.invoke($call);
				try {
					java.io.ObjectInput $in = $call.getInputStream();
					java.lang.Object $result = $in.readObject();
					return ((Vector) $result);
				} catch (java.io.IOException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} catch (java.lang.ClassNotFoundException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} finally {
					// Released in finally.
					ref.done($call);
				}
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** Get the name of the workspace.
	 * @return String containing the name of this workspace.
	 */
	@Override
	public String getName() throws java.rmi.RemoteException {

		// Returns the remote workspace name; a null reply stays null.
		try {
			if (useNewInvoke) {
				// No arguments are sent.
				java.lang.Object $result = ref.invoke(this, $method_getName_39, null, 6317137956467216454L);
				return ((String) $result);
			} else {
				// Index 39 selects getName.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 39, interfaceHash);
				ref.invoke($call);
				try {
					java.io.ObjectInput $in = $call.getInputStream();
					java.lang.Object $result = $in.readObject();
					return ((String) $result);
				} catch (java.io.IOException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} catch (java.lang.ClassNotFoundException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} finally {
					// Closed in finally.
					ref.done($call);
				}
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** Returns the next index value for a manager.
	 * @return integer of the next free manager index value.
	 */
	@Override
	public int getNextManagerIndex() throws java.rmi.RemoteException {

		// Returns the int the remote side reports as the next manager index. Two clients asking at
		// once may get the same value, since nothing here reserves it.
		try {
			if (useNewInvoke) {
				java.lang.Object $result = ref.invoke(this, $method_getNextManagerIndex_40, null, -1974581817603046555L);
				// The Integer result is unboxed.
				return ((Integer) $result).intValue();
			} else {
				// Index 40 selects getNextManagerIndex.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 40, interfaceHash);
				ref.invoke($call);
				try {
					java.io.ObjectInput $in = $call.getInputStream();
					// The raw int is read from the reply.
					int $result = $in.readInt();
					return $result;
				} catch (java.io.IOException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} finally {
					// Released in finally.
					ref.done($call);
				}
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** Get all the open child workspaces for this parent workspace.
	 * @return Vector of the open child workspaces.
	 */
	@Override
	public Vector getOpenChildWorkspaces() throws java.rmi.RemoteException {

		// Returns a raw Vector of the open child workspaces as the remote side lists them.
		try {
			if (useNewInvoke) {
				// No arguments; the result is cast to Vector.
				java.lang.Object $result = ref.invoke(this, $method_getOpenChildWorkspaces_41, null, 3466447994735525349L);
				return ((Vector) $result);
			} else {
				// Index 41 selects getOpenChildWorkspaces.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 41, interfaceHash);
				ref.invoke($call);
				try {
					java.io.ObjectInput $in = $call.getInputStream();
					java.lang.Object $result = $in.readObject();
					return ((Vector) $result);
				} catch (java.io.IOException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} catch (java.lang.ClassNotFoundException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} finally {
					// Closed on all paths.
					ref.done($call);
				}
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** Get the title name of the parent workspace.
	 * @return String containing the parent workspace's title.
	 */
	@Override
	public String getParentTitleName() throws java.rmi.RemoteException {

		// Returns the parent's title string from the remote side.
		try {
			if (useNewInvoke) {
				// No arguments; the cast passes a null reply through as null.
				java.lang.Object $result = ref.invoke(this, $method_getParentTitleName_42, null, -5289720497765072677L);
				return ((String) $result);
			} else {
				// Index 42 selects getParentTitleName.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 42, interfaceHash);
				ref.invoke($call);
				try {
					java.io.ObjectInput $in = $call.getInputStream();
					java.lang.Object $result = $in.readObject();
					return ((String) $result);
				} catch (java.io.IOException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} catch (java.lang.ClassNotFoundException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} finally {
					// Released in finally.
					ref.done($call);
				}
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** Get any generic workspace property.
	 * @param keyValue is the key of the property to get.
	 * @return String of the property value.
	 */
	@Override
	public String getProperty(String keyValue) throws java.rmi.RemoteException {

		// Sends a property key and returns the remote value as a String; an unknown key yields
		// whatever the remote side returns, possibly null.
		try {
			if (useNewInvoke) {
				// A single key in the argument array.
				java.lang.Object $result = ref.invoke(this, $method_getProperty_43, new java.lang.Object[] {keyValue}, 77249282285080913L);
				return ((String) $result);
			} else {
				// Index 43 selects getProperty.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 43, interfaceHash);
				try {
					java.io.ObjectOutput $out = $call.getOutputStream();
					$out.writeObject(keyValue);
				} catch (java.io.IOException $e) {
					throw new java.rmi.MarshalException("error marshalling arguments", $e);
				}
				ref.invoke($call);
				try {
					java.io.ObjectInput $in = $call.getInputStream();
					java.lang.Object $result = $in.readObject();
					return ((String) $result);
				} catch (java.io.IOException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} catch (java.lang.ClassNotFoundException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} finally {
					// Closed in finally.
					ref.done($call);
				}
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** Get the relative path name.
	 * @param path is the String original path.
	 * @return String with the relative path name.
	 */
	@Override
	public String getRelativePath(String path) throws java.rmi.RemoteException {

		// The path is resolved on the remote side, so the result reflects the remote file system,
		// not the local one.
		try {
			if (useNewInvoke) {
				// One argument, path, sent with the fixed hash.
				java.lang.Object $result = ref.invoke(this, $method_getRelativePath_44, new java.lang.Object[] {path}, -137122826806963108L);
				return ((String) $result);
			} else {
				// Index 44 selects getRelativePath.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 44, interfaceHash);
				try {
					java.io.ObjectOutput $out = $call.getOutputStream();
					$out.writeObject(path);
				} catch (java.io.IOException $e) {
					throw new java.rmi.MarshalException("error marshalling arguments", $e);
				}
				ref.invoke($call);
				try {
					java.io.ObjectInput $in = $call.getInputStream();
					java.lang.Object $result = $in.readObject();
					return ((String) $result);
				} catch (java.io.IOException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} catch (java.lang.ClassNotFoundException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} finally {
					// Released in finally.
					ref.done($call);
				}
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** Get a listing of remote files.
	 * @param ipath is the path to list.
	 * @param childMatcher is the pattern the children must match.
	 * @param filetype selects which kinds of entries to list.
	 * @return Vector containing the entries found.
	 */
	@Override
	public Vector getRemoteFileIDList(String ipath, String childMatcher, String filetype) throws java.rmi.RemoteException {

		// Sends ipath, childMatcher and filetype in that order. All three are Strings, so only
		// their position tells the remote side which is which.
		try {
			if (useNewInvoke) {
				// The three Strings fill the argument array in declared order, and the reply is
				// cast to a raw Vector.
				java.lang.Object $result = ref.invoke(this, $method_getRemoteFileIDList_45, new java.lang.Object[] {ipath, childMatcher, filetype}, 3903895663090815372L);
				return ((Vector) $result);
			} else {
				// Index 45 selects getRemoteFileIDList.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 45, interfaceHash);
				try {
					java.io.ObjectOutput $out = $call.getOutputStream();
					$out.writeObject(ipath);
					$out.writeObject(childMatcher);
					// filetype is written last, matching its third place in the signature.
					$out.writeObject(filetype);
				} catch (java.io.IOException $e) {
					throw new java.rmi.MarshalException("error marshalling arguments", $e);
				}
				ref.invoke($call);
				try {
					java.io.ObjectInput $in = $call.getInputStream();
					java.lang.Object $result = $in.readObject();
					return ((Vector) $result);
				} catch (java.io.IOException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} catch (java.lang.ClassNotFoundException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} finally {
					// Closed in finally.
					ref.done($call);
				}
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** Get the time zone information.
	 * @return TimeZone info.
	 */
	@Override
	public TimeZone getTimeZone() throws java.rmi.RemoteException {

		// Returns the remote workspace's TimeZone object; TimeZone is serializable, so a full copy
		// arrives.
		try {
			if (useNewInvoke) {
				// No arguments are sent.
				java.lang.Object $result = ref.invoke(this, $method_getTimeZone_46, null, 7274813919905420205L);
				return ((TimeZone) $result);
			} else {
				// Index 46 selects getTimeZone.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 46, interfaceHash);
				ref.invoke($call);
				try {
					java.io.ObjectInput $in = $call.getInputStream();
					java.lang.Object $result = $in.readObject();
					return ((TimeZone) $result);
				} catch (java.io.IOException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} catch (java.lang.ClassNotFoundException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} finally {
					// Released in finally.
					ref.done($call);
				}
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** Get the title of the workspace.
	 * @return String of the workspace title name.
	 */
	@Override
	public String getTitleName() throws java.rmi.RemoteException {

		// Returns the remote title string, distinct from getName at index 39.
		try {
			if (useNewInvoke) {
				// No arguments; the result is cast to String.
				java.lang.Object $result = ref.invoke(this, $method_getTitleName_47, null, -6615664742844254279L);
				return ((String) $result);
			} else {
				// Index 47 selects getTitleName.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 47, interfaceHash);
				ref.invoke($call);
				try {
					java.io.ObjectInput $in = $call.getInputStream();
					java.lang.Object $result = $in.readObject();
					return ((String) $result);
				} catch (java.io.IOException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} catch (java.lang.ClassNotFoundException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} finally {
					// Closed in finally.
					ref.done($call);
				}
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** Get the unit system
	 * @return The value that describes the unit system of this workspace.
	 */
	@Override
	public int getUnitSystem() throws java.rmi.RemoteException {

		// Returns the remote int code for the unit system without interpreting it.
		try {
			if (useNewInvoke) {
				java.lang.Object $result = ref.invoke(this, $method_getUnitSystem_48, null, -4178119653050966808L);
				// Unboxed from Integer.
				return ((Integer) $result).intValue();
			} else {
				// Index 48 selects getUnitSystem.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 48, interfaceHash);
				ref.invoke($call);
				try {
					java.io.ObjectInput $in = $call.getInputStream();
					// The raw int is read from the reply.
					int $result = $in.readInt();
					return $result;
				} catch (java.io.IOException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} finally {
					// Released in finally.
					ref.done($call);
				}
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** Get the URL location of the workspace.
	 * @return String with the workspace url information.
	 */
	@Override
	public String getUrl() throws java.rmi.RemoteException {

		// Returns the remote URL text as a plain String; nothing here parses or checks it.
		try {
			if (useNewInvoke) {
				// No arguments.
				java.lang.Object $result = ref.invoke(this, $method_getUrl_49, null, -3916922505016776705L);
				return ((String) $result);
			} else {
				// Index 49 selects getUrl.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 49, interfaceHash);
				ref.invoke($call);
				try {
					java.io.ObjectInput $in = $call.getInputStream();
					java.lang.Object $result = $in.readObject();
					return ((String) $result);
				} catch (java.io.IOException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} catch (java.lang.ClassNotFoundException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} finally {
					// Closed in finally.
					ref.done($call);
				}
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** Return the users of this workspace.
	 * @return Vector with the users of this workspace.
	 */
	@Override
	public Vector getUsers() throws java.rmi.RemoteException {

		// Returns the remote user list as a raw Vector; addUser and removeUser are the calls that
		// change it.
		try {
			if (useNewInvoke) {
				// The result is cast to Vector.
				java.lang.Object $result = ref.invoke(this, $method_getUsers_50, null, 6701517281936087850L);
				return ((Vector) $result);
			} else {
				// Index 50 selects getUsers.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 50, interfaceHash);
				ref.invoke($call);
				try {
					java.io.ObjectInput $in = $call.getInputStream();
					java.lang.Object $result = $in.readObject();
					return ((Vector) $result);
				} catch (java.io.IOException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} catch (java.lang.ClassNotFoundException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} finally {
					// Released in finally.
					ref.done($call);
				}
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** Return the workspace file.
	 * @return String with the workspace file name.
	 */
	@Override
	public String getWorkspaceFile() throws java.rmi.RemoteException {

		// Returns the remote workspace file string.
		try {
			if (useNewInvoke) {
				// No arguments; the String cast passes null through.
				java.lang.Object $result = ref.invoke(this, $method_getWorkspaceFile_51, null, -185146402110256257L);
				return ((String) $result);
			} else {
				// Index 51 selects getWorkspaceFile.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 51, interfaceHash);
				ref.invoke($call);
				try {
					java.io.ObjectInput $in = $call.getInputStream();
					java.lang.Object $result = $in.readObject();
					return ((String) $result);
				} catch (java.io.IOException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} catch (java.lang.ClassNotFoundException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} finally {
					// Closed in finally.
					ref.done($call);
				}
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** Get the path of the workspace.
	 * @return String with the workspace path.
	 */
	@Override
	public String getWorkspacePath() throws java.rmi.RemoteException {

		// Returns the remote workspace path string, as distinct from getWorkspaceFile at index 51.
		try {
			if (useNewInvoke) {
				// No arguments are sent.
				java.lang.Object $result = ref.invoke(this, $method_getWorkspacePath_52, null, -7406516271249527296L);
				return ((String) $result);
			} else {
				// Index 52 selects getWorkspacePath.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 52, interfaceHash);
				ref.invoke($call);
				try {
					java.io.ObjectInput $in = $call.getInputStream();
					java.lang.Object $result = $in.readObject();
					return ((String) $result);
				} catch (java.io.IOException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} catch (java.lang.ClassNotFoundException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} finally {
					// Released in finally.
					ref.done($call);
				}
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** Get the String workspace type.
	 * @return String containing the name of this workspace type.
	 */
	@Override
	public String getWorkspaceType() throws java.rmi.RemoteException {

		// Returns the remote workspace type name.
		try {
			if (useNewInvoke) {
				// No arguments; the result is cast to String.
				java.lang.Object $result = ref.invoke(this, $method_getWorkspaceType_53, null, 1681989045235167470L);
				return ((String) $result);
			} else {
				// Index 53 selects getWorkspaceType.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 53, interfaceHash);
				ref.invoke($call);
				try {
					java.io.ObjectInput $in = $call.getInputStream();
					java.lang.Object $result = $in.readObject();
					return ((String) $result);
				} catch (java.io.IOException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} catch (java.lang.ClassNotFoundException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} finally {
					// Closed in finally.
					ref.done($call);
				}
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** Determine if the file is a full path or not.
	 * @param path is the String path to determine if it is a full path
	 * @return true if it is a full path, otherwise false.
	 */
	@Override
	public boolean isFullPath(String path) throws java.rmi.RemoteException {

		// The remote side decides whether the path is full, so the answer follows its path rules
		// rather than those of this JVM.
		try {
			if (useNewInvoke) {
				// One argument; the Boolean reply is unboxed.
				java.lang.Object $result = ref.invoke(this, $method_isFullPath_54, new java.lang.Object[] {path}, 5427398178676787568L);
				return ((Boolean) $result).booleanValue();
			} else {
				// Index 54 selects isFullPath.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 54, interfaceHash);
				try {
					java.io.ObjectOutput $out = $call.getOutputStream();
					$out.writeObject(path);
				} catch (java.io.IOException $e) {
					throw new java.rmi.MarshalException("error marshalling arguments", $e);
				}
				ref.invoke($call);
				try {
					java.io.ObjectInput $in = $call.getInputStream();
					// Read as a raw boolean.
					boolean $result = $in.readBoolean();
					return $result;
				} catch (java.io.IOException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} finally {
					// Released in finally.
					ref.done($call);
				}
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** List the files in a directory.
	 * @param path is the String path of the directory.
	 * @return String[] containing the files in the directory.
	 */
	@Override
	public String[] list(String path) throws java.rmi.RemoteException {

		// Lists a directory on the remote side. The String[] arrives as a copy, and a null reply
		// comes back as null.
		try {
			if (useNewInvoke) {
				// The one-argument overload uses the $method_list_55 handle, not the two-argument
				// one.
				java.lang.Object $result = ref.invoke(this, $method_list_55, new java.lang.Object[] {path}, -6602527087915450038L);
				return ((String[]) $result);
			} else {
				// Index 55 is the single-String list entry; passing 56 here would select the
				// filtered overload instead.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 55, interfaceHash);
				try {
					java.io.ObjectOutput $out = $call.getOutputStream();
					$out.writeObject(path);
				} catch (java.io.IOException $e) {
					throw new java.rmi.MarshalException("error marshalling arguments", $e);
				}
				ref.invoke($call);
				try {
					java.io.ObjectInput $in = $call.getInputStream();
					java.lang.Object $result = $in.readObject();
					// The array is read as an object and cast to String[].
					return ((String[]) $result);
				} catch (java.io.IOException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} catch (java.lang.ClassNotFoundException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} finally {
					// Closed in finally.
					ref.done($call);
				}
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** List the files in a directory.
	 * @param path is the String path of the directory.
	 * @param fileFilters containing the file filter.
	 * @return String[] containing the files in the directory.
	 */
	@Override
	public String[] list(String path, String fileFilters) throws java.rmi.RemoteException {

		// Filtered listing: path is written first and fileFilters second, and the String[] result
		// is returned as read.
		try {
			if (useNewInvoke) {
				// Uses $method_list_56, the two-String overload.
				java.lang.Object $result = ref.invoke(this, $method_list_56, new java.lang.Object[] {path, fileFilters}, -1012913575507064581L);
				return ((String[]) $result);
			} else {
				// Index 56 is the two-argument list entry.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 56, interfaceHash);
				try {
					java.io.ObjectOutput $out = $call.getOutputStream();
					$out.writeObject(path);
					// fileFilters follows path, matching the parameter order.
					$out.writeObject(fileFilters);
				} catch (java.io.IOException $e) {
					throw new java.rmi.MarshalException("error marshalling arguments", $e);
				}
				ref.invoke($call);
				try {
					java.io.ObjectInput $in = $call.getInputStream();
					java.lang.Object $result = $in.readObject();
					return ((String[]) $result);
				} catch (java.io.IOException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} catch (java.lang.ClassNotFoundException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} finally {
					// Released in finally.
					ref.done($call);
				}
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** Get the line separator.
	 * @return String containing the line separator.
	 */
	@Override
	public String lnSeparator() throws java.rmi.RemoteException {

		// Returns the line separator reported by the remote side, which need not equal the
		// separator of this JVM.
		try {
			if (useNewInvoke) {
				// No arguments are sent.
				java.lang.Object $result = ref.invoke(this, $method_lnSeparator_57, null, 7297370105066904980L);
				return ((String) $result);
			} else {
				// Index 57 selects lnSeparator.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 57, interfaceHash);
				ref.invoke($call);
				try {
					java.io.ObjectInput $in = $call.getInputStream();
					java.lang.Object $result = $in.readObject();
					return ((String) $result);
				} catch (java.io.IOException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} catch (java.lang.ClassNotFoundException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} finally {
					// Closed in finally.
					ref.done($call);
				}
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** Make a path absolute.
	 * @param startingPath from where to make the directory absolute.
	 * @return String with the full path.
	 */
	@Override
	public String makeAbsolutePath(String startingPath) throws java.rmi.RemoteException {

		// Sends startingPath and returns the path that the remote side makes absolute.
		try {
			if (useNewInvoke) {
				// One-element argument array; the result is cast to String.
				java.lang.Object $result = ref.invoke(this, $method_makeAbsolutePath_58, new java.lang.Object[] {startingPath}, -1427529726160393472L);
				return ((String) $result);
			} else {
				// Index 58 selects makeAbsolutePath.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 58, interfaceHash);
				try {
					java.io.ObjectOutput $out = $call.getOutputStream();
					$out.writeObject(startingPath);
				} catch (java.io.IOException $e) {
					throw new java.rmi.MarshalException("error marshalling arguments", $e);
				}
				ref.invoke($call);
				try {
					java.io.ObjectInput $in = $call.getInputStream();
					java.lang.Object $result = $in.readObject();
					return ((String) $result);
				} catch (java.io.IOException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} catch (java.lang.ClassNotFoundException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} finally {
					// Released in finally.
					ref.done($call);
				}
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** Create a new file.
	 * @param filePath of the new file.
	 * @param id of the new file to create.
	 * @return Identifier of the file or null if not created.
	 */
	@Override
	public Identifier newFile(String filePath, Identifier id) throws java.rmi.RemoteException {

		// Sends filePath then id, and returns the Identifier the remote side gives back; a null
		// reply is returned as null.
		try {
			if (useNewInvoke) {
				// Two arguments in parameter order; the result is cast to Identifier.
				java.lang.Object $result = ref.invoke(this, $method_newFile_59, new java.lang.Object[] {filePath, id}, -5668214729064388059L);
				return ((Identifier) $result);
			} else {
				// Index 59 selects newFile.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 59, interfaceHash);
				try {
					java.io.ObjectOutput $out = $call.getOutputStream();
					$out.writeObject(filePath);
					$out.writeObject(id);
				} catch (java.io.IOException $e) {
					throw new java.rmi.MarshalException("error marshalling arguments", $e);
				}
				ref.invoke($call);
				try {
					java.io.ObjectInput $in = $call.getInputStream();
					java.lang.Object $result = $in.readObject();
					return ((Identifier) $result);
				} catch (java.io.IOException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} catch (java.lang.ClassNotFoundException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} finally {
					// Closed in finally.
					ref.done($call);
				}
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** Create a new workspace.
	 * @param id holds all the necessary information to open the workspace.
	 * @param filePath to the new workspace to create.
	 * @return workspace opened or null if not found.
	 */
	@Override
	public RmiWorkspace newWorkspace(Identifier id, String filePath) throws java.rmi.RemoteException {

		// Note the order: id comes first and filePath second, the reverse of newFile, so both the
		// array and the writes put the Identifier first.
		try {
			if (useNewInvoke) {
				// The reply is cast to RmiWorkspace; null passes through unchanged.
				java.lang.Object $result = ref.invoke(this, $method_newWorkspace_60, new java.lang.Object[] {id, filePath}, -4629525099097237917L);
				return ((RmiWorkspace) $result);
			} else {
				// Index 60 selects newWorkspace.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 60, interfaceHash);
				try {
					java.io.ObjectOutput $out = $call.getOutputStream();
					// The Identifier is written before the path, mirroring the signature.
					$out.writeObject(id);
					$out.writeObject(filePath);
				} catch (java.io.IOException $e) {
					throw new java.rmi.MarshalException("error marshalling arguments", $e);
				}
				ref.invoke($call);
				try {
					java.io.ObjectInput $in = $call.getInputStream();
					java.lang.Object $result = $in.readObject();
					return ((RmiWorkspace) $result);
				} catch (java.io.IOException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} catch (java.lang.ClassNotFoundException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} finally {
					// Released in finally.
					ref.done($call);
				}
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** Open a file (or URL).
	 * @param filePath of the file to open.
	 * @param id of the file to open.
	 * @return Identifier of the file to open.
	 */
	@Override
	public Identifier openFile(String filePath, Identifier id) throws java.rmi.RemoteException {

		// The Identifier overload of openFile: it sends filePath then id and returns an
		// Identifier.
		try {
			if (useNewInvoke) {
				// Uses $method_openFile_61, the handle for the (String, Identifier) signature.
				java.lang.Object $result = ref.invoke(this, $method_openFile_61, new java.lang.Object[] {filePath, id}, -5558650362786078353L);
				return ((Identifier) $result);
			} else {
				// Index 61 is the Identifier overload; 62 is the String one.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 61, interfaceHash);
				try {
					java.io.ObjectOutput $out = $call.getOutputStream();
					$out.writeObject(filePath);
					$out.writeObject(id);
				} catch (java.io.IOException $e) {
					throw new java.rmi.MarshalException("error marshalling arguments", $e);
				}
				ref.invoke($call);
				try {
					java.io.ObjectInput $in = $call.getInputStream();
					java.lang.Object $result = $in.readObject();
					return ((Identifier) $result);
				} catch (java.io.IOException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} catch (java.lang.ClassNotFoundException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} finally {
					// Closed in finally.
					ref.done($call);
				}
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** Open a file.
	 * @param filePath of the file to open.
	 * @param cmd is the name of the executable to run.
	 * @return Identifier of the file to open.
	 */
	@Override
	public Identifier openFile(String filePath, String cmd) throws java.rmi.RemoteException {

		// The String overload of openFile: its second argument is the cmd string, not an
		// Identifier.
		try {
			if (useNewInvoke) {
				// Uses $method_openFile_62, matched on (String, String).
				java.lang.Object $result = ref.invoke(this, $method_openFile_62, new java.lang.Object[] {filePath, cmd}, 1404992004320575657L);
				return ((Identifier) $result);
			} else {
				// Index 62 is the two-String openFile entry.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 62, interfaceHash);
				try {
					java.io.ObjectOutput $out = $call.getOutputStream();
					$out.writeObject(filePath);
					// cmd is written second, after filePath.
					$out.writeObject(cmd);
				} catch (java.io.IOException $e) {
					throw new java.rmi.MarshalException("error marshalling arguments", $e);
				}
				ref.invoke($call);
				try {
					java.io.ObjectInput $in = $call.getInputStream();
					java.lang.Object $result = $in.readObject();
					return ((Identifier) $result);
				} catch (java.io.IOException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} catch (java.lang.ClassNotFoundException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} finally {
					// Released in finally.
					ref.done($call);
				}
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** Open a workspace.
	 * @param id holds all the necessary information to open the workspace.
	 * @param filePath to the workspace to open.
	 * @return workspace opened or null if not found.
	 */
	@Override
	public RmiWorkspace openWorkspace(Identifier id, String filePath) throws java.rmi.RemoteException {

		// Like newWorkspace, this sends the Identifier before filePath and returns an
		// RmiWorkspace, or null if the remote side returns null.
		try {
			if (useNewInvoke) {
				// Two arguments in signature order with a fixed hash.
				java.lang.Object $result = ref.invoke(this, $method_openWorkspace_63, new java.lang.Object[] {id, filePath}, 8058582969277682780L);
				return ((RmiWorkspace) $result);
			} else {
				// Index 63 selects openWorkspace.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 63, interfaceHash);
				try {
					java.io.ObjectOutput $out = $call.getOutputStream();
					$out.writeObject(id);
					$out.writeObject(filePath);
				} catch (java.io.IOException $e) {
					throw new java.rmi.MarshalException("error marshalling arguments", $e);
				}
				ref.invoke($call);
				try {
					java.io.ObjectInput $in = $call.getInputStream();
					java.lang.Object $result = $in.readObject();
					return ((RmiWorkspace) $result);
				} catch (java.io.IOException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} catch (java.lang.ClassNotFoundException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} finally {
					// Closed in finally.
					ref.done($call);
				}
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** Removes a RmiWkspCallBack object that will no longer be called when certain events take
	 * place on this workspace.
	 * @param callBack object to no longer call when workspace events happen.
	 */
	@Override
	public void removeCallBack(RmiWkspCallBack callBack) throws java.rmi.RemoteException {

		// Sends the callback to remove. The remote side receives a marshalled form of it, not the
		// caller's own object.
		try {
			if (useNewInvoke) {
				// A void call; the invoke result is ignored.
				ref.invoke(this, $method_removeCallBack_64, new java.lang.Object[] {callBack}, 8222824267670790216L);
			} else {
				// Index 64 selects removeCallBack, the counterpart of addCallBack at index 0.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 64, interfaceHash);
				try {
					java.io.ObjectOutput $out = $call.getOutputStream();
					$out.writeObject(callBack);
				} catch (java.io.IOException $e) {
					throw new java.rmi.MarshalException("error marshalling arguments", $e);
				}
				ref.invoke($call);
				// No reply to read, so the call is finished immediately.
				ref.done($call);
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** Removes the manager from the list of managers.
	 * @param managerType is the String identifier of the manager type.
	 * @param id represents the workspace's unique handle.
	 * @return true if the manager was removed.
	 */
	@Override
	public boolean removeManager(String managerType, Identifier id) throws java.rmi.RemoteException {

		// The Identifier overload of removeManager; it reports the outcome as a boolean.
		try {
			if (useNewInvoke) {
				// Uses $method_removeManager_65, the (String, Identifier) handle.
				java.lang.Object $result = ref.invoke(this, $method_removeManager_65, new java.lang.Object[] {managerType, id}, -5016847682726985849L);
				return ((Boolean) $result).booleanValue();
			} else {
				// Index 65 is the Identifier overload; 66 is the ManagerProxy one.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 65, interfaceHash);
				try {
					java.io.ObjectOutput $out = $call.getOutputStream();
					$out.writeObject(managerType);
					$out.writeObject(id);
				} catch (java.io.IOException $e) {
					throw new java.rmi.MarshalException("error marshalling arguments", $e);
				}
				ref.invoke($call);
				try {
					java.io.ObjectInput $in = $call.getInputStream();
					// Read as a raw boolean.
					boolean $result = $in.readBoolean();
					return $result;
				} catch (java.io.IOException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} finally {
					// Released in finally.
					ref.done($call);
				}
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** Removes the manager from the list of managers.
	 * @param managerType is the String identifier of the manager type.
	 * @param proxy is the manager to remove.
	 */
	@Override
	public void removeManager(String managerType, ManagerProxy proxy) throws java.rmi.RemoteException {

		// The ManagerProxy overload returns nothing, so its only failure signal is an exception.
		try {
			if (useNewInvoke) {
				// Uses $method_removeManager_66, matched on (String, ManagerProxy).
				ref.invoke(this, $method_removeManager_66, new java.lang.Object[] {managerType, proxy}, 4491077346770999635L);
			} else {
				// Index 66 is the ManagerProxy overload.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 66, interfaceHash);
				try {
					java.io.ObjectOutput $out = $call.getOutputStream();
					$out.writeObject(managerType);
					$out.writeObject(proxy);
				} catch (java.io.IOException $e) {
					throw new java.rmi.MarshalException("error marshalling arguments", $e);
				}
				ref.invoke($call);
				// Done right after invoke, since there is no reply.
				ref.done($call);
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** Remove a map.
	 * @param title of the map to remove.
	 * @param mapId identifies the map to remove.
	 * @return true if the map was removed successfully.
	 */
	@Override
	public boolean removeMap(String title, MapIdentifier mapId) throws java.rmi.RemoteException {

		// Sends the title then mapId, and returns the remote boolean.
		try {
			if (useNewInvoke) {
				// The Boolean reply is unboxed.
				java.lang.Object $result = ref.invoke(this, $method_removeMap_67, new java.lang.Object[] {title, mapId}, -6599565064976308148L);
				return ((Boolean) $result).booleanValue();
			} else {
				// Index 67 selects removeMap, the counterpart of addMap at index 2.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 67, interfaceHash);
				try {
					java.io.ObjectOutput $out = $call.getOutputStream();
					$out.writeObject(title);
					$out.writeObject(mapId);
				} catch (java.io.IOException $e) {
					throw new java.rmi.MarshalException("error marshalling arguments", $e);
				}
				ref.invoke($call);
				try {
					java.io.ObjectInput $in = $call.getInputStream();
					boolean $result = $in.readBoolean();
					return $result;
				} catch (java.io.IOException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} finally {
					// Closed in finally.
					ref.done($call);
				}
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** Remove a user.
	 * @param user is the name of the user to remove.
	 */
	@Override
	public void removeUser(String user) throws java.rmi.RemoteException {

		// Sends the user name to remove; it is void, unlike addUser, which returns a boolean.
		try {
			if (useNewInvoke) {
				// Fast path with a one-element argument array.
				ref.invoke(this, $method_removeUser_68, new java.lang.Object[] {user}, -1295514908828761734L);
			} else {
				// Index 68 selects removeUser.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 68, interfaceHash);
				try {
					java.io.ObjectOutput $out = $call.getOutputStream();
					$out.writeObject(user);
				} catch (java.io.IOException $e) {
					throw new java.rmi.MarshalException("error marshalling arguments", $e);
				}
				ref.invoke($call);
				// Released immediately after invoke.
				ref.done($call);
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** Renames the manager.
	 * @param wkspName is the name of the workspace.
	 * @param oldManagerName is the Manager name to change.
	 * @param newManagerName is the new name of the manager.
	 * @param managerIndex refers to which manager to rename.
	 * @param workspaceID is the current identifier for the workspace unique handle.
	 * @return true if the rename was a success.
	 */
	@Override
	public boolean renameManager(String wkspName, String oldManagerName, String newManagerName, int managerIndex, Identifier workspaceID) throws java.rmi.RemoteException {

		// Sends five arguments, including the primitive managerIndex in fourth place, and returns
		// the remote boolean.
		try {
			if (useNewInvoke) {
				// managerIndex is boxed into an Integer because the argument array holds only
				// objects; the remote side unboxes it to match the int parameter.
				java.lang.Object $result = ref.invoke(this, $method_renameManager_69, new java.lang.Object[] {wkspName, oldManagerName, newManagerName, new java.lang.Integer(managerIndex), workspaceID}, 7755790186720188421L);
				return ((Boolean) $result).booleanValue();
			} else {
				// Index 69 selects renameManager.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 69, interfaceHash);
				try {
					java.io.ObjectOutput $out = $call.getOutputStream();
					$out.writeObject(wkspName);
					$out.writeObject(oldManagerName);
					$out.writeObject(newManagerName);
					// writeInt, not writeObject: the primitive goes onto the stream directly,
					// between the two manager names and workspaceID.
					$out.writeInt(managerIndex);
					$out.writeObject(workspaceID);
				} catch (java.io.IOException $e) {
					throw new java.rmi.MarshalException("error marshalling arguments", $e);
				}
				ref.invoke($call);
				try {
					java.io.ObjectInput $in = $call.getInputStream();
					// The reply is a raw boolean.
					boolean $result = $in.readBoolean();
					return $result;
				} catch (java.io.IOException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} finally {
					// Released in finally.
					ref.done($call);
				}
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** Save this workspace.
	 * @param user is the String user saving this workspace.
	 */
	@Override
	public void saveWorkspace(String user) throws java.rmi.RemoteException {

		// Sends the saving user's name; nothing is returned.
		try {
			if (useNewInvoke) {
				// A void fast-path call with a fixed hash.
				ref.invoke(this, $method_saveWorkspace_70, new java.lang.Object[] {user}, -1810560820106948039L);
			} else {
				// Index 70 selects saveWorkspace.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 70, interfaceHash);
				try {
					java.io.ObjectOutput $out = $call.getOutputStream();
					$out.writeObject(user);
				} catch (java.io.IOException $e) {
					throw new java.rmi.MarshalException("error marshalling arguments", $e);
				}
				ref.invoke($call);
				// Closed straight after invoke.
				ref.done($call);
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** Set the coordinate system.
	 * @param user is the name of the workspace user.
	 * @param info of the coordinate system.
	 * @return true if this coordinate system was set.
	 */
	@Override
	public boolean setCoordSys(String user, CoordinateInfo info) throws java.rmi.RemoteException {

		// Sends user then info, and returns whether the remote side accepted the coordinate
		// system.
		try {
			if (useNewInvoke) {
				// Two arguments in order; the result is unboxed from Boolean.
				java.lang.Object $result = ref.invoke(this, $method_setCoordSys_71, new java.lang.Object[] {user, info}, 8112774820591352658L);
				return ((Boolean) $result).booleanValue();
			} else {
				// Index 71 selects setCoordSys.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 71, interfaceHash);
				try {
					java.io.ObjectOutput $out = $call.getOutputStream();
					$out.writeObject(user);
					$out.writeObject(info);
				} catch (java.io.IOException $e) {
					throw new java.rmi.MarshalException("error marshalling arguments", $e);
				}
				ref.invoke($call);
				try {
					java.io.ObjectInput $in = $call.getInputStream();
					boolean $result = $in.readBoolean();
					return $result;
				} catch (java.io.IOException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} finally {
					// Released in finally.
					ref.done($call);
				}
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** This method sets the description of the workspace.
	 * @param user is the name of the workspace user.
	 * @param description of the workspace to set.
	 */
	@Override
	public void setDescription(String user, String description) throws java.rmi.RemoteException {

		// Sends user then description, both Strings, so their order is what separates them.
		try {
			if (useNewInvoke) {
				// A void call; the result is discarded.
				ref.invoke(this, $method_setDescription_72, new java.lang.Object[] {user, description}, -6236409455649635751L);
			} else {
				// Index 72 selects setDescription.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 72, interfaceHash);
				try {
					java.io.ObjectOutput $out = $call.getOutputStream();
					$out.writeObject(user);
					$out.writeObject(description);
				} catch (java.io.IOException $e) {
					throw new java.rmi.MarshalException("error marshalling arguments", $e);
				}
				ref.invoke($call);
				// Done follows invoke directly.
				ref.done($call);
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** Set an error that occurred.
	 * @param user is the name of the workspace user.
	 * @param error is the error message.
	 */
	@Override
	public void setError(String user, String error) throws java.rmi.RemoteException {

		// Sends user then the error text; getError at index 24 reads the stored value back.
		try {
			if (useNewInvoke) {
				// A void fast-path call.
				ref.invoke(this, $method_setError_73, new java.lang.Object[] {user, error}, -4476279683954915241L);
			} else {
				// Index 73 selects setError.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 73, interfaceHash);
				try {
					java.io.ObjectOutput $out = $call.getOutputStream();
					$out.writeObject(user);
					$out.writeObject(error);
				} catch (java.io.IOException $e) {
					throw new java.rmi.MarshalException("error marshalling arguments", $e);
				}
				ref.invoke($call);
				// Closed immediately after invoke.
				ref.done($call);
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** Set the execution folder for this workspace.
	 * @param folderName is the String name of the folder.
	 */
	@Override
	public void setExeFolder(String folderName) throws java.rmi.RemoteException {

		// W2-specific setter with a single folderName argument and no result.
		try {
			if (useNewInvoke) {
				// Uses the handle resolved on W2RmiWorkspace.
				ref.invoke(this, $method_setExeFolder_74, new java.lang.Object[] {folderName}, 5533343253890276522L);
			} else {
				// Index 74 selects setExeFolder.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 74, interfaceHash);
				try {
					java.io.ObjectOutput $out = $call.getOutputStream();
					$out.writeObject(folderName);
				} catch (java.io.IOException $e) {
					throw new java.rmi.MarshalException("error marshalling arguments", $e);
				}
				ref.invoke($call);
				// Released right after invoke.
				ref.done($call);
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** Set the clippable panel true extents.
	 * @param user is the name of the workspace user.
	 * @param extents of the ClippablePanel.
	 * @return true if this change was added.
	 */
	@Override
	public boolean setExtents(String user, WorldRect extents) throws java.rmi.RemoteException {

		// Sends user then the WorldRect, and returns the remote boolean.
		try {
			if (useNewInvoke) {
				// The Boolean reply is unboxed.
				java.lang.Object $result = ref.invoke(this, $method_setExtents_75, new java.lang.Object[] {user, extents}, -3429518947343375607L);
				return ((Boolean) $result).booleanValue();
			} else {
				// Index 75 selects setExtents.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 75, interfaceHash);
				try {
					java.io.ObjectOutput $out = $call.getOutputStream();
					$out.writeObject(user);
					$out.writeObject(extents);
				} catch (java.io.IOException $e) {
					throw new java.rmi.MarshalException("error marshalling arguments", $e);
				}
				ref.invoke($call);
				try {
					java.io.ObjectInput $in = $call.getInputStream();
					boolean $result = $in.readBoolean();
					return $result;
				} catch (java.io.IOException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} finally {
					// Closed in finally.
					ref.done($call);
				}
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** Set the grow to extents setting.
	 * @param user is the name of the workspace user.
	 * @param enabledSetting is true or false for enabling this setting.
	 * @return true if this setting was added.
	 */
	@Override
	public boolean setGrowToExtents(String user, boolean enabledSetting) throws java.rmi.RemoteException {

		// Sends user and the primitive flag, and returns the remote boolean.
		try {
			if (useNewInvoke) {
				// The flag is boxed as the shared Boolean.TRUE or Boolean.FALSE constant instead
				// of a new Boolean object.
				java.lang.Object $result = ref.invoke(this, $method_setGrowToExtents_76, new java.lang.Object[] {user, enabledSetting ? Boolean.TRUE : Boolean.FALSE}, 1391994543251076450L);
				return ((Boolean) $result).booleanValue();
			} else {
				// Index 76 selects setGrowToExtents.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 76, interfaceHash);
				try {
					java.io.ObjectOutput $out = $call.getOutputStream();
					$out.writeObject(user);
					// writeBoolean puts the primitive flag onto the stream after the user object.
					$out.writeBoolean(enabledSetting);
				} catch (java.io.IOException $e) {
					throw new java.rmi.MarshalException("error marshalling arguments", $e);
				}
				ref.invoke($call);
				try {
					java.io.ObjectInput $in = $call.getInputStream();
					boolean $result = $in.readBoolean();
					return $result;
				} catch (java.io.IOException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} finally {
					// Released in finally.
					ref.done($call);
				}
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** Set the map quality information.
	 * @param qualityStr containing the Map Quality information.
	 */
	@Override
	public void setIconQualityInformation(String qualityStr) throws java.rmi.RemoteException {

		// Sends the quality string; nothing is returned.
		try {
			if (useNewInvoke) {
				// A void fast-path call.
				ref.invoke(this, $method_setIconQualityInformation_77, new java.lang.Object[] {qualityStr}, -5564726589210513840L);
			} else {
				// Index 77 selects setIconQualityInformation.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 77, interfaceHash);
				try {
					java.io.ObjectOutput $out = $call.getOutputStream();
					$out.writeObject(qualityStr);
				} catch (java.io.IOException $e) {
					throw new java.rmi.MarshalException("error marshalling arguments", $e);
				}
				ref.invoke($call);
				// Closed right after invoke.
				ref.done($call);
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** Set the identifier for a workspace user.
	 * @param user is the name of the workspace user.
	 * @param identifier of the workspace unique handle.
	 */
	@Override
	public void setIdentifier(String user, Identifier identifier) throws java.rmi.RemoteException {

		// Sends user then identifier; nothing is returned.
		try {
			if (useNewInvoke) {
				// A void call with a fixed hash.
				ref.invoke(this, $method_setIdentifier_78, new java.lang.Object[] {user, identifier}, 4007852225473318935L);
			} else {
				// Index 78 selects setIdentifier.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 78, interfaceHash);
				try {
					java.io.ObjectOutput $out = $call.getOutputStream();
					$out.writeObject(user);
					$out.writeObject(identifier);
				} catch (java.io.IOException $e) {
					throw new java.rmi.MarshalException("error marshalling arguments", $e);
				}
				ref.invoke($call);
				// Released immediately.
				ref.done($call);
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** Set the manager Order list.
	 * @param user is the name of the workspace user.
	 * @param managerOrderList is the List describing the order of the Managers.
	 * @return true if this change was added.
	 */
	@Override
	public boolean setManagerOrder(String user, List managerOrderList) throws java.rmi.RemoteException {

		// Sends user and the raw order list, and returns the remote boolean. The list is
		// serialized, so its elements must be serializable for the write to succeed.
		try {
			if (useNewInvoke) {
				// Two arguments in parameter order.
				java.lang.Object $result = ref.invoke(this, $method_setManagerOrder_79, new java.lang.Object[] {user, managerOrderList}, 8933034069257089264L);
				return ((Boolean) $result).booleanValue();
			} else {
				// Index 79 selects setManagerOrder.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 79, interfaceHash);
				try {
					java.io.ObjectOutput $out = $call.getOutputStream();
					$out.writeObject(user);
					$out.writeObject(managerOrderList);
				} catch (java.io.IOException $e) {
					throw new java.rmi.MarshalException("error marshalling arguments", $e);
				}
				ref.invoke($call);
				try {
					java.io.ObjectInput $in = $call.getInputStream();
					boolean $result = $in.readBoolean();
					return $result;
				} catch (java.io.IOException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} finally {
					// Closed in finally.
					ref.done($call);
				}
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** Adds or changes the managers of the workspace.
	 * @param user is the name of the workspace user.
	 * @param managerList of the manager Objects.
	 */
	@Override
	public void setManagers(String user, ManagerProxyList managerList) throws java.rmi.RemoteException {

		// Sends user and the whole ManagerProxyList as a serialized copy; nothing is returned.
		try {
			if (useNewInvoke) {
				// A void fast-path call.
				ref.invoke(this, $method_setManagers_80, new java.lang.Object[] {user, managerList}, 8174136275517473547L);
			} else {
				// Index 80 selects setManagers.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 80, interfaceHash);
				try {
					java.io.ObjectOutput $out = $call.getOutputStream();
					$out.writeObject(user);
					$out.writeObject(managerList);
				} catch (java.io.IOException $e) {
					throw new java.rmi.MarshalException("error marshalling arguments", $e);
				}
				ref.invoke($call);
				// Released right after invoke.
				ref.done($call);
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** Set the manager modified time.
	 * @param user is the name of the workspace user.
	 * @param identifier refers to the workspace unique handle.
	 * @param newTime is the new time.
	 * @return true where true means changes were successfully made to the modified time.
	 */
	@Override
	public boolean setManagersModifiedTime(String user, Identifier identifier, long newTime) throws java.rmi.RemoteException {

		// Sends user, identifier and the primitive newTime, and returns the remote boolean.
		try {
			if (useNewInvoke) {
				// newTime is boxed into a Long for the argument array; the remote side unboxes it
				// for the long parameter.
				java.lang.Object $result = ref.invoke(this, $method_setManagersModifiedTime_81, new java.lang.Object[] {user, identifier, new java.lang.Long(newTime)}, 1020730287094727975L);
				return ((Boolean) $result).booleanValue();
			} else {
				// Index 81 selects setManagersModifiedTime.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 81, interfaceHash);
				try {
					java.io.ObjectOutput $out = $call.getOutputStream();
					$out.writeObject(user);
					$out.writeObject(identifier);
					// writeLong writes the primitive time last, after the two objects.
					$out.writeLong(newTime);
				} catch (java.io.IOException $e) {
					throw new java.rmi.MarshalException("error marshalling arguments", $e);
				}
				ref.invoke($call);
				try {
					java.io.ObjectInput $in = $call.getInputStream();
					boolean $result = $in.readBoolean();
					return $result;
				} catch (java.io.IOException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} finally {
					// Released in finally.
					ref.done($call);
				}
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}

	/** Set the Maps of this workspace.
	 * @param user is the name of the workspace user.
	 * @param newMaps is a Vector containing the maps associated with this workspace.
	 * @return true if this change was added.
	 */
	@Override
	public boolean setMaps(String user, Vector newMaps) throws java.rmi.RemoteException {

		// Sends user and a raw Vector of maps, and returns the remote boolean. Every element must
		// be serializable for the write to succeed.
		try {
			if (useNewInvoke) {
				// Two arguments in signature order with a fixed hash.
				java.lang.Object $result = ref.invoke(this, $method_setMaps_82, new java.lang.Object[] {user, newMaps}, 7108126223464768290L);
				return ((Boolean) $result).booleanValue();
			} else {
				// Index 82, the last entry of operations, selects setMaps; a new operation added
				// after it would take index 83.
				java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 82, interfaceHash);
				try {
					java.io.ObjectOutput $out = $call.getOutputStream();
					$out.writeObject(user);
					$out.writeObject(newMaps);
				} catch (java.io.IOException $e) {
					throw new java.rmi.MarshalException("error marshalling arguments", $e);
				}
				ref.invoke($call);
				try {
					java.io.ObjectInput $in = $call.getInputStream();
					// The reply is a raw boolean.
					boolean $result = $in.readBoolean();
					return $result;
				} catch (java.io.IOException $e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
				} finally {
					// Closed in finally, which ends the last operation of the stub.
					ref.done($call);
				}
			}
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}
}
