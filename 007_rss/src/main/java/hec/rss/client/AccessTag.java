package hec.rss.client;

/*
 * A marker type passed as an unused second constructor argument, so that other classes of this
 * package can reach a private constructor (DiversionRulePanel.MyG2dPanel). Callers pass null.
 */
class AccessTag {

}
