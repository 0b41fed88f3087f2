package com.ralnoro.wadmin.jobeditor.runtimedetails;

import com.ralnoro.etl.models.job.impl.BaseJob;
import com.ralnoro.etl.models.job.transforms.loop.impl.LoopEndTransformModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.storage.jdbc.JDBCToTableModelAdapter;

import java.rmi.RemoteException;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * Class StatisticsGraphTableModel
 *
 * Builds the table model used by the statistics graph.
 */
public class StatisticsGraphTableModel {
	private	cGetPerfDataThread				m_perfDataThread;
	private TableModel 						m_tableModel = new JDBCToTableModelAdapter();
	private StatisticsTab.PerfModel			m_perfModel;
	private	StatisticsTableModel 			m_statsModel;

	/**
	 * Compute the graph data in background
	 * 
	 * @param statsModel
	 */
	public void startPerfDataThreads( StatisticsTableModel statsModel ) {
		m_statsModel = statsModel;

		// Listeners are told the data is stale before the worker thread starts; the thread sends
		// "ModelUpdated" when it is done.
		m_perfModel.fireModelEvent("ModelNotUpdated");
		m_perfDataThread = new cGetPerfDataThread(m_tableModel,statsModel);
		m_perfDataThread.start();
	}

	/**
	 * Set the perf model
	 * 
	 * @param model
	 */
	public void setPerfModel(StatisticsTab.PerfModel model) {
		m_perfModel = model;
	} 

	/**
	 * Get the table's model
	 * 
	 * @return the model built by the data thread
	 */
	public TableModel getTableModel( ) {
		// Throws NullPointerException if startPerfDataThreads has not run. Until the thread
		// finishes it returns the empty adapter passed to the constructor.
		return m_perfDataThread.getModel( );
	}

	/**
	 * Move data between the model and store.
	 * 
	 * This implementation is empty but can be overriden in subclasses.
	 */
	public void moveDataToModel( ) {
	}

	/**
	 * Move data between the store and the model.
	 * 
	 * This implementation is empty but can be overriden in subclasses.
	 * @throws MdException 
	 * @throws RemoteException 
	 */
	public void moveDataToStore( ) throws MdException, RemoteException {
	}

	/**
	 * Populate the store if not populated
	 * 
	 * @throws MdException
	 * @throws RemoteException 
	 */
	public void populateStore( ) throws MdException, RemoteException {
	}


	/**
	 * Class cGetPerfDataThread
	 *
	 * This thread pre-processes the data for the graph display in
	 * runtime details - statistics tab.
	 * 
	 */
	public class cGetPerfDataThread extends Thread {
		TableModel 					tableModel;

		/**
		 * Constructor
		 * 
		 * @param model
		 * @param statsModel
		 */
		public cGetPerfDataThread(TableModel model,StatisticsTableModel statsModel) {
			super("PerfData");
				   setName("PerfData");
				   tableModel = model;
				   // Writes the outer m_statsModel, which getDoublePrimitiveFromTable also reads.
				   m_statsModel = statsModel;
		}

		public void run() {
			// Built on the worker thread from the stats model saved by the outer class. The field
			// is assigned without synchronization, so readers should wait for the "ModelUpdated"
			// event.
			tableModel = new ArmData(m_statsModel);
		  m_perfModel.fireModelEvent("ModelUpdated");
		}

		public TableModel getModel() {
			return tableModel;
		}
	}
	
	/**
	 * Class ArmData
	 *
	 * Preprocess the data to be used by the Graph.
	 */
	protected class ArmData extends DefaultTableModel {

		private Class[] columnClass = new Class[] {
		            Double.class, String.class, Double.class, String.class, String.class,
		            Double.class, Double.class,
		            Double.class, Double.class, Double.class,
					Double.class, Double.class, Double.class, 
					Double.class
		        };

		private String[] columnNames = new String[] {"Start", "aStart", "Duration", "Task", "TransID",
			 			 "records", "real", "cpu", "memory", "OS memory",  "I/O", "OS I/O", "lstart", "hstop"};

		double	m_iLowestStartTime = 0;
		double	m_iHighestStopTime = 0;
	
