/*
 * Part of the portal stand-in for tests (see PortalServer): not the real portal. The operations of
 * the portal's SOAP web service and its comment-upload page, on an in-memory H2 database seeded
 * from /portalstub/seed.sql. Every SQL value is a parameter.
 */
package portalstub;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.h2.tools.RunScript;

/** The portal's operations; calls are serialized on the one database connection. */
final class PortalService {

	/** Thumbnail shown for uploaded videos (a seeded placeholder image). */
	static final String VIDEO_THUMB = "/images/thumb_video.png";

	/** One condition fragment: "and <column> like '<text>'" or "and <column> = <number>". */
	private static final Pattern CONDITION = Pattern.compile(
			"\\s*and\\s+(\\w+)\\s*(like|=)\\s*(?:'((?:[^']|'')*)'|(-?\\d+))\\s*",
			Pattern.CASE_INSENSITIVE);
	private static final Pattern EXTENSION = Pattern.compile("\\.[A-Za-z0-9]{1,5}");

	private static final String VIDEO_SELECT = "SELECT v.*, COALESCE(u.username, '') AS username,"
			+ " COALESCE(u.user_kind, '') AS user_kind FROM videos v"
			+ " LEFT JOIN users u ON u.phone = v.add_user";
	private static final String VIDEO_ORDER = "v.add_time DESC, v.id DESC";

	/**
	 * The answer of one operation: a text, or a state/msg pair (state 1 done, 0 refused). The app
	 * cuts the printed pair "{state=1; msg=...; }" at '{', '}', ';' and '=', so a msg holds none of
	 * them; the comment-upload page's {"state":"1","msg":"..."} is cut at ',' and ':' as well.
	 */
	static final class Reply {
		final String text;
		final String state;
		final String msg;

		private Reply(String text, String state, String msg) {
			this.text = text;
			this.state = state;
			this.msg = msg;
		}

		static Reply text(String text) {
			return new Reply(text, null, null);
		}

		static Reply state(int state, String msg) {
			return new Reply(null, String.valueOf(state), msg);
		}
	}

	/** Thrown for a method name the service does not have. */
	static final class UnknownMethod extends Exception {
		private static final long serialVersionUID = 1L;

		UnknownMethod(String method) {
			super("unknown method: " + method);
		}
	}

	private final Connection db;
	private final Set<String> videoColumns;
	private final Set<String> commentColumns;

	private PortalService(Connection db) throws SQLException {
		this.db = db;
		this.videoColumns = columns("VIDEOS");
		this.commentColumns = columns("COMMENTS");
	}

	/** A fresh in-memory database (a new name each time) with the seed script run into it. */
	static PortalService open() throws Exception {
		String url = "jdbc:h2:mem:portal-" + UUID.randomUUID();
		Connection db = new org.h2.Driver().connect(url, new Properties());
		try (Reader seed = new InputStreamReader(
				PortalService.class.getResourceAsStream("/portalstub/seed.sql"), StandardCharsets.UTF_8)) {
			RunScript.execute(db, seed);
		}
		return new PortalService(db);
	}

	synchronized void close() throws SQLException {
		db.close();
	}

	// ---------------------------------------------------------------- SOAP operations

