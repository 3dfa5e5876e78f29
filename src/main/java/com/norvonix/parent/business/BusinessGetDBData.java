/*
 * Builds feed entries in the dynamic container of the UserDataManager singleton, mostly from rows
 * in the local database. The getLatestOne methods each take the newest record of one kind, by
 * maximum id, sometimes filtered by one column. They mark it unread where needed, compose a title
 * and a short contentAlias, and insert it with the category argument 0. The getNextPage methods
 * page through a kind: they start from the smallest id already cached in the container, or from
 * the table's maximum id when nothing is cached. They pass that id to the matching base's
 * getLocalLimitData, add each returned item to the container, usually re-sort it, and return the
 * batch. The class is a lazily created singleton.
 */
package com.norvonix.parent.business;

import android.os.Handler;
import android.widget.BaseAdapter;

import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.database.AbsenceBase;
import com.norvonix.parent.database.AlbumnBase;
import com.norvonix.parent.database.CookCourseBase;
import com.norvonix.parent.database.DataBaseHelper;
import com.norvonix.parent.database.HomeWorkBase;
import com.norvonix.parent.database.InoutBase;
import com.norvonix.parent.database.NoticeBase;
import com.norvonix.parent.database.SchoolNewsBase;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.AbsenceItem;
import com.norvonix.parent.model.CommentStudentBean;
import com.norvonix.parent.model.DynamicItem;
import com.norvonix.parent.model.InoutItem;
import com.norvonix.parent.model.ReplyData;
import com.norvonix.parent.model.SchoolNewsItem;
import com.norvonix.parent.model.ShareInfoItem;

import java.util.List;

public class BusinessGetDBData {
	private static BusinessGetDBData sSingleton = null;

	/**
	 * Synchronized, so two threads making the first call at once still end up sharing one
	 * instance.
	 */
	public static synchronized BusinessGetDBData getInstance() {
		if (null == sSingleton) {
			sSingleton = new BusinessGetDBData();
		}

		return sSingleton;
	}

	/**
	 * The newest notice is looked up by maximum id. When the table has rows in init state, the
	 * entry becomes unread and its number is that count, e.g. 4 such rows give number 4.
	 */
	public void getLatestOneNotice(BaseAdapter adapter) {
		Long mintongzhiid = DataBaseHelper.getInstance(BbcApplication.context)
				.getMaxid("id", "table_notice", null, null);
		int inticount = DataBaseHelper.getInstance(BbcApplication.context)
				.getInitStateCount("table_notice");
		DynamicItem maxnotice = new NoticeBase().find(mintongzhiid);
		if (maxnotice != null) {
			// 本地设置之前有未读或者是新更新的个数
			if (inticount != 0) {
				maxnotice.state = 0;
				maxnotice.number = inticount;
			}
			maxnotice.title = "通知：" + maxnotice.title;
			// Content shorter than 20 characters is used whole as the preview; longer content is
			// cut to its first 20 characters followed by five dots, so a 30-character notice shows
			// 20 characters and then ".....".
			if (maxnotice.content.length() < 20)
				maxnotice.contentAlias = maxnotice.content;
			else
				maxnotice.contentAlias = new StringBuilder().append(
						maxnotice.content.substring(0, 20)).append(".....")
						.toString();
			UserDataManager.getInstance().getDynamicContainer()
					.addDynamicItem(maxnotice, 0);
		}
	}

	public void getLatestOneAlbumn(BaseAdapter adapter) {

		// 找出最相册id
		Long minalbumnid = 0l;
		// For roles 3 and 2 the id comes from table_albumn rows filtered on business_type "3"; for
		// any other role it stays 0 when find runs.
		if (Macro.getCurrentAppRole() == 3)
			minalbumnid = DataBaseHelper.getInstance(BbcApplication.context)
					.getMaxid("id", "table_albumn", "business_type",
							"3");
		else if (Macro.getCurrentAppRole() == 2) {
			minalbumnid = DataBaseHelper.getInstance(BbcApplication.context)
					.getMaxid("id", "table_albumn", "business_type",
							"3");
		}

		// 根据id找出最相册记录内容
		int inticount = DataBaseHelper.getInstance(BbcApplication.context)
				.getInitStateCount("table_albumn");

		DynamicItem maxalbumn = new AlbumnBase().find(minalbumnid);
		// The album entry is added only when a record is found and the table also has init-state
		// rows, and its number is fixed at 1 rather than the count.
		if (maxalbumn != null && inticount != 0) {
			maxalbumn.state = 0;
			maxalbumn.number = 1;
			maxalbumn.title = "相册：" + maxalbumn.title;
			maxalbumn.contentAlias = new StringBuilder()
					.append(maxalbumn.publisher_name).append("于")
					.append(maxalbumn.publish_time).append("发布了相册")
					.toString();
			UserDataManager.getInstance().getDynamicContainer()
					.addDynamicItem(maxalbumn, 0);
		}
	}

