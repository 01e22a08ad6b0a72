/*
 * Part of the backend stand-in: video surveillance. Area records are the org's locations
 * (DataType 1 a fixed place of the garden, 2 a custom area the principal made), each with its
 * live-view switch OnOff; a Camera is bound to an area by AreaId ("" when free); an OpenSlot is
 * one open time of an area, ClassIds the classes it is open to. VideoSetting holds the
 * whole-garden switch and CameraAccount a person's 360 credentials.
 */
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class VideoCodes {

	/** Cameras one area holds at most; the app offers to add one only below that. */
	static final int CAMERAS_PER_AREA = 4;
	/** Open times one day of an area holds at most. */
	static final int SLOTS_PER_DAY = 2;

	static void register(final BackendServer server) {
		final Store store = server.store;

		// ZB00001: binds (ActionType 1) or unbinds (2) the camera SNList at the area LocationId.
		server.on("ZB00001", new BackendServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) throws BackendServer.Failure {
				Map<String, String> camera = camera(store, request.get("OrgId"), request.get("SNList"));
				Map<String, String> area = area(store, request.get("OrgId"), request.get("LocationId"));
				if ("1".equals(request.get("ActionType"))) {
					if (!camera.get("AreaId").isEmpty()) {
						throw new BackendServer.Failure("摄像头已绑定");
					}
					if (store.where("Camera", "AreaId", area.get("AreaId")).size() >= CAMERAS_PER_AREA) {
						throw new BackendServer.Failure("该区域的摄像头已满");
					}
					camera.put("AreaId", area.get("AreaId"));
				} else if ("2".equals(request.get("ActionType"))) {
					if (!area.get("AreaId").equals(camera.get("AreaId"))) {
						throw new BackendServer.Failure("摄像头未绑定在该区域");
					}
					camera.put("AreaId", "");
				} else {
					throw new BackendServer.Failure("操作类型不正确");
				}
			}
		});

		// ZB00002: adds (ActionType 1), renames (2) or deletes (3) a custom area; deleting frees its
		// cameras and drops its open times.
		server.on("ZB00002", new BackendServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) throws BackendServer.Failure {
				String orgId = request.get("OrgId");
				String action = request.get("ActionType");
				String name = request.get("PubAreaName");
				if (!"3".equals(action)) {
					if (name.isEmpty()) {
						throw new BackendServer.Failure("区域名称不能为空");
					}
					for (Map<String, String> other : store.where("Area", "OrgId", orgId)) {
						if (other.get("Name").equals(name) && !other.get("AreaId").equals(request.get("PubAreaId"))) {
							throw new BackendServer.Failure("区域名称已存在");
						}
					}
				}
				if ("1".equals(action)) {
					Map<String, String> area = new LinkedHashMap<String, String>();
					area.put("AreaId", newId(store, "Area", "AreaId", "a"));
					area.put("OrgId", orgId);
					area.put("Name", name);
					area.put("DataType", "2");
					area.put("OnOff", "1");
					store.table("Area").add(area);
					reply.field("AreaId", area.get("AreaId"));
					return;
				}
				Map<String, String> area = area(store, orgId, request.get("PubAreaId"));
				if (!"2".equals(area.get("DataType"))) {
					throw new BackendServer.Failure("该区域不能修改");
				}
				if ("2".equals(action)) {
					area.put("Name", name);
					reply.field("AreaId", area.get("AreaId"));
				} else if ("3".equals(action)) {
					for (Map<String, String> camera : store.where("Camera", "AreaId", area.get("AreaId"))) {
						camera.put("AreaId", "");
					}
					store.table("OpenSlot").removeAll(store.where("OpenSlot", "AreaId", area.get("AreaId")));
					store.table("Area").remove(area);
				} else {
					throw new BackendServer.Failure("操作类型不正确");
				}
			}
		});

		// ZB00003: a camera's description (Type 0); Type 1 stores a new Desc, or a new name (Title)
		// with the camera's sn_token from ZB00008.
		server.on("ZB00003", new BackendServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) throws BackendServer.Failure {
				Map<String, String> camera = store.find("Camera", "CameraId", request.get("CameraId"));
				if (camera == null) {
					throw new BackendServer.Failure("摄像头不存在");
				}
				if ("1".equals(request.get("Type"))) {
					account(store, request.get("PersonId"), request.get("Usid"));
					if (!request.get("Title").isEmpty()) {
						if (!snToken(camera, request.get("PersonId")).equals(request.get("sn_token"))) {
							throw new BackendServer.Failure("摄像头授权无效");
						}
						camera.put("CameraName", request.get("Title"));
					} else if (!request.get("Desc").isEmpty()) {
						camera.put("Desc", request.get("Desc"));
					} else {
						throw new BackendServer.Failure("没有要修改的内容");
					}
				}
				reply.fields(camera, "CameraId", "CameraName", "Desc");
			}
		});

		// ZB00004: ActionType 0 switches live view on (OnOff 1) or off (2) for the whole garden
		// (LocationType 1) or one area; 1, 2 and 3 add, change and delete an open time of an area.
		server.on("ZB00004", new BackendServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) throws BackendServer.Failure {
				String orgId = request.get("OrgId");
				String action = request.get("ActionType");
				if ("0".equals(action)) {
					String onOff = "1".equals(request.get("OnOff")) ? "1" : "0";
					if ("1".equals(request.get("LocationType"))) {
						setting(store, orgId).put("OpenAll", onOff);
						for (Map<String, String> area : store.where("Area", "OrgId", orgId)) {
							area.put("OnOff", onOff);
						}
					} else {
						area(store, orgId, request.get("LocationId")).put("OnOff", onOff);
					}
					return;
				}
				Map<String, String> area = area(store, orgId, request.get("LocationId"));
				Map<String, String> slot = null;
				if (!"1".equals(action)) {
					slot = store.find("OpenSlot", "OpenTimeId", request.get("OpenTimeId"));
					if (slot == null || !area.get("AreaId").equals(slot.get("AreaId"))) {
						throw new BackendServer.Failure("开放时间不存在");
					}
				}
				if ("3".equals(action)) {
					store.table("OpenSlot").remove(slot);
					reply.field("OpenTimeId", slot.get("OpenTimeId"));
					return;
				}
				String start = request.get("OpenTimeStart");
				String end = request.get("OpenTimeEnd");
				if (!start.matches("\\d\\d:\\d\\d") || !end.matches("\\d\\d:\\d\\d") || start.compareTo(end) >= 0) {
					throw new BackendServer.Failure("开放时间无效");
				}
				List<String> days = days(request.get("WeekList"));
				if (days.isEmpty()) {
					throw new BackendServer.Failure("请选择开放日");
				}
				for (String day : days) {
					int used = 0;
					for (Map<String, String> other : store.where("OpenSlot", "AreaId", area.get("AreaId"))) {
						if (other == slot || !days(other.get("WeekList")).contains(day)) {
							continue;
						}
						if (start.compareTo(other.get("OpenTimeEnd")) < 0 && end.compareTo(other.get("OpenTimeStart")) > 0) {
							throw new BackendServer.Failure(day + "的开放时间与已存在的开放时间重叠");
						}
						used++;
					}
					if (used >= SLOTS_PER_DAY) {
						throw new BackendServer.Failure(day + "最多设置" + SLOTS_PER_DAY + "个开放时间");
					}
				}
				for (String classId : request.get("Reserve1").split(",")) {
					if (!classId.isEmpty() && store.find("Class", "ClassId", classId) == null) {
						throw new BackendServer.Failure("班级不存在");
					}
				}
				if (slot == null) {
					slot = new LinkedHashMap<String, String>();
					slot.put("OpenTimeId", newId(store, "OpenSlot", "OpenTimeId", "ot"));
					slot.put("AreaId", area.get("AreaId"));
					store.table("OpenSlot").add(slot);
				}
				slot.put("WeekList", String.join(",", days));
				slot.put("OpenTimeStart", start);
				slot.put("OpenTimeEnd", end);
				slot.put("IsWeeklyRepeat", "1".equals(request.get("IsWeeklyRepeat")) ? "1" : "2");
				slot.put("ClassIds", request.get("Reserve1"));
				reply.field("OpenTimeId", slot.get("OpenTimeId"));
			}
		});

		// ZB00005: the org's areas with their cameras (ReqDataType 3), every camera under its area
		// and the free ones under an unnamed entry (0), or the classes (4).
		server.on("ZB00005", new BackendServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) throws BackendServer.Failure {
				String orgId = request.get("OrgId");
				String type = request.get("ReqDataType");
				reply.open("DataList");
				if ("4".equals(type)) {
					for (Map<String, String> clazz : store.where("Class", "OrgId", orgId)) {
						reply.open("Data").field("Id", clazz.get("ClassId")).field("Name", clazz.get("Name"))
								.close("Data");
					}
				} else if ("3".equals(type) || "0".equals(type)) {
					for (Map<String, String> area : store.where("Area", "OrgId", orgId)) {
						reply.open("Data").fields(area, "Name", "DataType").field("Id", area.get("AreaId"));
						cameras(reply, store.where("Camera", "AreaId", area.get("AreaId")), area.get("Name"));
						reply.close("Data");
					}
					if ("0".equals(type)) {
						List<Map<String, String>> free = new ArrayList<Map<String, String>>();
						for (Map<String, String> camera : store.where("Camera", "OrgId", orgId)) {
							if (camera.get("AreaId").isEmpty()) {
								free.add(camera);
							}
						}
						reply.open("Data");
						cameras(reply, free, "");
						reply.close("Data");
					}
				} else {
					throw new BackendServer.Failure("数据类型不正确");
				}
				reply.close("DataList");
			}
		});

		// ZB00006: the locations (all, or LocationId) that have cameras, with those cameras.
		server.on("ZB00006", new BackendServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) throws BackendServer.Failure {
				String locationId = request.get("LocationId");
				reply.open("VideoList");
				for (Map<String, String> area : store.where("Area", "OrgId", request.get("OrgId"))) {
					List<Map<String, String>> cameras = store.where("Camera", "AreaId", area.get("AreaId"));
					if (cameras.isEmpty() || !(locationId.isEmpty() || locationId.equals(area.get("AreaId")))) {
						continue;
					}
					reply.open("Video").field("LocationType", area.get("DataType"))
							.field("LocationId", area.get("AreaId")).field("LocationName", area.get("Name"));
					cameras(reply, cameras, area.get("Name"));
					reply.close("Video");
				}
				reply.close("VideoList");
			}
		});

		// ZB00007: the whole-garden switch (Reserve1, "0" off) and each area's (or LocationId's)
		// switch and open times; an area without open times has no TimeItemList.
		server.on("ZB00007", new BackendServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) throws BackendServer.Failure {
				String orgId = request.get("OrgId");
				String locationId = request.get("LocationId");
				reply.field("Reserve1", setting(store, orgId).get("OpenAll")).open("OpenTimeList");
				for (Map<String, String> area : store.where("Area", "OrgId", orgId)) {
					if (!locationId.isEmpty() && !locationId.equals(area.get("AreaId"))) {
						continue;
					}
					reply.open("OpenTime").field("LocationType", area.get("DataType"))
							.field("LocationId", area.get("AreaId")).fields(area, "OnOff")
							.field("LocationName", area.get("Name"));
					List<Map<String, String>> slots = store.where("OpenSlot", "AreaId", area.get("AreaId"));
					if (!slots.isEmpty()) {
						reply.open("TimeItemList");
						for (Map<String, String> slot : slots) {
							reply.open("OpenTimeItem").fields(slot, "OpenTimeId", "WeekList", "OpenTimeStart",
									"OpenTimeEnd", "IsWeeklyRepeat").open("ClassList");
							for (String classId : slot.get("ClassIds").split(",")) {
								Map<String, String> clazz = store.find("Class", "ClassId", classId);
								if (clazz != null) {
									reply.open("ClassModel").field("ClassId", classId)
											.field("ClassName", clazz.get("Name")).close("ClassModel");
								}
							}
							reply.close("ClassList").close("OpenTimeItem");
						}
						reply.close("TimeItemList");
					}
					reply.close("OpenTime");
				}
				reply.close("OpenTimeList");
			}
		});

		// ZB00008: the person's 360 Usid and PushKey (ActionType 1), or the token of camera
		// CameraSN (2).
		server.on("ZB00008", new BackendServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) throws BackendServer.Failure {
				Map<String, String> account = store.find("CameraAccount", "PersonId", request.get("PersonId"));
				if (account == null) {
					throw new BackendServer.Failure("没有摄像头账号");
				}
				if ("1".equals(request.get("ActionType"))) {
					reply.fields(account, "Usid", "PushKey");
				} else {
					Map<String, String> camera = store.find("Camera", "CameraSN", request.get("CameraSN"));
					if (camera == null) {
						throw new BackendServer.Failure("摄像头不存在");
					}
					reply.field("SN_token", snToken(camera, request.get("PersonId")));
				}
			}
		});

		// ZB00009: hands the names of the cameras in SNList to the 360 server (kept as SyncedName).
		server.on("ZB00009", new BackendServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) throws BackendServer.Failure {
				account(store, request.get("PersonId"), request.get("Usid"));
				List<Map<String, String>> cameras = new ArrayList<Map<String, String>>();
				for (org.w3c.dom.Element sn : request.all("Sn")) {
					cameras.add(camera(store, request.get("OrgId"), sn.getTextContent().trim()));
				}
				if (cameras.isEmpty()) {
					throw new BackendServer.Failure("没有摄像头");
				}
				for (Map<String, String> camera : cameras) {
					camera.put("SyncedName", camera.get("CameraName"));
				}
			}
		});
	}

	private static void cameras(Reply reply, List<Map<String, String>> cameras, String locationName) {
		reply.open("CameraList");
		for (Map<String, String> camera : cameras) {
			reply.open("Camera").fields(camera, "CameraId", "CameraSN", "CameraName")
					.field("LocationName", locationName).close("Camera");
		}
		reply.close("CameraList");
	}

	private static Map<String, String> camera(Store store, String orgId, String sn) throws BackendServer.Failure {
		Map<String, String> camera = store.find("Camera", "CameraSN", sn);
		if (camera == null || !camera.get("OrgId").equals(orgId)) {
			throw new BackendServer.Failure("摄像头不存在");
		}
		return camera;
	}

	private static Map<String, String> area(Store store, String orgId, String areaId) throws BackendServer.Failure {
		Map<String, String> area = store.find("Area", "AreaId", areaId);
		if (area == null || !area.get("OrgId").equals(orgId)) {
			throw new BackendServer.Failure("区域不存在");
		}
		return area;
	}

	private static Map<String, String> setting(Store store, String orgId) throws BackendServer.Failure {
		Map<String, String> setting = store.find("VideoSetting", "OrgId", orgId);
		if (setting == null) {
			throw new BackendServer.Failure("园所不存在");
		}
		return setting;
	}

	/** The person's 360 account, refused unless the Usid sent is its own. */
	private static void account(Store store, String personId, String usid) throws BackendServer.Failure {
		Map<String, String> account = store.find("CameraAccount", "PersonId", personId);
		if (account == null || !account.get("Usid").equals(usid)) {
			throw new BackendServer.Failure("摄像头账号无效");
		}
	}

	/** The first prefix-number id the table does not hold yet. */
	private static String newId(Store store, String table, String field, String prefix) {
		int n = store.table(table).size() + 1;
		while (store.find(table, field, prefix + n) != null) {
			n++;
		}
		return prefix + n;
	}

	/** The token a person gets for one camera. */
	private static String snToken(Map<String, String> camera, String personId) {
		return Integer.toHexString((camera.get("CameraSN") + "|" + personId).hashCode());
	}

	/** The known weekdays of a WeekList, Monday first, each once. */
	private static List<String> days(String weekList) {
		List<String> given = Arrays.asList(weekList.replace(" ", "").split(","));
		List<String> days = new ArrayList<String>();
		for (String day : new String[] { "周一", "周二", "周三", "周四", "周五", "周六", "周日" }) {
			if (given.contains(day)) {
				days.add(day);
			}
		}
		return days;
	}
}
