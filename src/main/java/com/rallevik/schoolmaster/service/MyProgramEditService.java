/*
 * Builds the XML requests that create a program (KJ07004) and edit one (KJ07005). Each public
 * method concatenates a fixed header, the scalar fields and the list fragments made by the private
 * helpers, then posts the request through CallPostService. The reply is mapped onto a
 * DeleteProgramResponse in every case. The helpers return an empty string for a null or empty
 * list, so an absent list leaves out its whole wrapper element instead of sending an empty one.
 */
package com.rallevik.schoolmaster.service;

import android.util.Log;

import com.rallevik.schoolmaster.base.GlobleApplication;
import com.rallevik.schoolmaster.newbeans.Attach;
import com.rallevik.schoolmaster.newbeans.DeleteProgramResponse;
import com.rallevik.schoolmaster.newbeans.ProgramItem;
import com.rallevik.schoolmaster.utils.CallPostService;
import com.rallevik.schoolmaster.utils.CommonUtils;
import com.rallevik.schoolmaster.utils.Object2Xml;

import java.util.List;

/**
 * @Description 编辑日程
 */
public class MyProgramEditService {

	/**
	 * 修改日程
	 * @param PersonId
	 * @param ProgramId
	 * @param Title
	 * @param ContentList
	 * @param AttachList
	 * @return DeleteProgramResponse
	 */
	public static DeleteProgramResponse getEdit(String PersonId,String ProgramId,String Title,List<String> ContentList,List<Attach> AttachList) {
		// This plain edit always sends empty ReviewState and ReviewReason elements and a fixed
		// BelongType of 8. It never sends a ProgramItemList, so getEdit1 is the variant to use
		// when those values matter.
		DeleteProgramResponse deleteProgramResponse = new DeleteProgramResponse();
		// 拼请求的xml
		String xmlmsg = "<Root><BizCode>KJ07005</BizCode><ClientType>Android_Phone_SchoolMaster</ClientType><ClientOS>"+ CommonUtils.getVersionName(GlobleApplication.getInstance())+"</ClientOS><ClientIP>10.38.1.110</ClientIP><Award></Award><SessionId></SessionId><SvcContent><![CDATA[<Request><PersonId>"+PersonId+"</PersonId><ProgramId>"+ProgramId+"</ProgramId><Title>"+CallPostService.escapeXml(Title)+"</Title><ReviewState></ReviewState><ReviewReason></ReviewReason><BelongType>8</BelongType>"  + getContentListXml(ContentList)+getFilesListXml(AttachList)+ "</Request>  ]]></SvcContent></Root>";
		// The assembled request is logged in full before it is sent, including the title and the
		// content text.
		Log.i("xmlmsg", xmlmsg);
		String response = CallPostService.callService(xmlmsg);
		if (response != null && !response.equals("")) {
			deleteProgramResponse = (DeleteProgramResponse) Object2Xml.getObject(response, DeleteProgramResponse.class);
		}
		return deleteProgramResponse;
	}
	
	/**
	 * 修改日程状态
	 * @param PersonId
	 * @param ProgramId
	 * @param Title
	 * @param ContentList
	 * @param AttachList
	 * @return DeleteProgramResponse
	 */
	public static DeleteProgramResponse getEdit1(String PersonId,String ProgramId,String Title,List<String> ContentList,List<ProgramItem> ProgramItemList,List<Attach> AttachList,String ReviewState,String ReviewReason,String BelongType) {
		// This variant has the same KJ07005 code and shape as getEdit. In addition, it passes the
		// caller's review state, escaped review reason and belong type, and inserts the program
		// item list between the contents and the attachments.
		DeleteProgramResponse deleteProgramResponse = new DeleteProgramResponse();
		// 拼请求的xml
		String xmlmsg = "<Root><BizCode>KJ07005</BizCode><ClientType>Android_Phone_SchoolMaster</ClientType><ClientOS>"+ CommonUtils.getVersionName(GlobleApplication.getInstance())+"</ClientOS><ClientIP>10.38.1.110</ClientIP><Award></Award><SessionId></SessionId><SvcContent><![CDATA[<Request><PersonId>"+PersonId+"</PersonId><ProgramId>"+ProgramId+"</ProgramId><Title>"+CallPostService.escapeXml(Title)+"</Title><ReviewState>"+ReviewState+"</ReviewState><ReviewReason>"+CallPostService.escapeXml(ReviewReason)+"</ReviewReason><BelongType>"+BelongType+"</BelongType>"+ getContentListXml(ContentList)+getProgramItemListXml(ProgramItemList)+getFilesListXml(AttachList)+ "</Request>  ]]></SvcContent></Root>";
		Log.i("xmlmsg", xmlmsg);
		String response = CallPostService.callService(xmlmsg);
		if (response != null && !response.equals("")) {
			deleteProgramResponse = (DeleteProgramResponse) Object2Xml.getObject(response, DeleteProgramResponse.class);
		}
		return deleteProgramResponse;
	}
	
