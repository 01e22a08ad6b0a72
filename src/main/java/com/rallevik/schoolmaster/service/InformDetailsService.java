/*
 * Loads the details of one notice item and parses the reply into an InformDetailsbean, with Files
 * elements bound to the bean.Files class.
 */
package com.rallevik.schoolmaster.service;

import android.util.Log;

import com.rallevik.schoolmaster.base.GlobleApplication;
import com.rallevik.schoolmaster.bean.Files;
import com.rallevik.schoolmaster.bean.InformDetailsbean;
import com.rallevik.schoolmaster.utils.CallPostService;
import com.rallevik.schoolmaster.utils.CommonUtils;
import com.rallevik.schoolmaster.utils.Object2Xml;

/**通知详情
 */
public class InformDetailsService {
		/**
		 * The PersionType argument fills the PersonType element; all five values are inserted as
		 * given.
		 */
		public static InformDetailsbean informDetails(String ItemId,String ItemType,String PersonId,
				String PersionType,String ReaderId){
		
		String xmlmsg="<Root>" +
				"<BizCode>KJ06002</BizCode>" +
				"<ClientType>Android_Phone_SchoolMaster</ClientType>" +
				"<ClientOS>"+CommonUtils.getVersionName(GlobleApplication.getInstance())+"</ClientOS>"+
				"<ClientIP>10.38.1.110</ClientIP>" +
				"<Award></Award>" +
				"<SessionId></SessionId>" +
				"<SvcContent><![CDATA[<Request>" +
						"<ItemId>"+ItemId+"</ItemId>" +
						"<ItemType>"+ItemType+"</ItemType>" +
						"<PersonId>"+PersonId+"</PersonId>" +
						"<PersonType>"+PersionType+"</PersonType>" +
						"<ReaderId>" +ReaderId+"</ReaderId>"+
						"</Request>]]>" +
						"</SvcContent>" +
				"</Root>";
		
		Log.i("xmlmsg", xmlmsg);
		String response = CallPostService.callService(xmlmsg);
		// The reply goes to Object2Xml without a null or empty check, and no default object is
		// made, so the result is whatever the parser returns for that input.
		InformDetailsbean informDetailsbean = (InformDetailsbean) Object2Xml.getObject(response, InformDetailsbean.class, "Files", Files.class);
		return informDetailsbean;
		
	}
}
