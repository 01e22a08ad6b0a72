/*
 * Holds one menu entry read from a "Recipe" element. It carries ids for the entry, its
 * organisation and its time group, the group's name, a food's name, amount, unit, image and
 * content, and a creation date and a recipe date. All values stay as text, so callers must parse
 * amounts and dates. Because it extends the shared base entity, it also inherits whatever fields
 * that base declares.
 */
package com.rallevik.schoolmaster.newbeans;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.rallevik.schoolmaster.mybase.BaseEntity;

@XStreamAlias("Recipe")
public class Recipe extends BaseEntity {

	private String RecipeId;
	
	private String OrgId;
	
	private String TimeGroupId;
	
	private String TimeGroupName;
	

	private String FoodName;
	
	/**
	 * FoodNum is plain text and nothing here checks that it is numeric; the unit is held apart in
	 * FoodUnit.
	 */
	private String FoodNum;
	
	private String FoodUnit;

	private String FoodImage;
	
	private String FoodContent;

	/**
	 * Both dates are stored exactly as received, with no format enforced.
	 */
	private String CreateDate;
	
	private String RecipeDate;
	
	public String getRecipeId() {
		return RecipeId;
	}

	public void setRecipeId(String recipeId) {
		RecipeId = recipeId;
	}

	public String getOrgId() {
		return OrgId;
	}

	public void setOrgId(String orgId) {
		OrgId = orgId;
	}

	public String getTimeGroupId() {
		return TimeGroupId;
	}

	public void setTimeGroupId(String timeGroupId) {
		TimeGroupId = timeGroupId;
	}

	public String getTimeGroupName() {
		return TimeGroupName;
	}

	public void setTimeGroupName(String timeGroupName) {
		TimeGroupName = timeGroupName;
	}

	public String getFoodName() {
		return FoodName;
	}

	public void setFoodName(String foodName) {
		FoodName = foodName;
	}

	public String getFoodNum() {
		return FoodNum;
	}

	public void setFoodNum(String foodNum) {
		FoodNum = foodNum;
	}

	public String getFoodUnit() {
		return FoodUnit;
	}

	public void setFoodUnit(String foodUnit) {
		FoodUnit = foodUnit;
	}

	public String getFoodImage() {
		return FoodImage;
	}

	public void setFoodImage(String foodImage) {
		FoodImage = foodImage;
	}

	public String getFoodContent() {
		return FoodContent;
	}

	public void setFoodContent(String foodContent) {
		FoodContent = foodContent;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}

	public String getRecipeDate() {
		return RecipeDate;
	}

	public void setRecipeDate(String recipeDate) {
		RecipeDate = recipeDate;
	}

	
	
}
