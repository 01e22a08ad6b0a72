/*
 * Sends one paged album-listing request to the remote service and turns the XML reply into an
 * AlbumListResponse. The request is a Root envelope with a fixed business code and client fields,
 * and the caller's values sit in a CDATA Request block. CallPostService carries the request, and
 * Object2Xml maps the answer back. No state is kept between calls.
 */
package com.rallevik.schoolmaster.service;

import android.util.Log;

import com.rallevik.schoolmaster.base.GlobleApplication;
import com.rallevik.schoolmaster.newbeans.AlbumListResponse;
import com.rallevik.schoolmaster.utils.CallPostService;
import com.rallevik.schoolmaster.utils.CommonUtils;
import com.rallevik.schoolmaster.utils.Object2Xml;

/**相册列表
 * 
 *
 */
public class AlbumListService {
	/**
	 * 获取相册列表
	 * @param OrgId 学校id
	 * @param AlbumId  相册id
	 * @param PageSize 每页尺寸
	 * @param CurrentPage 当前页
	 * @return
	 */
	public static AlbumListResponse getAlbumList(String OrgId,String AlbumId,String PageSize,String CurrentPage){
			// Default result, returned unchanged when the reply is null or empty, so that case
			// gives the caller an object rather than null.
			AlbumListResponse albumListResponse = new AlbumListResponse();
			String xmlmsg="<Root>" +
					"<BizCode>KJ05002</BizCode>" +
					"<ClientType>Android_Phone_SchoolMaster</ClientType>" +
					"<ClientOS>"+CommonUtils.getVersionName(GlobleApplication.getInstance())+"</ClientOS>"+
					"<ClientIP>10.38.1.110</ClientIP>" +
					"<Award></Award>" +
					"<SessionId></SessionId>" +
					"<SvcContent><![CDATA[<Request>"
					+ "<OrgId>" +OrgId + "</OrgId>"
					+ "<AlbumId>"+AlbumId+ "</AlbumId>"
					+ "<PageSize>"+PageSize+"</PageSize>"
					+ "<CurrentPage>"+CurrentPage+"</CurrentPage>"
					+ "</Request> "
					+ " ]]></SvcContent>" + "</Root>";
			Log.i("xmlmsg", xmlmsg);
			String response = CallPostService.callService(xmlmsg);
			if (response != null && !response.equals("")) {
				albumListResponse = (AlbumListResponse) Object2Xml.getObjects(response,AlbumListResponse.class);	
			}
			return albumListResponse;
		}
}
