/*
 * Loads the detail of one program by id: getProgramDetail posts a KJ07006 request holding
 * ProgramId and parses a non-empty reply into a ProgramDetailResponse, returning the empty
 * instance otherwise.
 */
package com.rallevik.schoolmaster.service;

import android.util.Log;

import com.rallevik.schoolmaster.base.GlobleApplication;
import com.rallevik.schoolmaster.newbeans.Attach;
import com.rallevik.schoolmaster.newbeans.CheckHistory;
import com.rallevik.schoolmaster.newbeans.ProgramDetailResponse;
import com.rallevik.schoolmaster.newbeans.ProgramItem;
import com.rallevik.schoolmaster.utils.CallPostService;
import com.rallevik.schoolmaster.utils.CommonUtils;
import com.rallevik.schoolmaster.utils.Object2Xml;

public class ProgramDetailService {
	/**
	 * ProgramId is the only request field; the envelope leaves ClientIP and SessionId empty.
	 */
	public static ProgramDetailResponse getProgramDetail(String ProgramId){
		ProgramDetailResponse programDetailResponse = new ProgramDetailResponse();
		String xmlmsg="<Root><BizCode>KJ07006</BizCode><ClientType>Android_Phone_SchoolMaster</ClientType><ClientOS>" + CommonUtils.getVersionName(GlobleApplication.getInstance()) + "</ClientOS><ClientIP></ClientIP>"
				+ "<Award></Award><SessionId></SessionId>"
				+ "<SvcContent><![CDATA[" 
					+ "<Request>" 
					+ "<ProgramId>"+ProgramId+"</ProgramId>"
					+ "</Request>  ]]></SvcContent></Root>";
		Log.i("xmlmsg", xmlmsg);
		String response = CallPostService.callService(xmlmsg);
		if (response != null && !response.equals("")) {
			// getObject receives four name and class pairs here: ProgramItem, Attach,
			// CheckHistory, and Content paired with String.class.
			programDetailResponse = (ProgramDetailResponse) Object2Xml.getObject(response, ProgramDetailResponse.class, "ProgramItem", ProgramItem.class, "Attach", Attach.class, "CheckHistory", CheckHistory.class, "Content", String.class);
		}
		return programDetailResponse;
	}
}
