/*
 * Links one input grid, one transform and one writer. performAction transforms the grid and hands
 * the result to the writer. getDefaultActionList builds two actions for Sample.dss: an unchanged
 * copy under ORIG and an HRAP-to-SHG transform under TRANSFORM. Neither action has an input grid,
 * so setInputGrid must be called on each before performAction.
 */
package hec.heclib.grid.UnifiedGridLoader;

import hec.heclib.grid.GridData;

import java.util.ArrayList;
import java.util.logging.Logger;

public class GridAction {

	GridData _inputGrid;
	GridTransform _transform;
	GridWriter _writer;
	private static Logger _logger= Logger.getLogger(GridAction.class.getName());
	
	public void setInputGrid(GridData grid) {
		_inputGrid = grid;
	}
	
	public void setGridTransform(GridTransform transform) {
		_logger.finest("Setting grid transform to " + transform.getClass());
		_transform = transform;
	}
	
	public void setGridWriter(GridWriter writer) {
		_logger.finest("Setting grid transform to " + writer.getClass());
		_writer = writer;
	}
	
	/**
	 * performs the action
	 * 
	 * @throws GridException
	 * @throws GridWriterException
	 */
	public void performAction() throws GridWriterException, GridException {

		// This check runs before the input checks, so a NullGridTransform is stored in the field
		// even when the method then throws.
		if (_transform == null) {
			_transform = new NullGridTransform();
			_logger.warning("Grid transform is not set: Performing null transform");
		}
		if (_inputGrid == null) {
			throw new GridException("Input grid is not initialized");
		}
		if (_writer == null) {
			throw new GridException("Grid writer is not initialized");
		}

		_transform.setInputGrid(_inputGrid);
		_logger.info("Transforming grid with " + _transform.getClass());
		GridData grid = _transform.transform();
		// A null result ends the action quietly with a warning; the writer is not called and
		// nothing is thrown.
		if (grid == null) {
			_logger.warning("Grid Transform returned null. Not writing grid");
			return;
		}
		
		_logger.info("Writing grid with " + _writer.getClass());
		_writer.setInputGrid(grid);
		_writer.write();
	}
	
	/** 
	 * This will generate and return the default action list. This action list
	 * will write out the original grid with a dss pathname of 
	 * //Default/PRECIP///ORIG to Sample.dss and will take the original grid,
	 * transform it to a SHG grid and write it to //Default/PRECIP///TRANSFORM
	 */
	public static ArrayList<GridAction> getDefaultActionList() throws GridException {

		ArrayList<GridAction> actions = new ArrayList<GridAction>();
		GridAction action;
		GridTransform transform;
		DSSGridWriter writer;
		
		action = new GridAction();
		transform = GridTransformFactory.getTransform("null");
		action.setGridTransform(transform);
		// The cast throws ClassCastException if the "dss" writer is not a DSSGridWriter.
		writer = (DSSGridWriter) GridWriterFactory.getWriter("dss");
		writer.setDssFileName("Sample.dss");
		writer.setDssPathName("//Default/PRECIP///ORIG");
		action.setGridWriter(writer);
		actions.add(action);

		action = new GridAction();
		transform = GridTransformFactory.getTransform("hraptoshg");
		action.setGridTransform(transform);
		writer = (DSSGridWriter) GridWriterFactory.getWriter("dss");
		writer.setDssFileName("Sample.dss");
		writer.setDssPathName("//Default/PRECIP///TRANSFORM");
		action.setGridWriter(writer);
		actions.add(action);
		
		return actions;
	}
	
}
