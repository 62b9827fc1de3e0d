/*
 * Defines integer codes for connection types and for the states a connection passes through, the
 * dispatch server first and the connection server next. It also gives predicates that classify a
 * state by equality or by its numeric order.
 */
package com.quararex.tt.service;

public abstract class NetWorkConnConst{

	public abstract class NetWorkConnType
	{
		public static final int CT_DISPATCH_CONN = 1;
		public static final int CT_CONNSVR = 2;
		public static final int CT_MSGCONN = 3;
	}
	
	public static abstract class NetWorkConnState{
		 public static final int CS_CMGR_INIT = 0 ;
		 public static final int CS_DPSVR_INIT = 1;
		 public static final int CS_DPSVR_CONNECTING = 2 ;
		 public static final int CS_DPSVR_DNS_RESOLVE = 3 ;
		 public static final int CS_DPSVR_CONNECTED = 4 ;
		 public static final int CS_DPSVR_GETINGADDR = 5 ;
		 public static final int CS_DPSRVR_GETADDR = 6 ;
		 public static final int CS_CONNSVR_INIT = 7 ;
		 public static final int CS_CONNSVR_CONNECTING = 8 ;
		 public static final int CS_CONNSVR_CONNECTED = 9 ;
		 public static final int CS_CMGR_UNINIT = 0x200 ;

		 public static boolean IS_IN_CONNECTED(int nConnState){
			 return nConnState == CS_CONNSVR_CONNECTED;
		 }

		 public static boolean IS_IN_CONNECTING(int nConnState){
			 // Any value other than CS_CONNSVR_CONNECTED and CS_CMGR_UNINIT counts as connecting,
			 // including CS_CMGR_INIT.
			 return nConnState != CS_CONNSVR_CONNECTED && nConnState != CS_CMGR_UNINIT;
		 }

		 public static boolean IS_IN_DISPATCH_CONNECTING(int nConnState){
			 // True only for states 2 through 6, because the range lies strictly between
			 // CS_DPSVR_INIT (1) and CS_CONNSVR_INIT (7).
			 return IS_IN_CONNECTING(nConnState) && nConnState < CS_CONNSVR_INIT && nConnState > CS_DPSVR_INIT;
		 }

		 public static boolean IS_IN_CM_CONNECTING(int nConnState) {
			 // Of the defined states only CS_CONNSVR_CONNECTING (8) passes, since 9 and 0x200 fail
			 // IS_IN_CONNECTING.
			 return IS_IN_CONNECTING(nConnState) &&  nConnState > CS_CONNSVR_INIT;
		 }

		 public static boolean IS_IN_GETCONNADDR(int nConnState) {
			 return nConnState == CS_DPSVR_GETINGADDR || nConnState == CS_DPSRVR_GETADDR;
		 }
		 
	}
}
