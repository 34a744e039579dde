package hec.datastatus.ui.dataStream;

/**
 * this class is used to restrict which classes can
 * instantiate the DCWriterStatus listeners
 */

class ConstructorTokenE
{
}
