/*
 * A Glide module whose only effect is to make ViewTarget store its request under the
 * R.id.glide_tag_id view tag instead of the plain tag. This leaves View.setTag free for other code
 * on image views. registerComponents adds nothing.
 */
package com.norvonix.parent.common.util;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.target.ViewTarget;
import com.norvonix.parent.R;

public class GlideTag implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        ViewTarget.setTagId(R.id.glide_tag_id); // 设置和 glide 冲突的 id
    }

    @Override
    public void registerComponents(Context context, Glide glide) {

    }
}