	/**
	 * Class-space entries are album rows with business_type "2". They are added even when there
	 * are no init-state rows; state and number then keep whatever find returned.
	 */
	public void getLatestOneSpace(BaseAdapter adapter) {
		// 找出最相册id
		Long minspaceid = DataBaseHelper.getInstance(BbcApplication.context)
				.getMaxid("id",
						"table_albumn",
						"business_type",
						"2");
		int inticount = DataBaseHelper.getInstance(BbcApplication.context)
				.getInitStateCount("table_albumn");
		// 根据id找出最相册记录内容
		DynamicItem maxspace = new AlbumnBase().find(minspaceid);
		if (maxspace != null) {
			if (inticount != 0) {
				maxspace.state = 0;
				maxspace.number = 1;
			}
			maxspace.contentAlias = new StringBuilder()
					.append(maxspace.publisher_name).append("于")
					.append(maxspace.publish_time).append("发布了班级空间")
					.toString();
			maxspace.title = "空间：" + maxspace.title;
			UserDataManager.getInstance().getDynamicContainer()
					.addDynamicItem(maxspace, 0);
		}
	}

	/**
	 * Cook entries are table_cook_course rows with type "6", and the same 6 is passed to find. A
	 * found entry is always marked unread with number 1, and its preview is built from the begin
	 * and end times formatted by Util.formatBirthday.
	 */
	public void getLatestOneCook(BaseAdapter adapter) {
		// 找出最新食谱id
		String wherekey = "type";
		String wherevalue = String.valueOf(6);
		Long minalbumnid = DataBaseHelper.getInstance(BbcApplication.context)
				.getMaxid("id", "table_cook_course", wherekey,
						wherevalue);
		// 根据id找出食谱记录内容
		DynamicItem maxcook = new CookCourseBase().find(minalbumnid,
				6);
		if (maxcook != null) {
			maxcook.state = 0;
			maxcook.number = 1;
			maxcook.title = "食谱：" + maxcook.publisher_name + "于"
					+ maxcook.publish_time + "更新了食谱";
			maxcook.contentAlias = new StringBuilder()
					.append(Util.formatBirthday(maxcook.begin_time))
					.append("于")
					.append(Util.formatBirthday(maxcook.end_time))
					.append("食谱").toString();
			if (maxcook != null)
				UserDataManager.getInstance().getDynamicContainer()
						.addDynamicItem(maxcook, 0);
		}
	}

	/**
	 * Teaching-plan entries come from the same table, filtered on business_type "5" and found with
	 * 5. They are always marked unread with number 1, and the preview joins the two formatted
	 * times with "--".
	 */
	public void getLatestOneCourse(BaseAdapter adapter) {
		// 找出最新教学计划id
		String wherekey = "business_type";
		String wherevalue = String
				.valueOf(5);
		Long minalbumnid = DataBaseHelper.getInstance(BbcApplication.context)
				.getMaxid("id", "table_cook_course", wherekey,
						wherevalue);
		// 根据id找出教学计划记录内容
		DynamicItem maxcourse = new CookCourseBase()
				.find(minalbumnid,
						5);
		if (maxcourse != null) {
			maxcourse.state = 0;
			maxcourse.number = 1;
			maxcourse.title = new StringBuilder()
					.append(maxcourse.publisher_name).append("于")
					.append(maxcourse.publish_time).append("更新了教学计划")
					.toString();
			maxcourse.contentAlias = new StringBuilder()
					.append(Util.formatBirthday(maxcourse.begin_time))
					.append("--")
					.append(Util.formatBirthday(maxcourse.end_time))
					.append("教学计划").toString();
			if (maxcourse != null)
				UserDataManager.getInstance().getDynamicContainer()
						.addDynamicItem(maxcourse, 0);
		}
	}

