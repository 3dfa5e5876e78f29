/*
 * Binds the activity's nine filter views to its fields and routes every click to the same handler.
 * inject looks up each view by id in source, casts it to the field's type and stores it on target.
 * It then attaches a listener that forwards the click to target.onViewClicked. The views only
 * exist once the layout is set, so inject must run after setContentView. reset undoes the binding
 * by nulling the same nine fields.
 */
package com.norvonix.parent.list_enroll;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvonix.parent.R;

/**
 * ButterKnife finds this class by the activity's name plus the $$ViewInjector suffix and calls its
 * static methods.
 */
public class PopwindowEnrollListActivity$$ViewInjector {

	/**
	 * Each lookup uses findRequiredView, so a missing id fails at bind time instead of leaving a
	 * null field; the quoted text names the field and method in that error message.
	 */
	@SuppressWarnings("unchecked")
	public static void inject(ButterKnife.Finder finder, final com.norvonix.parent.list_enroll.PopwindowEnrollListActivity target, Object source) {
		View view;
		// The outer RelativeLayout is bound like the TextViews, so a click anywhere on it that no
		// child consumes also reaches onViewClicked.
		view = finder.findRequiredView(source, R.id.rl_all, "field 'rlAll' and method 'onViewClicked'");
		target.rlAll = (android.widget.RelativeLayout) view;
		// Every listener captures the final target and passes along the clicked view;
		// onViewClicked then tells the views apart by getId.
		view.setOnClickListener(
				new android.view.View.OnClickListener() {
					@Override public void onClick(android.view.View p0) {
						target.onViewClicked(p0);
					}
				});
		view = finder.findRequiredView(source, R.id.tv_all, "field 'tvAll' and method 'onViewClicked'");
		target.tvAll = (android.widget.TextView) view;
		view.setOnClickListener(
				new android.view.View.OnClickListener() {
					@Override public void onClick(android.view.View p0) {
						target.onViewClicked(p0);
					}
				});
		view = finder.findRequiredView(source, R.id.tv_no_contact, "field 'tvNoContact' and method 'onViewClicked'");
		target.tvNoContact = (android.widget.TextView) view;
		view.setOnClickListener(
				new android.view.View.OnClickListener() {
					@Override public void onClick(android.view.View p0) {
						target.onViewClicked(p0);
					}
				});
		view = finder.findRequiredView(source, R.id.tv_contacted, "field 'tvContacted' and method 'onViewClicked'");
		target.tvContacted = (android.widget.TextView) view;
		view.setOnClickListener(
				new android.view.View.OnClickListener() {
					@Override public void onClick(android.view.View p0) {
						target.onViewClicked(p0);
					}
				});
		view = finder.findRequiredView(source, R.id.tv_make_an_appointment_to_visit, "field 'tvMakeAnAppointmentToVisit' and method 'onViewClicked'");
		target.tvMakeAnAppointmentToVisit = (android.widget.TextView) view;
		view.setOnClickListener(
				new android.view.View.OnClickListener() {
					@Override public void onClick(android.view.View p0) {
						target.onViewClicked(p0);
					}
				});
		view = finder.findRequiredView(source, R.id.tv_visited, "field 'tvVisited' and method 'onViewClicked'");
		target.tvVisited = (android.widget.TextView) view;
		view.setOnClickListener(
				new android.view.View.OnClickListener() {
					@Override public void onClick(android.view.View p0) {
						target.onViewClicked(p0);
					}
				});
		view = finder.findRequiredView(source, R.id.tv_in_school, "field 'tvInSchool' and method 'onViewClicked'");
		target.tvInSchool = (android.widget.TextView) view;
		view.setOnClickListener(
				new android.view.View.OnClickListener() {
					@Override public void onClick(android.view.View p0) {
						target.onViewClicked(p0);
					}
				});
		view = finder.findRequiredView(source, R.id.tv_lost, "field 'tvLost' and method 'onViewClicked'");
		target.tvLost = (android.widget.TextView) view;
		view.setOnClickListener(
				new android.view.View.OnClickListener() {
					@Override public void onClick(android.view.View p0) {
						target.onViewClicked(p0);
					}
				});
		// Last binding; any view added to the @InjectView and @OnClick lists in the activity needs
		// a matching block here and a line in reset.
		view = finder.findRequiredView(source, R.id.tv_other, "field 'tvOther' and method 'onViewClicked'");
		target.tvOther = (android.widget.TextView) view;
		view.setOnClickListener(
				new android.view.View.OnClickListener() {
					@Override public void onClick(android.view.View p0) {
						target.onViewClicked(p0);
					}
				});
	}

	/**
	 * Drops the references to the nine views so they are not held after the activity's views go
	 * away; it does not remove the click listeners.
	 */
	public static void reset(com.norvonix.parent.list_enroll.PopwindowEnrollListActivity target) {
		target.rlAll = null;
		target.tvAll = null;
		target.tvNoContact = null;
		target.tvContacted = null;
		target.tvMakeAnAppointmentToVisit = null;
		target.tvVisited = null;
		target.tvInSchool = null;
		target.tvLost = null;
		target.tvOther = null;
	}

}
