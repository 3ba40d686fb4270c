package com.jz.hsdk.type;

public class KuStateCode {

    /** 默认错误 */
    public static final int KU_UNKNOW = 40001;

    /** 请求错误 */
    public static final int KU_API_REQUEST_ERROR = 10000;

    /** 用户取消对应接口的操作 */
    public static final int KU_API_REQUEST_CANCEL = 10001;

    /** Init 失败 */
    public static final int KU_API_INIT_FAILED = 11002;

    /** Login 失败 */
    public static final int KU_API_LOGIN_FAILED = 12002;

    /** Logout 失败 */
    public static final int KU_API_LOGOUT_FAILED = 13002;

    /** Pay 失败 */
    public static final int KU_API_PAY_FAILED = 14002;

    /** Ext 失败 */
    public static final int KU_API_EXT_FAILED = 15002;

    /** Submit 失败 */
    public static final int KU_API_SUBMIT_FAILED = 16002;
    
    
    /** Init 失败 */
    public static final int KU_SDK_INIT_FAILED = 21001;

    /** Login 取消 */
    public static final int KU_SDK_LOGIN_CANCEL = 22001;
    
    /** Login 失败 */
    public static final int KU_SDK_LOGIN_FAILED = 22002;

    /** Logout 取消 */
    public static final int KU_SDK_LOGOUT_CANCEL = 23001;
    
    /** Logout 失败 */
    public static final int KU_SDK_LOGOUT_FAILED = 23002;

    /** Pay  取消*/
    public static final int KU_SDK_PAY_CANCEL= 24001;
    
    /** Pay 失败 */
    public static final int KU_SDK_PAY_FAILED = 24002;

    /** Ext 取消 */
    public static final int KU_SDK_EXT_CANCEL = 25001;	
    
    /** Ext 失败 */
    public static final int KU_SDK_EXT_FAILED = 25002;	

    /** Submit 失败 */
    public static final int KU_SDK_SUBMIT_FALIED = 26001;	
    
}