	/**
	 * An absence record is turned into a new DynamicItem of type 10. Its title is rebuilt from the
	 * student name, and its preview is the reason. Number is assigned 1 after the init-state
	 * count, so only state keeps the unread mark that the count set.
	 */
	public void getLatestOneAbsence(BaseAdapter adapter) {
		// 找出最新请假id
		Long mintongzhiid = DataBaseHelper.getInstance(BbcApplication.context)
				.getMaxid("id", "table_absence", null, null);
		int inticount = DataBaseHelper.getInstance(BbcApplication.context)
				.getInitStateCount("table_absence");
		AbsenceItem maxnotice = new AbsenceBase().findForDynamic(mintongzhiid);
		if (maxnotice != null) {
			DynamicItem di = new DynamicItem();
			di.title = "请假";
			if (inticount != 0) {
				di.state = 0;
				di.number = inticount;
			}
			di.message_id = maxnotice.message_id;
			di.content = maxnotice.reason;
			di.title = maxnotice.studentName + "请假";
			di.publish_time = maxnotice.begin_time;
			di.type = 10;
			di.contentAlias = maxnotice.reason;
			di.number = 1;
			di.publisher_name = maxnotice.guardianname;
			if (maxnotice != null)
				UserDataManager.getInstance().getDynamicContainer()
						.addDynamicItem(di, 0);
		}
	}

	/**
	 * Homework follows the notice pattern: unread with number equal to the init-state count when
	 * that count is nonzero, and a preview naming the publisher and publish time.
	 */
	public void getLatestOneHomeWork(BaseAdapter adapter) {
		// 找出最新宝宝任务id
		Long mintongzhiid = DataBaseHelper.getInstance(BbcApplication.context)
				.getMaxid("id", "table_homework", null, null);
		int inticount = DataBaseHelper.getInstance(BbcApplication.context)
				.getInitStateCount("table_homework");
		DynamicItem maxnotice = new HomeWorkBase().find(mintongzhiid);
		if (maxnotice != null) {
			// 本地设置之前有未读或者是新更新的个数
			if (inticount != 0) {
				maxnotice.state = 0;
				maxnotice.number = inticount;
			}
			maxnotice.title = "宝宝任务：" + maxnotice.title;
			maxnotice.contentAlias = new StringBuilder()
					.append(maxnotice.publisher_name).append("于")
					.append(maxnotice.publish_time).append("发布了宝宝任务")
					.toString();
			UserDataManager.getInstance().getDynamicContainer()
					.addDynamicItem(maxnotice, 0);
		}
	}

	/**
	 * The latest comment comes from the container, not the database. An empty DynamicItem is built
	 * first but is inserted only when a comment exists.
	 */
	public void getLatestOnePoint(BaseAdapter adapter) {
		CommentStudentBean maxnotice = UserDataManager.getInstance()
				.getDynamicContainer().getLatestPoint();
		DynamicItem newdynamic = new DynamicItem();
		if (maxnotice != null) {
			newdynamic.state = 0;
			newdynamic.number = 1;
			newdynamic.title = "有最新的宝宝点评：" + maxnotice.getTitle();
			newdynamic.contentAlias = new StringBuilder()
					.append(maxnotice.getAccountName())
					.append("于")
					.append(Util.formatBirthday(maxnotice
							.getCreateDate())).append("对宝宝进行了点评")
					.toString();
			UserDataManager.getInstance().getDynamicContainer()
					.addDynamicItem(newdynamic, 0);
		}
	}

	/**
	 * Sign type 1 gives the arrival text and any other type the departure text. sign_time serves
	 * both in the title and as publish_time, and the entry gets type 1006 with number 1.
	 */
	public void getLatestOneStudentSign(BaseAdapter adapter) {
		InoutItem maxinout = UserDataManager.getInstance()
				.getDynamicContainer().getLatestSignin();
		DynamicItem newdynamic = new DynamicItem();
		if (maxinout != null) {
			newdynamic.state = 0;

			if (maxinout.type == 1) {
				newdynamic.title = "宝宝于" + maxinout.sign_time + "入园。";
			} else {
				newdynamic.title = "宝宝于" + maxinout.sign_time + "出园。";
			}
			newdynamic.publish_time = maxinout.sign_time;
			newdynamic.number = 1;
			newdynamic.type = 1006;
			newdynamic.contentAlias = "宝宝最新一周的接送记录更新了";
			UserDataManager.getInstance().getDynamicContainer()
					.addDynamicItem(newdynamic, 0);
		}
	}

