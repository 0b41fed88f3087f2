/*
 * Draws job runtime statistics as a line plot of up to seven series and tracks which series are
 * shown. The plot starts on an empty data model. moveDataToView builds the axes and styles on its
 * first call, then swaps in the table model stored by setGraphModel. Series toggles arrive through
 * cSelectionListener, which records them with setGraphAttributes and then calls refreshLineChart.
 * The refresh reapplies line styles, markers and Y variables only when a toggle actually changed.
 * setGraphColors and setGraphResponseVariables walk the series in the same fixed order, so style
 * slot i belongs to Y variable i.
 */
package com.ralnoro.wadmin.jobeditor.runtimedetails;

import com.ralnoro.graphics.components.ColorScheme;
import com.ralnoro.graphics.components.DataElementColors;
import com.ralnoro.graphics.components.MarkerStyle;
import com.ralnoro.graphics.components.PlotVariable;
import com.ralnoro.graphics.components.PlotVariableList;
import com.ralnoro.graphics.components.StrokeLineStyle;
import com.ralnoro.graphics.components.lineplot.LinePlot;
import com.ralnoro.graphics.components.lineplot.LinePlotModel;
import com.ralnoro.graphics.components.lineplot.LinePlotTableDataModel;
import com.ralnoro.measures.BaseLength;
import com.ralnoro.workspace.WAdminResource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.table.TableModel;

public class StatisticsLineChartPanel extends JPanel
{
  private static WAdminResource bundle = WAdminResource.getBundle(StatisticsLineChartPanel.class);
  /**
   * Wrapper handed to the plot; its inner table model starts as the empty model and is replaced by
   * m_perfDataModel in moveDataToView.
   */
  private LinePlotTableDataModel m_dataModel;  
  private LinePlotModel m_graphModel;
  private LinePlot   m_linePlot;
  private boolean   m_graphCreated = false;
  /**
   * Supplies the empty placeholder model used until real data is shown.
   */
  private StatisticsTableModel m_tableModel;
  private TableModel m_perfDataModel;
  /**
   * Raised whenever setGraphAttributes changes a flag; only refreshLineChart clears it, after
   * reapplying the styles.
   */
  private boolean m_graphAttributesChanged;
  
  /**
   * One visibility flag per series, all on at start, the same as the selection panel's initial
   * checkbox states.
   */
  private boolean m_records = true;
  private boolean m_real = true;
  private boolean m_system = true;
  private boolean m_memory = true;
  private boolean m_memory2 = true;
  private boolean m_io = true;
  private boolean m_io2 = true;
  private Color [] m_colors;
  
  /**
   * Line styles built once in buildGraph; each keeps a fixed palette color, so a series keeps its
   * color when others are hidden.
   */
  private StrokeLineStyle m_response1Color;
  private StrokeLineStyle m_response2Color;
  private StrokeLineStyle m_response3Color;
  private StrokeLineStyle m_response4Color;
  private StrokeLineStyle m_response5Color;
  private StrokeLineStyle m_response6Color;
  private StrokeLineStyle m_response7Color;

  /**
   * Copied from the first seven default marker styles of the graph model in buildGraph.
   */
  private MarkerStyle m_marker1Style;
  private MarkerStyle m_marker2Style;
  private MarkerStyle m_marker3Style;
  private MarkerStyle m_marker4Style;
  private MarkerStyle m_marker5Style;
  private MarkerStyle m_marker6Style;
  private MarkerStyle m_marker7Style;
  
  private cSelectionListener m_selectionListener;
  
  public StatisticsLineChartPanel(StatisticsTableModel tModel)
  {
    m_tableModel = tModel;
    initialize();    
  }
  
  public void initialize()
  {
    m_selectionListener = new cSelectionListener();
    m_dataModel = new LinePlotTableDataModel();
    // Gives the plot a model before any statistics exist, so it can be constructed and shown
    // empty.
    m_dataModel.setModel(m_tableModel.getEmptyDataModel());
    m_linePlot = new LinePlot(m_dataModel);
    
    // create an empty UI for performance graph
    m_linePlot.setVisible(true);
    m_linePlot.setRequestFocusEnabled(true);
    m_linePlot.setSize(new Dimension(200,200));
    // In the CENTER of a BorderLayout the plot is stretched over the panel's free space, so these
    // sizes mainly affect the panel's own preferred size.
    m_linePlot.setPreferredSize(new Dimension(20,0));
    setLayout(new BorderLayout());
    add(m_linePlot, BorderLayout.CENTER);    
  }
  
  public cSelectionListener getSelectionListener()
  {
    return m_selectionListener;
  }
  
  public void setGraphModel(TableModel dataModel)
  {
    m_perfDataModel = dataModel;
  }
  
  /**
   * Builds the axes and styles on the first call only, then shows whatever model setGraphModel
   * last stored.
   */
  public void moveDataToView()
  {
    if ( !isGraphCreated() )
    {
      buildGraph();
    }
    m_dataModel.setModel(m_perfDataModel);
  }
  
