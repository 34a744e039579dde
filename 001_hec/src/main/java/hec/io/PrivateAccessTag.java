package hec.io;

/** Marker type passed to package constructors that delegate
 * to a private constructor.
 */
class PrivateAccessTag
{
}
