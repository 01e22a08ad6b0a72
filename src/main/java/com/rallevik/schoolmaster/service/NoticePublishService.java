/*
 * Publishes a notice by flattening its fields, attachment list and selected classes into one XML
 * request, posting it through CallPostService and parsing the reply into a PublishResponse.
 * Free-text fields, file names and file URLs pass through the local escapeXml. The two list
 * helpers each return a fragment of repeated elements, which is spliced into the Request block
 * before RecRole.
 */
package com.rallevik.schoolmaster.service;

import android.util.Log;

import com.rallevik.schoolmaster.base.GlobleApplication;
import com.rallevik.schoolmaster.newbeans.ClassInfo;
import com.rallevik.schoolmaster.newbeans.Files;
import com.rallevik.schoolmaster.newbeans.PublishResponse;
import com.rallevik.schoolmaster.utils.CallPostService;
import com.rallevik.schoolmaster.utils.CommonUtils;
import com.rallevik.schoolmaster.utils.Object2Xml;

import java.util.List;

/**通知发布
 * 
 * 
 */
public class NoticePublishService {

	/**
	 * 通知发布
	 * @param Id 主键
	 * @param PersonId 发布人id
	 * @param personOrgId 发布人组织id
	 * @param personStype
	 * @param Title
	 * @param Content
	 * @param State 状态
	 * @param Type
	 * @param Stype
	 * @param Major 
	 * @param SmsContent
	 * @param IsConsult
	 * @param SelDesc
	 * @param files List 对象
	 * @param RecTeacher
	 * @param RecStudent
	 * @param RecRole
	 * @param ClassForCheckedList
	 * @return
	 */
	public static PublishResponse getPublish(String Id,String PersonId,
			String personOrgId,String personStype,
			String Title,
			String Content,
			String State,
			String Type,
			String Stype,
			String Major,
			String SmsContent,
			String IsConsult,
			String SelDesc,
			List<Files> files,
			String RecTeacher,
			String RecStudent,
			String RecRole,
			 List<ClassInfo> ClassForCheckedList){
		PublishResponse publishResponse = new PublishResponse();
		// Only Title, Content, SmsContent and SelDesc are escaped. A null in any of them stays
		// null after escapeXml, and concatenation then writes the text "null", so a null Title is
		// sent as <Title>null</Title>.
		String xmlmsg = "<Root>" +
		        "<BizCode>KJ06003</BizCode>" +
		        "<ClientType>Android_Phone_SchoolMaster</ClientType>" +
		        "<ClientOS>"+CommonUtils.getVersionName(GlobleApplication.getInstance())+"</ClientOS>"+
			    "<ClientIP>10.38.1.110</ClientIP>" + 
		        "<Award></Award>" +
		        "<SessionId></SessionId>" +
		        "<SvcContent><![CDATA[<Request>" +
		        "<Id>" +Id + "</Id>" +
		        "<PersonId>" +PersonId + "</PersonId>" +
		        "<personOrgId>" +personOrgId + "</personOrgId>" +
		        "<personStype>" +personStype + "</personStype>" +
		        "<Title>"+escapeXml(Title)+"</Title>" +
		        "<Content>"+escapeXml(Content)+"</Content>"+
		        "<State>"+ State+"</State>"+
		        "<Type>"+Type+"</Type>"+
		        "<Stype>"+Stype+"</Stype>" +
		        "<Major>"+Major+"</Major>" +
		        "<SmsContent>"+escapeXml(SmsContent)+"</SmsContent>" +
		        "<IsConsult>"+IsConsult+"</IsConsult>" +
		        "<SelDesc>"+escapeXml(SelDesc)+"</SelDesc>" +
		        getFilesListXml(files)+
		        getClassListXml(ClassForCheckedList)+
		        "<RecRole>"+RecRole+"</RecRole>" +
		        "</Request> " +
		        " ]]></SvcContent>" +
		        "</Root>";  
		
		Log.i("xmlmsg", xmlmsg);
		String response = CallPostService.callService(xmlmsg);
		// A null or empty reply returns the blank PublishResponse created above.
		if (response != null && !response.equals("")) {
			
			publishResponse = (PublishResponse) Object2Xml.getObject(response,PublishResponse.class);
		}
		return publishResponse;  
	}
	//拼接文件xml
	private static String getFilesListXml(List<Files> files) {

		StringBuilder builder = new StringBuilder();
		// A null or empty list yields an empty string, so the request then has no Files elements
		// at all.
		if(files!=null && files.size()>0){
			for (Files f : files) {
				// Each attachment becomes one Files element; two files give two Files elements
				// side by side, in list order.
				builder.append("<Files>");
				
				builder.append("<Id>").append(f.getId()).append("</Id>");
				// Name and Url are escaped while Id, Stype and Suffix are appended unchanged; a
				// null getter value appends the text "null".
				builder.append("<Name>").append(escapeXml(f.getName())).append("</Name>");
				builder.append("<Url>").append(escapeXml(f.getUrl())).append("</Url>");
				builder.append("<Stype>").append(f.getStype()).append("</Stype>");
				builder.append("<Suffix>").append(f.getSuffix()).append("</Suffix>");
				
				builder.append("</Files>");
			}
		} else {
			builder.append("");
		}
		return builder.toString(); 
	}
	//转义xml文本
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		// The input length is only a starting capacity, since each of the five special characters
		// grows the output; "A&B<1>" becomes "A&amp;B&lt;1&gt;".
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
	//拼接班级xml
	private static String getClassListXml( List<ClassInfo> ClassForCheckedList) {
		
		StringBuilder builder = new StringBuilder();
		// Each selected class adds one RecClass element holding its class id, so ids 3 and 7 give
		// <RecClass>3</RecClass><RecClass>7</RecClass>; a null or empty list adds nothing.
		if(ClassForCheckedList!=null && ClassForCheckedList.size()>0){
			for (ClassInfo classInfo : ClassForCheckedList) {
				builder.append("<RecClass>").append(classInfo.getClassId()).append("</RecClass>");
			}
		} else {
			builder.append("");
		}
		return builder.toString(); 
		
	}
}