	/**
	 * Runs one SOAP operation. auth is the header's username (md5 of phone + yyyyMM), or null.
	 * A bad condition, sort field or parameter throws IllegalArgumentException.
	 */
	synchronized Reply call(String method, Map<String, String> p, String auth) throws Exception {
		switch (method) {
		case "video_recommend_list":
			return Reply.text(videoList(p, " WHERE v.status <> '3' AND v.is_recommend = 1", null));
		case "video_list":
			return Reply.text(videoList(p, " WHERE v.status <> '3'", null));
		case "live_list":
			return Reply.text(rows("SELECT id, program_name, snapshotpath, program_url2, remark"
					+ " FROM channels ORDER BY id"));
		case "my_channel_list":
			return Reply.text(rows("SELECT id, program_name, snapshotpath, program_url2, remark"
					+ " FROM channels WHERE is_custom = 1 ORDER BY id"));
		case "live_content":
			return Reply.text(rows("SELECT id, play_time, title FROM programs WHERE channel_id = ?"
					+ " ORDER BY play_time, id", intParam(p, "id", -1)));
		case "video_sort":
			return Reply.text(rows("SELECT sort_identifier, sort_name, picpath, remark FROM sorts"
					+ " WHERE kind = 'video' ORDER BY sort_order"));
		case "theme_sort":
			return Reply.text(rows("SELECT sort_identifier, sort_name, picpath, remark FROM sorts"
					+ " WHERE kind = 'theme' ORDER BY sort_order"));
		case "Global_Config":
			return Reply.text(globalConfig());
		case "Global_Grade_Rules":
			return Reply.text(rows("SELECT id, grade, integral_low, integral_high FROM grade_rules ORDER BY grade"));
		case "Global_Integral_Rules":
			return Reply.text(rows("SELECT id, action, integral, action_name FROM integral_rules ORDER BY id"));
		case "GethomeImages":
			return Reply.text(rows("SELECT id, img_url FROM images WHERE kind = 'home' ORDER BY id"));
		case "GetLoginBackPage":
			return Reply.text(str(value("SELECT img_url FROM images WHERE kind = 'login' ORDER BY id LIMIT 1")));
		case "user_Login":
			return login(p.get("phone"), p.get("password"));
		case "user_Register":
			return register(p);
		case "user_info":
			return Reply.text(rows("SELECT username, phone, email, grade, user_kind, integral, lastlogintime,"
					+ " add_time, picpath FROM users WHERE phone = ?", trim(p.get("phone"))));
		case "User_Get_Password":
			return value("SELECT phone FROM users WHERE phone = ?", trim(p.get("phone"))) == null
					? Reply.state(0, "该手机号尚未注册")
					: Reply.state(1, "密码已通过短信发送到您的手机");
		case "video_comment_list":
			return Reply.text(commentList(p));
		default:
			break;
		}
		String phone = userByDigest(auth);
		switch (method) {
		case "My_video_list":
			return Reply.text(phone == null ? "{\"Rows\":[]}" : videoList(p, " WHERE v.add_user = ?", phone));
		case "My_Care_User":
			return Reply.text(phone == null ? "{\"Rows\":[]}" : rows("SELECT c.care_user, c.add_time, u.username,"
					+ " u.grade, u.user_kind, u.picpath FROM cares c JOIN users u ON u.phone = c.care_user"
					+ " WHERE c.user_phone = ? ORDER BY c.add_time DESC, c.id DESC", phone));
		case "User_Edit_Nickname":
		case "User_Edit_Password":
		case "User_Upload_Face":
		case "User_Upload_Video":
		case "video_share":
		case "video_comment":
		case "Care_user":
		case "Delete_Care_user":
			return phone == null ? Reply.state(0, "用户验证失败，请重新登录") : userCall(method, p, phone);
		default:
			throw new UnknownMethod(method);
		}
	}