	/**
	 * Needs the school and class to be set in UserDataManager first. All local absences up to the
	 * maximum id are added, and the container is sorted once after the loop.
	 */
	public void getAllAbsence() {
		Long schoolid = UserDataManager.getInstance().getSchool().school_id;
		Long classid = UserDataManager.getInstance().getClassiterm().class_id;
		Long maxid = DataBaseHelper.getInstance(BbcApplication.context)
				.getMaxid("id", "table_absence", null, null);
		List<AbsenceItem> notices = new AbsenceBase().getLocalData(schoolid,
				classid, maxid);

		for (AbsenceItem item : notices) {
			UserDataManager.getInstance().getDynamicContainer()
					.addAbsenceData(item);
		}
		UserDataManager.getInstance().getDynamicContainer().sortAbsenceData();
	}

	/**
	 * Paging example: if the smallest cached notice id is 120, the next batch is requested from
	 * 120; if no notice is cached, the query starts from the table's maximum id instead.
	 */
	public List<DynamicItem> getNextPageNotice() {
		// 找出缓存中通知的最小id
		Long minid = UserDataManager.getInstance().getDynamicContainer()
				.getMinCacheTongzhi();
		// 如果当前动态中没有通知信息
		if (minid == 0) {
			// 选取id最大的数据库数据
			minid = DataBaseHelper.getInstance(BbcApplication.context).getMaxid(
					"id", "table_notice", null, null);
		}
		List<DynamicItem> notices = new NoticeBase().getLocalLimitData(minid);

		for (DynamicItem item : notices) {
			UserDataManager.getInstance().getDynamicContainer()
					.addDynamicItem(item, 3);
		}
		UserDataManager.getInstance().getDynamicContainer().sortNoticeData();
		return notices;

	}

	public List<DynamicItem> getNextPageHomework() {
		// 找出缓存中宝宝任务的最小id
		Long minid = UserDataManager.getInstance().getDynamicContainer()
				.getMinCacheHomework();
		// 如果当前动态中没有宝宝任务信息
		if (minid == 0) {
			// 选取id最大的数据库数据
			minid = DataBaseHelper.getInstance(BbcApplication.context).getMaxid(
					"id", "table_homework", null, null);
		}
		List<DynamicItem> works = new HomeWorkBase().getLocalLimitData(minid);

		for (DynamicItem item : works) {
			UserDataManager.getInstance().getDynamicContainer()
					.addDynamicItem(item, 9);
		}
		UserDataManager.getInstance().getDynamicContainer().sortHomeWorkData();
		return works;
	}

	public List<SchoolNewsItem> getNextPageNews() {
		// 找出缓存中校园新闻的最小id
		Long minid = UserDataManager.getInstance().getDynamicContainer()
				.getMinCacheSchoolNews();
		// 如果当前动态中没有校园新闻信息
		if (minid == 0) {
			// 选取id最大的数据库数据
			minid = DataBaseHelper.getInstance(BbcApplication.context).getMaxid(
					"id", "table_schoolnews", null, null);
		}
		List<SchoolNewsItem> works = new SchoolNewsBase()
				.getLocalLimitData(minid);

		for (SchoolNewsItem item : works) {
			UserDataManager.getInstance().getDynamicContainer()
					.addSchoolNews(item);
		}
		UserDataManager.getInstance().getDynamicContainer()
				.sortSchoolNewsData();
		return works;
	}

	/**
	 * Sign-in records are added one by one with addSingleStudentInoutData, and unlike the other
	 * pages no sort step follows.
	 */
	public List<InoutItem> getNextPageInout() {
		// 找出缓存中接送记录的最小id
		Long minid = UserDataManager.getInstance().getDynamicContainer()
				.getMinCacheInout();
		// 如果当前动态中没有接送记录
		if (minid == 0) {
			// 选取id最大的数据库数据
			minid = DataBaseHelper.getInstance(BbcApplication.context).getMaxid(
					"id", "table_inout", null, null);
		}
		List<InoutItem> inouts = new InoutBase().getLocalLimitData(minid);

		for (InoutItem item : inouts) {
			UserDataManager.getInstance().getDynamicContainer()
					.addSingleStudentInoutData(item);
		}
		return inouts;
	}

