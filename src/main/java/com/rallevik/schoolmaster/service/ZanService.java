/*
 * Static wrappers for praise ("zan") requests. Each method concatenates its arguments into a
 * request body inside a shared XML envelope that carries a business code and the app version. It
 * logs the message, then waits for the reply string from CallPostService.callService. Object2Xml
 * turns that reply into the matching response bean. No state is shared between calls. Every method
 * starts from a freshly built default bean, so callers get a non-null object even when the service
 * returns null or an empty string. The two getZan overloads are told apart only by argument count
 * and return type.
 */
package com.rallevik.schoolmaster.service;

import android.util.Log;

import com.rallevik.schoolmaster.base.GlobleApplication;
import com.rallevik.schoolmaster.bean.PraiseResponse;
import com.rallevik.schoolmaster.bean.Response;
import com.rallevik.schoolmaster.newbeans.ZanResponse;
import com.rallevik.schoolmaster.utils.CallPostService;
import com.rallevik.schoolmaster.utils.CommonUtils;
import com.rallevik.schoolmaster.utils.Object2Xml;

public class ZanService {
	/**
	 * Five-argument overload returning ZanResponse. Its body elements follow the parameter order:
	 * OrgId, AlbumId, PictureId, PersonId, PersonType.
	 */
	public static ZanResponse getZan(String OrgId,String AlbumId,String PictureId,String PersonId,String PersonType){
		ZanResponse zanResponse = new ZanResponse();
		String xmlmsg = "<Root><BizCode>KJ05004</BizCode><ClientType>Android_Phone_SchoolMaster</ClientType><ClientOS>"
                + CommonUtils.getVersionName(GlobleApplication.getInstance())
                + "</ClientOS><ClientIP>10.38.1.110</ClientIP><Award></Award><SessionId></SessionId><SvcContent><![CDATA[<Request><OrgId>"
                + OrgId + "</OrgId><AlbumId>" + AlbumId + "</AlbumId><PictureId>" + PictureId + "</PictureId><PersonId>" + PersonId + "</PersonId><PersonType>" + PersonType + "</PersonType></Request>  ]]></SvcContent></Root>";
		Log.i("xmlmsg", xmlmsg);
		String response = CallPostService.callService(xmlmsg);
		// Checking null before equals avoids a NullPointerException. An empty reply keeps the
		// default ZanResponse rather than trying to parse nothing.
		if(response != null && !response.equals("")){
			zanResponse = (ZanResponse) Object2Xml.getObject(response, ZanResponse.class);
		}
		return zanResponse;
	}
	/**
	 * 发送新的点赞
	 * @param personId
	 * @param PersonType
	 * @param Belong
	 * @param BelongType
	 * @param PraiseType
	 * @return
	 */
	public static Response sendNewZan(String personId,String PersonType,String Belong,String BelongType,String PraiseType){
		 Response rs = new Response();
		 // The body lists PersonId, PersonType, Belong, BelongType and PraiseType in parameter
		 // order. Any argument passed as null is sent as the text "null".
		 String xmlmsg = "<Root><BizCode>KJ020002</BizCode><ClientType>Android_Phone_SchoolMaster</ClientType><ClientOS>"+ CommonUtils.getVersionName(GlobleApplication.getInstance()) + "</ClientOS><ClientIP>10.38.1.110</ClientIP><Award></Award><SessionId></SessionId><SvcContent><![CDATA[<Request><PersonId>"
	                + personId + "</PersonId><PersonType>" + PersonType + "</PersonType><Belong>" + Belong + "</Belong><BelongType>"+BelongType+"</BelongType><PraiseType>"+ PraiseType
	                + "</PraiseType></Request>  ]]></SvcContent></Root>";
	        Log.i("xmlmsg", xmlmsg);
	        String response = CallPostService.callService(xmlmsg); 
	        // If the reply is empty or null, rs stays the default Response built above.
	        if(response != null && !response.equals("")){
				rs = (Response) Object2Xml.getObject(response, Response.class);
			}
	     return rs;
	}
	/**
	 * 根据父id获取点赞信息
	 * @param belong
	 * @param belongType
	 * @param personid
	 * @param personType
	 * @return
	 */
	public static PraiseResponse getZan(String belong, String belongType,String personid,String personType) {
		// Four-argument overload. Unlike the five-argument getZan, it sends Belong and BelongType
		// and returns a PraiseResponse. A call with four strings picks this method.
		PraiseResponse rs = new PraiseResponse();
		 String xmlmsg = "<Root><BizCode>KJ020012</BizCode><ClientType>Android_Phone_SchoolMaster</ClientType><ClientOS>"+ CommonUtils.getVersionName(GlobleApplication.getInstance()) + "</ClientOS><ClientIP>10.38.1.110</ClientIP><Award></Award><SessionId></SessionId><SvcContent><![CDATA[<Request><Belong>"
	                + belong + "</Belong><BelongType>" + belongType + "</BelongType><PersonId>" + personid + "</PersonId><PersonType>" + personType
	                + "</PersonType></Request>  ]]></SvcContent></Root>";
	        Log.i("xmlmsg", xmlmsg);
	        String response = CallPostService.callService(xmlmsg); 
	        if(response != null && !response.equals("")){
				rs = (PraiseResponse)Object2Xml.getObject(response, PraiseResponse.class);
			}
	     return rs;
	}
	/**
	 * 取消点赞
	 * @param praiseId
	 * @return
	 */
	public static Response clearZan(String praiseId) {
		 Response rs = new Response();
		 // Only the praise id is sent. The reply is parsed into the same generic Response type
		 // that sendNewZan uses.
		 String xmlmsg = "<Root><BizCode>KJ020011</BizCode><ClientType>Android_Phone_SchoolMaster</ClientType><ClientOS>"+ CommonUtils.getVersionName(GlobleApplication.getInstance()) + "</ClientOS><ClientIP>10.38.1.110</ClientIP><Award></Award><SessionId></SessionId><SvcContent><![CDATA[<Request><PraiseId>"
	                + praiseId + "</PraiseId></Request>  ]]></SvcContent></Root>";
	        Log.i("xmlmsg", xmlmsg);
	        String response = CallPostService.callService(xmlmsg); 
	        if(response != null && !response.equals("")){
				// Same fallback as the other methods: a null or empty reply returns the default
				// Response.
				rs = (Response) Object2Xml.getObject(response, Response.class);
			}
	     return rs;
	}


}
