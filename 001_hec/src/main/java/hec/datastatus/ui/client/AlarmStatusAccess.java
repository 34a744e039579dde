package hec.datastatus.ui.client;

/*
 * A marker type passed as an unused last constructor argument, so that other classes of this package can
 * reach the private constructor of the AlarmStatus PleaseWaitBox.
 */
class AlarmStatusAccess {

}