	/** The operations that act for the user the header names. */
	private Reply userCall(String method, Map<String, String> p, String phone) throws SQLException {
		switch (method) {
		case "User_Edit_Nickname": {
			String nickname = trim(p.get("nickname"));
			if (nickname.isEmpty()) {
				return Reply.state(0, "昵称不能为空");
			}
			update("UPDATE users SET username = ? WHERE phone = ?", nickname, phone);
			return Reply.state(1, "昵称修改成功");
		}
		case "User_Edit_Password": {
			String newPassword = str(p.get("new_password"));
			if (!str(p.get("old_password")).equals(value("SELECT password FROM users WHERE phone = ?", phone))) {
				return Reply.state(0, "原密码错误");
			}
			if (newPassword.isEmpty()) {
				return Reply.state(0, "新密码不能为空");
			}
			update("UPDATE users SET password = ? WHERE phone = ?", newPassword, phone);
			return Reply.state(1, "密码修改成功");
		}
		case "User_Upload_Face": {
			byte[] data = decode(p.get("bt"));
			if (data == null) {
				return Reply.state(0, "头像文件无效");
			}
			String path = "/upload/face/" + phone + "_" + System.currentTimeMillis() + extension(p.get("filetype"));
			storeFile(path, data);
			update("UPDATE users SET picpath = ? WHERE phone = ?", path.substring(1), phone);
			return Reply.state(1, "头像上传成功");
		}
		case "User_Upload_Video":
			return uploadVideo(p, phone);
		case "video_share": {
			int video = intParam(p, "video_id", -1);
			if (update("UPDATE videos SET share_time = share_time + 1 WHERE id = ?", video) == 0) {
				return Reply.state(0, "视频不存在");
			}
			update("INSERT INTO shares (video_id, add_user, add_time) VALUES (?, ?, ?)", video, phone, now());
			award(phone, "share");
			return Reply.state(1, "分享成功");
		}
		case "video_comment":
			return comment(intParam(p, "video_id", -1), str(p.get("content")), phone, "", null, null);
		case "Care_user": {
			String other = trim(p.get("phone"));
			if (value("SELECT phone FROM users WHERE phone = ?", other) == null) {
				return Reply.state(0, "用户不存在");
			}
			if (other.equals(phone)) {
				return Reply.state(0, "不能关注自己");
			}
			if (value("SELECT id FROM cares WHERE user_phone = ? AND care_user = ?", phone, other) != null) {
				return Reply.state(0, "您已经关注了该用户");
			}
			update("INSERT INTO cares (user_phone, care_user, add_time) VALUES (?, ?, ?)", phone, other, now());
			return Reply.state(1, "关注成功");
		}
		case "Delete_Care_user":
			return update("DELETE FROM cares WHERE user_phone = ? AND care_user = ?", phone, trim(p.get("phone"))) == 0
					? Reply.state(0, "您没有关注该用户")
					: Reply.state(1, "已取消关注");
		default:
			throw new IllegalStateException(method);
		}
	}

	private Reply login(String phone, String password) throws SQLException {
		Object stored = value("SELECT password FROM users WHERE phone = ?", trim(phone));
		if (stored == null || !stored.equals(str(password))) {
			return Reply.state(0, "手机号或密码错误");
		}
		update("UPDATE users SET lastlogintime = ? WHERE phone = ?", now(), trim(phone));
		return Reply.state(1, "登录成功");
	}

	private Reply register(Map<String, String> p) throws SQLException {
		String phone = trim(p.get("phone"));
		String password = str(p.get("password"));
		String username = trim(p.get("username"));
		if (!phone.matches("\\d{5,20}") || password.isEmpty() || username.isEmpty()) {
			return Reply.state(0, "请填写正确的手机号、昵称和密码");
		}
		if (value("SELECT phone FROM users WHERE phone = ?", phone) != null) {
			return Reply.state(0, "该手机号已注册");
		}
		String now = now();
		update("INSERT INTO users (phone, password, username, email, user_kind, grade, integral, picpath,"
				+ " add_time, lastlogintime) VALUES (?, ?, ?, ?, 'T', 1, 0, 'images/face_default.png', ?, ?)",
				phone, password, username, trim(p.get("email")), now, now);
		award(phone, "register");
		return Reply.state(1, "注册成功");
	}

	private Reply uploadVideo(Map<String, String> p, String phone) throws SQLException {
		String sort = trim(p.get("sort_identifier"));
		String title = trim(p.get("info_title"));
		String content = trim(p.get("info_content"));
		byte[] data = decode(p.get("bt"));
		if (data == null) {
			return Reply.state(0, "上传文件无效");
		}
		if (data.length >= Integer.parseInt(str(value("SELECT val FROM config WHERE name = 'Upload_Video_Maximum_Size'")))) {
			return Reply.state(0, "文件超过大小限制");
		}
		if (title.isEmpty() || content.isEmpty()) {
			return Reply.state(0, "标题和内容不能为空");
		}
		if (value("SELECT sort_identifier FROM sorts WHERE sort_identifier = ?", sort) == null) {
			return Reply.state(0, "上传分类不存在");
		}
		boolean image = "1".equals(trim(p.get("img_or_video")));
		int id = insert("INSERT INTO videos (info_title, info_summary, info_content, sort_identifier, file_type,"
				+ " picpath, video_url, share_url, add_user, add_time, play_time, share_time, total_grade,"
				+ " grade_count, comment_count, status, is_recommend, shichang)"
				+ " VALUES (?, ?, ?, ?, ?, '', '', '', ?, ?, 0, 0, 0, 0, 0, '3', 0, ?)",
				title, content.length() > 30 ? content.substring(0, 30) : content, content, sort,
				image ? "1" : "0", phone, now(), trim(p.get("shichang")));
		String path = (image ? "/upload/image/" : "/upload/video/") + id + extension(p.get("filetype"));
		storeFile(path, data);
		update("UPDATE videos SET picpath = ?, video_url = ?, share_url = ? WHERE id = ?",
				image ? path : VIDEO_THUMB, path, path, id);
		award(phone, "upload");
		return Reply.state(1, "上传成功，请等待审核");
	}