  /**
   * Does nothing unless a toggle changed since the last refresh, so applying the same selection
   * twice does not rebuild the styles.
   */
  public void refreshLineChart()
  {
    if ( hasGraphAttributesChanged() )
    {
      setGraphColors();
      setGraphResponseVariables();
      m_graphAttributesChanged = false;
    }
  }
  
  public boolean isGraphCreated()
  {
    return m_graphCreated;
  }
  
  public boolean hasGraphAttributesChanged()
  {
    return m_graphAttributesChanged;
  }
  
  /**
   * Turns all seven series back on; the changed flag is raised only if at least one series was
   * off.
   */
  public void resetGraphAttributes()
  {
    setGraphAttributes(true,true,true,true, true, true, true);
  }
  
  /**
   * Compares each flag with its stored value and raises m_graphAttributesChanged on any
   * difference; it never clears the flag. Example: with all flags true, passing records=false
   * changes only m_records and sets the flag, so the next refresh redraws with six series.
   */
  public void setGraphAttributes(boolean records, boolean real, boolean system, boolean memory, boolean memory2,
                                 boolean io, boolean io2)
  {
    if ( records != m_records )
    {
      m_records = records;
      m_graphAttributesChanged = true;
    }
    if ( real != m_real )
    {
      m_real = real;
      m_graphAttributesChanged = true;
    }
    if ( system != m_system )
    {
      m_system = system;
      m_graphAttributesChanged = true;
    }
    if ( memory != m_memory )
    {
      m_memory = memory;
      m_graphAttributesChanged = true;
    }
    if ( memory2 != m_memory2 )
    {
      m_memory2 = memory2;
      m_graphAttributesChanged = true;
    }
    if ( io != m_io )
    {
      m_io = io;
      m_graphAttributesChanged = true;
    }
    if ( io2 != m_io2 )
    {
      m_io2 = io2;
      m_graphAttributesChanged = true;
    }
  }
  
  /**
   * Replaces the listener returned by getSelectionListener; callers already holding the old one
   * keep it.
   */
  public void setSelectionListener( cSelectionListener selectionListener)
  {
    m_selectionListener = selectionListener;
  }
  
  public LinePlot getLinePlot()
  {
    return m_linePlot;
  }
  
