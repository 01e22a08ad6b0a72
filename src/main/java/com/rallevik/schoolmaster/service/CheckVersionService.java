/*
 * Asks the remote service for the latest version information and parses the reply into a
 * VersionBean; it takes no input and builds the whole request from fixed fields plus the app's
 * version name.
 */
package com.rallevik.schoolmaster.service;

import android.util.Log;

import com.rallevik.schoolmaster.base.GlobleApplication;
import com.rallevik.schoolmaster.bean.Student;
import com.rallevik.schoolmaster.bean.VersionBean;
import com.rallevik.schoolmaster.utils.CallPostService;
import com.rallevik.schoolmaster.utils.CommonUtils;
import com.rallevik.schoolmaster.utils.Object2Xml;

public class CheckVersionService {
	
	/**
	 * 检查最新版本
	 * @return
	 */
	public static VersionBean checkVersion(){
		
		VersionBean versionbean = new VersionBean();
		
		String xmlmsg = "<Root>" + "<BizCode>KJ16001</BizCode>"+"<ClientType>Android_Phone_SchoolMaster</ClientType>"+"<ClientOS>"+CommonUtils.getVersionName(GlobleApplication.getInstance())+"</ClientOS>"+
				"<ClientIP>10.38.1.110</ClientIP>"+"<Award></Award>" +"<SessionId></SessionId>"+"<SvcContent><![CDATA[<Request>"+"<Stype>3</Stype>"+
				"</Request> "+" ]]></SvcContent>" + "</Root>";
		Log.i("xmlmsg", xmlmsg);
		String response = CallPostService.callService(xmlmsg);
		if(response != null && !response.equals("")){

			// Object2Xml is given the element name Student paired with the bean.Student class
			// besides the VersionBean root; an empty or null reply leaves the blank bean from
			// above.
			versionbean = (VersionBean) Object2Xml.getObject(response, VersionBean.class, "Student", Student.class );
		}
		return  versionbean;
		
	}

}
