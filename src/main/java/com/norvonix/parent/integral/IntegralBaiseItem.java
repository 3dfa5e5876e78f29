/*
 * Turns a task key string into display data for one points task: a group value (0, 1 or 2), a
 * label, a short name and an icon. A caller creates the object and then calls initTask with the
 * key; that method matches the key against the fixed key strings in one if/else chain and fills
 * the fields. Getters and setters expose the result afterward. A key that matches no branch leaves
 * the label, name and icon unset and marks the identity as "no".
 */
package com.norvonix.parent.integral;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.R;

public class IntegralBaiseItem {
	
	/**
	 * Holds the key last given to initTask, or "no" when that key matched none of the branches.
	 */
	private String taskIdentity;
	/**
	 * After a matched initTask this is YIZHIXING (0), MEIRI (1) or MEIZHOU (2). It is public, so
	 * callers can read or change it directly as well as through getTaskType and setTaskType.
	 */
	public int taskType;
	private String taskExplain;
	private Drawable pic;
	private String taskName;
	
	/**
	 * These group values, and the key and label strings below, are public non-final instance
	 * fields. Each object carries its own copy, and initTask compares against whatever values they
	 * hold when it runs.
	 */
	public int YIZHIXING = 0;
	public int MEIRI = 1;
	public int MEIZHOU = 2;
	
	/**
	 * Keys tested with equals against the argument of initTask. Each key selects exactly one
	 * branch there.
	 */
	public String PCOMPLETEINFO = "pCompleteInfo";
	public String TCOMPLETEINFO = "tCompleteInfo";
	public String TBINDCARD = "tBindCard";
	public String TLOGIN = "tLogin";
	public String TPUBCLASSSPACE = "tPubClassSpace";
	public String TPUBBABYGROWTH = "tPubBabyGrowth";
	public String TPUBSTUDENTWORK = "tPubStudentWork";
	public String TLIKEORCOMMENT = "tLikeOrComment";
	public String TSHARE = "tShare";
	public String TUSEMESSAGE = "tUseMessage";
	public String TPUBCOOK = "tPubCook";
	public String PCOMPLETESTUINFO = "pCompleteStuInfo";
	public String PBINDCARD = "pBindCard";
	public String PINVITE = "pInvite";
	public String PLOGIN = "pLogin";
	public String PPUBBABYGROWTH = "pPubBabyGrowth";
	public String PPUBBABYSHOW = "pPubBabyShow";
	public String PLIKEORCOMMENT = "pLikeOrComment";
	public String PSHARE = "pShare";
	public String PUSEMESSAGE = "pUseMessage";
	public String PTEACHERCOMMENT = "pTeacherComment";
	public String PUSEMASTERNOTE = "pUseMasterNote";

	/**
	 * Labels copied into taskExplain by the matching branch. Several keys share the same text, for
	 * example TLOGININFO and PLOGININFO, and TBINDCARDINFO and PBINDCARDINFO.
	 */
	public String TCOMPLETEINFOINFO = "完善个人资料";
	public String TBINDCARDINFO = "绑定考勤卡";
	public String TLOGININFO = "签到（登录APP）";
	public String TPUBCLASSSPACEINFO = "发布班级空间";
	public String TPUBBABYGROWTHINFO = "发布宝宝成长";
	public String TPUBSTUDENTWORKINFO = "发布学生作品";
	public String TLIKEORCOMMENTINFO = "点赞评论";
	public String TSHAREINFO = "分享";
	public String TUSEMESSAGEINFO = "使用消息功能";
	public String TPUBCOOKINFO = "发布实物展示";
	public String PCOMPLETESTUINFOINFO = "完善学生资料";
	public String PBINDCARDINFO = "绑定考勤卡";
	public String PINVITEINFO = "邀请亲友";
	public String PLOGININFO = "签到（登录APP）";
	public String PPUBBABYGROWTHINFO = "发布宝宝成长";
	public String PPUBBABYSHOWINFO = "发布宝宝秀";
	public String PLIKEORCOMMENTINFO = "点赞评论";
	public String PSHAREINFO = "分享";
	public String PUSEMESSAGEINFO = "使用消息功能";
	public String PTEACHERCOMMENTINFO = "评价老师";
	public String PUSEMASTERNOTEINFO ="使用园长信箱";
	public String PCOMPLETEINFOINFO = "完善个人资料";
	
