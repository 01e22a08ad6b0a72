/*
 * Adds to the shared base reply a free-text RecipeContent and a list of Recipe entries. Either
 * stays null until set, so callers check both.
 */
package com.rallevik.schoolmaster.newbeans;

import com.rallevik.schoolmaster.mybase.BaseEntity;

import java.util.ArrayList;

public class RecipeResponse extends BaseEntity{
	
	private String RecipeContent;
	
	private ArrayList<Recipe> RecipeList;

	public String getRecipeContent() {
		return RecipeContent;
	}

	public void setRecipeContent(String recipeContent) {
		RecipeContent = recipeContent;
	}

	public ArrayList<Recipe> getRecipeList() {
		return RecipeList;
	}

	public void setRecipeList(ArrayList<Recipe> recipeList) {
		RecipeList = recipeList;
	}
	
}
