package com.ralnoro.wadmin.jobeditor.runtimedetails;

import com.ralnoro.graphics.components.AnalysisVariable;
import com.ralnoro.graphics.components.AnalysisVariableList;
import com.ralnoro.graphics.components.ClassificationVariable;
import com.ralnoro.graphics.components.ColorScheme;
import com.ralnoro.graphics.components.DataElementColors;
import com.ralnoro.graphics.components.Variable;
import com.ralnoro.graphics.components.barchart.BarChart;
import com.ralnoro.graphics.components.barchart.BarChartTableDataModel;
import com.ralnoro.workspace.WAdminResource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * Class StatisticsBarChartPanel
 *
 * Contains a bar chart used to represent the Process Execution Diagram in
 * the runtime details panel. 
 */
public class StatisticsBarChartPanel extends JPanel {
	private static WAdminResource bundle = WAdminResource.getBundle(StatisticsBarChartPanel.class);
	private BarChart			  m_barChart;
	private boolean				  m_barCreated;
	private TableModel			  m_perfDataModel;
	private BarChartTableDataModel m_dataModel;
	/**
	 * Static, so every panel shares one selected node name; SubsetData, a static nested class,
	 * reads it while filtering.
	 */
	private static String		  m_selectedNode;
	private Object				  m_selection;
	private int					  m_selectionIndex;
	private TableModel			  m_subsettedTableModel;

	/**
	 * Default constructor.  Initializes the StatisticsBarChartPanelwith no data model
	 */
	public StatisticsBarChartPanel( ) {
		initialize( );
	}

	protected void initialize( ) {
		m_barChart = new BarChart( );
		//We want a horizontal bar, which represent duration going from left to right.
		m_barChart.getGraphModel( ).setOrientation( 0 );
		//don't need a legend
		m_barChart.getGraphModel( ).getLegendModel( ).setVisible( false );
		//this stack policy would be best it in order to display time series data.
		m_barChart.getGraphModel( ).setStackBarPolicy( 10201 );
		//Set the offset to be transparent. This may change the stack policy since it will appear empty.
		m_barChart.getGraphModel( ).getDataElementStyles( ).getFillStyles( )[0].setVisible( false );
		//the time label always sits at the right outside the bar
		m_barChart.getGraphModel( ).setOutsideBarLabelContent( 10200 );
		//We want it wide in the default layout
		m_barChart.setPreferredSize( new Dimension( 20, 0 ) );
		//This is the interface for creating a bar chart with arbitrary data
		m_dataModel = new BarChartTableDataModel( );
		//Build it now.
		buildChart( );
		//finally, set the layout
		setLayout( new BorderLayout( ) );
		//and add the chart to this panel.
		add( m_barChart, BorderLayout.CENTER );
	}

	/**
	 * @param model the performance data model to set
	 */
	public void setGraphModel( TableModel model ) {
		m_perfDataModel = model;
		m_selectedNode = "";
	}

	/**
	 * Restores the full BarChart.
	 */
	public void resetModel( ) {
		// Clears m_selection and m_selectedNode, so selecting the same node afterward rebuilds
		// the subset.
		m_dataModel.setModel(m_perfDataModel);
		m_selection = null;
		m_selectedNode = "";
	}

	/**
	 * Creates the data cube model for the bar chart and the raw
	 * data model which are then applied to the bar chart.
	 */
	public void moveDataToView( ) {
		// Replays the last selection so a refresh keeps the subset; with no selection the full
		// model is shown.
		if ( m_selection != null ) {
			moveDataToView(m_selectionIndex, m_selection);
		} else {
			moveDataToView(0, null);
		}
	}
 

