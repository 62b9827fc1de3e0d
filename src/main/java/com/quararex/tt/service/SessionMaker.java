/*
 * Issues rolling int and byte session numbers under synchronization. Each counter skips 0 when it
 * wraps, so 0 is never returned.
 */
package com.quararex.tt.service;

public class SessionMaker {
	private byte m_bySessionId	= 0;
	private int  m_nSession 	= 0;
	
	public synchronized int getSession(){
		m_nSession++;	
		if(m_nSession == 0){
			m_nSession++;
		}
		return m_nSession;
	}
	
	public synchronized byte getSessionId(){
		m_bySessionId++;
		if(m_bySessionId == 0){
			m_bySessionId++;
		}
		return m_bySessionId;
	}
}