	// ---------------------------------------------------------------- comment-upload page

	/**
	 * The multipart comment with a file: fields username (md5 of phone + yyyyMM), video_id,
	 * content and img_or_vide ("1" image, else video). Answers {state, msg}.
	 */
	synchronized Reply commentUpload(Map<String, String> fields, String fileName, byte[] data) throws SQLException {
		String phone = userByDigest(fields.get("username"));
		if (phone == null) {
			return Reply.state(0, "用户验证失败，请重新登录");
		}
		if (data == null || data.length == 0) {
			return Reply.state(0, "没有收到上传的文件");
		}
		String kind = fields.containsKey("img_or_vide") ? fields.get("img_or_vide") : fields.get("img_or_video");
		int video = parseInt(fields.get("video_id"), -1);
		return comment(video, str(fields.get("content")), phone, "1".equals(trim(kind)) ? "1" : "0",
				extension(str(fileName).contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : ""), data);
	}

	/** Stores a comment; kind "" is a text comment, "1"/"0" one with an image/video file. */
	private Reply comment(int video, String content, String phone, String kind, String ext, byte[] data)
			throws SQLException {
		if (value("SELECT id FROM videos WHERE id = ?", video) == null) {
			return Reply.state(0, "视频不存在");
		}
		if (content.trim().isEmpty()) {
			return Reply.state(0, "评论内容不能为空");
		}
		int id = insert("INSERT INTO comments (table_id, content, add_user, add_time, img_or_video, video_url,"
				+ " picpath) VALUES (?, ?, ?, ?, ?, '', '')", video, content, phone, now(), kind);
		if (data != null) {
			String path = "/upload/comment/" + id + ext;
			storeFile(path, data);
			update("UPDATE comments SET video_url = ?, picpath = ? WHERE id = ?",
					path, "1".equals(kind) ? path : VIDEO_THUMB, id);
		}
		update("UPDATE videos SET comment_count = comment_count + 1 WHERE id = ?", video);
		award(phone, "comment");
		return Reply.state(1, "评论成功");
	}

	// ---------------------------------------------------------------- files

	/** A stored (uploaded) file: {content type, bytes}, or null. */
	synchronized Object[] file(String path) throws SQLException {
		try (PreparedStatement st = db.prepareStatement("SELECT content_type, data FROM files WHERE path = ?")) {
			st.setString(1, path);
			try (ResultSet rs = st.executeQuery()) {
				return rs.next() ? new Object[] { rs.getString(1), rs.getBytes(2) } : null;
			}
		}
	}

	private void storeFile(String path, byte[] data) throws SQLException {
		update("MERGE INTO files (path, content_type, data) KEY (path) VALUES (?, ?, ?)",
				path, PortalServer.contentType(path), data);
	}

	// ---------------------------------------------------------------- lists

	/** Videos (with the uploader's name and kind), filtered, sorted and paged as asked. */
	private String videoList(Map<String, String> p, String where, String phone) throws SQLException {
		StringBuilder sql = new StringBuilder(VIDEO_SELECT).append(where);
		List<Object> args = new ArrayList<Object>();
		if (phone != null) {
			args.add(phone);
		}
		conditions(p.get("Condition"), "v.", videoColumns, sql, args);
		orderAndPage(p, "v.", videoColumns, VIDEO_ORDER, sql, args);
		return rows(sql.toString(), args.toArray());
	}

