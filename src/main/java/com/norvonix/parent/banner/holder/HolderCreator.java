package com.norvonix.parent.banner.holder;

/**
 * 创建ViewHolder的接口
 *
 * @param <VH> 创建出来的ViewHolder类型
 */
public interface HolderCreator<VH extends ViewHolder> {
    /**
     * Each call returns one holder of type VH; the bound makes VH a ViewHolder.
     */
    VH createViewHolder();
}
