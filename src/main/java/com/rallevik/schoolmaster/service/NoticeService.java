/*
 * Fetches one page of notices for a person by posting a KJ06001 request and parsing the XML reply
 * into an ItemResponse. getNotice puts the query fields inside a CDATA Request in a Root envelope,
 * with the app version name as ClientOS. It logs the request, sends it through CallPostService and
 * returns an empty ItemResponse when no reply text comes back.
 */
package com.rallevik.schoolmaster.service;

import android.util.Log;

import com.rallevik.schoolmaster.base.GlobleApplication;
import com.rallevik.schoolmaster.newbeans.Item;
import com.rallevik.schoolmaster.newbeans.ItemResponse;
import com.rallevik.schoolmaster.utils.CallPostService;
import com.rallevik.schoolmaster.utils.CommonUtils;
import com.rallevik.schoolmaster.utils.Object2Xml;

public class NoticeService {
	/**
	 * 获取通知
	 * @param PersonId 用户ID
	 * @param PersonType 用户类型
	 * @param FilterType 过滤类型
	 * @param PageSize 页尺寸
	 * @param CurrPage 当前页
	 * @param LastId 最后一个ID（未发送）
	 */
	public static ItemResponse getNotice(String PersonId,String PersonType,String FilterType,String PageSize,String CurrPage,String LastId){
		ItemResponse item = new ItemResponse();
		// Each argument is concatenated as is, so a null PageSize is sent as the text "null",
		// giving <PageSize>null</PageSize>.
		String xmlmsg="<Root><BizCode>KJ06001</BizCode><ClientType>Android_Phone_SchoolMaster</ClientType><ClientOS>" + CommonUtils.getVersionName(GlobleApplication.getInstance()) + "</ClientOS><ClientIP></ClientIP>"
				+ "<Award></Award><SessionId></SessionId>"
				+ "<SvcContent><![CDATA[" + "<Request>" 
				+"<PersonId>"+PersonId+"</PersonId>"
				+"<PersonType>"+PersonType+"</PersonType>"
				+"<FilterType>"+FilterType+"</FilterType>"
				+"<PageSize>"+PageSize+"</PageSize>"
				+"<CurrPage>"+CurrPage+"</CurrPage>"
				+ "</Request>  ]]></SvcContent></Root>";
		Log.i("xmlmsg", xmlmsg);
		String response = CallPostService.callService(xmlmsg);
		if (response != null && !response.equals("")) {
			item = (ItemResponse) Object2Xml.getObject(response, ItemResponse.class, "Item", Item.class);
		}
		return item;
		
	}
}