		/**
		 * Constructor
		 */
		public ArmData( StatisticsTableModel statsModel ) {

			setColumnIdentifiers(columnNames);
			Vector rowData = null;
			double startTime = 0;
			double stopTime = 0;
			double maxRecords = 0;
			double maxCpu = 0;
			double maxReal = 0;
			double maxMemory = 0;
			double maxMemory2 = 0;
			double maxIo = 0;
			double maxIo2 = 0;

			double		value = 0;
			
			// determine min lstart and max hstop for calculating relative positions
			
			for ( int k=0; k<statsModel.getRowCount(); k++ ) {
				boolean jobRow = false;

				// Rows whose column 23 holds a BaseJob or LoopEndTransformModel are left out of
				// both the scaling pass and the output rows.
				if ( statsModel.getValueAt( k, 23 ) instanceof BaseJob )
				{
					jobRow = true;
				}
				if ( statsModel.getValueAt( k, 23 ) instanceof LoopEndTransformModel ) {
					jobRow = true;
				}
				
				if ( !jobRow ) {
					// Don't use any values that correspond to the job itself
					if ( ( ( String )statsModel.getValueAt( k, 2 )
							 ).trim( ).length( ) == 0 ) {
						String stringValue = ( String )statsModel.getValueAt( k, 17 ); 
						Double boxedValue = Double.valueOf( stringValue );
						value = boxedValue.doubleValue( );
						
						// A start of zero counts as unknown and never lowers the minimum, so a
						// real zero start cannot be told apart from a missing one.
						if ( value == 0 ) {
							if ( m_iLowestStartTime == 0 )
								startTime = 0;
							else
								startTime = m_iLowestStartTime;
						} else {
							//calculate lowest start time 
							if ( value < startTime || startTime==0 )
								startTime = value;

							if ( m_iLowestStartTime == 0 )
								m_iLowestStartTime = startTime;
							else if ( m_iLowestStartTime > startTime ) {
								m_iLowestStartTime = startTime;
							}
						}
						stringValue = ( String )statsModel.getValueAt( k, 20 ); 
						boxedValue = Double.valueOf( stringValue );
						value = boxedValue.doubleValue( );
						
						if ( value == 0 ) {
							if ( m_iHighestStopTime == 0 )
								stopTime = 0;
							else
								stopTime = m_iHighestStopTime;
						} else {
							//calculate highest stop time 
							if ( value > stopTime || stopTime==0 )
								stopTime = value;

							if ( m_iHighestStopTime == 0 )
								m_iHighestStopTime = stopTime;
							else if ( m_iHighestStopTime < stopTime ) {
								m_iHighestStopTime = stopTime;
							}
						}

						value = getDoublePrimitiveFromTable( k, 4 ); 
						if ( value > maxRecords )
							maxRecords = value;

						stringValue = ( String )statsModel.getValueAt( k, 18 ); 
						boxedValue = Double.valueOf( stringValue );
						value = boxedValue.doubleValue( );
						if ( value > maxReal )
							maxReal = value;

						stringValue = ( String )statsModel.getValueAt( k, 19 );
						boxedValue = Double.valueOf( stringValue );
						value = boxedValue.doubleValue( );
						if ( value > maxCpu )
							maxCpu = value;

						boxedValue = ( Double )statsModel.getValueAt( k, 9 );
						value = boxedValue.doubleValue( );
						if ( value > maxMemory )
							maxMemory = value;

						boxedValue = ( Double )statsModel.getValueAt( k, 10 );
						value = boxedValue.doubleValue( );
						if ( value > maxMemory2 )
							maxMemory2 = value;

						value = getDoublePrimitiveFromTable( k, 11 ); 
						if ( value > maxIo )
							maxIo = value;

						value = getDoublePrimitiveFromTable( k, 12 ); 
						if ( value > maxIo2 )
							maxIo2 = value;
					}
				}
			}

		// make hstop relative to the lowest start time
		m_iHighestStopTime = m_iHighestStopTime - m_iLowestStartTime;		
		
			for ( int i=0; i<statsModel.getRowCount(); i++ ) {
				boolean jobRow = false;

				if ( statsModel.getValueAt( i, 23 ) instanceof BaseJob )
				{
					jobRow = true;
				}
				if ( statsModel.getValueAt( i, 23 ) instanceof LoopEndTransformModel )
				{
					jobRow = true;
				}
				if ( !jobRow )
				{
					// Don't use any values that correspond to the job itself
					rowData = new Vector( );

					String stringValue = ( String )statsModel.getValueAt( i, 17 ); 
					Double boxedValue = Double.valueOf( stringValue );
					double aStart = boxedValue.doubleValue( );
					double start;

					// A zero or negative absolute start is kept as it is instead of being shifted.
					if ( aStart > 0 ) {
						start = aStart - m_iLowestStartTime;
					} else {
						start = aStart;
					}

					rowData.add( new Double( start ) );

					stringValue = ( String )statsModel.getValueAt( i, 5 );
					rowData.add( stringValue );

					boxedValue = (Double)statsModel.getValueAt( i, 13 );
					rowData.add( boxedValue );
					rowData.add( statsModel.getValueAt( i, 1 ) );
					rowData.add( statsModel.getValueAt( i, 22 ) );

				 	// Each metric is scaled to a percentage of the largest value among the
				 	// blank-column-2 rows. For 50 of a maximum 200 the result is 25. A maximum of
				 	// zero gives 0 and avoids a division by zero; rows outside that set can go
				 	// above 100.
				 	value = getDoublePrimitiveFromTable( i, 4 ); 
					Double records;
					if ( maxRecords == 0 )
						records = new Double( 0 );
					else
						records = new Double( ( value / maxRecords ) * 100d );

					rowData.add( records );

				 	value = getDoublePrimitiveFromTable( i, 7 ); 
					Double real;
					if ( maxReal == 0 )
						real = new Double( 0 );
					else
						real = new Double( ( value / maxReal ) * 100d );

					rowData.add( real );

				 	value = getDoublePrimitiveFromTable( i, 8 ); 
					Double cpu;
					if ( maxCpu == 0 )
						cpu = new Double( 0 );
					else
						cpu = new Double( ( value / maxCpu ) * 100d );

					rowData.add( cpu );

					boxedValue = ( Double )statsModel.getValueAt( i, 9 );
					value = boxedValue.doubleValue( );
					Double memory;
					if ( maxMemory == 0 )
						memory = new Double( 0 );
					else
						memory = new Double( ( value / maxMemory ) * 100d );

					rowData.add( memory );

					boxedValue = ( Double )statsModel.getValueAt( i, 10 );
					value = boxedValue.doubleValue( );
					Double memory2;
					if ( maxMemory2 == 0 )
						memory2 = new Double( 0 );
					else
						memory2 = new Double( ( value / maxMemory2 ) * 100d );

					rowData.add( memory2 );

					value = getDoublePrimitiveFromTable( i, 11 );
					Double io;
					if ( maxIo == 0 )
						io = new Double( 0 );
					else
						io = new Double( ( value / maxIo ) * 100d );

					rowData.add( io );

					value = getDoublePrimitiveFromTable( i, 12 );
					Double io2;
					if ( maxIo2 == 0 )
						io2 = new Double( 0 );
					else
						io2 = new Double( ( value / maxIo2 ) * 100d );

					rowData.add( io2 );

					// add lstart and hstop to get min value and max value for
					// graph axis scaling
					rowData.add( new Double( m_iLowestStartTime ) );
					rowData.add( new Double( m_iHighestStopTime ) );
					
					addRow( rowData );


				}
			}


		}

		public Class getColumnClass( int column ) {
			return columnClass[column];
		}

	}

	// need to eliminate null objects here and replace with zero since this is a primitive type
	private double getDoublePrimitiveFromTable( int iRow, int iCol )
	{
		// A null cell yields 0 instead of throwing during unboxing; a non-Double value still
		// throws ClassCastException.
		Double boxedValue = ( Double )m_statsModel.getValueAt( iRow, iCol );
		if ( boxedValue == null )
		{
			return 0;
		}
		else
		{
			return ( ( double ) boxedValue );
		}
	}
}
