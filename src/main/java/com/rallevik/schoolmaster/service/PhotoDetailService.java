/*
 * Looks up one picture in an album: getDetail posts a KJ05003 request naming the organisation,
 * album and picture, then parses a non-empty reply into a PhotoResponse.
 */
package com.rallevik.schoolmaster.service;

import android.util.Log;

import com.rallevik.schoolmaster.base.GlobleApplication;
import com.rallevik.schoolmaster.newbeans.PhotoResponse;
import com.rallevik.schoolmaster.utils.CallPostService;
import com.rallevik.schoolmaster.utils.CommonUtils;
import com.rallevik.schoolmaster.utils.Object2Xml;

public class PhotoDetailService {
	/**
	 * 图片详情
	 * @param OrgId 组织ID
	 * @param AlbumId 相册ID
	 * @param PictureId 图片ID
	 */
	public static PhotoResponse getDetail(String OrgId,String AlbumId,String PictureId){
		PhotoResponse photoResponse = new PhotoResponse();
		// All three identifiers go in as raw text, and string concatenation sends a null one as
		// "null", so a null AlbumId gives <AlbumId>null</AlbumId>.
		String xmlmsg="<Root><BizCode>KJ05003</BizCode><ClientType>Android_Phone_SchoolMaster</ClientType><ClientOS>" + CommonUtils.getVersionName(GlobleApplication.getInstance()) + "</ClientOS><ClientIP>10.38.1.110</ClientIP>"
				+ "<Award></Award><SessionId></SessionId>"
				+ "<SvcContent><![CDATA["
					+ "<Request>" 
					+ "<OrgId>"+OrgId+"</OrgId>"
					+ "<AlbumId>"+AlbumId+"</AlbumId>"
					+ "<PictureId>"+PictureId+"</PictureId>"
					+ "</Request>  ]]></SvcContent></Root>";
		Log.i("xmlmsg", xmlmsg);
		String response = CallPostService.callService(xmlmsg);
		if (response != null && !response.equals("")) {
			photoResponse = (PhotoResponse) Object2Xml.getObject(response, PhotoResponse.class);
		}
		// Without reply text the caller gets the empty PhotoResponse created at the start.
		return photoResponse;		
		
	}
}
