package com.norvonix.parent.manager;

import com.norvonix.parent.model.BabyShowItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The show lists the paradise screens share: "LatestShow" (TOP shows and paradise media) and
 * "SingleLatestShow" (the latest shows of the paradise tab). Held by UserDataManager.
 */
public class BusinessManager {

	private final List<BabyShowItem> latestShows = new ArrayList<BabyShowItem>();
	private final List<BabyShowItem> singleLatestShows = new ArrayList<BabyShowItem>();

	public void clearBusinessManager() {
		latestShows.clear();
		singleLatestShows.clear();
	}

	// ---- LatestShow

	public void addLatestShow(BabyShowItem item) {
		latestShows.add(item);
	}

	public BabyShowItem getLatestShow(int position) {
		return latestShows.get(position);
	}

	public int getLatestShowCount() {
		return latestShows.size();
	}

	public void clearLatestShow() {
		latestShows.clear();
	}

	/** Removes the show with this id, if it is in the list. */
	public void delLatestShow(long businessId) {
		remove(latestShows, businessId);
	}

	public void sortLatestShowData() {
		Collections.sort(latestShows);
	}

	public long getLatestShowMaxId() {
		return maxId(latestShows);
	}

	public long getLatestShowMinId() {
		return minId(latestShows);
	}

	// ---- SingleLatestShow

	public void addSingleLatestShow(BabyShowItem item) {
		singleLatestShows.add(item);
	}

	public BabyShowItem getSingleLatestShow(int position) {
		return singleLatestShows.get(position);
	}

	public int getSingleLatestShowCount() {
		return singleLatestShows.size();
	}

	public void clearSingleLatestShow() {
		singleLatestShows.clear();
	}

	public void delSingleLatestShow(long businessId) {
		remove(singleLatestShows, businessId);
	}

	public void sortSingleLatestShowData() {
		Collections.sort(singleLatestShows);
	}

	public long getSingleLatestShowMaxId() {
		return maxId(singleLatestShows);
	}

	public long getSingleLatestShowMinId() {
		return minId(singleLatestShows);
	}

	// ----

	private static void remove(List<BabyShowItem> list, long businessId) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).businessId == businessId) {
				list.remove(i);
				return;
			}
		}
	}

	/** Highest id in the list; 0 when it is empty. */
	private static long maxId(List<BabyShowItem> list) {
		long id = 0;
		for (BabyShowItem item : list) {
			id = Math.max(id, item.businessId);
		}
		return id;
	}

	/** Lowest id in the list; 0 when it is empty. */
	private static long minId(List<BabyShowItem> list) {
		if (list.isEmpty()) {
			return 0;
		}
		long id = Long.MAX_VALUE;
		for (BabyShowItem item : list) {
			id = Math.min(id, item.businessId);
		}
		return id;
	}
}
