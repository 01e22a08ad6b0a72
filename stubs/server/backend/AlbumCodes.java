/*
 * Part of the backend stand-in: the kindergarten's school albums and their pictures. The file of
 * a seeded picture (album or notice) is made at start, a small plain PNG, and served like an
 * uploaded one.
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Answers the album BizCodes from the store, and at registration gives each seeded Picture and
 * NoticeFile whose Url starts with files/ a generated picture among the upload files. KJ05001
 * pages an org's albums, KJ05002 pages one album's pictures and KJ05003 returns one picture; the
 * last two first pass through album(). The png and chunk methods build each picture with the JDK's
 * Deflater and CRC32.
 */
class AlbumCodes {

	static void register(final BackendServer server) {
		for (String table : new String[] { "Picture", "NoticeFile" }) {
			for (Map<String, String> picture : server.store.table(table)) {
				// Bytes are stored under the name after files/; the Url's hashCode picks the
				// colour, so a given Url always gets the same picture.
				if (picture.get("Url").startsWith("files/")) {
					server.uploads.files.put(picture.get("Url").substring("files/".length()), png(picture.get("Url").hashCode()));
				}
			}
		}

		// KJ05001: a page of the kindergarten's albums, each with its picture count, praise
		// count and its newest picture as cover.
		server.on("KJ05001", new BackendServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) throws BackendServer.Failure {
				if (server.store.find("Org", "OrgId", request.get("OrgId")) == null) {
					throw new BackendServer.Failure("幼儿园不存在");
				}
				List<Map<String, String>> albums = server.store.where("Album", "OrgId", request.get("OrgId"));
				int size = NoticeCodes.number(request.get("PageSize"), 10);
				int page = NoticeCodes.number(request.get("CurrentPage"), 1);
				// latest ends as the PictureId of the last picture, in store order, across all of
				// the org's albums and not only this page; it is empty when no album has pictures.
				String latest = "";
				for (Map<String, String> album : albums) {
					for (Map<String, String> picture : server.store.where("Picture", "AlbumId", album.get("AlbumId"))) {
						latest = picture.get("PictureId");
					}
				}
				// PageCount rounds up: 23 albums at size 10 give (23 + 9) / 10 = 3.
				reply.field("LatestPictureId", latest).field("Total", albums.size())
						.field("PageCount", (albums.size() + size - 1) / size).field("PageSize", size)
						.field("CurrentPage", page);
				// Indexes run from (page - 1) * size to below min(total, page * size): page 3 of
				// 23 at size 10 gives 20 to 22. A page past the end gives nothing, and a page of 0
				// or less starts below zero and stops at once.
				for (int i = (page - 1) * size; i >= 0 && i < Math.min(albums.size(), page * size); i++) {
					Map<String, String> album = albums.get(i);
					List<Map<String, String>> pictures = server.store.where("Picture", "AlbumId", album.get("AlbumId"));
					// The cover is the album's last picture in store order, or an empty Url if it
					// has none.
					reply.open("AlbumInfo").fields(album, "AlbumId", "Name", "Content")
							.field("PraiseCount", server.store.where("Praise", "AlbumId", album.get("AlbumId")).size())
							.field("PictureSize", pictures.size())
							.field("ThreadBoundUrl", pictures.isEmpty() ? ""
									: NoticeCodes.url(server, pictures.get(pictures.size() - 1).get("Url")))
							.close("AlbumInfo");
				}
			}
		});

		// KJ05002: a page of one album's pictures.
		server.on("KJ05002", new BackendServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) throws BackendServer.Failure {
				// Called only for its check, so an unknown album or one from another org fails
				// before any picture is read.
				album(server, request);
				List<Map<String, String>> pictures = server.store.where("Picture", "AlbumId", request.get("AlbumId"));
				int size = NoticeCodes.number(request.get("PageSize"), 30);
				int page = NoticeCodes.number(request.get("CurrentPage"), 1);
				reply.field("Total", pictures.size()).field("PageCount", (pictures.size() + size - 1) / size)
						.field("PageSize", size).field("CurrentPage", page);
				for (int i = (page - 1) * size; i >= 0 && i < Math.min(pictures.size(), page * size); i++) {
					reply.open("PictureInfo").field("PictureId", pictures.get(i).get("PictureId"))
							.field("Url", NoticeCodes.url(server, pictures.get(i).get("Url"))).close("PictureInfo");
				}
			}
		});

		// KJ05003: one picture of an album.
		server.on("KJ05003", new BackendServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) throws BackendServer.Failure {
				album(server, request);
				// Only this album's pictures are searched, so a PictureId from another album fails
				// like an unknown one.
				for (Map<String, String> picture : server.store.where("Picture", "AlbumId", request.get("AlbumId"))) {
					if (picture.get("PictureId").equals(request.get("PictureId"))) {
						reply.open("PictureDetail").fields(picture, "PictureId", "Name")
								.field("Url", NoticeCodes.url(server, picture.get("Url"))).close("PictureDetail");
						return;
					}
				}
				throw new BackendServer.Failure("图片不存在");
			}
		});
	}

	private static Map<String, String> album(BackendServer server, Request request) throws BackendServer.Failure {
		Map<String, String> album = server.store.find("Album", "AlbumId", request.get("AlbumId"));
		if (album == null || !album.get("OrgId").equals(request.get("OrgId"))) {
			throw new BackendServer.Failure("相册不存在");
		}
		return album;
	}

	/** A 16 by 16 PNG of one colour. */
	private static byte[] png(int colour) {
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			// Each of the 16 rows starts with filter byte 0 and holds 16 RGB triples, 784 bytes in
			// all. Because write keeps only the low 8 bits, red, green and blue come from bits 16
			// to 23, 8 to 15 and 0 to 7.
			for (int y = 0; y < 16; y++) {
				raw.write(0);
				for (int x = 0; x < 16; x++) {
					raw.write(colour >> 16);
					raw.write(colour >> 8);
					raw.write(colour);
				}
			}
			// Deflater's default output is a zlib stream, which IDAT requires.
			Deflater deflater = new Deflater();
			deflater.setInput(raw.toByteArray());
			deflater.finish();
			byte[] buffer = new byte[4096];
			int length = deflater.deflate(buffer);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			ByteArrayOutputStream header = new ByteArrayOutputStream();
			DataOutputStream h = new DataOutputStream(header);
			// IHDR body: width and height 16, bit depth 8, colour type 2 (RGB), then zero
			// compression, filter and interlace.
			h.writeInt(16);
			h.writeInt(16);
			h.write(new byte[] { 8, 2, 0, 0, 0 });
			chunk(png, "IHDR", header.toByteArray());
			byte[] data = new byte[length];
			System.arraycopy(buffer, 0, data, 0, length);
			chunk(png, "IDAT", data);
			chunk(png, "IEND", new byte[0]);
			return png.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Writes the data's length, the type, the data and a CRC-32 over the type and data only.
	 */
	private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
		DataOutputStream out = new DataOutputStream(png);
		out.writeInt(data.length);
		out.writeBytes(type);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(type.getBytes("ISO-8859-1"));
		crc.update(data);
		out.writeInt((int) crc.getValue());
	}
}
