/*
 * Part of the backend stand-in: the kindergarten's recipes (食谱). A Recipe record is one dish
 * served DaysAgo days before today (negative: after today) in a meal (TimeGroupId 1 早餐, 2 午餐,
 * 3 午点, named by TimeGroupName); FoodImage is the key of its picture among the served files.
 */
package backend;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

class RecipeCodes {

	static void register(final BackendServer server) {
		final Store store = server.store;

		// KJ04001: the dates of the month (Month yyyy-MM) that have a recipe; none: no RecipeList.
		server.on("KJ04001", new BackendServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) throws BackendServer.Failure {
				Set<String> dates = new TreeSet<String>();
				for (Map<String, String> recipe : store.where("Recipe", "OrgId", org(store, request.get("OrgId")))) {
					String date = date(recipe);
					if (date.startsWith(request.get("Month") + "-")) {
						dates.add(date);
					}
				}
				if (!dates.isEmpty()) {
					reply.open("RecipeList");
					for (String date : dates) {
						reply.open("Recipe").field("OrgId", request.get("OrgId")).field("RecipeDate", date).close("Recipe");
					}
					reply.close("RecipeList");
				}
			}
		});

		// KJ04002: the dishes of one day (RecipeDate yyyy-MM-dd) by meal; none: no RecipeList.
		server.on("KJ04002", new BackendServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) throws BackendServer.Failure {
				List<Map<String, String>> dishes = new ArrayList<Map<String, String>>();
				for (Map<String, String> recipe : store.where("Recipe", "OrgId", org(store, request.get("OrgId")))) {
					if (date(recipe).equals(request.get("RecipeDate"))) {
						dishes.add(recipe);
					}
				}
				if (dishes.isEmpty()) {
					return;
				}
				// By meal, each meal's dishes in stored order.
				Collections.sort(dishes, new Comparator<Map<String, String>>() {
					@Override
					public int compare(Map<String, String> a, Map<String, String> b) {
						return a.get("TimeGroupId").compareTo(b.get("TimeGroupId"));
					}
				});
				reply.open("RecipeList");
				for (Map<String, String> recipe : dishes) {
					reply.open("Recipe").fields(recipe, "RecipeId", "OrgId", "TimeGroupId", "TimeGroupName", "FoodName",
							"FoodNum", "FoodUnit", "FoodContent").field("FoodImage", server.url() + "files/" + recipe.get("FoodImage"))
							.field("RecipeDate", date(recipe)).close("Recipe");
				}
				reply.close("RecipeList");
			}
		});
	}

	private static String org(Store store, String orgId) throws BackendServer.Failure {
		if (store.find("Org", "OrgId", orgId) == null) {
			throw new BackendServer.Failure("幼儿园不存在");
		}
		return orgId;
	}

	private static String date(Map<String, String> recipe) {
		return LocalDate.now().minusDays(SystemCodes.number(recipe.get("DaysAgo"))).toString();
	}
}
