package hec.datastatus.ui.client;

/*
 * A marker type passed as an unused second constructor argument, so that other classes of this package can
 * reach private constructors of the DbiStatus helper classes.
 */
class DbiStatusAccessTag {
	
}
