package com.cs090.agent.weex.able;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

public interface ITopAdable {

    /**
     * ths error code
     */
    interface ErrorCode {
        /**
         * Success and permission codes are five digits while the location codes are four digits,
         * so ranges cannot be assumed.
         */
        int SUCCESS = 90000;
        int NO_PERMISSION_ERROR = 90001;
        int PARAMS_ERROR = 90002;
        int LOCATION_ERROR = 9003;
        int LOCATION_TIME_OUT = 9004;
    }

    /**
     * ths error msg
     */
    interface ErrorMsg {
        /**
         * Each message pairs with the ErrorCode of the same name.
         */
        String SUCCESS = "SUCCESS";
        String NO_PERMISSION_ERROR = "NO PERMISSION";
        String PARAMS_ERROR = "PARAMS_ERROR";
        String LOCATION_ERROR = "LOCATION_FAIL";
        String LOCATION_TIME_OUT = "LOCATION_TIME_OUT";
    }

    //JSCallback key
    String ERROR_CODE = "errorCode";
    String ERROR_MSG = "errorMsg";
    String WATCH_ID = "watchId";
    String COORDS = "coords";
    String ADDRESS = "address";
    String REQUEST_PERMISSION_CODE = "requestCode";


    //get the current position or watch position Permissions
    int REQUEST_CUR_PERMISSION_CODE = 18;
    int REQUEST_WATCH_PERMISSION_CODE = 19;


    /***
     * @param getType current or watch
     */
    void getCurrentTopad(final String getType, final String timeOut, final String address);


    void getTopAd(final String positon);

    /**
     * set  instance
     * @param wxsdkInstance WXSDKInstance
     */
    void setWXSDKInstance(WXSDKInstance wxsdkInstance);

    /**
     * release all
     */
    void destroy();

    void setJSCallBack(JSCallback callBack) ;

}
