package hec.datastatus.ui.client;

/*
 * A marker type passed as an unused second constructor argument, so that other classes of this package can
 * reach the private constructors of the ComponentStatusFrame.InfoDialog listeners.
 */
class ComponentDialogAccessTag {

}