	private String commentList(Map<String, String> p) throws SQLException {
		StringBuilder sql = new StringBuilder("SELECT c.*, COALESCE(u.username, '') AS username,"
				+ " COALESCE(u.user_kind, '') AS user_kind FROM comments c"
				+ " LEFT JOIN users u ON u.phone = c.add_user WHERE 1 = 1");
		List<Object> args = new ArrayList<Object>();
		conditions(p.get("Condition"), "c.", commentColumns, sql, args);
		orderAndPage(p, "c.", commentColumns, "c.add_time DESC, c.id DESC", sql, args);
		return rows(sql.toString(), args.toArray());
	}

	/** Appends the app's "and <column> like '...'" / "and <column> = n" fragments as parameters. */
	static void conditions(String condition, String alias, Set<String> columns, StringBuilder sql,
			List<Object> args) {
		String text = condition == null ? "" : condition.trim();
		Matcher m = CONDITION.matcher(text);
		int at = 0;
		while (at < text.length()) {
			m.region(at, text.length());
			if (!m.lookingAt()) {
				throw new IllegalArgumentException("unreadable condition: " + condition);
			}
			String column = m.group(1).toLowerCase(Locale.ROOT);
			if (!columns.contains(column)) {
				throw new IllegalArgumentException("unknown condition column: " + column);
			}
			boolean like = m.group(2).equalsIgnoreCase("like");
			sql.append(" AND ").append(alias).append(column).append(like ? " LIKE ?" : " = ?");
			args.add(m.group(3) != null ? m.group(3).replace("''", "'") : Long.valueOf(m.group(4)));
			at = m.end();
		}
	}

	/** ORDER BY a whitelisted SortFields column (SortType asc/desc), then LIMIT/OFFSET by page. */
	private static void orderAndPage(Map<String, String> p, String alias, Set<String> columns,
			String defaultOrder, StringBuilder sql, List<Object> args) {
		String field = trim(p.get("SortFields")).toLowerCase(Locale.ROOT);
		String type = trim(p.get("SortType"));
		if (field.isEmpty()) {
			sql.append(" ORDER BY ").append(defaultOrder);
		} else if (columns.contains(field)) {
			sql.append(" ORDER BY ").append(alias).append(field)
					.append(type.equalsIgnoreCase("asc") ? " ASC" : " DESC");
		} else {
			throw new IllegalArgumentException("unknown sort field: " + field);
		}
		int size = Math.min(Math.max(intParam(p, "pageSize", 10), 1), 1000);
		int page = Math.max(intParam(p, "pageIndex", 1), 1);
		sql.append(" LIMIT ? OFFSET ?");
		args.add(size);
		args.add((page - 1) * size);
	}

	private String globalConfig() throws SQLException {
		Map<String, Object> config = new LinkedHashMap<String, Object>();
		for (Map<String, Object> row : query("SELECT name, val FROM config ORDER BY name")) {
			config.put((String) row.get("name"), row.get("val"));
		}
		return json(config);
	}

	// ---------------------------------------------------------------- users

	/** The phone of the user whose md5(phone + current yyyyMM) is digest, or null. */
	private String userByDigest(String digest) throws SQLException {
		if (digest == null || digest.trim().isEmpty()) {
			return null;
		}
		String month = new SimpleDateFormat("yyyyMM").format(new Date());
		for (Map<String, Object> row : query("SELECT phone FROM users")) {
			String phone = (String) row.get("phone");
			if (md5(phone + month).equalsIgnoreCase(digest.trim())) {
				return phone;
			}
		}
		return null;
	}

	/** Adds the integral rule's points for action and moves the user to the grade they reach. */
	private void award(String phone, String action) throws SQLException {
		update("UPDATE users SET integral = integral"
				+ " + COALESCE((SELECT integral FROM integral_rules WHERE action = ?), 0) WHERE phone = ?",
				action, phone);
		update("UPDATE users u SET grade = COALESCE((SELECT MAX(g.grade) FROM grade_rules g"
				+ " WHERE g.integral_low <= u.integral), u.grade) WHERE u.phone = ?", phone);
	}

