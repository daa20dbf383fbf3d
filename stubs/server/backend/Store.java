/*
 * Store: the in-memory data of the server replacement (stubs/server). Loaded from seed.json on every
 * start (Gson fills these classes by field name); BackendServer reads and changes it while serving,
 * always holding the Store's lock. Nothing is written back to the file.
 */
package backend;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {

	/** 一个账号：老师（roletype "2"）或学生（roletype "1"） */
	public static class Account {
		String userId, userName, password, roletype;
		String phone, email, realName, photo;
		String province, city, district, grade, subject;
		String teacherId; // 学生所在班级圈的老师
		String addTime, endTime;
		String partnerName, partneraddress, profile, description;
		// 认证与班级圈状态，取值见 BackendServer 开头的说明
		String applyID, applystatus, applyreason, classstatus, classsreason;
		Certification certification;
		Circle circle;

		boolean isTeacher() {
			return "2".equals(roletype);
		}

		/** 显示的名字：真实姓名，没有就用登录名 */
		String shownName() {
			return realName == null || realName.isEmpty() ? userName : realName;
		}
	}

	/** 教师认证：type "1" 老师（身份证+资质证明），"2" 学生（身份证+学历证明） */
	public static class Certification {
		String realName, type, idCard, edu;
	}

	public static class Circle {
		String title, price;
	}

	public static class Task {
		String taskid, teacherId, title, knowledge, addtime;
		List<TaskQuestion> questions = new ArrayList<TaskQuestion>();
	}

	public static class TaskQuestion {
		String qid, content, rightanswer;
	}

	/** 一个学生交的一份作业；status "1" 老师已提交批改，"0" 未提交；read 老师是否看过 */
	public static class Submission {
		String taskid, studentId, submittime, status, comment;
		boolean read;
		List<Answer> answers = new ArrayList<Answer>();
	}

	/** mark "0" 未批 "1" 对 "2" 错；answerstatus "1" 学生已答 "2" 老师草稿 "3" 老师已提交 */
	public static class Answer {
		String taskanswerid, qid, answer, mark, answerstatus, comment;
	}

	/** 学生提问；status "0" 待回复 "1" 已解决（关闭） "2" 已回复；relatedType "0" 直接提问 "1" 课程 "2" 作业 */
	public static class Question {
		String faqinfoid, teacherId, studentId, title, content, addtime, status, relatedType;
		boolean read;
		List<Reply> replies = new ArrayList<Reply>();
	}

	public static class Reply {
		String faqreplyid, userId, content, addtime;
		List<Comment> comments = new ArrayList<Comment>();
	}

	/** parentid "0" 直接评论回复，否则是被回复的评论id */
	public static class Comment {
		String id, userId, parentid, content, addtime;
	}

	/** 系统消息；to "all" 发给所有老师，否则是一个用户id */
	public static class Notice {
		String systemnoticeid, to, content, addtime;
		List<String> readBy = new ArrayList<String>();
	}

	public static class InviteCode {
		String teacherId, code, title;
		int total;
		List<String> usedBy = new ArrayList<String>();
	}

	/** 账户流水：buy 学生购买（收入） pay 平台费用 withdraw 提现 lock 冻结 */
	public static class Transaction {
		String teacherId, type, studentId, time;
		int amount;
	}

	public static class Version {
		String apptypeID, VersionNo, VersionName, Description, fileName, addtime;
	}

	/** 上传或生成的文件 */
	public static class StoredFile {
		String name;
		byte[] bytes;

		StoredFile(String name, byte[] bytes) {
			this.name = name;
			this.bytes = bytes;
		}
	}

	/** 发出的短信验证码 */
	public static class SmsCode {
		String phone, number;
		long sentAt;
	}

	public static class Feedback {
		String userId, content, addtime;
	}

	public static class Installation {
		String apptype, downfrom, mobilemodle, mobilemac, appversion, addtime;
	}

	// seed.json 的内容
	List<Account> teachers = new ArrayList<Account>();
	List<Account> students = new ArrayList<Account>();
	List<Task> tasks = new ArrayList<Task>();
	List<Submission> submissions = new ArrayList<Submission>();
	List<Question> questions = new ArrayList<Question>();
	List<Notice> notices = new ArrayList<Notice>();
	List<InviteCode> inviteCodes = new ArrayList<InviteCode>();
	List<Transaction> transactions = new ArrayList<Transaction>();
	List<Version> versions = new ArrayList<Version>();

	// 运行中产生的数据
	transient List<StoredFile> files = new ArrayList<StoredFile>();
	transient Map<String, SmsCode> smsCodes = new LinkedHashMap<String, SmsCode>();
	transient List<Feedback> feedbacks = new ArrayList<Feedback>();
	transient List<Installation> installations = new ArrayList<Installation>();

	/** Reads the seed file: stubs/server/seed.json under the working folder or a folder above it. */
	static Store load() throws IOException {
		File dir = new File("").getAbsoluteFile();
		while (dir != null) {
			File f = new File(dir, "stubs/server/seed.json");
			if (f.isFile()) {
				return load(f);
			}
			dir = dir.getParentFile();
		}
		InputStream in = Store.class.getResourceAsStream("/seed.json");
		if (in == null) {
			throw new IOException("stubs/server/seed.json not found from " + new File("").getAbsolutePath());
		}
		try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			return init(new Gson().fromJson(r, Store.class));
		}
	}

	static Store load(File seed) throws IOException {
		String text = new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8);
		return init(new Gson().fromJson(text, Store.class));
	}

	private static Store init(Store s) {
		// Gson leaves transient fields unset
		s.files = new ArrayList<StoredFile>();
		s.smsCodes = new LinkedHashMap<String, SmsCode>();
		s.feedbacks = new ArrayList<Feedback>();
		s.installations = new ArrayList<Installation>();
		return s;
	}

	// ---- look-ups ----

	List<Account> accounts() {
		List<Account> all = new ArrayList<Account>(teachers);
		all.addAll(students);
		return all;
	}

	Account account(String userId) {
		for (Account a : accounts()) {
			if (a.userId.equals(userId)) {
				return a;
			}
		}
		return null;
	}

	Account teacher(String userId) {
		Account a = account(userId);
		return a != null && a.isTeacher() ? a : null;
	}

	Account byUserName(String userName) {
		for (Account a : accounts()) {
			if (a.userName.equals(userName)) {
				return a;
			}
		}
		return null;
	}

	Account byPhone(String phone) {
		for (Account a : accounts()) {
			if (phone.equals(a.phone)) {
				return a;
			}
		}
		return null;
	}

	Account byEmail(String email) {
		for (Account a : accounts()) {
			if (email.equalsIgnoreCase(a.email)) {
				return a;
			}
		}
		return null;
	}

	/** 老师的学生，按id排序 */
	List<Account> studentsOf(String teacherId) {
		List<Account> list = new ArrayList<Account>();
		for (Account a : students) {
			if (a.teacherId.equals(teacherId)) {
				list.add(a);
			}
		}
		list.sort((x, y) -> Long.compare(num(x.userId), num(y.userId)));
		return list;
	}

	Task task(String taskid) {
		for (Task t : tasks) {
			if (t.taskid.equals(taskid)) {
				return t;
			}
		}
		return null;
	}

	TaskQuestion taskQuestion(Task t, String qid) {
		for (TaskQuestion q : t.questions) {
			if (q.qid.equals(qid)) {
				return q;
			}
		}
		return null;
	}

	Submission submission(String taskid, String studentId) {
		for (Submission s : submissions) {
			if (s.taskid.equals(taskid) && s.studentId.equals(studentId)) {
				return s;
			}
		}
		return null;
	}

	/** 老师布置的作业里，这个学生交的作业 */
	List<Submission> submissionsOf(String teacherId, String studentId) {
		List<Submission> list = new ArrayList<Submission>();
		for (Submission s : submissions) {
			Task t = task(s.taskid);
			if (t != null && t.teacherId.equals(teacherId) && s.studentId.equals(studentId)) {
				list.add(s);
			}
		}
		// 新布置的在前
		list.sort((x, y) -> task(y.taskid).addtime.compareTo(task(x.taskid).addtime));
		return list;
	}

	Question question(String faqinfoid) {
		for (Question q : questions) {
			if (q.faqinfoid.equals(faqinfoid)) {
				return q;
			}
		}
		return null;
	}

	Reply reply(Question q, String faqreplyid) {
		for (Reply r : q.replies) {
			if (r.faqreplyid.equals(faqreplyid)) {
				return r;
			}
		}
		return null;
	}

	List<Question> questionsOf(String teacherId, String studentId) {
		List<Question> list = new ArrayList<Question>();
		for (Question q : questions) {
			if (q.teacherId.equals(teacherId) && (studentId.isEmpty() || q.studentId.equals(studentId))) {
				list.add(q);
			}
		}
		list.sort((x, y) -> y.addtime.compareTo(x.addtime));
		return list;
	}

	/** 发给这个用户的系统消息，新的在前 */
	List<Notice> noticesFor(String userId) {
		List<Notice> list = new ArrayList<Notice>();
		Account a = account(userId);
		for (Notice n : notices) {
			if (n.to.equals(userId) || ("all".equals(n.to) && a != null && a.isTeacher())) {
				list.add(n);
			}
		}
		list.sort((x, y) -> y.addtime.compareTo(x.addtime));
		return list;
	}

	// ---- new ids: one more than the largest in use ----

	String nextUserId() {
		long max = 0;
		for (Account a : accounts()) {
			max = Math.max(max, num(a.userId));
		}
		return String.valueOf(max + 1);
	}

	String nextApplyId() {
		long max = 0;
		for (Account a : teachers) {
			max = Math.max(max, num(a.applyID));
		}
		return String.valueOf(max + 1);
	}

	String nextReplyId() {
		long max = 0;
		for (Question q : questions) {
			for (Reply r : q.replies) {
				max = Math.max(max, num(r.faqreplyid));
			}
		}
		return String.valueOf(max + 1);
	}

	String nextCommentId() {
		long max = 0;
		for (Question q : questions) {
			for (Reply r : q.replies) {
				for (Comment c : r.comments) {
					max = Math.max(max, num(c.id));
				}
			}
		}
		return String.valueOf(max + 1);
	}

	static long num(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	// ---- times ----

	static final String TIME = "yyyy-MM-dd HH:mm:ss";

	static String now() {
		return new SimpleDateFormat(TIME).format(new Date());
	}

	static Calendar calendar(String time) {
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(new SimpleDateFormat(TIME).parse(time));
		} catch (ParseException e) {
			c.setTime(new Date(0));
		}
		return c;
	}

	/** "2026-12-07 18:00:00" -> "2026/12/7 18:00:00", the form StudentWorkActivity splits on "/" */
	static String slashed(String time) {
		Calendar c = calendar(time);
		return c.get(Calendar.YEAR) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.DAY_OF_MONTH)
				+ new SimpleDateFormat(" HH:mm:ss").format(c.getTime());
	}
}
