package com.norvonix.parent.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norvonix.parent.R;
import com.norvonix.parent.common.image.GlideUtil;

import java.util.ArrayList;

/**
 * The grid of picked photos on the publishing screens. It shows the caller's own list, plus one
 * last cell for adding photos. A tap on a cell calls showItem(position) (position == size for
 * the add cell); a photo's delete mark calls delete(position). The caller changes the list and
 * calls notifyDataSetChanged.
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {

	private Context mContext;
	private ArrayList<String> mPaths;
	private CallBanck mCallBanck;

	public PhotoAdapter(Context context, ArrayList<String> paths, CallBanck callBanck) {
		mContext = context;
		mPaths = paths;
		mCallBanck = callBanck;
	}

	@Override
	public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_photo, parent, false);
		return new PhotoViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final PhotoViewHolder holder, int position) {
		if (position == mPaths.size()) {
			holder.photo.setImageResource(R.drawable.icon_photo_add);
			holder.delete.setVisibility(View.GONE);
		} else {
			GlideUtil.showAngleImage(mContext, mPaths.get(position), holder.photo);
			holder.delete.setVisibility(View.VISIBLE);
		}
		holder.photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCallBanck != null) {
					mCallBanck.showItem(holder.getAdapterPosition());
				}
			}
		});
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCallBanck != null) {
					mCallBanck.delete(holder.getAdapterPosition());
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return mPaths.size() + 1;
	}

	static class PhotoViewHolder extends RecyclerView.ViewHolder {
		ImageView photo;
		ImageView delete;

		PhotoViewHolder(View itemView) {
			super(itemView);
			photo = (ImageView) itemView.findViewById(R.id.item_photo_image);
			delete = (ImageView) itemView.findViewById(R.id.item_photo_delete);
		}
	}

	public interface CallBanck {
		void delete(int i);

		void showItem(int i);
	}
}
