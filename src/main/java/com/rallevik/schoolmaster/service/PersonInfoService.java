/*
 * Wraps two backend calls. KJ10001 loads a user's detail record by user code and person id.
 * KJ16002 fetches upload token data for a given file type. Both build the XML request inline, post
 * it through CallPostService and cast the result of Object2Xml.getObject to the expected response
 * type.
 */
package com.rallevik.schoolmaster.service;

import com.rallevik.schoolmaster.base.GlobleApplication;
import com.rallevik.schoolmaster.bean.TokenResponse;
import com.rallevik.schoolmaster.newbeans.UserDetailResponse;
import com.rallevik.schoolmaster.utils.CallPostService;
import com.rallevik.schoolmaster.utils.CommonUtils;
import com.rallevik.schoolmaster.utils.Object2Xml;

/**
 * @Description  获取个人信息
 */
public class PersonInfoService {
	
	
	public static UserDetailResponse getPersonInfo(String userCode,String personId) {
		UserDetailResponse getPersonResponse = new UserDetailResponse();
		//拼请求的xml
		String xmlmsg="<Root><BizCode>KJ10001</BizCode><ClientType>Android_Phone_SchoolMaster</ClientType><ClientOS>"+ CommonUtils.getVersionName(GlobleApplication.getInstance())+"</ClientOS><ClientIP>10.38.1.110</ClientIP><Award></Award><SessionId></SessionId><SvcContent><![CDATA[<Request><UserCode>"+userCode+"</UserCode><PersonId>"+personId+"</PersonId></Request>  ]]></SvcContent></Root>";
		String response=CallPostService.callService(xmlmsg);
		// Unlike the other services here, the reply is not checked for null or empty, so the
		// result is whatever Object2Xml.getObject returns for that input, and the object built
		// above is always replaced.
		getPersonResponse=(UserDetailResponse) Object2Xml.getObject(response, UserDetailResponse.class);
		return getPersonResponse;
	}
	
	/** The upload tokens (KJ16002) for a file type. */
	public static TokenResponse getToken(String fileType) {
		// fileType is inserted unescaped into a lower-case fileType element. The method then
		// returns the cast parse result directly, with no default object behind it.
		String xmlmsg="<Root><BizCode>KJ16002</BizCode><ClientType>Android_Phone_SchoolMaster</ClientType><ClientOS>"+ CommonUtils.getVersionName(GlobleApplication.getInstance())+"</ClientOS><ClientIP>10.38.1.110</ClientIP><Award></Award><SessionId></SessionId><SvcContent><![CDATA[<Request><fileType>"+fileType+"</fileType></Request>  ]]></SvcContent></Root>";
		String response=CallPostService.callService(xmlmsg);
		return (TokenResponse) Object2Xml.getObject(response, TokenResponse.class);
	}

}