   /**
	 * Creates the data cube model for the bar chart and the raw
	 * data model which are then applied to the bar chart.
	 * 
	 * @param index - the selected node index.
	 * @param obj - the selected node.
	 */
	public void moveDataToView( int index, Object obj ) {
		// An index of zero or less means no node is selected, so the whole performance model is
		// shown and the stored selection is cleared.
		if ( index <=  0) {
			//just show the entire model
			m_dataModel.setModel(m_perfDataModel);
			if (	m_perfDataModel != null &&
						m_perfDataModel.getRowCount( ) > 0 ) {
				// Every ArmData row carries the same hstop in column 13, so row 0 is enough to set
				// the axis end; the row-count check keeps an empty model from throwing.
				Double maxStop = ((Double)m_perfDataModel.getValueAt( 0, 13 ));
				m_barChart.getGraphModel( ).getResponseAxisModel( ).setMinimum( 0.0 );
				m_barChart.getGraphModel( ).getResponseAxisModel( ).setMaximum( maxStop.doubleValue( ) );
			}
			// Clearing the shared static name makes the next selection, even of the same node,
			// rebuild its subset.
			m_selectedNode = "";
			m_selection = null;
		} else {
			m_selectionIndex = index;
			m_selection = obj;
			//Subset the data for the selected node.
	        String newSelectedNode = ((String)m_selection).trim();
			// The subset is rebuilt only when the trimmed node name changes, so reselecting the
			// same node keeps the current subset and axis range.
			if ( !newSelectedNode.equals( m_selectedNode ) ) {
				m_selectedNode = newSelectedNode;
				m_subsettedTableModel = null;
				//build the subset for the selected node
				m_subsettedTableModel = new SubsetData(m_perfDataModel);
				//set the new data model to our bar chart data model
				m_dataModel.setModel( m_subsettedTableModel );
				// The axis end is the largest start plus the largest duration, which may be taken
				// from different rows. For starts 5 and 20 with durations 30 and 4 it is 20 + 30 =
				// 50, not the true end of 35.
				double maxDuration = 0;
				double maxStart = 0;
		        for ( int i = 0; i < m_subsettedTableModel.getRowCount( ); i++ ) {
		        	Double dvalue = ((Double)m_subsettedTableModel.getValueAt( i, 2 ));
		        	Double svalue = ((Double)m_subsettedTableModel.getValueAt( i, 0 ));
		        	if ( dvalue > maxDuration ) {
		        		maxDuration = dvalue;
		        	}
		        	if ( svalue > maxStart ) {
		        		maxStart = svalue;
		        	}
		        }
		        
		        // hmin starts at the overall hstop (0 when the model has no rows) and drops to the
		        // smallest relative start in the subset. If the subset is empty it stays there and
		        // the loop above leaves the maximum at 0.
		        Double maxStop = m_perfDataModel.getRowCount( ) > 0 ?
		        		(Double)m_perfDataModel.getValueAt( 0, 13 ) : Double.valueOf( 0.0 );
		        double hmin = maxStop;
		        for ( int i = 0; i < m_subsettedTableModel.getRowCount( ); i++ ) {
	        	Double dMinValue = ((Double)m_subsettedTableModel.getValueAt( i, 0 ));
	        		if ( dMinValue < hmin ) {
	        			hmin = dMinValue;
	        		}
	        	}
		        m_barChart.getGraphModel( ).getResponseAxisModel( ).setMinimum( hmin );
		        m_barChart.getGraphModel( ).getResponseAxisModel( ).setMaximum( 
		        		maxDuration + maxStart );

			}
		}

	}