	/**
	 * Tests s against each key in turn, and the first match sets the group, label, name and icon.
	 * For example, "tLogin" gives taskType 1 (MEIRI), label TLOGININFO and the qiandao drawable,
	 * while "pShare" gives taskType 2 (MEIZHOU). An empty string matches no branch and ends as
	 * "no". A null s still reaches s.equals and throws NullPointerException, so s must be
	 * non-null.
	 */
	public void initTask(String s) {
		if (TextUtils.isEmpty(s)) {
			taskIdentity = "nostring";
		}
		// Whatever the empty-string check stored is replaced here by s, so the identity seen by
		// the final check is always the argument.
		taskIdentity = s;
		if (s.equals(PCOMPLETEINFO)) {
			taskType = YIZHIXING;
			taskExplain = PCOMPLETEINFOINFO;
			taskName = "完善个人资料";
			// Icons are loaded through the resources of the application-wide context, so
			// BbcApplication.context must already be set when initTask runs.
			pic = BbcApplication.context.getResources()
					.getDrawable(R.drawable.integra_zhiliao);
		} else if (s.equals(TCOMPLETEINFO)) {
			taskType = YIZHIXING;
			taskExplain = TCOMPLETEINFOINFO;
			taskName = "完善个人资料";
			pic = BbcApplication.context.getResources()
					.getDrawable(R.drawable.integra_zhiliao);
		} else if (s.equals(TBINDCARD)) {
			pic = BbcApplication.context.getResources()
					.getDrawable(R.drawable.integra_card);
			taskType = YIZHIXING;
			taskExplain = TBINDCARDINFO;
			taskName = "考勤卡绑定";
		} else if (s.equals(TLOGIN)) {
			pic = BbcApplication.context.getResources()
					.getDrawable(R.drawable.integra_qiandao);
			taskType = MEIRI;
			taskExplain = TLOGININFO;
			taskName = "签到";
		} else if (s.equals(TPUBCLASSSPACE)) {
			pic = BbcApplication.context.getResources()
					.getDrawable(R.drawable.integra_kongjian);
			taskType = MEIRI;
			taskExplain = TPUBCLASSSPACEINFO;
			taskName = "班级空间";
		} else if (s.equals(TPUBBABYGROWTH)) {
			pic = BbcApplication.context.getResources()
					.getDrawable(R.drawable.integra_chenzgahng);
			taskType = MEIZHOU;
			taskExplain = TPUBBABYGROWTHINFO;
			taskName = "宝宝成长";
		} else if (s.equals(TPUBSTUDENTWORK)) {
			pic = BbcApplication.context.getResources()
					.getDrawable(R.drawable.integra_xueshengzuoping);
			taskType = MEIZHOU;
			taskExplain = TPUBSTUDENTWORKINFO;
			taskName = "学生作品";
		} else if (s.equals(TLIKEORCOMMENT)) {
			pic = BbcApplication.context.getResources()
					.getDrawable(R.drawable.integra_dianzhan);
			taskType = MEIZHOU;
			taskExplain = TLIKEORCOMMENTINFO;
			taskName = "点赞评论";
		} else if (s.equals(TSHARE)) {
			pic = BbcApplication.context.getResources()
					.getDrawable(R.drawable.integra_fenxiang);
			taskType = MEIZHOU;
			taskExplain = TSHAREINFO;
			taskName = "分享";
		} else if (s.equals(TUSEMESSAGE)) {
			pic = BbcApplication.context.getResources()
					.getDrawable(R.drawable.integra_xiaoxi);
			taskType = MEIZHOU;
			taskExplain = TUSEMESSAGEINFO;
			taskName = "使用消息功能";
		} else if (s.equals(TPUBCOOK)) {
			pic = BbcApplication.context.getResources()
					.getDrawable(R.drawable.integra_zhanshi);
			taskType = MEIZHOU;
			taskExplain = TPUBCOOKINFO;
			taskName = "实物展示";
		} else if (s.equals(PCOMPLETESTUINFO)) {
			pic = BbcApplication.context.getResources()
					.getDrawable(R.drawable.integra_zhiliao);
			taskType = YIZHIXING;
			taskExplain = PCOMPLETESTUINFOINFO;
			taskName = "完善学生资料";
		} else if (s.equals(PBINDCARD)) {
			pic = BbcApplication.context.getResources()
					.getDrawable(R.drawable.integra_card);
			taskType = YIZHIXING;
			taskExplain = PBINDCARDINFO;
			taskName = "考勤卡绑定";
		} else if (s.equals(PINVITE)) {
			pic = BbcApplication.context.getResources()
					.getDrawable(R.drawable.integra_yaoqingqingyou);
			taskType = YIZHIXING;
			taskExplain = PINVITEINFO;
			taskName = "邀请亲友";
		} else if (s.equals(PLOGIN)) {
			pic = BbcApplication.context.getResources()
					.getDrawable(R.drawable.integra_qiandao);
			taskType = MEIRI;
			taskExplain = PLOGININFO;
			taskName = "签到";
		} else if (s.equals(PPUBBABYGROWTH)) {
			pic = BbcApplication.context.getResources()
					.getDrawable(R.drawable.integra_chenzgahng);
			taskType = MEIZHOU;
			taskExplain = PPUBBABYGROWTHINFO;
			taskName = "宝宝成长";
		} else if (s.equals(PPUBBABYSHOW)) {
			pic = BbcApplication.context.getResources()
					.getDrawable(R.drawable.integral_baobaoxiu);
			taskType = MEIZHOU;
			taskExplain = PPUBBABYSHOWINFO;
			taskName = "宝宝秀";
		} else if (s.equals(PLIKEORCOMMENT)) {
			pic = BbcApplication.context.getResources()
					.getDrawable(R.drawable.integra_dianzhan);
			taskType = MEIZHOU;
			taskExplain = PLIKEORCOMMENTINFO;
			taskName = "点赞评论";
		} else if (s.equals(PSHARE)) {
			pic = BbcApplication.context.getResources()
					.getDrawable(R.drawable.integra_fenxiang);
			taskType = MEIZHOU;
			taskName = "分享";
			taskExplain = PSHAREINFO;
		} else if (s.equals(PUSEMESSAGE)) {
			pic = BbcApplication.context.getResources()
					.getDrawable(R.drawable.integra_xiaoxi);
			taskType = MEIZHOU;
			taskExplain = PUSEMESSAGEINFO;
			taskName = "使用消息功能";
		} else if (s.equals(PTEACHERCOMMENT)) {
			pic = BbcApplication.context.getResources()
					.getDrawable(R.drawable.integra_qingjialaoshi);
			taskType = MEIZHOU;
			taskExplain = PTEACHERCOMMENTINFO;
			taskName = "评价老师";
		} else if(s.equals(PUSEMASTERNOTE)) {
			pic = BbcApplication.context.getResources()
					.getDrawable(R.drawable.integra_yuanzhangxingxiang);
			taskType = MEIZHOU;
			taskExplain = PUSEMASTERNOTEINFO;
			taskName = "使用园长信箱";
		}
		// unknown task identity
		if (taskExplain == null) {
			// This relies on taskExplain still being null, as it is on a new object. If an earlier
			// initTask call on this object matched a key, the old label stays and the identity is
			// not replaced.
			taskIdentity = "no";
		}
	}
	
	
	/**
	 * Returns "no" for keys initTask did not recognise. IntegralData compares this value against
	 * PINVITE.
	 */
	public String getTaskIdentity() {
		return taskIdentity;
	}
	public void setTaskIdentity(String taskIdentity) {
		this.taskIdentity = taskIdentity;
	}
	public int getTaskType() {
		return taskType;
	}
	public void setTaskType(int taskType) {
		this.taskType = taskType;
	}
	public String getTaskExplain() {
		return taskExplain;
	}
	public void setTaskExplain(String taskExplain) {
		this.taskExplain = taskExplain;
	}
	/**
	 * Null until initTask matches a key or setPic is called.
	 */
	public Drawable getPic() {
		return pic;
	}
	public void setPic(Drawable pic) {
		this.pic = pic;
	}


	public String getTaskName() {
		return taskName;
	}


	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}
}
