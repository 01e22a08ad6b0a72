/*
 * Builds fixed XML envelopes for two recipe queries, posts each through
 * CallPostService.callService, and maps the reply into a RecipeResponse with Object2Xml. Both
 * methods share the same envelope fields, including the app version from CommonUtils, and differ
 * only in business code and request body. Each returns a freshly built, empty RecipeResponse
 * instead of null when the reply is null or empty.
 */
package com.rallevik.schoolmaster.service;

import android.util.Log;

import com.rallevik.schoolmaster.base.GlobleApplication;
import com.rallevik.schoolmaster.newbeans.Recipe;
import com.rallevik.schoolmaster.newbeans.RecipeResponse;
import com.rallevik.schoolmaster.utils.CallPostService;
import com.rallevik.schoolmaster.utils.CommonUtils;
import com.rallevik.schoolmaster.utils.Object2Xml;

public class WeeklyCookbookService {
	/**
	 * Queries by organisation and date. Both values are put into the CDATA body as text exactly as
	 * passed, so a null argument becomes the text "null" through string concatenation.
	 */
	public static RecipeResponse getRecipe(String orgId, String recipeDate){
		RecipeResponse recipeResponse = new RecipeResponse();
		String xmlmsg = "<Root><BizCode>KJ04002</BizCode><ClientType>Android_Phone_SchoolMaster</ClientType><ClientOS>"
                +  CommonUtils.getVersionName(GlobleApplication.getInstance())
                + "</ClientOS><ClientIP>10.38.1.110</ClientIP><Award></Award><SessionId></SessionId><SvcContent><![CDATA[<Request><OrgId>"
                + orgId + "</OrgId><RecipeDate>"+recipeDate+"</RecipeDate></Request>  ]]></SvcContent></Root>";
		Log.i("xmlmsg", xmlmsg);
		String response = CallPostService.callService(xmlmsg);
		// The null test comes first, so equals is never called on a null reply.
		if(response != null && !response.equals("")){
			// Besides the response type, the call passes the "Recipe" tag and Recipe.class, so
			// Recipe elements in the reply can be mapped to that class.
			recipeResponse = (RecipeResponse) Object2Xml.getObject(response, RecipeResponse.class, "Recipe", Recipe.class);
		}
		return recipeResponse;
	}
	
	/**
	 * Month-level query that also sends the person id and type. It uses the same fallback: an
	 * empty or missing reply yields the default bean.
	 */
	public static RecipeResponse getMonthRecipe(String orgId, String Month, String personId, String personType){
		RecipeResponse recipeResponse = new RecipeResponse();
		String xmlmsg = "<Root><BizCode>KJ04001</BizCode><ClientType>Android_Phone_SchoolMaster</ClientType><ClientOS>"
                +  CommonUtils.getVersionName(GlobleApplication.getInstance())
                + "</ClientOS><ClientIP>10.38.1.110</ClientIP><Award></Award><SessionId></SessionId><SvcContent><![CDATA[<Request><OrgId>"
                + orgId + "</OrgId><Month>"+Month+"</Month><PersonId>"+personId+"</PersonId><PersonType>"+personType+"</PersonType></Request>  ]]></SvcContent></Root>";
		Log.i("xmlmsg", xmlmsg);
		String response = CallPostService.callService(xmlmsg);
		if(response != null && !response.equals("")){
			recipeResponse = (RecipeResponse) Object2Xml.getObject(response, RecipeResponse.class, "Recipe", Recipe.class);
		}
		return recipeResponse;
	}
}
