/*
 * Holds the MSMQ-specific options of a queue step, read from the step's macro options on top of
 * what QueueModel loads. The getters reflect the step only after moveDataToModel has run. For most
 * options a flag records that a non-empty value was found and a string keeps that value; the debug
 * and queue-property options keep only the result of a YES test.
 */
package com.ralnoro.wadmin.transforms.queues;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.TransformationStep;

import java.rmi.RemoteException;

/**
 * Model holding the MSMQ specific options used to generate queue code.
 */
public class MSMQQueueModel extends QueueModel {

	/**
	 * Presence flags set in moveDataToModel; most become true when their option is non-empty and
	 * are never reset to false there.
	 */
	private boolean m_bTransaction;
	private boolean m_bDepth;
	private boolean m_bOpenMode;
	private boolean m_bOpenAttr;
	private boolean m_bMsgId;
	private boolean m_bDebug;
	private boolean m_bMapStore;
	private boolean m_bQueueProps;
	
	/* strings for macros option values set by user in options tab */
	private String m_sTransaction;
	private String m_sDepth;
	private String m_sOpenMode;
	private String m_sOpenAttr;
	
	private String m_sMsgId;
	private String m_sMapStore;
	
	/**
	 * MSMQQueueModel
	 * @param step
	 * @param queueType
	 * @param isReader
	 */
	public MSMQQueueModel( TransformationStep step, String queueType, boolean isReader) {
		super(step, queueType, isReader );
	}

	/**
	 * reads the MSMQ specific macro options into the model
	 * @throws MdException
	 * @throws RemoteException
	 */
	public void moveDataToModel() throws MdException, RemoteException {
		// Runs the base loading first, then reads each MSMQ key. All keys here except MSGID are in
		// the codegen ignore list, so they configure the model instead of becoming etls_ macro
		// variables.
		super.moveDataToModel();
		
		String val = getSpecificOptionValueMacroOptions( "TRANSACTION" );
		if ( val.length() > 0 ) {
			setTransaction(val);
			m_bTransaction = true;
		}
		val = getSpecificOptionValueMacroOptions( "LIMIT_READ" );
		if ( val.length() > 0 ) {
			setDepth(val);
			m_bDepth = true;
		}

		val = getSpecificOptionValueMacroOptions( "OPENMODE" );
		if ( val.length() > 0 ) {
			setOpenMode(val);
			m_bOpenMode = true;
		}
		
		val = getSpecificOptionValueMacroOptions( "OPENATTR" );
		if ( val.length() > 0 ) {
			setOpenAttr(val);
			m_bOpenAttr = true;
		}
		
		val = getSpecificOptionValueMacroOptions( "MSGID" );
		if ( val.length() > 0 ) {
			setMsgId(val);
			m_bMsgId = true;
		}
		
		val = getSpecificOptionValueMacroOptions( "MQDEBUG" );
		if ( val.length() > 0 ) {
			// Debug and queue properties are on only for the exact, case-sensitive value YES; any
			// other non-empty value turns them off.
			setDebug(val.equals("YES"));
			m_bDebug = val.equals("YES");
		}

		val = getSpecificOptionValueMacroOptions( "QUEUEPROP" );
		if ( val.length() > 0 ) {
			m_bQueueProps = val.equals("YES");
		}
		
		val = getSpecificOptionValueMacroOptions( "MAPSTORE" );
		if ( val.length() > 0 ) {
			setMapStore(val);
			m_bMapStore = true;
		}
	}
	
	public boolean isTransaction() {
		return m_bTransaction;
	}

	public boolean isQueuePropertiesTurnedOn() {
		return m_bQueueProps;
	}
	
	public String getMapStore() {
		return m_sMapStore;
	}
	
	public void setMapStore(String map) {
		m_sMapStore = map;
	}

	public boolean isMapStoreDefined() {
		return m_bMapStore;
	}

	public String getTransaction() {
		return m_sTransaction;
	}
	
	public void setTransaction(String val) {
		this.m_sTransaction = val;
	}
	
	
	public boolean isMsgId() {
		return m_bMsgId;
	}

	public String getMsgId() {
		return m_sMsgId;
	}
	
	public void setMsgId(String val) {
		this.m_sMsgId = val;
	}
	
	
	public boolean isDepth() {
		return m_bDepth;
	}

	public String getDepth() {
		return m_sDepth;
	}
	
	public void setDepth(String val) {
		this.m_sDepth = val;
	}

	public boolean isOpenMode() {
		return m_bOpenMode;
	}

	public String getOpenMode() {
		return m_sOpenMode;
	}
	
	public void setOpenMode(String val) {
		this.m_sOpenMode = val;
	}

	public boolean isDebug() {
		return m_bDebug;
	}
	
	public void setDebug(boolean val) {
		this.m_bDebug = val;
	}
	
	public boolean isOpenAttr() {
		return m_bOpenAttr;
	}

	public String getOpenAttr() {
		return m_sOpenAttr;
	}
	
	public void setOpenAttr(String val) {
		this.m_sOpenAttr = val;
	}
}
