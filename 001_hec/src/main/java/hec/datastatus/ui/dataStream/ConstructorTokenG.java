package hec.datastatus.ui.dataStream;

/**
 * this class is used to restrict which classes can
 * instantiate the DataStreamSchematic listeners
 */

class ConstructorTokenG
{
}
