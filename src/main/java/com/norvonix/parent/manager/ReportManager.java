/*
 * Holds in-memory report data in separate lists: teachers, attendance, analysis items, leave
 * messages, comments and comment details, plus one class summary object. Callers fill lists with
 * the add methods, read them by position or as a whole list, and empty them one at a time or
 * together through clearAll. Teachers and attendance are sorted only when asked, using their own
 * ordering, while leave messages are re-sorted after every add. The getAll methods hand out the
 * backing lists themselves, so changes made through them affect this manager. clearAll empties the
 * six lists but leaves reportClasses untouched.
 */
package com.norvonix.parent.manager;

import com.norvonix.parent.model.LeaveMessageItem;
import com.norvonix.parent.model.ReportAnalyseItem;
import com.norvonix.parent.model.ReportAttendence;
import com.norvonix.parent.model.ReportClasses;
import com.norvonix.parent.model.ReportCommentDetail;
import com.norvonix.parent.model.ReportComments;
import com.norvonix.parent.model.ReportTeacher;

import java.util.ArrayList;
import java.util.Collections;

public class ReportManager {
	
	private ArrayList<ReportTeacher> reportTeachers;
	private ReportClasses reportClasses;
	private ArrayList<ReportAttendence> reportAttendences;
	private ArrayList<ReportAnalyseItem> reportAnalyseItems;
	private ArrayList<LeaveMessageItem> leaveMessageItems;
	private ArrayList<ReportComments> reportComments;
	private ArrayList<ReportCommentDetail> reportCommentDetails;

	/**
	 * Every list and the class summary start non-null, so the size and clear methods work before
	 * anything is added.
	 */
	public ReportManager() {
		reportTeachers = new ArrayList<ReportTeacher>();
		reportClasses = new ReportClasses();
		reportAttendences = new ArrayList<ReportAttendence>();
		reportAnalyseItems = new ArrayList<ReportAnalyseItem>();
		leaveMessageItems = new ArrayList<LeaveMessageItem>();
		reportComments = new ArrayList<ReportComments>();
		reportCommentDetails = new ArrayList<ReportCommentDetail>();
	}

	public ReportClasses getReportClasses() {
		return reportClasses;
	}

	public void setReportClasses(ReportClasses reportClasses) {
		this.reportClasses = reportClasses;
	}

	public void addTeacher(ReportTeacher item) {
		reportTeachers.add(item);
	}

	/**
	 * A position outside 0 to size minus one throws IndexOutOfBoundsException, like the other
	 * by-position getters.
	 */
	public ReportTeacher getTeacherByPosition(int position) {
		return reportTeachers.get(position);
	}

	public void getMaxTeacher() {

	}

	public void getMinTeacher() {

	}

	public void sortTeacher() {
		// Sorts in place by ReportTeacher's natural ordering, which changes the indexes
		// getTeacherByPosition sees afterwards.
		Collections.sort(reportTeachers);
	}

	public int getTeachersSize() {
		return reportTeachers.size();
	}
	
	public ArrayList<ReportTeacher> getAllTeachers(){
		return reportTeachers;
	}
	
	public void clearTeachers(){
		reportTeachers.clear();
	}

	public void addAttendence(ReportAttendence item) {
		reportAttendences.add(item);
	}

	public ReportAttendence getAttendenceByPosition(int position) {
		return reportAttendences.get(position);
	}

	public void sortAttendence() {
		// Same in-place natural-order sort as the teachers, applied to attendance records.
		Collections.sort(reportAttendences);
	}

	public int getAttendenceSize() {
		return reportAttendences.size();
	}
	
	public ArrayList<ReportAttendence> getAllAttendences(){
		return reportAttendences;
	}
	
	public void clearAttendences(){
		reportAttendences.clear();
	}

	public void addAnalyse(ReportAnalyseItem item) {
		reportAnalyseItems.add(item);
	}

	public ReportAnalyseItem getAnalyseByPosition(int position) {
		return reportAnalyseItems.get(position);
	}

	public int getAnalyseSize() {
		return reportAnalyseItems.size();
	}

	public ArrayList<ReportAnalyseItem> getAllAnalyses(){
		return reportAnalyseItems;
	}
	
	public void clearAnalyses() {
		reportAnalyseItems.clear();
	}

	public void addLeaveMessage(LeaveMessageItem item) {
		leaveMessageItems.add(item);
		// Re-sorting after each add keeps the list ordered at all times, at the cost of a full
		// sort per insert.
		Collections.sort(leaveMessageItems);
	}

	public LeaveMessageItem getLeaveMessageByPosition(int position) {
		return leaveMessageItems.get(position);
	}

	public int getLeaveMessageSize() {
		return leaveMessageItems.size();
	}
	
	public Long getMaxLeaveMessageID(){
		// Starting at 0 means an empty list returns 0 and an id below 0 is never chosen; for ids
		// 12, 40 and 7 the result is 40.
		Long maxid = Long.valueOf(0);
		for(LeaveMessageItem item:leaveMessageItems){
			if(item.business_id > maxid){
				maxid = item.business_id;
			}
		}
		return maxid;
	}
	
	public Long getMinLeaveMessageID(){
		Long minid = Long.valueOf(0);
		if(!leaveMessageItems.isEmpty()){
			// Seeded with the first item rather than 0, so for ids 12, 40 and 7 the loop ends at
			// 7; an empty list returns 0.
			minid = leaveMessageItems.get(0).business_id;
		}
		for(LeaveMessageItem item:leaveMessageItems){
			if(minid > item.business_id){
				minid = item.business_id;
			}
		}
		return minid;
	}
	
	public ArrayList<LeaveMessageItem> getAllLeaveMessages(){
		return leaveMessageItems;
	}
	
	public void clearLeaveMessage(){
		leaveMessageItems.clear();
	}
	
	public void addCommentMessage(ReportComments item){
		reportComments.add(item);
	}
	
	public ReportComments getCommentByPosition(int position){
		return reportComments.get(position);
	}
	
	public int getCommentsSize(){
		return reportComments.size();
	}
	
	public ArrayList<ReportComments> getAllCommentsMessages(){
		return reportComments;
	}
	
	public void clearComments(){
		reportComments.clear();
	}
	
	public void addCommentDetail(ReportCommentDetail item){
		reportCommentDetails.add(item);
	}
	
	public ReportCommentDetail getCommentDetailByPosition(int position){
		return reportCommentDetails.get(position);
	}
	
	public int getCommentDetailSize(){
		return reportCommentDetails.size();
	}
	
	public ArrayList<ReportCommentDetail> getAllCommentsDetail(){
		return reportCommentDetails;
	}
	
	public void clearCommentsDetail(){
		reportCommentDetails.clear();
	}
	
	public long getMaxReportComments(){
		Long maxid = Long.valueOf(0);
		for(ReportCommentDetail item:reportCommentDetails){
			// Each business_id goes through Long.valueOf before the comparison; with no comment
			// details the result is 0.
			if(Long.valueOf(item.business_id) > maxid){
				maxid = Long.valueOf(item.business_id);
			}
		}
		return maxid;
	}

	public void clearAll() {
		// reportClasses is not reset here; it can only be swapped out through setReportClasses.
		reportTeachers.clear();
		reportAttendences.clear();
		reportAnalyseItems.clear();
		leaveMessageItems.clear();
		reportComments.clear();
		reportCommentDetails.clear();
	}

}