	static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---------------------------------------------------------------- SQL helpers

	private Set<String> columns(String table) throws SQLException {
		Set<String> names = new HashSet<String>();
		try (ResultSet rs = db.getMetaData().getColumns(null, null, table, null)) {
			while (rs.next()) {
				names.add(rs.getString("COLUMN_NAME").toLowerCase(Locale.ROOT));
			}
		}
		return names;
	}

	private PreparedStatement prepare(String sql, Object[] args, boolean keys) throws SQLException {
		PreparedStatement st = keys ? db.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)
				: db.prepareStatement(sql);
		for (int i = 0; i < args.length; i++) {
			st.setObject(i + 1, args[i]);
		}
		return st;
	}

	private List<Map<String, Object>> query(String sql, Object... args) throws SQLException {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		try (PreparedStatement st = prepare(sql, args, false); ResultSet rs = st.executeQuery()) {
			ResultSetMetaData meta = rs.getMetaData();
			while (rs.next()) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				for (int i = 1; i <= meta.getColumnCount(); i++) {
					row.put(meta.getColumnLabel(i).toLowerCase(Locale.ROOT), rs.getObject(i));
				}
				rows.add(row);
			}
		}
		return rows;
	}

	/** The query's rows as the service's JSON text {"Rows":[...]}. */
	private String rows(String sql, Object... args) throws SQLException {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("Rows", query(sql, args));
		return json(result);
	}

	private Object value(String sql, Object... args) throws SQLException {
		List<Map<String, Object>> rows = query(sql, args);
		return rows.isEmpty() ? null : rows.get(0).values().iterator().next();
	}

	private int update(String sql, Object... args) throws SQLException {
		try (PreparedStatement st = prepare(sql, args, false)) {
			return st.executeUpdate();
		}
	}

	/** Runs an INSERT and returns the generated id. */
	private int insert(String sql, Object... args) throws SQLException {
		try (PreparedStatement st = prepare(sql, args, true)) {
			st.executeUpdate();
			try (ResultSet keys = st.getGeneratedKeys()) {
				keys.next();
				return keys.getInt(1);
			}
		}
	}

	// ---------------------------------------------------------------- small helpers

	/** JSON text of maps, lists, numbers and strings (null is written as ""). */
	static String json(Object value) {
		StringBuilder out = new StringBuilder();
		if (value instanceof Map) {
			out.append('{');
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				out.append(out.length() > 1 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
			}
			out.append('}');
		} else if (value instanceof List) {
			out.append('[');
			for (Object item : (List<?>) value) {
				out.append(out.length() > 1 ? "," : "").append(json(item));
			}
			out.append(']');
		} else if (value instanceof Number) {
			out.append(value);
		} else {
			out.append('"');
			for (char c : str(value).toCharArray()) {
				if (c == '"' || c == '\\') {
					out.append('\\').append(c);
				} else if (c < 0x20) {
					out.append(String.format("\\u%04x", (int) c));
				} else {
					out.append(c);
				}
			}
			out.append('"');
		}
		return out.toString();
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String str(Object value) {
		return value == null ? "" : value.toString();
	}

	private static String trim(String value) {
		return str(value).trim();
	}

	private static int intParam(Map<String, String> p, String name, int fallback) {
		return parseInt(p.get(name), fallback);
	}

	private static int parseInt(String value, int fallback) {
		try {
			return Integer.parseInt(trim(value));
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	/** Base64 text (line breaks allowed, as Android's Base64.DEFAULT writes it), or null. */
	private static byte[] decode(String base64) {
		try {
			byte[] data = Base64.getMimeDecoder().decode(trim(base64));
			return data.length == 0 ? null : data;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/** A file type such as ".png" when it is one, else ".bin". */
	private static String extension(String filetype) {
		String ext = trim(filetype);
		if (!ext.startsWith(".")) {
			ext = "." + ext;
		}
		return EXTENSION.matcher(ext).matches() ? ext.toLowerCase(Locale.ROOT) : ".bin";
	}
}
