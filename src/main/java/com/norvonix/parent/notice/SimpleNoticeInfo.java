/*
 * Parcelable carrier of a notice's student id, class id, identify tag and student name, set once
 * in the constructor. writeToParcel and CREATOR must handle the fields in the same order: two
 * longs, then two strings. Otherwise a read would swap the ids or the strings.
 */
package com.norvonix.parent.notice;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The notice a tapped push carries to NoticeBroadReceiver (extra "noticeInfo"): what it is about
 * (identify, e.g. "homework") and the child and class it belongs to (0 = none).
 */
public class SimpleNoticeInfo implements Parcelable {

	private long studentId;
	private long classId;
	private String identify;
	private String studentName;

	public SimpleNoticeInfo(long studentId, long classId, String identify, String studentName) {
		this.studentId = studentId;
		this.classId = classId;
		this.identify = identify;
		this.studentName = studentName;
	}

	public long getStudentId() {
		return studentId;
	}

	public long getClassId() {
		return classId;
	}

	public String getIdentify() {
		return identify;
	}

	public String getStudentName() {
		return studentName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is what createFromParcel reads back. A new field must be added at the same
		// place in both methods.
		dest.writeLong(studentId);
		dest.writeLong(classId);
		dest.writeString(identify);
		dest.writeString(studentName);
	}

	public static final Creator<SimpleNoticeInfo> CREATOR = new Creator<SimpleNoticeInfo>() {
		@Override
		public SimpleNoticeInfo createFromParcel(Parcel in) {
			// Java evaluates arguments left to right. The reads therefore land in the
			// constructor's order: studentId, classId, identify, studentName.
			return new SimpleNoticeInfo(in.readLong(), in.readLong(), in.readString(), in.readString());
		}

		@Override
		public SimpleNoticeInfo[] newArray(int size) {
			return new SimpleNoticeInfo[size];
		}
	};
}
