/*
 * Groups the result codes a registration reply can carry as constants of the nested eNewOAResult
 * interface. 0 is success, 1024 is the one positive code, and the remaining codes are negative
 * errors.
 */
package com.quararex.tt.service;

//此接口中定义了注册接接收到服务器返回的具体信息

public interface NewOAConst {

	/**
	 * Interface fields are implicitly public static final, so they are read as
	 * NewOAConst.eNewOAResult.RESULT_OK and so on, with no instance needed.
	 */
	interface eNewOAResult{
	
		
		/**  成功*/
		 int RESULT_OK					= 0;
		
		 int RESULT_CODE_TOO_MUCH       = 1024;
		
		
		/** 服务器队列达上限。*/
		 int RESULT_TRY_LATER			= -10801019;
		/** 错误的认证。*/
		 int RESULT_AUTH_ERROR			= -10332103;
		/** 注册格式错误（fx开放,一个参数出错就回这个）*/
		 int RESULT_REG_FORMAT_ERROR	= -10242302;	
		/**拦截号码，请输入正确的号码*/
		 int RESULT_FORMAT_ERROR        = -10256703;	
		/**输入参数错误，号码为空*/
		 int RESULT_INPUT_NUM			= -10801101;
		/**输入参数错误，区号不正确*/
		 int RESULT_INPUT_CODE          = -10801102;
		/**输入参数错误，第一个号码为0*/
		 int RESULT_START_ZERO			= -10801204;
		/**输入参数错误，号码长度不对*/	 
		 int RESULT_LENGTH_ERROR        = -10801205;
		/**服务器压力太大,上传通讯录请求失败	，稍后再试*/
		 int RESULT_UNABLE_UPLOAD		= -10801016;
		/** 请插入卡*/
		 int RESULT_NO_SIM				= -10801004;
		/**请先注册*/
		 int RESULT_NEED_REG			= -10801005;
}

	
}
