package com.norvonix.parent.mvp.model;

/**
 * ModelLayer 接口
 */

public interface IModel {
	//标示接口，并无任何方法与变量。
}