	public List<AbsenceItem> getNextPageAbsence() {
		// 找出缓存中请假的最小id
		Long minid = UserDataManager.getInstance().getDynamicContainer()
				.getMinCacheAbsence();
		// 如果当前动态中没有请假信息
		if (minid == 0) {
			// 选取id最大的数据库数据
			minid = DataBaseHelper.getInstance(BbcApplication.context).getMaxid(
					"id", "table_absence", null, null);
		}
		List<AbsenceItem> absences = new AbsenceBase().getLocalLimitData(minid);

		for (AbsenceItem item : absences) {
			UserDataManager.getInstance().getDynamicContainer()
					.addAbsenceData(item);
		}
		UserDataManager.getInstance().getDynamicContainer().sortAbsenceData();
		return absences;
	}

	/**
	 * When no album is cached, the starting id is the maximum among rows that match both ref_id =
	 * moudleid and the given business_type.
	 */
	public List<DynamicItem> getNextPageAlbumn(Long moudleid, int business_type,
			Handler handler) {
		// 找出缓存中相册的最小id
		Long minid = UserDataManager.getInstance().getDynamicContainer()
				.getMinAlbumn();
		// 如果当前动态中没有相册记录
		if (minid == 0) {
			// 选取id最大的数据库数据
			String[] wherekey = { "ref_id", "business_type" };
			String[] whereValue = { String.valueOf(moudleid),
					String.valueOf(business_type) };
			minid = DataBaseHelper.getInstance(BbcApplication.context)
					.getMaxidByParameters("id",
							"table_albumn", wherekey, whereValue);

		}
		List<DynamicItem> albumns = new AlbumnBase().getLocalLimitData(minid,
				moudleid, business_type);

		for (DynamicItem item : albumns) {

			// 获取最大reply_id
			List<ReplyData> replys = item.getmReplys();
			// The largest reply id already held by the album is found by a linear scan from 0,
			// e.g. replies 5, 9 and 7 give 9; an album with no replies keeps 0.
			Long maxreplyid = 0l;
			if (replys != null && !replys.isEmpty()) {
				for (ReplyData data : replys) {
					if (data.getReply_id().compareTo(maxreplyid) > 0) {
						maxreplyid = data.getReply_id();
					}
				}
			}
			// 检查当前是否有相册
			if (UserDataManager.getInstance().getDynamicContainer()
					.getAlbumns().contains(item))
				continue;

			// Replies are requested with the message id and the largest known reply id, and the
			// result goes to the caller's handler under what value 10006 selects; the album is
			// then added with category 8.
			BusinessRequest.getInstance().getSingleReply(handler,
					10006,
					item.message_id, maxreplyid);
			UserDataManager.getInstance().getDynamicContainer()
					.addDynamicItem(item, 8);
		}
		UserDataManager.getInstance().getDynamicContainer().sortAlbumnData();
		return albumns;
	}

	/**
	 * Same flow as getAllAbsence for notices: it needs the school and class set, adds every local
	 * notice up to the maximum id, and sorts once at the end.
	 */
	public void getAllNotice() {
		Long schoolid = UserDataManager.getInstance().getSchool().school_id;
		Long classid = UserDataManager.getInstance().getClassiterm().class_id;
		Long maxid = DataBaseHelper.getInstance(BbcApplication.context)
				.getMaxid("id", "table_notice", null, null);
		List<DynamicItem> notices = new NoticeBase().getLocalData(schoolid,
				classid, maxid);
		for (DynamicItem item : notices) {
			UserDataManager.getInstance().getDynamicContainer()
					.addDynamicItem(item, 3);
		}
		UserDataManager.getInstance().getDynamicContainer().sortNoticeData();
	}

	/**
	 * The latest shared item is read from the container. Its type picks one of two titles; any
	 * other type leaves title as a new DynamicItem holds it. The publisher is fixed text, and the
	 * entry is inserted unread as type 1020 with number 1.
	 */
	public void getLatestShareMessage() {
		ShareInfoItem shareItem = UserDataManager.getInstance()
				.getDynamicContainer().getLatestShareInfoItem();
		if (shareItem != null) {
			DynamicItem dynamic = new DynamicItem();
			dynamic.message_id = shareItem.messageid;
			dynamic.publish_time = shareItem.publishTime;
			dynamic.publisher_name = "系统";
			if (shareItem.type == 3) {
				dynamic.title = "育儿天地更新了";
			} else if (shareItem.type == 2) {
				dynamic.title = "教师天地更新了";
			}
			dynamic.content = shareItem.title;
			dynamic.contentAlias = shareItem.title;
			dynamic.state = 0;
			dynamic.number = 1;
			dynamic.type = 1020;
			UserDataManager.getInstance().getDynamicContainer()
					.addDynamicItem(dynamic, 0);
		}
	}

}