	/**
	 * Sets up the variables and styles of the bar chart.
	 */
	public void buildChart( ) {
		String durationFormat = "12.3"; 
		String startFormat = "nldatmap18.2";
		AnalysisVariable startVariable = new AnalysisVariable("aStart", startFormat, null, bundle.getString("StatisticsBarChartPanel.StartTime.label.txt"), 10506);
		AnalysisVariable transIdVariable = new AnalysisVariable("Transid", null, null, bundle.getString("StatisticsBarChartPanel.TransformationId.label.txt"), 10506);
		m_dataModel.setDataTipVariable(new Variable[] {startVariable,transIdVariable});
		ClassificationVariable taskVariable = new ClassificationVariable(
				   "Task", null, null, bundle.getString("StatisticsBarChartPanel.NodeName.label.txt"), 10400);
		AnalysisVariable relativeStartVariable = new AnalysisVariable(
					"Start", durationFormat, null, bundle.getString("StatisticsBarChartPanel.RelativeStartTime.label.txt"), 10506 );
		AnalysisVariable durationVariable = new AnalysisVariable( "Duration", durationFormat, null, bundle.getString("StatisticsBarChartPanel.Duration.label.txt"), 10506 );
		AnalysisVariableList responseVariables = new AnalysisVariableList(
					new AnalysisVariable[] { relativeStartVariable,durationVariable });
		m_dataModel.setCategoryVariable(taskVariable);
		m_dataModel.setResponseVariable(responseVariables);
		//Don't need the legend.
		m_barChart.getGraphModel( ).getLegendModel( ).setVisible( false );
		// use a stack chart
		m_barChart.getGraphModel( ).setStackBarPolicy( 10201 );
		// the offset we don't want to see (transparent)
		m_barChart.getGraphModel( ).getDataElementStyles( ).getFillStyles( )[0].setVisible( false );
		//We'll use a zoomable to get scrolling in the axis
		m_barChart.setDisplayPolicy( 10002 );
		//time to the outside right of the each bar
		m_barChart.getGraphModel( ).setOutsideBarLabelContent( 10200 );
		// default is vertical, we prefer horizontal
		m_barChart.getGraphModel( ).setOrientation( 0 );
		m_barChart.getGraphModel( ).getResponseAxisModel( ).setLabel( bundle.getString("StatisticsBarChartPanel.Time.label.txt") );
		m_barChart.getGraphModel( ).getResponseAxisModel( ).setLabelPlacementPolicy( 11306 );
		m_barChart.getGraphModel( ).getResponseAxisModel( ).setFormat( durationFormat );
		m_barChart.getTitle1( ).setText( bundle.getString("StatisticsBarChartPanel.ProcessDuration.label.txt") );
		//finally apply the table model to the chart
		m_barChart.setDataModel(m_dataModel);
	 	ColorScheme colorScheme = new ColorScheme( 101012 );
	 	DataElementColors dataElementColors = colorScheme.getDataElementColors();
        Color[] colors = dataElementColors.getDiscreteFillColors();
        Color c = colors[0];
        //use as color of duration data element
        m_barChart.getGraphModel().getDataElementStyles().getFillStyles()[1].setSolidFillColor(c);
        // Set last, so isBarChartCreated reports true only once every step of the build has
        // finished.
        m_barCreated = true;
	}

	/**
	 * Answers true if the barchart has been created already
	 * @return true if the barchart has been created
	 */
	public boolean isBarChartCreated( ) {
		return m_barCreated;
	}

	/**
	 * Returns the barchart reference when invoked
	 * @return BarChart
	 */
	public BarChart getBarChart( ) {
		return m_barChart;
	}

	/** 
	 * Class SubsetData
	 *
	 * Helper class to create a table mode for the bar chart render.
	 */
	private static class SubsetData extends DefaultTableModel {
		private Class[] columnClass = new Class[] {
		            Double.class, String.class, Double.class, String.class, String.class,
		            Double.class, Double.class, Double.class, Double.class, Double.class,
		            Double.class, Double.class, Double.class, Double.class
		        };
		 private String[] columnNames = new String[] {"Start", "aStart", "Duration", "Task", "Transid",
			 		"records", "real", "cpu", "memory", "memory2", "io", "io2", "lstart", "hstop"};
		
		/**
		 * Copies every column of each row whose trimmed Task equals the selected node; with no
		 * match the model has no rows.
		 */
		public SubsetData(TableModel tableModel) {
			setColumnIdentifiers(columnNames);
	        Vector rowVector = null;
	        for ( int i = 0; i < tableModel.getRowCount( ); i++ ) {
	        	String taskValue = (String)tableModel.getValueAt( i, 3 );
	        	//Subset for the new model on only the selected node
		        if ( taskValue.trim( ).equals( m_selectedNode ) ) {
	            	rowVector = new Vector(); 
	            	int colCount = tableModel.getColumnCount( );
	            	for ( int j = 0; j < colCount; j++ ) {
	            		rowVector.add(tableModel.getValueAt( i, j ));
	            	}
	            	addRow(rowVector);
		        }
	        }
		}

		/**
		 * The column index must be 0 to 13; anything else throws ArrayIndexOutOfBoundsException.
		 */
		public Class getColumnClass( int column ) {
	        return columnClass[column];
		}
	}

}