  /**
   * Must run before setGraphColors can apply any style, because it sets the graph model reference
   * and creates every style field. Expects the discrete palette to hold at least twelve colors,
   * since index 11 is used, and the graph model to have at least seven default marker styles.
   */
  public void buildGraph()
  {
    m_graphModel = m_linePlot.getGraphModel();
    ColorScheme colorScheme= new ColorScheme (101015);
    Color valueLineDivision = colorScheme.getValueColor();
    m_linePlot.applyColorScheme(colorScheme);
    m_linePlot.setDisplayPolicy(10002);   
       
    m_dataModel.setXVariable(new PlotVariable("Task", null, null, null));
    m_graphModel.getYAxisModel().setLabel( bundle.getString("StatisticsLineChartPanel.YAxis.label.txt"));
    m_graphModel.getYAxisModel().getMinorTickStyle().getLineStyle().setVisibilityPolicy(10202);
   
    m_graphModel.getXAxisModel().setLabel(bundle.getString("StatisticsLineChartPanel.XAxis.label.txt"));
    
    ColorScheme scheme = new ColorScheme (101012);
    DataElementColors dec = scheme.getDataElementColors();
    // Series to palette index: cpu 8, memory 3, real 2, records 9, I/O 10, OS memory 11, OS I/O 4.
    m_colors = dec.getDiscreteFillColors();
    m_response1Color = new StrokeLineStyle();
    m_response1Color.setColor(m_colors[8]);
    m_response1Color.setThickness(new BaseLength(2.0, "pt"));
    m_response2Color = new StrokeLineStyle();
    m_response2Color.setColor(m_colors[3]);
    m_response2Color.setThickness(new BaseLength(2.0, "pt"));    
    m_response3Color = new StrokeLineStyle();
    m_response3Color.setColor(m_colors[2]);
    m_response3Color.setThickness(new BaseLength(2.0, "pt"));    
    m_response4Color = new StrokeLineStyle();
    m_response4Color.setColor(m_colors[9]);
    m_response4Color.setThickness(new BaseLength(2.0, "pt"));
    m_response5Color = new StrokeLineStyle();
    m_response5Color.setColor(m_colors[10]);
    m_response5Color.setThickness(new BaseLength(2.0, "pt"));
    m_response6Color = new StrokeLineStyle();
    m_response6Color.setColor(m_colors[11]);
    m_response6Color.setThickness(new BaseLength(2.0, "pt"));
    m_response7Color = new StrokeLineStyle();
    m_response7Color.setColor(m_colors[4]);
    m_response7Color.setThickness(new BaseLength(2.0, "pt"));
    
    MarkerStyle [] markerStyle = m_graphModel.getDataElementStyles().getMarkerStyles();
    m_marker1Style = markerStyle[0];
    m_marker2Style = markerStyle[1];
    m_marker3Style = markerStyle[2];
    m_marker4Style = markerStyle[3];
    m_marker5Style = markerStyle[4];
    m_marker6Style = markerStyle[5];
    m_marker7Style = markerStyle[6];
   
    // Applies the current flags right after the styles exist, so series hidden before the first
    // build stay hidden.
    setGraphColors();
    setGraphResponseVariables();
      
    m_linePlot.setVisible(true);
    m_graphCreated = true;
  }
  
  
  /**
   * Counts the enabled series to size both arrays exactly, then fills them in the order cpu, I/O,
   * OS I/O, memory, OS memory, real, records, the same order setGraphResponseVariables uses.
   * Example: with only memory and real enabled, cnt is 2 and the line styles are [response2,
   * response3], which pair with the Y variables memory and real.
   */
  public void setGraphColors()
  {    
    int cnt  = 0;
    if (m_system) cnt++;  
    if (m_memory) cnt++;
    if (m_memory2) cnt++;
    if (m_real) cnt++;
    if (m_records) cnt++;
    if (m_io) cnt++;
    if (m_io2) cnt++;
    
    int index = 0;
    
    StrokeLineStyle [] lineStyles = new StrokeLineStyle [cnt];
    MarkerStyle [] markers = new MarkerStyle [cnt];
    
    if (m_system)
    {
      lineStyles[index] = m_response1Color;
      markers[index] = m_marker1Style;
      index++;
    }
    
    if (m_io)
    {
      lineStyles[index] = m_response5Color;
      markers[index] = m_marker5Style;
      index++;
    }
    
    if (m_io2)
    {
      lineStyles[index] = m_response7Color;
      markers[index] = m_marker7Style;
      index++;
    }
    
    if (m_memory)
    {
      lineStyles[index] = m_response2Color;
      markers[index] = m_marker2Style;
      index++;
    }
    
    if (m_memory2)
    {
      lineStyles[index] = m_response6Color;
      markers[index] = m_marker6Style;
      index++;
    }
    
    if (m_real)
    {
      lineStyles[index] = m_response3Color;
      markers[index] = m_marker3Style;
      index++;
    }
    
    if (m_records)
    {
      lineStyles[index] = m_response4Color;
      markers[index] = m_marker4Style;
      index++;
    }
    
    // Before buildGraph the graph model is null, so the arrays are built but not applied.
    if ( m_graphModel != null )
    {
      m_graphModel.getDataElementStyles().setLineStyles(lineStyles);
      m_graphModel.getDataElementStyles().setMarkerStyles(markers);
    }
  }
  
  
  /**
   * Only re-enables focus requests on the plot; no size is changed here.
   */
  public void setGraphSize()
  {
    m_linePlot.setRequestFocusEnabled(true);
  }
  
  /**
   * Adds one Y variable per enabled series; the order must stay in step with setGraphColors, or a
   * series would take another series' color and marker.
   */
  public void setGraphResponseVariables()
  {
    List plotList = new ArrayList();
    if (m_system) plotList.add(new PlotVariable("cpu", "12."));  
    
    if (m_io) plotList.add(new PlotVariable("I/O", "12."));
    
    if (m_io2) plotList.add(new PlotVariable("OS I/O", "12."));
    
    if (m_memory) plotList.add(new PlotVariable("memory", "12."));
    
    if (m_memory2) plotList.add(new PlotVariable("OS memory", "12."));
    
    if (m_real) plotList.add(new PlotVariable("real", "12."));
    
    
    // Unlike the other series, records is created without the "12." argument.
    if (m_records) plotList.add(new PlotVariable("records"));
    
    PlotVariableList multiPlots = new PlotVariableList((PlotVariable[]) plotList.toArray(new PlotVariable[7]));  
    m_dataModel.setYVariable(multiPlots);
  }
  
  /**
   * Receives applied selections from the selection panel, with checkbox states passed in the order
   * records, real, system, memory, memory2, io, io2.
   */
  public class cSelectionListener implements EventListener
  {
    public void selectionEventHappened(StatisticsSelectionPanel.cSelectionEvent ev,
                                       boolean recordsSelected, boolean realSelected,
                                       boolean systemSelected, boolean memorySelected, boolean memorySelected2,
                                       boolean ioSelected, boolean ioSelected2) 
    {
      // Event types other than SELECTION_APPLIED are ignored.
      if (StatisticsSelectionPanel.cSelectionEvent.SELECTION_APPLIED.equals(ev.getType()) )
      {
         setGraphAttributes(recordsSelected, realSelected, systemSelected, memorySelected, memorySelected2,
                            ioSelected, ioSelected2);
        refreshLineChart();
      }
    }
  }
}
