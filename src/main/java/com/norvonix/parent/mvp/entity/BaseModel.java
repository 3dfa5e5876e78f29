package com.norvonix.parent.mvp.entity;

import java.io.Serializable;

/**
 * Model 基类:主要定义一个builder扩展
 */

public interface BaseModel extends Serializable {

	//由实现类构建出具体的实体对象
	<T extends BaseModel> T build();
}
