/*
 * Deletes one program on behalf of a person by sending both ids to the remote service, then parses
 * the outcome into a DeleteProgramResponse. Nothing is kept between calls.
 */
package com.rallevik.schoolmaster.service;

import android.util.Log;

import com.rallevik.schoolmaster.base.GlobleApplication;
import com.rallevik.schoolmaster.newbeans.DeleteProgramResponse;
import com.rallevik.schoolmaster.utils.CallPostService;
import com.rallevik.schoolmaster.utils.CommonUtils;
import com.rallevik.schoolmaster.utils.Object2Xml;

/**删除Program
 * 
 *
 */
public class DeleteProgramService {
	/**
	 * 删除指定Program
	 * @param ProgramId Program id
	 * @param PersonId  个人id
	 * @return
	 */
	public static DeleteProgramResponse getResult(String ProgramId,String PersonId){
			// Default result for a null or empty reply, so the caller gets an object back from
			// this method in that case, with no outcome filled in from a reply.
			DeleteProgramResponse deleteProgramResponse = new DeleteProgramResponse();
			// Both ids are placed as given inside the CDATA Request block.
			String xmlmsg="<Root>" +
					"<BizCode>KJ07009</BizCode>" +
					"<ClientType>Android_Phone_SchoolMaster</ClientType>" +
					"<ClientOS>"+CommonUtils.getVersionName(GlobleApplication.getInstance())+"</ClientOS>"+
					"<ClientIP>10.38.1.110</ClientIP>" +
					"<Award></Award>" +
					"<SessionId></SessionId>" +
					"<SvcContent><![CDATA[<Request>"
					+ "<ProgramId>" +ProgramId + "</ProgramId>"
					+ "<PersonId>"+PersonId+ "</PersonId>"
					+ "</Request> "
					+ " ]]></SvcContent>" + "</Root>";
			Log.i("xmlmsg", xmlmsg);
			String response = CallPostService.callService(xmlmsg);
			if (response != null && !response.equals("")) {
				deleteProgramResponse = (DeleteProgramResponse) Object2Xml.getObject(response,DeleteProgramResponse.class);	
			}
			return deleteProgramResponse;
		}
}