	/**
	 * 创建日程
	 * @param PersonId
	 * @param Stype
	 * @param Title
	 * @param StartDate
	 * @param ContentList
	 * @param AttachList
	 * @param ReviewState
	 * @param ReviewReason
	 * @param BelongType
	 * @return DeleteProgramResponse
	 */
	public static DeleteProgramResponse getCreate(String PersonId,String Stype,String Title,String StartDate,List<String> ContentList,List<Attach> AttachList,String ReviewState,String ReviewReason,String BelongType) {
		// Creation uses KJ07004 and sends Stype and StartDate in place of a ProgramId. StartDate
		// is inserted without escaping, so it must already be in the format the service expects.
		DeleteProgramResponse deleteProgramResponse = new DeleteProgramResponse();
		// 拼请求的xml
		String xmlmsg = "<Root><BizCode>KJ07004</BizCode><ClientType>Android_Phone_SchoolMaster</ClientType><ClientOS>"+ CommonUtils.getVersionName(GlobleApplication.getInstance())+"</ClientOS><ClientIP>10.38.1.110</ClientIP><Award></Award><SessionId></SessionId><SvcContent><![CDATA[<Request><PersonId>"+PersonId+"</PersonId><Stype>"+Stype+"</Stype><Title>"+CallPostService.escapeXml(Title)+"</Title><StartDate>"+StartDate+"</StartDate><ReviewState>"+ReviewState+"</ReviewState><ReviewReason>"+CallPostService.escapeXml(ReviewReason)+"</ReviewReason><BelongType>"+BelongType+"</BelongType>"  + getContentListXml(ContentList)+getFilesListXml(AttachList)+ "</Request>  ]]></SvcContent></Root>";
		Log.i("xmlmsg", xmlmsg);
		String response = CallPostService.callService(xmlmsg);
		// A null or empty reply leaves the blank DeleteProgramResponse from above, so callers
		// never get null from this method.
		if (response != null && !response.equals("")) {
			deleteProgramResponse = (DeleteProgramResponse) Object2Xml.getObject(response, DeleteProgramResponse.class);
		}
		return deleteProgramResponse;
	}
	
	
	/**
	 * Each Attach becomes an Attach element holding its AttachName and AttachPath. For example,
	 * two attachments produce one AttachList wrapper with two Attach children, in list order.
	 */
	private static String getFilesListXml(List<Attach> AttachList) {
		StringBuilder sb = new StringBuilder();
		// A null or empty list yields an empty string, and the request then carries no AttachList
		// element at all.
		if (AttachList != null && AttachList.size() > 0) {
			sb.append("<AttachList>");
			for (Attach filesListObj:AttachList) {
				sb.append("<Attach>");
				sb.append("<AttachName>").append(filesListObj.getAttachName()).append("</AttachName>");
				sb.append("<AttachPath>").append(filesListObj.getAttachPath()).append("</AttachPath>");
				sb.append("</Attach>");
			}
			sb.append("</AttachList>");
		} else {
			sb.append("");
		}
		return sb.toString();
	}
	
	/**
	 * Each ProgramItem is written as ItemName, ItemContent, ExecuteDate, BeginTime, EndTime and
	 * AmPm, in that fixed order, with the getter values appended as they are.
	 */
	private static String getProgramItemListXml(List<ProgramItem> ProgramItemList) {
		StringBuilder sb = new StringBuilder();
		if (ProgramItemList != null && ProgramItemList.size() > 0) {
			sb.append("<ProgramItemList>");
			for (ProgramItem filesListObj:ProgramItemList) {
				sb.append("<ProgramItem>");
				sb.append("<ItemName>").append(filesListObj.getItemName()).append("</ItemName>");
				sb.append("<ItemContent>").append(filesListObj.getItemContent()).append("</ItemContent>");
				sb.append("<ExecuteDate>").append(filesListObj.getExecuteDate()).append("</ExecuteDate>");
				sb.append("<BeginTime>").append(filesListObj.getBeginTime()).append("</BeginTime>");
				sb.append("<EndTime>").append(filesListObj.getEndTime()).append("</EndTime>");
				sb.append("<AmPm>").append(filesListObj.getAmPm()).append("</AmPm>");
				sb.append("</ProgramItem>");
			}
			sb.append("</ProgramItemList>");
		} else {
			sb.append("");
		}
		return sb.toString();
	}
	
	/**
	 * Only here are list values passed through escapeXml. Two strings produce one ContentList
	 * wrapper containing two Content elements, and an empty list produces nothing.
	 */
	private static String getContentListXml(List<String> ContentList) {
		StringBuilder sb = new StringBuilder();
		if (ContentList != null && ContentList.size() > 0) {
			sb.append("<ContentList>");
			for (String filesListObj:ContentList) {
				sb.append("<Content>").append(CallPostService.escapeXml(filesListObj)).append("</Content>");
			}
			sb.append("</ContentList>");
		} else {
			sb.append("");
		}
		return sb.toString();
	}
	
}
