/*
 * Builds and sends the app's HTTP calls to the server. getInstance creates one instance, which
 * wraps a shared VolleyHttp client. Each endpoint method turns its request model into a JSON POST
 * body, a form-encoded POST body or GET query parameters, then passes the request to sendRequest,
 * which checks the network before queuing it. URLs come from getUrl, which joins a server address
 * cached in the static URL field with a path constant; checkUpdateXin takes its host from the
 * login response instead. The two image uploads skip Volley and post multipart files through
 * xUtils, and several methods URL-encode text fields of the caller's model in place before
 * sending.
 */
package com.hikvision.facerecognition.net.request;

import android.content.Context;

import com.google.gson.Gson;
import com.hikvision.facerecognition.R;
import com.hikvision.facerecognition.base.MyApplication;
import com.hikvision.facerecognition.net.constants.UrlConstants;
import com.hikvision.facerecognition.net.jsonbean.LoginResponseBean;
import com.hikvision.facerecognition.net.requestModel.CheckVersionRequestModel;
import com.hikvision.facerecognition.net.requestModel.CompareFaceRequestModel;
import com.hikvision.facerecognition.net.requestModel.FaceLoginActivateRequestModel;
import com.hikvision.facerecognition.net.requestModel.FaceLoginRequestModel;
import com.hikvision.facerecognition.net.requestModel.FindBlacklistLibsRequestModel;
import com.hikvision.facerecognition.net.requestModel.FindCitiesRequestModel;
import com.hikvision.facerecognition.net.requestModel.FindFaceRectBeanFromPicRequestModel;
import com.hikvision.facerecognition.net.requestModel.FindHumansRequestModel;
import com.hikvision.facerecognition.net.requestModel.FindHumansRequestModelForXin;
import com.hikvision.facerecognition.net.requestModel.FmsCompareFaceRequestModel;
import com.hikvision.facerecognition.net.requestModel.LockAccountRequestModel;
import com.hikvision.facerecognition.net.requestModel.LoginRequestModel;
import com.hikvision.facerecognition.net.requestModel.LogoutRequestModel;
import com.hikvision.facerecognition.net.requestModel.ModifyPasswordRequestModel;
import com.hikvision.facerecognition.net.requestModel.SaveMobileAcquisitionModel;
import com.hikvision.facerecognition.net.requestModel.WifiInfoModel;
import com.hikvision.facerecognition.utils.PrefInfoUtil;
import com.hikvision.http.VolleyCallBack;
import com.hikvision.http.VolleyHttp;
import com.hikvision.http.VolleyRequest;
import com.hikvision.http.base.AjaxParams;
import com.hikvision.http.base.DefaultRetryPolicy;
import com.hikvision.http.base.Request;
import com.hikvision.toast.CustomToast;
import com.hikvision.util.DeviceUtil;
import com.hikvision.util.ObjectUtil;
import com.hikvision.util.StringUtils;
import com.alromex.ecs.CLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.entity.ByteArrayEntity;

/**
 * 用于向fms请求数据的管理类
 */
public class HttpUtil implements UrlConstants {
    /**
     * The application object from getInstance, used for the network check, the device id and
     * toasts, so the singleton holds no activity.
     */
    private Context context;
    /**
     * The one shared instance, created on the first getInstance call and not replaced afterwards.
     */
    private static HttpUtil httpUtil;
    /**
     * Shared Volley client that every VolleyRequest here goes through, and the client that
     * cancelRequest acts on; the two upload methods build their own xUtils client instead.
     */
    private VolleyHttp http;
	/**
	 * Server address cached by getUrl from preferences on first use; it is static, so all callers
	 * share it, and it changes only through setUrl.
	 */
	private static String URL;

    /**
     * Log tag for CLog, the simple class name "HttpUtil".
     */
    private String TAG = getClass().getSimpleName();

    private HttpUtil(Context applicationContext) {
        this.context = applicationContext;
        // The field is always null on a fresh instance, so this block runs on every construction;
        // because getInstance builds only one instance, the client is initialised once.
        if (http == null) {
            http = VolleyHttp.getInstance();
            http.init(this.context);
            http.openDebug();
        }
    }

    /**
     * Lazily creates the singleton with the application object as its context; every endpoint
     * method is reached through this.
     */
    public static HttpUtil getInstance() {
    	if(httpUtil == null) {
    		httpUtil = new HttpUtil(MyApplication.getInstance());
    	}
    	
        return httpUtil;
    }

    /**
     * 发送请求的具体实现
     * 
     * @param request 请求体
     */
    public  <T> boolean sendRequest(Request<T> request) {
        // The request is handed to the client only when DeviceUtil reports the network as
        // available. Otherwise a toast is shown and false is returned without queuing anything, so
        // callers can use false to know the request was never sent.
        boolean isNetAvailable = DeviceUtil.getMobileNetworkState(context);
        if (isNetAvailable) {
            http.sendRequest(request);
            return true;
        } else {
        	CustomToast.showToast(context, R.string.not_connect_server);
            return false;
        }
    }

    /**
     * 取消请求
     * 
     * @param tag 标签
     */
    public void cancelRequest(String tag){  
        // Cancels requests carrying this tag; compare and fmsCompare both use URL_TAG_COMPARE, so
        // a single call covers both of them.
        http.cancel(tag);
    }
    
    /**
     * 登录
     */
    public  <T> boolean login(LoginRequestModel mode, final VolleyCallBack<T> call) {
        CLog.e(TAG,getUrl(URL_LOGIN));
        // With a model present, the device IMEI always overwrites mode.imei, and isPhoneCheck is
        // set to "1" only when isBindMac() is true; otherwise the model's own value is sent. A
        // null model skips this step, and Gson then serialises it as the JSON literal null.
        if(mode!=null){
            mode.imei = DeviceUtil.getDeviceId(context);
            if(MyApplication.getInstance().isBindMac()) {
                mode.isPhoneCheck = "1";
            }
        }
        VolleyRequest<T> request = new VolleyRequest<>(Request.Method.POST,
                getUrl(URL_LOGIN), call);
        Gson gson=new Gson();
        String jsonString = gson.toJson(mode);  
        try {
            // UTF-8 is a charset every Java platform must support, so this catch branch, repeated
            // in each JSON method, is not expected to run.
            request.setHttpEntity(new ByteArrayEntity(jsonString.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        request.setContentType("application/json;charset=utf-8");
        // The second argument is 0 here, as in RequestLockAccount and faceLogin, while the other
        // Volley calls pass 1; the first argument, 20000, matches most calls, and the three
        // comparison and search calls pass 40000.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0F));
        return sendRequest(request);
    }

    /**
     * 锁定账号
     * @param mode
     * @param callBack
     * @param <T>
     * @return
     */
    public <T> boolean RequestLockAccount(LockAccountRequestModel mode, VolleyCallBack<T> callBack) {
        // Same JSON POST pattern as login, but no field is filled in; the caller supplies the
        // whole model.
        CLog.i(TAG, getUrl(URL_ACCOUNT_DISABLE));
        VolleyRequest<T> request = new VolleyRequest<>(Request.Method.POST,
                getUrl(URL_ACCOUNT_DISABLE), callBack);
        Gson gson = new Gson();
        String jsonString = gson.toJson(mode);
        try{
            request.setHttpEntity(new ByteArrayEntity(jsonString.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        request.setContentType("application/json;charset=utf-8");
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0F));
        return sendRequest(request);
    }

    /**
     * 登出
     * @param mode
     * @param call
     * @param <T>
     * @return
     */
    public  <T> boolean logout(LogoutRequestModel mode, final VolleyCallBack<T> call) {
        // ObjectUtil turns the model's fields into string form parameters, which are sent as a
        // form-encoded POST body rather than as JSON.
        AjaxParams params = new AjaxParams(ObjectUtil.objToHashMapValueString(mode));
        CLog.e(TAG,getUrl(URL_LOGOUT));
        VolleyRequest<T> request = new VolleyRequest<>(Request.Method.POST,
                getUrl(URL_LOGOUT), call);
        request.setContentType("application/x-www-form-urlencoded;charset=utf-8");

        request.setHttpEntity(params.getEntity());
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
        return sendRequest(request);
    }
    
    /**
     * 获取省份
     * @param call
     * @return
     */
    public  <T> boolean findProvinces(final VolleyCallBack<T> call) {
        // Takes no parameters, so the GET goes to the bare provinces path; a form content type is
        // set even though there is no body.
        String realUrl =getUrl(URL_FIND_PROVINCES);
        CLog.e(TAG,realUrl);
        VolleyRequest<T> request = new VolleyRequest<>(Request.Method.GET,
                realUrl, call);
        request.setContentType("application/x-www-form-urlencoded;charset=utf-8");

        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
        return sendRequest(request);
    }
    
    /**
     * 获取城市列表
     * @return
     */
    public <T>  boolean findCities(FindCitiesRequestModel mode, final VolleyCallBack<T> call) {
        // Model fields are appended as a query string to the cities path, so the URL logged below
        // shows the full request with its parameters.
        AjaxParams params = new AjaxParams(ObjectUtil.objToHashMapValueString(mode));
        String realUrl =http.getUrlWithQueryString(getUrl(URL_FIND_CITIES), params);
        CLog.e(TAG,realUrl);
        VolleyRequest<T> request = new VolleyRequest<>(Request.Method.GET,
                realUrl, call);
        request.setContentType("application/x-www-form-urlencoded;charset=utf-8");

        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
        return sendRequest(request);
    }
    
    /**
     * 查找人脸url请求参数
     * @return
     */
    public <T>  boolean findFaceRectBeanFromPic(FindFaceRectBeanFromPicRequestModel mode,final VolleyCallBack<T> call) {
        AjaxParams params = new AjaxParams(ObjectUtil.objToHashMapValueString(mode));
        // Same GET-with-query pattern as findCities, sent to the face-rectangle lookup path.
        String realUrl =http.getUrlWithQueryString(getUrl(URL_FIND_FACE_BEAN_FROM_PIC), params); 
        CLog.e(TAG,realUrl);
        VolleyRequest<T> request = new VolleyRequest<>(Request.Method.GET,
                realUrl, call); 
        request.setContentType("application/x-www-form-urlencoded;charset=utf-8");

        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
        return sendRequest(request);
    } 
    
    /**
     * 查找布控列表
     * @return
     */
    public <T>  boolean findBlacklistLibs(FindBlacklistLibsRequestModel mode,final VolleyCallBack<T> call){
        AjaxParams params = new AjaxParams(ObjectUtil.objToHashMapValueString(mode));
        // Same GET-with-query pattern, sent to the blacklist-library path.
        String realUrl =http.getUrlWithQueryString(getUrl(URL_FIND_BLACK_LIST_LIBS), params);
        CLog.e(TAG,realUrl);
        VolleyRequest<T> request = new VolleyRequest<>(Request.Method.GET,
                realUrl, call);
        request.setContentType("application/x-www-form-urlencoded;charset=utf-8");

        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
        return sendRequest(request);
    }
    
    /**
     * 查找人员信息
     * @return
     */
    public <T> boolean findHumans(FindHumansRequestModel mode,final VolleyCallBack<T> call){
    	// The model must be non-null, since humanName is read directly. A non-empty humanName is
    	// percent-encoded as UTF-8 in the caller's own model, so "张三" becomes "%E5%BC%A0%E4%B8%89"
    	// and a space becomes "+". Passing the same model again encodes the already encoded name a
    	// second time.
    	boolean isNameEmpty = StringUtils.isEmpty(mode.humanName);
    	if(!isNameEmpty){
    		try {
    			String name = URLEncoder.encode(mode.humanName, "utf-8");
    			mode.humanName = name;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
    	}
        AjaxParams params = new AjaxParams(ObjectUtil.objToHashMapValueString(mode));
        String realUrl =http.getUrlWithQueryString(getUrl(URL_FIND_HUMANS), params);
        CLog.e(TAG,realUrl);
        VolleyRequest<T> request = new VolleyRequest<>(Request.Method.GET,
                realUrl, call);

        // Unlike the other GET calls, this one sets no content type.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
        return sendRequest(request);
    }
    
    /**
     * 上传图片
     * @param fileUpload
     * @param callBack
     */
    public  void uploadImageToHikStorage(File fileUpload,final RequestCallBack<String> callBack) {
    	// Builds a new xUtils client for each upload, with 120000 passed to its constructor. The
    	// request skips sendRequest, so there is no network check or toast and nothing is
    	// returned; the String result goes only to the RequestCallBack.
    	HttpUtils http = new HttpUtils(120000);
    	String realUrl =getUrl(URL_UPLOAD_IMAGE_TO_HIK_STORAGE);
    	CLog.e(TAG,realUrl);
    	
    	RequestParams params = new RequestParams();
    	// The multipart body carries the image under the part name "file".
    	params.addBodyParameter("file", fileUpload);
    	http.send(HttpRequest.HttpMethod.POST,
    			realUrl,
    			params,
    			callBack);
    }
    
    /**
     * 上传图片的拍照判断
     * @param fileUpload
     * @param callBack
     */
    public  void getFaceListFromUploadPic(File fileUpload,final RequestCallBack<String> callBack) {
    	// Same multipart upload as uploadImageToHikStorage, sent to a different path.
    	HttpUtils http = new HttpUtils(120000);
    	String realUrl =getUrl(URL_GET_FACE_LIST_FROM_UPLOAD_PIC);
    	CLog.e(TAG,realUrl);

    	RequestParams params = new RequestParams();
    	params.addBodyParameter("file", fileUpload);
    	http.send(HttpRequest.HttpMethod.POST,
    			realUrl,
    			params,
    			callBack);
    }
    
    /**
     * 检测新版本
     * @param mode
     * @param call
     * @return
     */
    public  <T> boolean checkUpdate(CheckVersionRequestModel mode,VolleyCallBack<T> call) {
        // Version check as a GET with the model's fields in the query; the log line shows only the
        // base URL, not the query string.
        AjaxParams params = new AjaxParams(ObjectUtil.objToHashMapValueString(mode));
        CLog.e(TAG,getUrl(URL_CHECK_VERSION));
        VolleyRequest<T> request = new VolleyRequest<>(Request.Method.GET,
                http.getUrlWithQueryString(getUrl(URL_CHECK_VERSION), params), call);
        request.setContentType("application/x-www-form-urlencoded;charset=utf-8");

        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));

        return sendRequest(request);
    }
    
    /**
     * 修改密码
     * @param mode
     * @param call
     * @return
     */
    public  <T> boolean modifyPassword (ModifyPasswordRequestModel mode,VolleyCallBack<T> call) {
        // Sends a JSON POST body, with the same serialisation and UTF-8 handling as login.
        CLog.e(TAG,getUrl(MODIFY_PASSWORD));
        VolleyRequest<T> request = new VolleyRequest<T>(Request.Method.POST,
                getUrl(MODIFY_PASSWORD), call);
        Gson gson = new Gson();
        String json = gson.toJson(mode);  
        try {
            request.setHttpEntity(new ByteArrayEntity(json.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        request.setContentType("application/json;charset=utf-8");

        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));

        return sendRequest(request);
    }
    
    /**
     * 人脸比对
     * 
     * @param mode
     * @param call
     * @return
     */
    public  <T> boolean compare(CompareFaceRequestModel mode,VolleyCallBack<T> call) {
        CLog.e(TAG,getUrl(URL_COMPARE));
        VolleyRequest<T> request = new VolleyRequest<T>(Request.Method.POST,
                getUrl(URL_COMPARE), call);
        Gson gson = new Gson();
        String json = gson.toJson(mode);  
        // This tag lets cancelRequest(URL_TAG_COMPARE) abort a comparison; fmsCompare uses the
        // same tag, so one cancel stops both kinds.
        request.setTag(URL_TAG_COMPARE);
        try {
            request.setHttpEntity(new ByteArrayEntity(json.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        request.setContentType("application/json;charset=utf-8");
        
        // The first argument is 40000 here instead of the usual 20000, matching fmsCompare and
        // findhumansFromUploadPic.
        request.setRetryPolicy(new DefaultRetryPolicy(40000, 1, 1.0F));
        
        return sendRequest(request);
    }
    
    /**
     * 预警照片与fms系统注册人员进行对比
     * @param mode
     * @param call
     * @return
     */
    public  <T> boolean fmsCompare(FmsCompareFaceRequestModel mode,VolleyCallBack<T> call) {
        // Identical to compare apart from the path and the model type, and it shares compare's
        // cancel tag.
        CLog.e(TAG,getUrl(URL_FMS_COMPARE));
        VolleyRequest<T> request = new VolleyRequest<T>(Request.Method.POST,
                getUrl(URL_FMS_COMPARE), call);
        Gson gson = new Gson();
        String json = gson.toJson(mode);  
        request.setTag(URL_TAG_COMPARE);
        try {
            request.setHttpEntity(new ByteArrayEntity(json.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        request.setContentType("application/json;charset=utf-8");
        
        request.setRetryPolicy(new DefaultRetryPolicy(40000, 1, 1.0F));
        
        return sendRequest(request);
    }
    
    /**
     * 根据上传的图片查询布控人员内容
     * @param mode
     * @param call
     * @return
     */
    public <T> boolean findhumansFromUploadPic(FindHumansRequestModelForXin mode,VolleyCallBack<T> call) {
    	// Needs a logged-in user, because userId comes from the stored login response, and a null
    	// response throws NullPointerException here. This overwrites any userId the caller set.
    	mode.userId = MyApplication.getInstance().getLoginResponseInfo().id;
    	boolean isNameEmpty = StringUtils.isEmpty(mode.humanName);
    	// humanName is percent-encoded in place even though it travels inside a JSON body, so the
    	// server receives the encoded text, such as "%E5%BC%A0", rather than the raw characters.
    	if(!isNameEmpty){
    		try {
    			String name = URLEncoder.encode(mode.humanName, "utf-8");
    			mode.humanName = name;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
    	}
    	CLog.e(TAG,getUrl(URL_FIND_HUMANS_FROM_UPLOAD_PIC));
    	VolleyRequest<T> request = new VolleyRequest<T>(Request.Method.POST,
    			getUrl(URL_FIND_HUMANS_FROM_UPLOAD_PIC), call);
    	Gson gson = new Gson();
    	String json = gson.toJson(mode);  
    	// Has its own tag, so cancelRequest(URL_TAG_FIND_HUMANS_FROM_UPLOAD_PIC) stops only this
    	// search and leaves the comparisons running.
    	request.setTag(URL_TAG_FIND_HUMANS_FROM_UPLOAD_PIC);
    	try {
    		request.setHttpEntity(new ByteArrayEntity(json.getBytes("UTF-8")));
    	} catch (UnsupportedEncodingException e) {
    		e.printStackTrace();
    	}
    	request.setContentType("application/json;charset=utf-8");
    	
    	request.setRetryPolicy(new DefaultRetryPolicy(40000, 1, 1.0F));
    	
    	return sendRequest(request);
    }
    
    /**
     * 保存采集人员信息
     * @param mode
     * @param call
     * @return
     */
    public  <T> boolean saveMobileAcquisition (SaveMobileAcquisitionModel mode,VolleyCallBack<T> call) {
    	CLog.e(TAG,getUrl(URL_SAVE_MOBILE_ACQUISITION));
    	// The fields name, licensePlate, remark and disposalMethod are each percent-encoded in
    	// place when non-empty. Each has its own try, so one failure does not stop the others, and
    	// the encoded strings are what Gson writes into the JSON. Calling again with the same
    	// model encodes them twice.
    	if(!StringUtils.isEmpty(mode.name)){
    		try {
    			String name = URLEncoder.encode(mode.name, "utf-8");
    			mode.name = name;
    		} catch (UnsupportedEncodingException e) {
    			e.printStackTrace();
    		}
    	}
    	if(!StringUtils.isEmpty(mode.licensePlate)){
    		try {
    			String licensePlate = URLEncoder.encode(mode.licensePlate, "utf-8");
    			mode.licensePlate = licensePlate;
    		} catch (UnsupportedEncodingException e) {
    			e.printStackTrace();
    		}
    	}
    	if(!StringUtils.isEmpty(mode.remark)){
    		try {
    			String remark = URLEncoder.encode(mode.remark, "utf-8");
    			mode.remark = remark;
    		} catch (UnsupportedEncodingException e) {
    			e.printStackTrace();
    		}
    	}
    	if(!StringUtils.isEmpty(mode.disposalMethod)){
    		try {
    			String disposalMethod = URLEncoder.encode(mode.disposalMethod, "utf-8");
    			mode.disposalMethod = disposalMethod;
    		} catch (UnsupportedEncodingException e) {
    			e.printStackTrace();
    		}
    	}

    	VolleyRequest<T> request = new VolleyRequest<T>(Request.Method.POST,
    			getUrl(URL_SAVE_MOBILE_ACQUISITION), call);
    	Gson gson = new Gson();
    	String json = gson.toJson(mode);  
        
    	try {
    		request.setHttpEntity(new ByteArrayEntity(json.getBytes("UTF-8")));
    	} catch (UnsupportedEncodingException e) {
    		e.printStackTrace();
    	}
    	request.setContentType("application/json;charset=utf-8");
    	
    	request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
    	
    	return sendRequest(request);
    }
    
    
    /**
     * 版本升级
     * @param mode
     * @param call
     * @return
     */
    public <T> boolean checkUpdateXin(CheckVersionRequestModel mode,
			VolleyCallBack<T> call) {
		AjaxParams params = new AjaxParams(ObjectUtil.objToHashMapValueString(mode));

		// Unlike every other call, the host comes from getVersionUpdateUrl, which uses the update
		// IP and port in the login response rather than the cached server address. Before login
		// that helper returns null, and the null is passed on as the base URL.
		String urlWithQueryString = http.getUrlWithQueryString(getVersionUpdateUrl(URL_CHECK_VERSION_XIN), params);
		
		CLog.e(TAG, urlWithQueryString);
		VolleyRequest<T> request = new VolleyRequest<T>(Request.Method.GET,
				urlWithQueryString, call);
		request.setContentType("application/x-www-form-urlencoded;charset=utf-8");

		request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));

		return sendRequest(request);

	}
    
    /**
     * 人脸登录
     */
    public  <T> boolean faceLogin(FaceLoginRequestModel mode, final VolleyCallBack<T> call) {
        CLog.e(TAG,getUrl(URL_FACE_LOGIN));
        if(mode!=null){
            // Like login, this fills in the device IMEI, but it never sets isPhoneCheck.
            mode.imei = DeviceUtil.getDeviceId(context);
        }
        VolleyRequest<T> request = new VolleyRequest<>(Request.Method.POST,
                getUrl(URL_FACE_LOGIN), call);
        Gson gson=new Gson();
        String jsonString = gson.toJson(mode);
        try {
            request.setHttpEntity(new ByteArrayEntity(jsonString.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        request.setContentType("application/json;charset=utf-8");
        // Passes 0 as the second argument, the same as login.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0F));
        return sendRequest(request);
    }

	public <T> boolean faceLoginActivate(FaceLoginActivateRequestModel mode, VolleyCallBack<T> call) {
		// The path is written as a literal rather than taken from UrlConstants, so changes to the
		// constants do not affect it; the fully qualified Request.Method is the same class as the
		// import.
		CLog.e(TAG, getUrl("/fms/services/rest/remoteSystemService/faceLoginActivate"));
		VolleyRequest<T> request = new VolleyRequest<>(com.hikvision.http.base.Request.Method.POST,
				getUrl("/fms/services/rest/remoteSystemService/faceLoginActivate"),
				call);
		Gson gson = new Gson();
		String jsonString = gson.toJson(mode);
		try{
			request.setHttpEntity(new ByteArrayEntity(jsonString.getBytes("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		request.setContentType("application/json;charset=utf-8");
		request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
		return sendRequest(request);
	}

	public <T> boolean uploadWifiHotspotInfo(WifiInfoModel model, VolleyCallBack<T> callBack) {
		// Sends a JSON POST of the Wi-Fi hotspot model, using the same serialisation, content type
		// and retry settings as faceLoginActivate.
		CLog.i(TAG, getUrl(URL_WIFI_HOTSPOT));
		VolleyRequest<T> request = new VolleyRequest<>(Request.Method.POST,
				getUrl(URL_WIFI_HOTSPOT), callBack);
		Gson gson = new Gson();
		String jsonString = gson.toJson(model);
		try{
			request.setHttpEntity(new ByteArrayEntity(jsonString.getBytes("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		request.setContentType("application/json;charset=utf-8");
		request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
		return sendRequest(request);
	}

	public static String getUrl(String method) {
		// Reads the server address from preferences only while nothing is cached, so later changes
		// to the stored address are seen only after setUrl. URL_HEAD is a format string that
		// receives the address first and the method path second.
		if(URL == null) {
			URL = PrefInfoUtil.getServerAddr(MyApplication.getInstance());
		}
        return String.format(URL_HEAD, URL, method);
    }
	public static String getVersionUpdateUrl(String method) {
		// Returns null when there is no login response. Otherwise it joins updateIp and updatePort
		// with a colon, so "h" and "8" give "h:8", and formats the result with URL_HEAD as getUrl
		// does.
		LoginResponseBean bean = MyApplication.getInstance().getLoginResponseInfo();
		if (bean == null) {
			return null;
		} else {
			String url = bean.updateIp+ ":" + bean.updatePort;
			return String.format(URL_HEAD, url, method);
		}
	}
	
	public static void setUrl(String url) {
		// Replaces the cached address for every later getUrl call, while requests already built
		// keep their URL. Passing null makes the next getUrl reload the address from preferences.
		URL = url;
	}
	
}
